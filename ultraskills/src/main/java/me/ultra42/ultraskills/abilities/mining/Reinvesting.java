/*
 * Repairs a survival player's pickaxe when it breaks a block matching the pick's material: stone
 * with a stone pick, iron, gold or diamond ore with the matching pick, and ancient debris with
 * netherite. onBlockBreak runs its checks in turn: the talent is owned, the player is in survival
 * mode, and the held item's type name ends in _PICKAXE. It then calls repair with a fixed amount
 * per tier, and repair lowers the item's damage and writes the meta back. getOres, built on
 * getSurrounding, collects the connected group of same-type blocks around a location.
 */
package me.ultra42.ultraskills.abilities.mining;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.ubb.BlockChangeManager;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Reinvesting extends Talent {

    private static String name = "Reinvesting";
    private static String description = "Breaking blocks of the same material as your pick repairs it.";
    private static String tree = "Mining";
    private static int requiredLevel = 4;
    private static Material icon = Material.RAW_GOLD;
    private static int slot = 4;

    public Reinvesting() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Reinvesting(), p);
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
     * Holds the overworld ores in stone and deepslate forms, plus nether quartz and nether gold
     * ore. The repair checks below compare against single types instead, so deepslate iron ore,
     * for example, gives no repair.
     */
    public static Set<Material> ores = EnumSet.of(
            Material.COAL_ORE, Material.COPPER_ORE, Material.LAPIS_ORE,
            Material.IRON_ORE, Material.GOLD_ORE, Material.REDSTONE_ORE,
            Material.DIAMOND_ORE, Material.EMERALD_ORE,
            Material.DEEPSLATE_COAL_ORE, Material.DEEPSLATE_COPPER_ORE,
            Material.DEEPSLATE_LAPIS_ORE, Material.DEEPSLATE_IRON_ORE,
            Material.DEEPSLATE_GOLD_ORE, Material.DEEPSLATE_REDSTONE_ORE,
            Material.DEEPSLATE_DIAMOND_ORE, Material.DEEPSLATE_EMERALD_ORE,
            Material.NETHER_QUARTZ_ORE, Material.NETHER_GOLD_ORE
    );

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        ItemStack tool = player.getInventory().getItemInMainHand();
        Block block = event.getBlock();
        Material mat = block.getType();
        if (hasAbility(player)) {
            if (player.getGameMode().equals(GameMode.SURVIVAL)) {
                if (tool.getType().name().endsWith("_PICKAXE")) {

                    if (tool.getType() == Material.WOODEN_PICKAXE) {

                    } else if (tool.getType() == Material.WOODEN_AXE) {

                    }

                    // A Silk Touch pick gets nothing, and only plain STONE counts here; amounts
                    // rise with tier, from 4 for stone to 256 for diamond.
                    if (tool.getType() == Material.STONE_PICKAXE && block.getType() == Material.STONE && !tool.getItemMeta().hasEnchant(Enchantment.SILK_TOUCH)) {
                        repair(tool, 4);
                    }

                    if (tool.getType() == Material.IRON_PICKAXE && block.getType() == Material.IRON_ORE && !tool.getItemMeta().hasEnchant(Enchantment.SILK_TOUCH)) {
                        repair(tool, 24);
                    }

                    if (tool.getType() == Material.GOLDEN_PICKAXE && block.getType() == Material.GOLD_ORE && !tool.getItemMeta().hasEnchant(Enchantment.SILK_TOUCH)) {
                        repair(tool, 48);
                    }

                    if (tool.getType() == Material.DIAMOND_PICKAXE && block.getType() == Material.DIAMOND_ORE && !tool.getItemMeta().hasEnchant(Enchantment.SILK_TOUCH)) {
                        repair(tool, 256);
                    }

                    // Netherite checks no Silk Touch. It repairs on ancient debris only when
                    // BlockChangeManager reports no maker for the block.
                    if (tool.getType() == Material.NETHERITE_PICKAXE && block.getType() == Material.ANCIENT_DEBRIS && BlockChangeManager.getMaker(block) == null) {
                        repair(tool, 2048);
                    }

                }
            }
        }
    }

    /**
     * Subtracting from the damage value restores durability, and Math.max keeps the result at 0 or
     * above. Example: damage 10 with amount 24 becomes 0, not -14. An undamaged item keeps its
     * damage, and items whose meta is not Damageable are left untouched.
     */
    public void repair(ItemStack t, int amount) {
        ItemMeta im = t.getItemMeta();
        if (im instanceof Damageable) {
            Damageable dmg = (Damageable) im;
            if (dmg.hasDamage()) {
                dmg.setDamage(Math.max(0, dmg.getDamage() - amount));
            }
            // getItemMeta hands back a copy, so the change reaches the item only once the meta is
            // set back.
            t.setItemMeta(im);
        }
    }

    /**
     * Scans the 26 blocks in the 3x3x3 cube around origin, diagonals included, and keeps those
     * whose type equals the block at origin. Origin itself is skipped by comparing each offset
     * location with it.
     */
    public List<Block> getSurrounding(Location origin) {
        List<Block> blocks = new ArrayList<>();
        for (int x = -1; x < 2; ++x)
            for (int y = -1; y < 2; ++y)
                for (int z = -1; z < 2; ++z) {
                    Location loc = origin.clone().add(x, y, z);
                    Block block = loc.getBlock();
                    if (origin.equals(loc)) continue; // same block
                    if (block.getType() != origin.getBlock().getType()) continue; // different type
                    blocks.add(block); // ok block
                }
        return blocks;
    }
    /**
     * Breadth-first fill: each round adds the unseen blocks of the frontier and gathers their
     * same-type neighbours as the next frontier, stopping when a round yields none. Repeats are
     * filtered with vein.contains, which relies on Block equality. The origin ends up in the vein
     * as a neighbour of its neighbours, but an isolated block gives an empty list. Example: origin
     * A touching one same-type block B gives [B], then [B, A].
     */
    public List<Block> getOres(Location origin) {
        List<Block> vein = new ArrayList<>();
        List<Block> next = getSurrounding(origin);
        for (; !next.isEmpty(); ) {
            List<Block> nextNext = new ArrayList<>();
            for (Block ore : next) {
                if (vein.contains(ore)) continue; // we know about this block
                vein.add(ore); // we don't know about this block add and find blocks around this one
                nextNext.addAll(getSurrounding(ore.getLocation()));
            }
            next = nextNext;
        }
        return vein;
    }

}
