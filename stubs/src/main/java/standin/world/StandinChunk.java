// Part of the stand-in for the Paper server: a chunk (16x16 column) of a world, with its persistent data.
package standin.world;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.persistence.PersistentDataContainer;
import standin.persistence.StandinPersistentDataContainer;

public class StandinChunk implements Chunk {
    private final StandinWorld world;
    private final int x, z;
    /**
     * Memory only here; Paper saves this data with the chunk.
     */
    private final StandinPersistentDataContainer data = new StandinPersistentDataContainer();

    StandinChunk(StandinWorld world, int x, int z) { this.world = world; this.x = x; this.z = z; }

    @Override public int getX() { return x; }
    @Override public int getZ() { return z; }
    @Override public World getWorld() { return world; }
    @Override public Block getBlock(int bx, int y, int bz) { return world.getBlockAt((x << 4) + (bx & 15), y, (z << 4) + (bz & 15)); }
    @Override public PersistentDataContainer getPersistentDataContainer() { return data; }
    @Override public String toString() { return "StandinChunk{" + world.getName() + "," + x + "," + z + "}"; }
}
