/*
 * Converts raw copper, iron and gold drops and ancient debris drops into their smelted forms when
 * a player with the talent breaks one of the listed ores, logging each drop at debug level 4. The
 * drop handler does the work, reading the ore from the event's saved block state since the block
 * is already broken by then. smeltDrops maps one dropped Item by its type and leaves other drop
 * types as they are.
 */
package me.ultra42.ultraskills.abilities.mining;

import java.util.EnumSet;
import java.util.Set;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.tools.Pickaxe;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.ubb.UltraBlockBreakEvent;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Metallurgist extends Talent {
    private static String name = "Metallurgist";
    private static String description = "Automatically smelt ore when you mine it.";
    private static String tree = "Mining";
    private static int requiredLevel = 34;
    private static Material icon = Material.IRON_INGOT;
    private static int slot = 34;

    public Metallurgist() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p,name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Metallurgist(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);

    }


    /**
     * Gates the drop handler: drops are converted only when the broken block's saved type is in
     * this set, and only those drop types smeltDrops knows actually change.
     */
    public static final Set<Material> SMELTED_ORES = EnumSet.of(
            Material.COPPER_ORE,
            Material.IRON_ORE,
            Material.GOLD_ORE,
            Material.DEEPSLATE_COPPER_ORE,
            Material.DEEPSLATE_IRON_ORE,
            Material.DEEPSLATE_GOLD_ORE,
            Material.NETHER_GOLD_ORE,
            Material.ANCIENT_DEBRIS
    );
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event){
        Player p = event.getPlayer();
        Block b = event.getBlock();
        ItemStack tool = p.getInventory().getItemInMainHand();
        if(!Pickaxe.isPickaxe(tool)) return;
        if (!hasAbility(p)) return;
        if (!SMELTED_ORES.contains(b.getType())) return;
    }
    @EventHandler
    public void onUltraBlockBreak(UltraBlockBreakEvent event){
        Player p = event.getPlayer();
        Block b = event.getBlock();
        // Ultra breaks supply their own tool, which is checked instead of the main hand.
        ItemStack tool = event.getTool();
        if(!Pickaxe.isPickaxe(tool)) return;
        if (!hasAbility(p)) return;
        if (!SMELTED_ORES.contains(b.getType())) return;
    }
    @EventHandler
    public void onItemDrop(BlockDropItemEvent event){
        Player p = event.getPlayer();
        Material blockType = event.getBlockState().getType();
        // Unlike the break handlers there is no pickaxe check here, so drops from these ores are
        // smelted whatever the tool.
        if (!hasAbility(p)) return;
        if (!SMELTED_ORES.contains(blockType)) return;

        // smelt each drop and log the result
        DebugUtility.consoleMessage(blockType + " drops:", 4);
        for(Item item : event.getItems()){
            // The drop type is read before smeltDrops runs, because that call changes the stack's
            // type and the message needs both.
            Material dropType = item.getItemStack().getType();
            Material smeltType = smeltDrops(item).getItemStack().getType();

            // e.g. three raw iron drops log "-IRON_INGOT x3 (smelted from RAW_IRON)"; drops whose
            // type did not change omit the suffix.
            String message = "    -" + smeltType + " x" + item.getItemStack().getAmount();
            if(!smeltType.equals(dropType)) {
                message += " (smelted from " + dropType + ")";
            }
            DebugUtility.consoleMessage(message, 4);
        }
    }

    /**
     * Changes only the material of the item's stack, keeping its amount, and returns the same Item
     * so the caller can read the new type from it.
     */
    public Item smeltDrops(Item item){
        Material dropType = item.getItemStack().getType();
        Material ingotMaterial = null;
        // Types not listed here leave ingotMaterial null, so the stack is left untouched.
        switch (dropType) {
            case RAW_COPPER:
                ingotMaterial = Material.COPPER_INGOT;
                break;
            case RAW_IRON:
                ingotMaterial = Material.IRON_INGOT;
                break;
            case RAW_GOLD:
                ingotMaterial = Material.GOLD_INGOT;
                break;
            case ANCIENT_DEBRIS:
                // Ancient debris is matched as a drop type, becoming netherite scrap with the same
                // amount.
                ingotMaterial = Material.NETHERITE_SCRAP;
                break;
        }
        if (ingotMaterial != null) {
            item.getItemStack().setType(ingotMaterial);
        }
        return item;
    }
}
