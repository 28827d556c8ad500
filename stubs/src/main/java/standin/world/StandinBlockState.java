// Part of the stand-in for the Paper server: a snapshot of a block (type and data) written back by update(); chests and jukeboxes add their own state.
package standin.world;

import net.kyori.adventure.text.Component;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Jukebox;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Powerable;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.material.Button;
import org.bukkit.material.MaterialData;
import standin.inventory.StandinInventory;

public class StandinBlockState implements BlockState {
    protected final StandinBlock block;
    private Material type;
    private BlockData data;

    public StandinBlockState(StandinBlock block) {
        this.block = block;
        this.type = block.getType();
        this.data = block.getBlockData();
    }

    @Override public Block getBlock() { return block; }
    @Override public World getWorld() { return block.getWorld(); }
    @Override public Location getLocation() { return block.getLocation(); }
    @Override public Chunk getChunk() { return block.getChunk(); }
    @Override public int getX() { return block.getX(); }
    @Override public int getY() { return block.getY(); }
    @Override public int getZ() { return block.getZ(); }
    @Override public Material getType() { return type; }
    @Override public void setType(Material type) { if (type != this.type) { this.type = type; data = StandinBlockData.create(type); } }
    @Override public BlockData getBlockData() { return data.clone(); }
    @Override public void setBlockData(BlockData data) { this.data = data.clone(); this.type = data.getMaterial(); }

    /** The old data view: a Button for buttons (powered as the block data says), plain MaterialData otherwise. */
    @Override public MaterialData getData() {
        if (type == Material.STONE_BUTTON || type == Material.OAK_BUTTON) return new Button(type, data instanceof Powerable p && p.isPowered());
        // Every kind other than buttons gets plain MaterialData here; the server gives each legacy
        // kind its own MaterialData subclass.
        return new MaterialData(type);
    }
    @Override public void setData(MaterialData md) {
        if (md.getItemType() != type) setType(md.getItemType());
        if (md instanceof Button b && data instanceof Powerable p) p.setPowered(b.isPowered());
    }

    @Override public boolean update() { return update(false); }
    /** Writes the snapshot back; without force, only if the block still has the snapshot's type. */
    @Override public boolean update(boolean force) {
        if (!force && block.getType() != type) return false;
        block.setBlockData(data);
        return true;
    }

    @Override public String toString() { return getClass().getSimpleName() + "{" + block + "," + data.getAsString() + "}"; }

    /** A chest: its inventory lives with the block, so every snapshot sees the same items. */
    public static class ChestState extends StandinBlockState implements Chest {
        public ChestState(StandinBlock block) { super(block); }
        @Override public Inventory getInventory() {
            StandinWorld.Cell c = block.cell();
            if (c == null) return new StandinInventory(this, InventoryType.CHEST, 27, Component.text("Chest"));
            if (c.inventory == null) c.inventory = new StandinInventory(this, InventoryType.CHEST, 27, Component.text("Chest"));
            return c.inventory;
        }
        @Override public void open() { StandinWorld.Cell c = block.cell(); if (c != null) c.lidOpen = true; }
        @Override public void close() { StandinWorld.Cell c = block.cell(); if (c != null) c.lidOpen = false; }
        @Override public boolean isOpen() { StandinWorld.Cell c = block.cell(); return c != null && c.lidOpen; }
    }

    /** A jukebox: the record is part of the snapshot and written back by update(). */
    public static class JukeboxState extends StandinBlockState implements Jukebox {
        private Material record;
        public JukeboxState(StandinBlock block) {
            super(block);
            StandinWorld.Cell c = block.cell();
            record = c == null ? Material.AIR : c.record;
        }
        @Override public void setPlaying(Material record) { this.record = record == null ? Material.AIR : record; }
        @Override public boolean isPlaying() { return !record.isAir(); }
        @Override public void stopPlaying() { record = Material.AIR; }
        @Override public boolean update(boolean force) {
            if (!super.update(force)) return false;
            StandinWorld.Cell c = block.cell();
            if (c != null) c.record = record;
            return true;
        }
    }
}
