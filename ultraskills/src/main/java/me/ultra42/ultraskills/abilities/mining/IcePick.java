/*
 * When a player with the talent breaks a block with a pickaxe, through BlockBreakEvent or
 * UltraBlockBreakEvent, turns each lava block touching it into magma and each water block into
 * ice, with a quiet sound per conversion. A broken block that is itself ice is first set to air.
 */
package me.ultra42.ultraskills.abilities.mining;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.tools.Pickaxe;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.ubb.UltraBlockBreakEvent;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class IcePick extends Talent {

    private static String name = "IcePick";
    private static String description = "When breaking blocks with a pickaxe, adjacent water and lava blocks get turned into compacted ice or magma, respectively.";
    private static String tree = "Mining";
    private static int requiredLevel = 40;
    private static Material icon = Material.PACKED_ICE;
    private static int slot = 40;

    public IcePick() {
        super(name, description, tree, requiredLevel);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new IcePick(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p,name);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player p = event.getPlayer();
        // Vanilla breaks use the main-hand item; the Ultra handler below asks the event for its
        // tool instead.
        if(!Pickaxe.isPickaxe(p.getInventory().getItemInMainHand())) return;
        if (!hasAbility(p)) return;
        replaceNeighborBlocks(event.getBlock());
    }

    @EventHandler
    public void onUltraBlockBreak(UltraBlockBreakEvent event){
        Player p = event.getPlayer();
        // Pickaxe check comes before the ability lookup, so non-pickaxe breaks return without
        // consulting AbilityManager.
        if(!Pickaxe.isPickaxe(event.getTool())) return;
        if (!hasAbility(p)) return;
        replaceNeighborBlocks((event.getBlock()));
    }


    public void replaceNeighborBlocks(Block block){
        if(block.getType().equals(Material.ICE)) block.setType(Material.AIR);
        // Only the six face-sharing neighbours are checked, not edges or corners, so at most six
        // blocks change per break.
        BlockFace[] neighbors = new BlockFace[]{BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN};
        for(BlockFace face : neighbors) {
            Block neighbor = block.getRelative(face); // getRelative(...) returns a Block
            Material neighborType = neighbor.getType();
            if (neighborType.equals(Material.LAVA)) {
                neighbor.setType(Material.MAGMA_BLOCK);
                // Each conversion plays its own sound at the broken block's location, so several
                // converted neighbours give several sounds at volume 0.3.
                block.getWorld().playSound(block.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 0.3F, 1.0F);
            } else if (neighborType.equals(Material.WATER)) {
                neighbor.setType(Material.ICE);
                block.getWorld().playSound(block.getLocation(), Sound.BLOCK_GLASS_PLACE, 0.3F, 1.0F);
            }
        }
    }

}
