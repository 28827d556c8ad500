/*
 * Randomly bone-meals plant blocks around each online player who holds GreenThumb. register
 * records the talent data and starts a repeating task. Every 5 ticks, that task derives a radius
 * from the player's Farming level and collects the cube of blocks around the player with
 * getNearbyBlocks. It then hands that cube to growCrops. growCrops gives each listed plant a
 * 1-in-100 chance per run and passes each grown block, with the player, to Planter.planterCheck.
 */
package me.ultra42.ultraskills.abilities.farming;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.skillgroups.SkillGroup;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class GreenThumb extends Talent {
    private static String name = "GreenThumb";
    private static String description = "Roll to apply bone meal to nearby crops each second. Radius scales with farming level. The rolls get faster the longer you stay in the same area.";
    private static String tree = "Farming";
    private static int requiredLevel = 28;
    private static Material icon = Material.GREEN_CANDLE;
    private static int slot = 28;

    public GreenThumb() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(final Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new GreenThumb(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
        // Each call to register starts one more repeating task.
        scheduler();
    }

    public static void scheduler() {
        BukkitScheduler scheduler = Bukkit.getScheduler();
        // Runs on the main thread, starting at once and repeating every 5 ticks, which is four
        // times a second at the normal 20 ticks per second.
        scheduler.scheduleSyncRepeatingTask(UltraSkills.getPlugin(), () -> {
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                if (hasAbility(p)) {
                    // Integer division: Farming level 28 gives radius 5, and levels below 5 give
                    // radius 0, which scans only the block at the player's position.
                    int radius = SkillGroup.getLevel(p, tree) / 5;
                    growCrops(getNearbyBlocks(p, radius), p);
                }
            }
        }, 0L, 5l);
    }


    /**
     * Builds an inclusive cube with sides of 2*radius+1 centred on the player's block; radius 5
     * gives 11*11*11 = 1331 blocks, so the work grows with the cube of the radius.
     */
    public static List<Block> getNearbyBlocks(Player p, int radius) {
        Location location = p.getLocation();
        List<Block> blocks = new ArrayList<Block>();

        for (int x = location.getBlockX() - radius; x <= location.getBlockX() + radius; x++) {
            for (int y = location.getBlockY() - radius; y <= location.getBlockY() + radius; y++) {
                for (int z = location.getBlockZ() - radius; z <= location.getBlockZ() + radius; z++) {
                    blocks.add(location.getWorld().getBlockAt(x, y, z));
                }
            }
        }

        return blocks;
    }

    /**
     * True only for Ageable block data at its maximum age; a block with no age is reported as not
     * grown.
     */
    public static boolean checkFullyGrown(final Block b) {
        BlockData bdata = b.getBlockData();
        if (bdata instanceof Ageable age) {
            if (age.getAge() == age.getMaximumAge()) {
                return true;
            }
            else {
                return false;
            }
        }
        return false;
    }

    /**
     * Block types growCrops may bone-meal; this matches Combine.CROPS except that GRASS, FERN,
     * TALL_GRASS, SUGAR_CANE, CACTUS, MELON and PUMPKIN are left out.
     */
    public static Set<Material> bone_meal_crops = EnumSet.of(
        Material.WHEAT,
        Material.CARROTS,
        Material.POTATOES,
        Material.BEETROOTS,
        Material.BAMBOO,
        Material.MELON_SEEDS,
        Material.PUMPKIN_SEEDS,
        Material.BAMBOO_SAPLING,
        Material.SPRUCE_SAPLING,
        Material.ACACIA_SAPLING,
        Material.BIRCH_SAPLING,
        Material.DARK_OAK_SAPLING,
        Material.JUNGLE_SAPLING,
        Material.OAK_SAPLING,
        Material.AZALEA,
        Material.FLOWERING_AZALEA,
        Material.MANGROVE_PROPAGULE,
        Material.SUNFLOWER,
        Material.LILAC,
        Material.ROSE_BUSH,
        Material.PEONY,
        Material.SEAGRASS,
        Material.BROWN_MUSHROOM,
        Material.RED_MUSHROOM,
        Material.COCOA,
        Material.SWEET_BERRY_BUSH,
        Material.SEA_PICKLE,
        Material.KELP,
        Material.CRIMSON_FUNGUS,
        Material.WARPED_FUNGUS,
        Material.WEEPING_VINES,
        Material.TWISTING_VINES,
        Material.CAVE_VINES,
        Material.GLOW_LICHEN,
        Material.BIG_DRIPLEAF,
        Material.SMALL_DRIPLEAF,
        Material.ROOTED_DIRT,
        Material.MANGROVE_LEAVES
    );

    /**
     * Returns how many blocks matched the set, not how many grew; 20 matches in a 1331-block cube
     * returns 20 and grows about 0.2 of them per run on average.
     */
    public static int growCrops(final List<Block> crops, final Player p) {
        int count = 0;
        for (Block b : crops) {
            if (bone_meal_crops.contains(b.getType())) {
                count++;
                double roll = Math.random();
                // Math.random lies in [0,1), so this passes with probability 0.01; bone meal is
                // then applied to the block's DOWN face.
                if (roll >= 0.99) {
                    b.applyBoneMeal(BlockFace.DOWN);
                    Planter.planterCheck(p, b);
                }
            }
        }
        return count;
    }
}
