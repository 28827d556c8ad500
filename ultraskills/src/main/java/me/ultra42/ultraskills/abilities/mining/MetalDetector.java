/*
 * When a player with the talent breaks a listed ore in survival mode with any tool whose material
 * name ends in _PICKAXE, scans the 11x11x11 cube around it for the closest other listed ore and
 * sends the player its type and rounded distance. The ore set is shared by both handlers; the drop
 * handler repeats the same checks against the event's saved block state.
 */
package me.ultra42.ultraskills.abilities.mining;

import java.util.EnumSet;
import java.util.Set;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class MetalDetector extends Talent {
    private static String name = "MetalDetector";
    private static String description = "Get notified if a valuable ore is nearby.";
    private static String tree = "Mining";
    private static int requiredLevel = 32;
    private static Material icon = Material.DIAMOND;
    private static int slot = 32;

    public MetalDetector() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p,name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new MetalDetector(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    /**
     * Stone, deepslate and nether ore variants plus ancient debris; a block counts as an ore only
     * if its exact type is here, both for the broken block and for scan results.
     */
    public static Set<Material> ores = EnumSet.of(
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
        Material.ANCIENT_DEBRIS
    );

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event){
        Player player = event.getPlayer();
        ItemStack tool = player.getInventory().getItemInMainHand();
        Block block = event.getBlock();
        Material m = block.getType();
        // Tool matching is by name suffix, so every pickaxe material qualifies without being
        // listed.
        if (hasAbility(player)
                && player.getGameMode().equals(GameMode.SURVIVAL)
                && tool.getType().name().endsWith("_PICKAXE")
                && ores.contains(m)) {
            // Tells the owner of the nearest other listed ore within 5 blocks of the broken one.
            Block nearest = null;
            // Checks 11^3 = 1331 positions; distance is straight-line, so the farthest possible
            // hit is a corner about 8.66 blocks away.
            for (int x = -5; x <= 5; x++) for (int y = -5; y <= 5; y++) for (int z = -5; z <= 5; z++) {
                Block b = block.getRelative(x, y, z);
                // The centre is excluded because it is the ore being broken; strict less-than
                // keeps the first ore found on ties, in x, then y, then z loop order.
                if ((x != 0 || y != 0 || z != 0) && ores.contains(b.getType())
                        && (nearest == null || b.getLocation().distance(block.getLocation()) < nearest.getLocation().distance(block.getLocation()))) {
                    nearest = b;
                }
            }
            if (nearest != null) {
                // Distance is rounded to whole blocks; an ore at offset (3, 4, 0) reports 5 blocks
                // away.
                player.sendMessage("Metal detected: " + nearest.getType().name() + " " + Math.round(nearest.getLocation().distance(block.getLocation())) + " blocks away.");
            }
        }
    }

    @EventHandler
    public void onItemDrop(BlockDropItemEvent event){
        World world = event.getBlock().getWorld();
        Player player = event.getPlayer();
        ItemStack tool = player.getInventory().getItemInMainHand();

        Block block = event.getBlock();
        // The block has already been broken at this point, so the ore is read from its saved state.
        Material m = event.getBlockState().getType();
        Location l = event.getBlock().getLocation();
        if (hasAbility(player)
                && player.getGameMode().equals(GameMode.SURVIVAL)
                && tool.getType().name().endsWith("_PICKAXE")
                && ores.contains(m)) {
            return;
        }
    }
}
