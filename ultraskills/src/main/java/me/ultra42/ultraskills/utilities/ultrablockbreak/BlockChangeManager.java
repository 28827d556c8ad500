/*
 * Records which player made a block by storing the player's name in the chunk's persistent data,
 * under a plugin-namespaced key built from the block's coordinates. Placing a block writes the
 * record. Growth and spread events copy the maker's name from a neighbouring recorded block onto
 * the new block through getMaker and setMaker. isManMade and getMaker read the record back, and a
 * block counts as player-made only while it is not air and its stored name is non-empty.
 */
package me.ultra42.ultraskills.utilities.ultrablockbreak;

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
    public BlockChangeManager() {

    }

    @EventHandler
    public void breakBlockEvent(BlockBreakEvent e) {
        String player_name = e.getPlayer().getName();
        Block b = e.getBlock();
        Location loc = b.getLocation();
        // The key is the block's integer coordinates joined by slashes, so a block at 10, 64, -3
        // is keyed "10/64/-3" inside its own chunk's container.
        String block_name = loc.getBlockX()+"/"+ loc.getBlockY() + "/" + loc.getBlockZ();
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), block_name);

        if(isManMade(loc, b.getWorld())) {
            String s = e.getBlock().getChunk().getPersistentDataContainer().get(key, PersistentDataType.STRING);
        }
    }

    @EventHandler
    public void placeBlockEvent(BlockPlaceEvent e) {
        String player_name = e.getPlayer().getName();
        Block b = e.getBlock();
        Location loc = b.getLocation();
        String block_name = loc.getBlockX()+"/"+ loc.getBlockY() + "/" + loc.getBlockZ();
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), block_name);
        // Writes the placer's name, replacing any earlier record at the same coordinates.
        e.getBlock().getChunk().getPersistentDataContainer().set(key, PersistentDataType.STRING, player_name);
    }

    //growth event
    public static Set<Material> pillar_crops = EnumSet.of(Material.SUGAR_CANE, Material.KELP_PLANT, Material.BAMBOO, Material.BAMBOO_SAPLING, Material.CACTUS);
    /**
     * Fruit blocks that grow beside a stem rather than on top of the block they came from.
     */
    public static Set<Material> stem_crops = EnumSet.of(Material.MELON, Material.PUMPKIN);
    /**
     * Stem forms, attached or not, that a new melon or pumpkin may take its maker from.
     */
    public static Set<Material> stems = EnumSet.of(Material.ATTACHED_MELON_STEM, Material.ATTACHED_PUMPKIN_STEM, Material.MELON_STEM, Material.PUMPKIN_STEM);
    /**
     * Materials whose newly spread block takes its maker from the block directly below.
     */
    public static Set<Material> spread_up_crops = EnumSet.of(Material.BAMBOO, Material.KELP, Material.KELP_PLANT);
    /**
     * Materials whose newly spread block takes its maker from the block directly above.
     */
    public static Set<Material> spread_down_crops = EnumSet.of(Material.VINE, Material.WEEPING_VINES, Material.TWISTING_VINES);

    /**
     * Only the first matching case applies, in this order: the growing block is already recorded;
     * a recorded pillar crop sits below it; or the new state is a melon or pumpkin beside a
     * recorded stem. For example, sugar cane growing at y=65 on top of recorded cane at y=64 gets
     * the same name stored at y=65.
     */
    @EventHandler
    public void blockGrow(BlockGrowEvent e) {
        Block b = e.getBlock();
        // getLocation returns a fresh Location each call, so add shifts only this copy and leaves
        // b where it is.
        Block below = b.getWorld().getBlockAt(b.getLocation().add(0, -1, 0));
        if (isManMade(b)) {
            Player m = Bukkit.getServer().getPlayer(getMaker(b));
        } else if (pillar_crops.contains(below.getType()) && isManMade(below)) {
            Player m = Bukkit.getServer().getPlayer(getMaker(below));
            setMaker(b, m);
        } else if (stem_crops.contains(e.getNewState().getType())) {
            // These are the +z, -z, -x and +x neighbours, checked in that order, so a fruit
            // touching two recorded stems takes the maker of the first one found.
            Block north = b.getWorld().getBlockAt(b.getLocation().add(0, 0, 1));
            Block south = b.getWorld().getBlockAt(b.getLocation().add(0, 0, -1));
            Block east = b.getWorld().getBlockAt(b.getLocation().add(-1, 0, 0));
            Block west = b.getWorld().getBlockAt(b.getLocation().add(1, 0, 0));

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

    // Block Spread
    @EventHandler
    public void blockSpread(BlockSpreadEvent e) {
        // The spread check uses the material of the new block, not the source, and looks one block
        // below for upward spreaders or one block above for downward ones; for example, kelp
        // appearing at y=40 over a recorded block at y=39 inherits that block's maker.
        Block b = e.getBlock();
        Material m = e.getNewState().getType();
        Block above = b.getWorld().getBlockAt(b.getLocation().add(0, 1, 0));
        Block below = b.getWorld().getBlockAt(b.getLocation().add(0, -1, 0));

        if (spread_up_crops.contains(m) && isManMade(below)) {
            Player p = Bukkit.getServer().getPlayer(getMaker(below));
            setMaker(b, p);
        } else if (spread_down_crops.contains(m) && isManMade(above)) {
            Player p = Bukkit.getServer().getPlayer(getMaker(above));
            setMaker(b, p);
        }
    }

    /**
     * Air always returns false even if a record is still stored at that position, so a cleared
     * block stops counting as player-made.
     */
    public static boolean isManMade(Location loc, World world) {
        Block b = world.getBlockAt(loc);
        if(b.getType() == Material.AIR) {
            return false;
        }
        String block_name = loc.getBlockX() + "/" + loc.getBlockY() + "/" + loc.getBlockZ();
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), block_name);
        // has is checked before get so that a missing key falls through to false, and an empty
        // stored name is also treated as no record.
        if(b.getChunk().getPersistentDataContainer().has(key,PersistentDataType.STRING)) {
            String maker = b.getChunk().getPersistentDataContainer().get(key, PersistentDataType.STRING);
            if(!Objects.equals(maker, "")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates with the block's own location and world.
     */
    public static boolean isManMade(Block b) {
        return isManMade(b.getLocation(), b.getWorld());
    }

    /**
     * Uses the same coordinate key as isManMade and returns the stored name, or null when there is
     * no record or it is empty; unlike isManMade it does not treat air specially.
     */
    public static String getMaker(Block b) {
        String block_name = b.getLocation().getBlockX()+"/"+ b.getLocation().getBlockY() + "/" + b.getLocation().getBlockZ();
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), block_name);
        if(b.getChunk().getPersistentDataContainer().has(key, PersistentDataType.STRING)) {
            String maker = b.getChunk().getPersistentDataContainer().get(key, PersistentDataType.STRING);
            if (!Objects.equals(maker, "")) {
                return maker;
            }
        }
        return null;
    }

    /**
     * Stores the player's name under the block's coordinate key, overwriting any existing record.
     */
    public static void setMaker(Block b, Player p) {
        // The maker may be offline, in which case there is no player to record.
        if (p == null) return;
        String block_name = b.getLocation().getBlockX()+"/"+ b.getLocation().getBlockY() + "/" + b.getLocation().getBlockZ();
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), block_name);
        b.getChunk().getPersistentDataContainer().set(key,PersistentDataType.STRING,p.getName());
    }
}
