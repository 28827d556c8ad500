/*
 * Adds a gold nugget to the drops of an ore block broken by a player who has the ability, is in
 * survival mode and holds any item whose material name ends in _PICKAXE. The work happens in the
 * drop-item handler, which fires after the break. That handler reads the ore type, checks the same
 * conditions and adds one spawned nugget to the event's item list.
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
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Fragments extends Talent {
    private static String name = "Fragments";
    private static String description = "When mining stone, have a small chance to dig up valuables.";
    private static String tree = "Mining";
    private static int requiredLevel = 7;
    private static Material icon = Material.GOLD_NUGGET;
    private static int slot = 7;

    public Fragments() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Fragments(), p);
        SkillMeta.setMeta(Fragments.name, Fragments.description, Fragments.tree, Fragments.requiredLevel, Fragments.icon, Fragments.slot);
    }


    // implementation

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
            Material.NETHER_GOLD_ORE
    );


    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItemInMainHand();
        Block block = event.getBlock();
        Material m = block.getType();

        if (!(hasAbility(player) && player.getGameMode().equals(GameMode.SURVIVAL) && hand.getType().name().endsWith("_PICKAXE") && ores.contains(m))) { return; }
    }

    /**
     * Each break that passes the checks adds one nugget.
     */
    @EventHandler
    public void onItemDrop(BlockDropItemEvent event){
        World world = event.getBlock().getWorld();
        // getPlayer is the player who broke the block, so the pickaxe check reads that player's
        // main hand when the drops are made.
        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItemInMainHand();
        Block block = event.getBlock();
        // The block has already been broken at this point, so the ore is read from its saved state.
        Material m = event.getBlockState().getType();
        Location location = event.getBlock().getLocation();

        // Survival only, so creative players get nothing; the set leaves out ancient debris and
        // bone block, which ChainReaction still treats as ores.
        if (!(hasAbility(player) && player.getGameMode().equals(GameMode.SURVIVAL) && hand.getType().name().endsWith("_PICKAXE") && ores.contains(m))) { return; }

        // dropItem spawns the nugget in the world at the block's corner location, and adding it to
        // getItems puts it among the event's drops.
        Item i = world.dropItem(location, new ItemStack(Material.GOLD_NUGGET));
        event.getItems().add(i);
    }
}
