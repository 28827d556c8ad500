// Part of the stand-in for the Paper server: a view onto one position of a world's block map.
package standin.world;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.SoundGroup;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Openable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockFertilizeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

public class StandinBlock implements Block {
    private final StandinWorld world;
    private final int x, y, z;

    public StandinBlock(StandinWorld world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    StandinWorld.Cell cell() { return world.cell(x, y, z); }

    @Override public World getWorld() { return world; }
    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getZ() { return z; }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public Chunk getChunk() { return world.getChunkAt(this); }

    @Override public Material getType() { StandinWorld.Cell c = cell(); return c == null ? Material.AIR : c.type; }
    @Override public void setType(Material type) { setType(type, true); }
    /**
     * applyPhysics is ignored and no neighbour is updated, unlike Paper, which runs physics when
     * it is true.
     */
    @Override public void setType(Material type, boolean applyPhysics) { world.set(x, y, z, type, StandinBlockData.create(type)); }
    @Override public BlockData getBlockData() { StandinWorld.Cell c = cell(); return c == null ? StandinBlockData.create(Material.AIR) : c.data.clone(); }
    @Override public void setBlockData(BlockData data) { setBlockData(data, true); }
    /**
     * applyPhysics is ignored here too.
     */
    @Override public void setBlockData(BlockData data, boolean applyPhysics) { world.set(x, y, z, data.getMaterial(), data.clone()); }

    @Override public BlockState getState() {
        return switch (getType()) {
            case CHEST -> new StandinBlockState.ChestState(this);
            case JUKEBOX -> new StandinBlockState.JukeboxState(this);
            default -> new StandinBlockState(this);
        };
    }

    @Override public Block getRelative(int dx, int dy, int dz) { return new StandinBlock(world, x + dx, y + dy, z + dz); }
    @Override public Block getRelative(BlockFace face) { return getRelative(face, 1); }
    @Override public Block getRelative(BlockFace face, int distance) {
        return getRelative(face.getModX() * distance, face.getModY() * distance, face.getModZ() * distance);
    }

    @Override public boolean isEmpty() { return getType().isAir(); }
    @Override public boolean isLiquid() { return getType() == Material.WATER || getType() == Material.LAVA; }
    @Override public boolean isSolid() { return getType().isSolid(); }
    /** Air, plants, fluids and open doors can be walked through. */
    @Override public boolean isPassable() {
        StandinWorld.Cell c = cell();
        return c == null || !c.type.isSolid() || c.data instanceof Openable o && o.isOpen();
    }
    /** Full sky light unless an occluding block stands above (worlds without a sky have none). */
    @Override public byte getLightFromSky() {
        if (world.getEnvironment() != World.Environment.NORMAL) return 0;
        // Sky light is only 15 or 0 here, with no falloff and no light reaching in from the sides,
        // unlike the game's spreading sky light.
        for (StandinWorld.Cell c : world.above(x, y, z)) if (c.type.isOccluding()) return 0;
        return 15;
    }
    @Override public BoundingBox getBoundingBox() {
        // Every non-air block gets a full cube here, unlike Paper, which gives the bounds of the
        // block's own shape, so that a slab is half a block high.
        return isEmpty() ? new BoundingBox(x, y, z, x, y, z) : new BoundingBox(x, y, z, x + 1, y + 1, z + 1);
    }
    @Override public SoundGroup getBlockSoundGroup() {
        Sound s = BlockKinds.breakSound(getType());
        return () -> s;
    }
    /**
     * Share of the block broken per tick with the player's main-hand item: the tool's speed over twenty times the
     * hardness, at most the whole block (0 for unbreakable blocks).
     */
    @Override public float getBreakSpeed(Player player) {
        Material type = getType();
        float hardness = BlockKinds.hardness(type);
        if (hardness < 0) return 0;
        ItemStack held = player.getInventory().getItemInMainHand();
        Material tool = held == null ? null : held.getType();
        // Enchantments, effects and the slowdown for a tool that cannot harvest the block are not
        // counted here, unlike the game.
        return Math.min(1, BlockKinds.toolSpeed(tool, type) / (20 * hardness));
    }

    @Override public boolean breakNaturally() { return breakNaturally(null); }
    /** Drops what the block yields with the tool (and a container's items), then makes it air. */
    @Override public boolean breakNaturally(ItemStack tool) {
        if (isEmpty()) return false;
        List<ItemStack> drops = new ArrayList<>(getDrops(tool));
        StandinWorld.Cell c = cell();
        if (c.inventory != null) for (ItemStack i : c.inventory.getContents()) if (i != null && !i.getType().isAir()) drops.add(i);
        setType(Material.AIR);
        for (ItemStack d : drops) world.dropItemNaturally(getLocation(), d);
        return true;
    }
    @Override public Collection<ItemStack> getDrops() { return getDrops(null); }
    /** The block's own item, if it has one and the tool can harvest it (no tool: as if the right one). */
    @Override public Collection<ItemStack> getDrops(ItemStack tool) {
        Material item = BlockKinds.itemOf(getType());
        // This gives at most one item and uses no loot table, so there is no fortune and no extra
        // or other drops, unlike Paper.
        if (item == null || tool != null && !BlockKinds.canHarvest(tool.getType(), getType())) return new ArrayList<>();
        List<ItemStack> out = new ArrayList<>();
        out.add(new ItemStack(item, 1));
        return out;
    }
    /**
     * The entity is ignored here.
     */
    @Override public Collection<ItemStack> getDrops(ItemStack tool, Entity entity) { return getDrops(tool); }

    /** Grows a crop by 2 to 5 stages (calling BlockFertilizeEvent); false when it cannot grow. */
    @Override public boolean applyBoneMeal(BlockFace face) {
        if (!(getBlockData() instanceof Ageable data) || data.getAge() >= data.getMaximumAge()) return false;
        data.setAge(Math.min(data.getMaximumAge(), data.getAge() + 2 + world.random.nextInt(4)));
        StandinBlockState grown = new StandinBlockState(this);
        grown.setBlockData(data);
        if (StandinWorld.fire(new BlockFertilizeEvent(this, null, new ArrayList<>(List.of(grown)))).isCancelled()) return false;
        grown.update(true);
        return true;
    }

    @Override public boolean equals(Object o) { return o instanceof StandinBlock b && b.world == world && b.x == x && b.y == y && b.z == z; }
    @Override public int hashCode() { return ((x * 31 + y) * 31 + z) * 31 + world.hashCode(); }
    @Override public String toString() { return "StandinBlock{" + world.getName() + "," + x + "," + y + "," + z + "," + getType() + "}"; }
}
