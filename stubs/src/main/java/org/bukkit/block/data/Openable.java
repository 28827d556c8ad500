// Part of the stand-in for the Paper server: block data that opens and closes (doors, barrels).
package org.bukkit.block.data;

public interface Openable extends BlockData {
    boolean isOpen();
    void setOpen(boolean open);
}
