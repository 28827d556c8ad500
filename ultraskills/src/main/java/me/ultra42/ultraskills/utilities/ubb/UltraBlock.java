package me.ultra42.ultraskills.utilities.ubb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.skillgroups.Mining;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Helpers for breaking blocks on a player's behalf and for finding connected blocks of one
 * material.
 */
public class UltraBlock {

    /**
     * Make the calling player break the given block with the tool and expend some of it's durability.
     *
     * @param b - The Block to break.
     * @param p - The player breaking it.
     * @param tool - The tool used to break it.
     * @return True if the player could break it.
     */
    public static boolean breakBlock(Block b, Player p, ItemStack tool){

        // Null-type check.
        if(b == null) return false;

        // Is the block air?
        if(b.getType().equals(Material.AIR) || b.getType().equals(Material.CAVE_AIR) || b.getType().equals(Material.VOID_AIR)) return false;

        // A block the player cannot mine has no break speed.
        float breakSpeed = b.getBreakSpeed(p);
        // Blocks with zero break speed are rejected before any sound, event or durability change.
        if(breakSpeed <= 0) return false;

        // Break it with the tool given, which need not be the item in hand by now.
        DebugUtility.consoleMessage(p.getName() + " mined " + b.getType() + " (" + b.getLocation() + ") with a " + tool.getType().name(), 4);
        p.playSound(b.getLocation(), b.getBlockSoundGroup().getBreakSound(), 1, 1);
        // The sound plays here for the player and again below for the world.
        giveXP(p, b);

        // Call the custom event to break it.
        Bukkit.getServer().getPluginManager().callEvent(new UltraBlockBreakEvent(b, p, tool));
        p.getWorld().playSound(b.getLocation(), b.getBlockSoundGroup().getBreakSound(), 1, 1);

        // Reduce tool durability.
        if(tool.getItemMeta() instanceof Damageable damageable) {
            int unbreakingLevel = tool.getEnchantmentLevel(Enchantment.DURABILITY);
            // With Unbreaking III the chance is 1/4, so durability is lost about once every four
            // breaks.
            double chance = 1.0 / (unbreakingLevel + 1); // Normal chance to reduce durability is 1 / (level + 1).
            if(Math.random() < chance) {
                damageable.setDamage(damageable.getDamage() + 1);
                tool.setItemMeta(damageable);
                // A tool worn to its full durability breaks.
                if(tool.getType().getMaxDurability() > 0 && damageable.getDamage() >= tool.getType().getMaxDurability()) tool.setAmount(0);
            }
        }

        // Change to air.
        b.setType(Material.AIR);
        // The mined position, now air, records the player as its maker; isManMade still treats air
        // as natural.
        BlockChangeManager.setMaker(b, p);
        return true;
    }

    /**
     * Break the given layers of blocks, one layer after another.
     * @param blocks - The blocks to layer over time.
     * @param p - The originator.
     */
    public static void breakBlocks(ArrayList<ArrayList<Block>> blocks, Player p){
        // The tool is captured once, so every scheduled break uses this stack even if the player
        // switches items.
        ItemStack tool = p.getInventory().getItemInMainHand();
        int phase = 0;

        for(ArrayList<Block> layer: blocks) {
            phase++;
            for (Block b : layer) {
                if(tool.getItemMeta() instanceof Damageable d) {
                    // If the tool is at 0 durability, ignore it.
                    if (d.getDamage() >= tool.getType().getMaxDurability()) continue;
                }

                // Break this block.
                try {
                    float breakSpeed = UltraBlock.getBreakSpeed(b, p);
                    DebugUtility.consoleMessage("Break speed of " + p.getName() + "'s " + tool.getType() + ": " + breakSpeed, 4 );

                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            UltraBlock.breakBlock(b, p, tool);
                        }
                    }.runTaskLater(UltraSkills.getPlugin(), (long) ((1 / breakSpeed) * phase));
                } catch (UnsupportedOperationException ex) {
                    DebugUtility.consoleMessage(b.getType() + " cannot be broken by " + p.getName(), 4);
                }
            }
        }
    }

    /**
     * Give experience for breaking blocks.
     * @param p - The player breaking the blocks.
     * @param b - The block to break.
     */
    public static void giveXP(Player p, Block b){
        Mining.giveXPforBlock(p, b);
    }

    private static float getBreakSpeed(Block b, Player p){
        return b.getBreakSpeed(p);
    }

    public record BlockWithDistance(Block block, int distance) { }

    /**
     * Breadth-first search that returns one list per distance ring. The source itself is never
     * included, and an isolated block yields an empty result.
     */
    public static ArrayList<ArrayList<Block>> findContiguousBlocks( Block source ){
        ArrayList<ArrayList<Block>> result = new ArrayList<>();
        Set<Block> visited = new HashSet<>();
        Queue<Block> queue = new LinkedList<>();
        Material sourceMaterial = source.getType();

        queue.add(source);
        visited.add(source);

        while (!queue.isEmpty()) {
            int levelSize = queue.size();
            ArrayList<Block> level = new ArrayList<>();

            for (int i = 0; i < levelSize; i++) {
                Block current = queue.poll();
                if(current == null) break;
                // BlockFace.values() includes SELF and the non-cardinal faces, so the set of
                // neighbors reached is more than the six direct faces.
                for (BlockFace face : BlockFace.values() ) {
                    Block neighbor = current.getRelative(face);
                    if (!visited.contains(neighbor) && neighbor.getType() == sourceMaterial) {
                        queue.add(neighbor);
                        visited.add(neighbor);
                        level.add(neighbor);
                    }
                }
            }
            if (!level.isEmpty()) {
                result.add(level);
            }
        }

        return result;
    }

    /**
     * Same ring-by-ring search over all 26 neighbors despite the diagonalNeighbors flag; it stops
     * after maxBlocks blocks and returns an empty result when maxBlocks is 0 or less.
     */
    public static ArrayList<ArrayList<Block>> findContiguousBlocks(Block source, boolean diagonalNeighbors, int maxBlocks) {
        ArrayList<ArrayList<Block>> result = new ArrayList<>();
        Set<Block> visited = new HashSet<>();
        Queue<Block> queue = new LinkedList<>();
        Material sourceMaterial = source.getType();

        queue.add(source);
        visited.add(source);

        int blockCount = 0;

        while (!queue.isEmpty() && blockCount < maxBlocks) {
            int levelSize = queue.size();
            ArrayList<Block> level = new ArrayList<>();

            for (int i = 0; i < levelSize && blockCount < maxBlocks; i++) {
                Block current = queue.poll();

                // Get all neighbors, diagonal ones included
                List<Block> neighbors = getNeighborsIncludingDiagonal(current);

                for (Block neighbor : neighbors) {
                    if (!visited.contains(neighbor) && neighbor.getType() == sourceMaterial) {
                        queue.add(neighbor);
                        visited.add(neighbor);
                        level.add(neighbor);

                        blockCount++;
                        // The inner break leaves only the neighbor loop; the outer loop conditions
                        // end the remaining passes.
                        if (blockCount >= maxBlocks) {
                            break;
                        }
                    }
                }
            }

            if (!level.isEmpty()) {
                result.add(level);
            }
        }

        return result;
    }

    // Helper method to get neighbors, including diagonal neighbors
    private static List<Block> getNeighborsIncludingDiagonal(Block block) {
        List<Block> neighbors = new ArrayList<>();

        // Add all 26 surrounding blocks
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x != 0 || y != 0 || z != 0){
                        neighbors.add(block.getRelative(x, y, z));
                    }
                }
            }
        }

        return neighbors;
    }
}
