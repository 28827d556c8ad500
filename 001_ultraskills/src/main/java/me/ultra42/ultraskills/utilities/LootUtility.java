package me.ultra42.ultraskills.utilities;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Hands loot to players.
 */
public class LootUtility {

    /**
     * Puts the item into the player's inventory and drops at the player what does not fit.
     */
    public static void sendItemToPlayerInventory(Player player, ItemStack item) {
        player.getInventory().addItem(item).values()
                .forEach(rest -> player.getWorld().dropItemNaturally(player.getLocation(), rest));
    }
}
