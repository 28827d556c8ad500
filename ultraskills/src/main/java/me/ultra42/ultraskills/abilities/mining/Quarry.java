/*
 * Breaks a square of blocks around one the player mines while standing over it, sized by the held
 * pickaxe: 3x3 by default, 5x5 for diamond and 7x7 for netherite. The static cast takes the break
 * event directly. It requires the player's stored mining_face to be "UP" and the mined block to
 * sit in or beside the player's column. It then sorts the surrounding blocks on the mined block's
 * level into six lists by distance and hands them in order to UltraBlock.breakBlocks. register
 * adds an instance as a listener and records the talent's display data with SkillMeta.
 */
package me.ultra42.ultraskills.abilities.mining;

import java.util.ArrayList;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;
import me.ultra42.ultraskills.utilities.ubb.UltraBlock;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Quarry extends Talent {

    private static String name = "Quarry";
    private static String description = "MINING MODE: Digging straight down mines 3x3. Increases to 5x5 with diamond and 7x7 with netherite. (Press the swap item button to change mining modes; default is F)";
    private static String tree = "Mining";
    private static int requiredLevel = 25;
    private static Material icon = Material.ANDESITE;
    private static int slot = 25;

    public Quarry() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        // A new Quarry is registered rather than this instance, and the static fields, including
        // icon and slot 25, go to SkillMeta.
        m.registerEvents(new Quarry(), p);
        SkillMeta.setMeta(
                name,
                description,
                tree,
                requiredLevel,
                icon,
                slot
        );
    }

    /**
     * The mined block itself is in no list, so only the rings around it are passed on: 8 blocks
     * for 3x3, 24 for 5x5 and 48 for 7x7.
     */
    public static void cast(BlockBreakEvent e, boolean isSecondary) {
        Block b = e.getBlock();
        Player p = e.getPlayer();
        ItemStack item = p.getInventory().getItemInMainHand();

        //MUST BE IN DOWN MODE
        String face = PersistentDataUtility.readString(p, "mining_face", BlockFace.SELF.name());
        // A player with no stored mining_face reads as SELF and is turned away; only the exact
        // string UP continues.
        if (!face.equals("UP")) return;
        // Only the X and Z columns are compared; the block's height relative to the player is not
        // checked.
        if (!isStraightDown(b, p)) return;

        //PROCESS
        ArrayList<Block> phase1 = new ArrayList<>();
        ArrayList<Block> phase2 = new ArrayList<>();
        ArrayList<Block> phase3 = new ArrayList<>();
        ArrayList<Block> phase4 = new ArrayList<>();
        ArrayList<Block> phase5 = new ArrayList<>();
        ArrayList<Block> phase6 = new ArrayList<>();

        // Each list's number equals the Manhattan distance of its offsets from b: phase1 holds the
        // one-step edges, phase2 the (1,1) diagonals and (2,0) steps, and so on up to phase6 with
        // the (3,3) corners. Nearer blocks therefore come earlier in the order breakBlocks
        // receives them. Lists that a weaker pick doesn't reach stay empty.
        ArrayList<ArrayList<Block>> blocks = new ArrayList<>();
        blocks.add(phase1);
        blocks.add(phase2);
        blocks.add(phase3);
        blocks.add(phase4);
        blocks.add(phase5);
        blocks.add(phase6);

        phase1.add(b.getRelative(BlockFace.NORTH));
        phase1.add(b.getRelative(BlockFace.SOUTH));
        phase1.add(b.getRelative(BlockFace.EAST));
        phase1.add(b.getRelative(BlockFace.WEST));

        phase2.add(b.getRelative(BlockFace.NORTH).getRelative(BlockFace.EAST));
        phase2.add(b.getRelative(BlockFace.NORTH).getRelative(BlockFace.WEST));
        phase2.add(b.getRelative(BlockFace.SOUTH).getRelative(BlockFace.EAST));
        phase2.add(b.getRelative(BlockFace.SOUTH).getRelative(BlockFace.WEST));

        // Tiers 3 and up add the 16-block ring at distance 2: four straight two-steps, eight
        // offsets like north 2 east 1, and four (2,2) corners.
        if (getPickPower(item) >= 3) {
            phase2.add(b.getRelative(BlockFace.NORTH, 2));
            phase2.add(b.getRelative(BlockFace.SOUTH, 2));
            phase2.add(b.getRelative(BlockFace.EAST, 2));
            phase2.add(b.getRelative(BlockFace.WEST, 2));

            phase3.add(b.getRelative(BlockFace.NORTH).getRelative(BlockFace.NORTH).getRelative(BlockFace.EAST));
            phase3.add(b.getRelative(BlockFace.NORTH).getRelative(BlockFace.NORTH).getRelative(BlockFace.WEST));
            phase3.add(b.getRelative(BlockFace.NORTH).getRelative(BlockFace.EAST).getRelative(BlockFace.EAST));
            phase3.add(b.getRelative(BlockFace.NORTH).getRelative(BlockFace.WEST).getRelative(BlockFace.WEST));
            phase3.add(b.getRelative(BlockFace.SOUTH).getRelative(BlockFace.SOUTH).getRelative(BlockFace.EAST));
            phase3.add(b.getRelative(BlockFace.SOUTH).getRelative(BlockFace.SOUTH).getRelative(BlockFace.WEST));
            phase3.add(b.getRelative(BlockFace.SOUTH).getRelative(BlockFace.EAST).getRelative(BlockFace.EAST));
            phase3.add(b.getRelative(BlockFace.SOUTH).getRelative(BlockFace.WEST).getRelative(BlockFace.WEST));

            phase4.add(b.getRelative(BlockFace.NORTH).getRelative(BlockFace.NORTH).getRelative(BlockFace.EAST).getRelative(BlockFace.EAST));
            phase4.add(b.getRelative(BlockFace.NORTH).getRelative(BlockFace.NORTH).getRelative(BlockFace.WEST).getRelative(BlockFace.WEST));
            phase4.add(b.getRelative(BlockFace.SOUTH).getRelative(BlockFace.SOUTH).getRelative(BlockFace.EAST).getRelative(BlockFace.EAST));
            phase4.add(b.getRelative(BlockFace.SOUTH).getRelative(BlockFace.SOUTH).getRelative(BlockFace.WEST).getRelative(BlockFace.WEST));
        }

        // Netherite adds the 24-block ring at distance 3 on top of the 5x5 already filled: four
        // straight three-steps, eight (3,1), eight (3,2) and four (3,3) offsets, spread over
        // phase3 to phase6.
        if (getPickPower(item) >= 4) {
            phase3.add(b.getRelative(BlockFace.NORTH, 3));
            phase3.add(b.getRelative(BlockFace.SOUTH, 3));
            phase3.add(b.getRelative(BlockFace.EAST, 3));
            phase3.add(b.getRelative(BlockFace.WEST, 3));

            phase4.add(b.getRelative(BlockFace.NORTH, 3).getRelative(BlockFace.EAST));
            phase4.add(b.getRelative(BlockFace.NORTH, 3).getRelative(BlockFace.WEST));
            phase4.add(b.getRelative(BlockFace.SOUTH, 3).getRelative(BlockFace.EAST));
            phase4.add(b.getRelative(BlockFace.SOUTH, 3).getRelative(BlockFace.WEST));
            phase4.add(b.getRelative(BlockFace.EAST, 3).getRelative(BlockFace.NORTH));
            phase4.add(b.getRelative(BlockFace.EAST, 3).getRelative(BlockFace.SOUTH));
            phase4.add(b.getRelative(BlockFace.WEST, 3).getRelative(BlockFace.NORTH));
            phase4.add(b.getRelative(BlockFace.WEST, 3).getRelative(BlockFace.SOUTH));

            phase5.add(b.getRelative(BlockFace.NORTH, 3).getRelative(BlockFace.EAST, 2));
            phase5.add(b.getRelative(BlockFace.NORTH, 3).getRelative(BlockFace.WEST, 2));
            phase5.add(b.getRelative(BlockFace.SOUTH, 2).getRelative(BlockFace.EAST, 3));
            phase5.add(b.getRelative(BlockFace.SOUTH, 2).getRelative(BlockFace.WEST, 3));
            phase5.add(b.getRelative(BlockFace.NORTH, 2).getRelative(BlockFace.EAST, 3));
            phase5.add(b.getRelative(BlockFace.NORTH, 2).getRelative(BlockFace.WEST, 3));
            phase5.add(b.getRelative(BlockFace.SOUTH, 3).getRelative(BlockFace.EAST, 2));
            phase5.add(b.getRelative(BlockFace.SOUTH, 3).getRelative(BlockFace.WEST, 2));

            phase6.add(b.getRelative(BlockFace.NORTH, 3).getRelative(BlockFace.EAST, 3));
            phase6.add(b.getRelative(BlockFace.NORTH, 3).getRelative(BlockFace.WEST, 3));
            phase6.add(b.getRelative(BlockFace.SOUTH, 3).getRelative(BlockFace.EAST, 3));
            phase6.add(b.getRelative(BlockFace.SOUTH, 3).getRelative(BlockFace.WEST, 3));
        }

        p.playSound(p.getLocation(), Sound.BLOCK_SHROOMLIGHT_PLACE, 1, 0.5f);
        UltraBlock.breakBlocks(blocks, p);
    }

    /**
     * X and Z come from whole block coordinates, so a sum under 1.5 means at most 1, and the block
     * must share the player's column or touch it on one side. Example: a player at x 10, z 5 with
     * the block at x 10, z 6 gives 0 + 1 and passes; x 11, z 6 gives 2 and fails.
     */
    public static boolean isStraightDown(Block block, Player player) {
        double playerX = player.getLocation().getBlockX();
        double blockX = block.getX();
        double playerZ = player.getLocation().getBlockZ();
        double blockZ = block.getZ();

        return Math.abs(playerX - blockX) + Math.abs(playerZ - blockZ) <= 1.5;
    }

    /**
     * Wooden and stone give 1, iron and golden 2, diamond 3, netherite 4, and any other item 0.
     * cast tests only for 3 and 4, so tiers 0 to 2 all stay at 3x3.
     */
    private static int getPickPower(ItemStack i) {
        Material m = i.getType();
        if (m == Material.WOODEN_PICKAXE) { return 1;
        } else if (m == Material.STONE_PICKAXE) { return 1;
        } else if (m == Material.IRON_PICKAXE) { return 2;
        } else if (m == Material.GOLDEN_PICKAXE) { return 2;
        } else if (m == Material.DIAMOND_PICKAXE) { return 3;
        } else if (m == Material.NETHERITE_PICKAXE) { return 4;
        } else { return 0; }
    }

}
