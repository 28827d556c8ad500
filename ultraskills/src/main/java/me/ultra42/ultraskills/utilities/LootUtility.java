package me.ultra42.ultraskills.utilities;

import me.ultra42.ultraskills.abilities.farming.Combine;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Hands loot to players.
 */
public class LootUtility {

    /**
     * Puts the item into the player's inventory and drops at the player what does not fit (Combine's
     * helper does the work).
     */
    public static void sendItemToPlayerInventory(Player player, ItemStack item) {
        // The whole behaviour lives in Combine, so a change there changes every caller of this
        // method.
        Combine.sendItemToPlayerInventory(player, item);
    }
}
