/*
 * Sends the drops of broken plant blocks straight into the breaking player's inventory when that
 * player has the Combine ability. The drop handler checks the broken block's former type against
 * CROPS. It then passes each dropped stack to sendItemToPlayerInventory and removes the item
 * entity. Whatever does not fit in the inventory is dropped at the player's feet. CROPS is public,
 * and Pesticides also reads it to decide which blocks count as crops.
 */
package me.ultra42.ultraskills.abilities.farming;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Set;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Combine extends Talent {
    private static String name = "Combine";
    private static String description = "Crops you harvest go directly into your inventory.";
    private static String tree = "Farming";
    private static int requiredLevel = 5;
    private static Material icon = Material.WOODEN_HOE;
    private static int slot = 5;

    public Combine() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(final Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Combine(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    /**
     * Block types treated as harvestable plants; the drop handler compares these against the
     * broken block's type.
     */
    public static Set<Material> CROPS = EnumSet.of(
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
        Material.GRASS,
        Material.FERN,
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
        Material.MANGROVE_LEAVES,
        Material.SUGAR_CANE,
        Material.CACTUS,
        Material.MELON,
        Material.PUMPKIN,
        Material.TALL_GRASS
    );

    /**
     * HIGHEST priority runs after lower-priority listeners, so the items handled here are the drop
     * list as those listeners left it.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onItemDrop(BlockDropItemEvent event) {
        Player player = event.getPlayer();
        if (!hasAbility(player)) {
            return;
        }
        // getBlockState gives the block as it was before breaking, which is why the type test uses
        // it rather than the block itself.
        if (!CROPS.contains(event.getBlockState().getType())) {
            return;
        }

        // Each item entity is removed after its stack has been handed over, so the same drop is
        // not also left lying in the world.
        for (Item item : event.getItems()) {
            sendItemToPlayerInventory(player, item.getItemStack());
            item.remove();
        }
    }
    public static void sendItemToPlayerInventory(Player player, ItemStack item) {
        Inventory inventory = player.getInventory();
        // addItem returns the stacks that did not fit, keyed by their index in the argument list;
        // the map is empty when everything fitted.
        HashMap<Integer, ItemStack> remainingItems = inventory.addItem(item);
        // The pickup sound plays on every call, even when nothing fitted.
        player.playSound(player.getLocation(), Sound.ENTITY_ITEM_PICKUP, 1, 1);
        if (!remainingItems.isEmpty()) {
            for (ItemStack remainingItem : remainingItems.values()) {
                // Leftovers, for example 3 of 5 carrots when there is room for only 2, are dropped
                // with natural scatter at the player's location.
                player.getWorld().dropItemNaturally(player.getLocation(), remainingItem);
            }
        }
    }
}
