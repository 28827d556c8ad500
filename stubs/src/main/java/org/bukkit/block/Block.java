// Part of the stand-in for the Paper server: one block position in a world.
package org.bukkit.block;

import java.util.Collection;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SoundGroup;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

public interface Block {
    World getWorld();
    int getX();
    int getY();
    int getZ();
    Location getLocation();
    Chunk getChunk();

    Material getType();
    void setType(Material type);
    void setType(Material type, boolean applyPhysics);
    BlockData getBlockData();
    void setBlockData(BlockData data);
    void setBlockData(BlockData data, boolean applyPhysics);
    BlockState getState();

    Block getRelative(int dx, int dy, int dz);
    Block getRelative(BlockFace face);
    Block getRelative(BlockFace face, int distance);

    boolean isEmpty();
    boolean isLiquid();
    boolean isSolid();
    boolean isPassable();
    byte getLightFromSky();
    BoundingBox getBoundingBox();
    SoundGroup getBlockSoundGroup();
    float getBreakSpeed(Player player);

    boolean breakNaturally();
    boolean breakNaturally(ItemStack tool);
    Collection<ItemStack> getDrops();
    Collection<ItemStack> getDrops(ItemStack tool);
    Collection<ItemStack> getDrops(ItemStack tool, Entity entity);
    boolean applyBoneMeal(BlockFace face);
}
