/*
 * Breaks a whole ore vein when a player mines one ore block with a pickaxe while not sneaking. The
 * handler checks the tool, the ability, the sneak state and the material. getVeinBlocks then walks
 * every touching block of the same material and groups the blocks by their rounded distance from
 * the start. UltraBlock.breakBlocks receives those groups in order, from nearest outward.
 */
package me.ultra42.ultraskills.abilities.mining;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.tools.Pickaxe;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.ubb.UltraBlock;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class ChainReaction extends Talent {
    private static String name = "ChainReaction";
    private static String description = "Break ore veins when breaking a single ore with a pickaxe.";
    private static String tree = "Mining";
    private static int requiredLevel = 20;
    private static Material icon = Material.CHAIN;
    private static int slot = 20;

    public ChainReaction(){
        super(name, description, tree, requiredLevel);
    }
    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p,name);
    }
    @Override
    public void register(Plugin p, PluginManager m){
        m.registerEvents(new ChainReaction(),p);
        SkillMeta.setMeta(ChainReaction.name, ChainReaction.description,ChainReaction.tree,ChainReaction.requiredLevel,ChainReaction.icon,ChainReaction.slot);
    }

    // implementation

    public static final Set<Material> ORES = EnumSet.of(
            Material.COAL_ORE,
            Material.COPPER_ORE,
            Material.LAPIS_ORE,
            Material.IRON_ORE,
            Material.GOLD_ORE,
            Material.REDSTONE_ORE,
            Material.DIAMOND_ORE,
            Material.EMERALD_ORE,
            Material.DEEPSLATE_COAL_ORE,
            Material.DEEPSLATE_COPPER_ORE,
            Material.DEEPSLATE_LAPIS_ORE,
            Material.DEEPSLATE_IRON_ORE,
            Material.DEEPSLATE_GOLD_ORE,
            Material.DEEPSLATE_REDSTONE_ORE,
            Material.DEEPSLATE_DIAMOND_ORE,
            Material.DEEPSLATE_EMERALD_ORE,
            Material.NETHER_QUARTZ_ORE,
            Material.NETHER_GOLD_ORE,
            Material.ANCIENT_DEBRIS,
            Material.BONE_BLOCK
    );
    /**
     * The vein uses the mined block's exact type, so a deepslate iron vein does not take in plain
     * iron ore lying next to it.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player p = event.getPlayer();
        ItemStack hand = p.getInventory().getItemInMainHand();
        Block block = event.getBlock();
        Material m = block.getType();

        if(!Pickaxe.isPickaxe(hand)){return;}
        if(!hasAbility(p)){return;}
        if(p.isSneaking()){return;}
        if(!ORES.contains(m)){return;}
        UltraBlock.breakBlocks(getVeinBlocks(block),p);
    }

    /**
     * Returns an empty list for a start block that is not an ore; otherwise index i holds the
     * blocks at rounded distance i, and some indexes can stay empty where no block rounds to them.
     */
    public static ArrayList<ArrayList<Block>> getVeinBlocks(Block startBlock) {
        ArrayList<ArrayList<Block>> veinBlocksByLayer = new ArrayList<>();
        HashSet<Block> visitedBlocks = new HashSet<>();
        Material startType = startBlock.getType();

        if (!ORES.contains(startType)) {
            return veinBlocksByLayer;
        }
        // The same visited set is used for the whole walk and also takes in blocks of other types,
        // so they are not tested again when reached from another neighbour.
        findVeinBlocksRecursively(startBlock, startType, veinBlocksByLayer, visitedBlocks, startBlock.getLocation());
        // Layer 0 only ever holds the start block, because every other block is at least 1 away,
        // and the event already breaks that block.
        veinBlocksByLayer.remove(0); // the starting block is not necessary
        return veinBlocksByLayer;
    }

    private static void findVeinBlocksRecursively(Block currentBlock, Material targetType, ArrayList<ArrayList<Block>> veinBlocksByLayer, HashSet<Block> visitedBlocks, Location sourceLocation) {
        if (visitedBlocks.contains(currentBlock)) {
            return;
        }
        visitedBlocks.add(currentBlock);
        if (currentBlock.getType() == targetType) {
            // Straight-line distance rounded to the nearest whole number: a face neighbour at 1
            // and an edge neighbour at about 1.41 both go in layer 1, while a corner neighbour at
            // about 1.73 goes in layer 2.
            int distance = (int) Math.round(currentBlock.getLocation().distance(sourceLocation));
            // Pads the list with empty layers so that the index exists even when a block lands
            // past the current end.
            while (veinBlocksByLayer.size() <= distance) {
                veinBlocksByLayer.add(new ArrayList<>());
            }
            veinBlocksByLayer.get(distance).add(currentBlock);
            DebugUtility.consoleMessage("chain reaction breaking " + currentBlock.getType().name());
            // Visits all 26 neighbours, diagonals included, so ores touching only at a corner
            // count as one vein; the recursion continues only from blocks of the target type.
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        if((x != 0 || y != 0 || z != 0)) {
                            Block adjacentBlock = currentBlock.getRelative(x, y, z);
                            findVeinBlocksRecursively(adjacentBlock, targetType, veinBlocksByLayer, visitedBlocks, sourceLocation);
                        }
                    }
                }
            }
        }
    }
}
