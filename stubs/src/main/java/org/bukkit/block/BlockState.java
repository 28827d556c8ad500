// Part of the stand-in for the Paper server: a snapshot of a block's type and data, written back by update().
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.material.MaterialData;

public interface BlockState {
    Block getBlock();
    World getWorld();
    Location getLocation();
    Chunk getChunk();
    int getX();
    int getY();
    int getZ();
    Material getType();
    void setType(Material type);
    BlockData getBlockData();
    void setBlockData(BlockData data);
    MaterialData getData();
    void setData(MaterialData data);
    boolean update();
    boolean update(boolean force);
}
