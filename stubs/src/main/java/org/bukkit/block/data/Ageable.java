// Part of the stand-in for the Paper server: block data with a growth age (crops).
package org.bukkit.block.data;

public interface Ageable extends BlockData {
    int getAge();
    void setAge(int age);
    int getMaximumAge();
}
