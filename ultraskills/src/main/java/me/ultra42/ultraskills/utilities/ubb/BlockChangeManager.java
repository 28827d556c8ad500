/*
 * Records who made each block by storing a player name in the chunk's persistent data. The key is
 * built from the block's coordinates in the plugin's namespace: a block at 10, 64, -3 uses
 * "10/64/-3". Placing a block records the placer. Growth and spread copy a recorded maker from a
 * related block onto the new one: the base of a pillar crop, a stem beside a melon or pumpkin, or
 * the block below kelp or above vines. Every method builds the key the same way, so a change to
 * the format must be made in all of them at once.
 */
package me.ultra42.ultraskills.utilities.ubb;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

import me.ultra42.ultraskills.UltraSkills;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.persistence.PersistentDataType;

public class BlockChangeManager implements Listener {
    @EventHandler
    public void breakBlockEvent(BlockBreakEvent e) {
        String breaker = e.getPlayer().getName();
        Block b = e.getBlock();
        Location loc = b.getLocation();
        // Must match the key format used by placeBlockEvent and the static helpers, or records
        // will not be found.
        String block_name = loc.getBlockX() + "/" + loc.getBlockY() + "/" + loc.getBlockZ();
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), block_name);

        if (isManMade(loc, b.getWorld())) {
            String placer = e.getBlock().getChunk().getPersistentDataContainer().get(key, PersistentDataType.STRING);
        }
    }

    @EventHandler
    public void placeBlockEvent(BlockPlaceEvent e) {
        String player_name = e.getPlayer().getName();
        Block b = e.getBlock();
        Location loc = b.getLocation();
        String block_name = loc.getBlockX() + "/" + loc.getBlockY() + "/" + loc.getBlockZ();
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), block_name);

        // Overwrites any maker already recorded at this position.
        e.getBlock().getChunk().getPersistentDataContainer().set(key, PersistentDataType.STRING, player_name);
    }

    /**
     * Blocks that stack upward; blockGrow checks whether the block below the new growth is one of
     * these.
     */
    public static Set<Material> pillar_crops = EnumSet.of(
            Material.SUGAR_CANE,
            Material.KELP_PLANT,
            Material.BAMBOO,
            Material.BAMBOO_SAPLING,
            Material.CACTUS
    );

    /**
     * Fruits matched against the new state in blockGrow, which then looks for a neighbouring stem.
     */
    public static Set<Material> stem_crops = EnumSet.of(
            Material.MELON,
            Material.PUMPKIN
    );

    public static Set<Material> stems = EnumSet.of(
            Material.ATTACHED_MELON_STEM,
            Material.ATTACHED_PUMPKIN_STEM,
            Material.MELON_STEM,
            Material.PUMPKIN_STEM
    );

    /**
     * Matched against the new state in blockSpread, with the maker taken from the block below.
     */
    public static Set<Material> spread_up_crops = EnumSet.of(
            Material.BAMBOO,
            Material.KELP,
            Material.KELP_PLANT
    );

    /**
     * Matched against the new state in blockSpread, with the maker taken from the block above.
     */
    public static Set<Material> spread_down_crops = EnumSet.of(
            Material.VINE,
            Material.WEEPING_VINES,
            Material.TWISTING_VINES
    );

    @EventHandler
    public void blockGrow(BlockGrowEvent e) {
        Block b = e.getBlock();
        Block below = b.getWorld().getBlockAt(b.getLocation().add(0, -1, 0));

        // An existing record is kept as it is; the maker is only looked up.
        if (isManMade(b)) { // The growing block already has a maker
            Player m = Bukkit.getServer().getPlayer(getMaker(b));
        }
        // If crop is plant and block below is made by player
        // Or if growing block up is made by player
        else if (pillar_crops.contains(below.getType()) && isManMade(below)) {
            Player m = Bukkit.getServer().getPlayer(getMaker(below));
            // setMaker does nothing for a null player, so growth while the maker is offline stays
            // unrecorded.
            setMaker(b, m);
        } else if (stem_crops.contains(e.getNewState().getType())) {
            Block north = b.getWorld().getBlockAt(b.getLocation().add(0, 0, 1));
            Block south = b.getWorld().getBlockAt(b.getLocation().add(0, 0, -1));
            Block east = b.getWorld().getBlockAt(b.getLocation().add(-1, 0, 0));
            Block west = b.getWorld().getBlockAt(b.getLocation().add(1, 0, 0));

            // The four sides are tried in a fixed order, and the first man-made stem found
            // supplies the maker.
            if (stems.contains(north.getType()) && isManMade(north)) {
                Player m = Bukkit.getServer().getPlayer(getMaker(north));
                setMaker(b, m);
            } else if (stems.contains(south.getType()) && isManMade(south)) {
                Player m = Bukkit.getServer().getPlayer(getMaker(south));
                setMaker(b, m);
            } else if (stems.contains(east.getType()) && isManMade(east)) {
                Player m = Bukkit.getServer().getPlayer(getMaker(east));
                setMaker(b, m);
            } else if (stems.contains(west.getType()) && isManMade(west)) {
                Player m = Bukkit.getServer().getPlayer(getMaker(west));
                setMaker(b, m);
            }
        }
    }

    @EventHandler
    public void blockSpread(BlockSpreadEvent e) {
        Block b = e.getBlock();
        Material m = e.getNewState().getType();
        Block above = b.getWorld().getBlockAt(b.getLocation().add(0, 1, 0));
        Block below = b.getWorld().getBlockAt(b.getLocation().add(0, -1, 0));

        // The event's block is the position being spread into, so its neighbours are what it grew
        // from.
        if (spread_up_crops.contains(m) && isManMade(below)) {
            Player p = Bukkit.getServer().getPlayer(getMaker(below));
            setMaker(b, p);
        } else if (spread_down_crops.contains(m) && isManMade(above)) {
            Player p = Bukkit.getServer().getPlayer(getMaker(above));
            setMaker(b, p);
        }
    }

    public static boolean isManMade(Location loc, World world) {
        Block b = world.getBlockAt(loc);

        // An air block is never man-made, even if a record is still stored at that position.
        if (b.getType() == Material.AIR)
            return false;

        String block_name = loc.getBlockX() + "/" + loc.getBlockY() + "/" + loc.getBlockZ();
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), block_name);

        if (b.getChunk().getPersistentDataContainer().has(key, PersistentDataType.STRING)) {
            String maker = b.getChunk().getPersistentDataContainer().get(key, PersistentDataType.STRING);
            if (maker != "") {
                return true;
            }
        }
        return false;
    }

    public static boolean isManMade(Block b) {
        return isManMade( b.getLocation(), b.getWorld() );
    }

    /**
     * Returns null when there is no record or the stored name is empty.
     */
    public static String getMaker(Block b) {
        String block_name = b.getLocation().getBlockX() + "/" + b.getLocation().getBlockY() + "/" + b.getLocation().getBlockZ();
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), block_name);

        if (b.getChunk().getPersistentDataContainer().has(key, PersistentDataType.STRING)) {
            String maker = b.getChunk().getPersistentDataContainer().get(key, PersistentDataType.STRING);
            if (!Objects.equals(maker, "")) {
                return maker;
            }
        }
        return null;
    }

    public static void setMaker(Block b, Player p) {
        // The maker may be offline, in which case there is no player to record.
        if (p == null) return;
        String block_name = b.getLocation().getBlockX() + "/" + b.getLocation().getBlockY() + "/" + b.getLocation().getBlockZ();
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), block_name);
        // The name, not an id, is stored, so the readers above resolve it with getPlayer by name.
        b.getChunk().getPersistentDataContainer().set(key, PersistentDataType.STRING, p.getName());
    }
}
