/*
 * Keeps a static table from a material and a man-made flag to an XP amount and a skill category
 * name; registerBlockXP fills it, and getBlockXP and getBlockXPType read it. Keys are javatuples
 * Pairs, which compare by value, so a Pair built at lookup finds the registered entry. Every
 * registered entry is man-made and in Farming, so a lookup with false, or one made before
 * registration, misses.
 */
package me.ultra42.ultraskills.utilities;

import java.util.HashMap;

import org.bukkit.Material;
import org.javatuples.Pair;

public class BlockXPUtility {
    private static String farming = "Farming";
    private static String foraging = "Foraging";
    private static String mining = "Mining";

    //Key: material and whether it is man-made; value: xp given and skill category
    private static HashMap<Pair<Material, Boolean>, Pair<Integer, String>> blockXP = new HashMap<>();

    //Creates blocks to be tracked by their xp (how much they give), and categories they belong to
    private static void createBlock(Material material, Boolean isManMade, Integer xp, String category) {
        // A repeated material and flag overwrites the earlier value.
        Pair<Material, Boolean> key = new Pair<>(material, isManMade);
        Pair<Integer, String> value = new Pair<>(xp, category);

        blockXP.put(key, value);
    }

    /**
     * Must run before any lookup; it registers 28 blocks with XP from 2 to 100, and running it
     * again rewrites the same entries.
     */
    public static void registerBlockXP() {
        createBlock(Material.BAMBOO, true, 2, farming);
        createBlock(Material.BAMBOO_SAPLING, true, 2, farming);
        createBlock(Material.KELP, true, 2, farming);
        createBlock(Material.SUGAR_CANE, true, 3, farming);
        createBlock(Material.OAK_LOG, true, 5, farming);
        createBlock(Material.BIRCH_LOG, true, 5, farming);
        createBlock(Material.SPRUCE_LOG, true, 5, farming);
        createBlock(Material.MANGROVE_LOG, true, 5, farming);
        createBlock(Material.ACACIA_LOG, true, 5, farming);
        createBlock(Material.DARK_OAK_LOG, true, 5, farming);
        createBlock(Material.JUNGLE_LOG, true, 5, farming);
        createBlock(Material.CACTUS, true, 5, farming);
        createBlock(Material.WHEAT, true, 10, farming);
        createBlock(Material.CARROTS, true, 15, farming);
        createBlock(Material.COCOA, true, 15, farming);
        createBlock(Material.POTATOES, true, 15, farming);
        createBlock(Material.CRIMSON_STEM, true, 25, farming);
        createBlock(Material.WARPED_STEM, true, 25, farming);
        createBlock(Material.BEETROOTS, true, 25, farming);
        createBlock(Material.MELON, true, 25, farming);
        createBlock(Material.PUMPKIN, true, 25, farming);
        createBlock(Material.SWEET_BERRY_BUSH, true, 25, farming);
        createBlock(Material.BROWN_MUSHROOM, true, 25, farming);
        createBlock(Material.RED_MUSHROOM, true, 25, farming);
        createBlock(Material.SEA_PICKLE, true, 25, farming);
        createBlock(Material.CHORUS_PLANT, true, 50, farming);
        createBlock(Material.CHORUS_FLOWER, true, 100, farming);
        createBlock(Material.NETHER_WART, true, 50, farming);
    }

    /**
     * Example: (WHEAT, true) gives 10, while (WHEAT, false) gives 0, as does any unregistered
     * material.
     */
    public static int getBlockXP(Material material, Boolean isManMade) {

        Pair<Material, Boolean> key = new Pair<>(material, isManMade);

        if(blockXP.containsKey(key)) {
            return blockXP.get(key).getValue0();
        }

        return 0;
    }

    /**
     * Returns "Farming" for every registered key and null on a miss, so callers need a null check.
     */
    public static String getBlockXPType(Material material, Boolean isManMade) {
        Pair<Material, Boolean> key = new Pair<>(material, isManMade);

        if(blockXP.containsKey(key)) {
            return blockXP.get(key).getValue1();
        }

        return null;
    }
}
