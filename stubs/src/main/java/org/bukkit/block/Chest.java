// Part of the stand-in for the Paper server: a chest's state (inventory, lid).
package org.bukkit.block;

public interface Chest extends Container {
    void open();
    void close();
    boolean isOpen();
}
