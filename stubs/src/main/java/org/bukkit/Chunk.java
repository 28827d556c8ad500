// Part of the stand-in for the Paper server: a 16x16 column of a world, with its own persistent data.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.persistence.PersistentDataHolder;

public interface Chunk extends PersistentDataHolder {
    int getX();
    int getZ();
    World getWorld();
    Block getBlock(int x, int y, int z);
}
