// Part of the stand-in for the Paper server: block data that is powered or not (buttons, rails).
package org.bukkit.block.data;

public interface Powerable extends BlockData {
    boolean isPowered();
    void setPowered(boolean powered);
}
