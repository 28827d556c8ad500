// Part of the stand-in for the Paper server: block data, one plain class per kind (crops age, torches face, doors open...).
package standin.world;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Powerable;
import org.bukkit.block.data.Waterlogged;

public class StandinBlockData implements BlockData {
    private final Material material;

    protected StandinBlockData(Material material) { this.material = material; }

    /** The data a new block of this kind starts with. */
    public static StandinBlockData create(Material m) {
        int maxAge = maxAge(m);
        if (maxAge > 0) return new Aged(m, maxAge);
        String n = m.name();
        switch (m) {
            // Doors here only face and open, unlike Paper's door data, which also has half, hinge
            // and powered. Barrels here are limited to the four horizontal faces, though in the
            // game they also face up and down.
            case OAK_DOOR: case BARREL: return new FacingOpenable(m);
            // Chests here have no single, left or right type, unlike Paper's chest data.
            case CHEST: case ENDER_CHEST: case BIG_DRIPLEAF: case SMALL_DRIPLEAF: return new FacingWaterlogged(m);
            case STONE_BUTTON: case OAK_BUTTON: return new FacingPowerable(m);
            case POWERED_RAIL: return new PowerableData(m);
            case WALL_TORCH: case ATTACHED_MELON_STEM: case ATTACHED_PUMPKIN_STEM: case ANVIL: case CARVED_PUMPKIN:
            case END_PORTAL_FRAME: case LECTERN: case LOOM: case STONECUTTER: case RED_BED: return new Facing(m);
            case CHAIN: case IRON_BARS: case SEA_PICKLE: case GLOW_LICHEN: case MANGROVE_LEAVES: return new WaterloggedData(m);
            // Kinds not listed get plain data with no properties, unlike Paper, where stairs, for
            // example, have their own data with half, shape and facing.
            default: return n.endsWith("_PANE") ? new WaterloggedData(m) : new StandinBlockData(m);
        }
    }

    /** Growth stages of a kind that ages, or 0. */
    static int maxAge(Material m) {
        switch (m) {
            case WHEAT: case CARROTS: case POTATOES: case MELON_STEM: case PUMPKIN_STEM: return 7;
            case BEETROOTS: case NETHER_WART: case SWEET_BERRY_BUSH: case FROSTED_ICE: return 3;
            case COCOA: return 2;
            case SUGAR_CANE: case CACTUS: case FIRE: return 15;
            case KELP: case TWISTING_VINES: case WEEPING_VINES: case CAVE_VINES: return 25;
            case CHORUS_FLOWER: return 5;
            case MANGROVE_PROPAGULE: return 4;
            case BAMBOO: return 1;
            default: return 0;
        }
    }

    @Override public Material getMaterial() { return material; }

    /** This kind's properties by name, for getAsString and equality. */
    protected void properties(TreeMap<String, Object> out) { }

    @Override public String getAsString() {
        TreeMap<String, Object> p = new TreeMap<>();
        properties(p);
        String props = p.isEmpty() ? "" : p.toString().replace('{', '[').replace('}', ']').replace(", ", ",");
        // This lists only the properties the stub models, so strings differ from Paper's for kinds
        // that have more properties, such as doors.
        return "minecraft:" + material.name().toLowerCase() + props.toLowerCase();
    }

    @Override public StandinBlockData clone() {
        try { return (StandinBlockData) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
    @Override public boolean equals(Object o) { return o instanceof StandinBlockData d && d.getAsString().equals(getAsString()); }
    @Override public int hashCode() { return Objects.hash(getAsString()); }
    @Override public String toString() { return "BlockData{" + getAsString() + "}"; }

    /** Crops and other growing blocks. */
    public static class Aged extends StandinBlockData implements Ageable {
        private final int maxAge;
        private int age;
        Aged(Material m, int maxAge) { super(m); this.maxAge = maxAge; }
        @Override public int getAge() { return age; }
        @Override public void setAge(int age) {
            if (age < 0 || age > maxAge) throw new IllegalArgumentException("age " + age + " is outside 0.." + maxAge);
            this.age = age;
        }
        @Override public int getMaximumAge() { return maxAge; }
        @Override protected void properties(TreeMap<String, Object> out) { out.put("age", age); }
    }

    /** Blocks that face one of the four horizontal directions. */
    public static class Facing extends StandinBlockData implements Directional {
        private static final Set<BlockFace> FACES = EnumSet.of(BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST);
        private BlockFace facing = BlockFace.NORTH;
        Facing(Material m) { super(m); }
        @Override public BlockFace getFacing() { return facing; }
        @Override public void setFacing(BlockFace facing) {
            if (!FACES.contains(facing)) throw new IllegalArgumentException("Invalid face " + facing + " for " + getMaterial());
            this.facing = facing;
        }
        @Override protected void properties(TreeMap<String, Object> out) { out.put("facing", facing); }
    }

    /** Doors and barrels. */
    public static class FacingOpenable extends Facing implements Openable {
        private boolean open;
        FacingOpenable(Material m) { super(m); }
        @Override public boolean isOpen() { return open; }
        @Override public void setOpen(boolean open) { this.open = open; }
        @Override protected void properties(TreeMap<String, Object> out) { super.properties(out); out.put("open", open); }
    }

    /** Chests and dripleaves. */
    public static class FacingWaterlogged extends Facing implements Waterlogged {
        private boolean waterlogged;
        FacingWaterlogged(Material m) { super(m); }
        @Override public boolean isWaterlogged() { return waterlogged; }
        @Override protected void properties(TreeMap<String, Object> out) { super.properties(out); out.put("waterlogged", waterlogged); }
    }

    /** Buttons. */
    public static class FacingPowerable extends Facing implements Powerable {
        private boolean powered;
        FacingPowerable(Material m) { super(m); }
        @Override public boolean isPowered() { return powered; }
        @Override public void setPowered(boolean powered) { this.powered = powered; }
        @Override protected void properties(TreeMap<String, Object> out) { super.properties(out); out.put("powered", powered); }
    }

    /** Rails that carry power. */
    public static class PowerableData extends StandinBlockData implements Powerable {
        private boolean powered;
        PowerableData(Material m) { super(m); }
        @Override public boolean isPowered() { return powered; }
        @Override public void setPowered(boolean powered) { this.powered = powered; }
        @Override protected void properties(TreeMap<String, Object> out) { out.put("powered", powered); }
    }

    /** Bars, chains, panes and small plants that can stand in water. */
    public static class WaterloggedData extends StandinBlockData implements Waterlogged {
        private boolean waterlogged;
        WaterloggedData(Material m) { super(m); }
        @Override public boolean isWaterlogged() { return waterlogged; }
        @Override protected void properties(TreeMap<String, Object> out) { out.put("waterlogged", waterlogged); }
    }
}
