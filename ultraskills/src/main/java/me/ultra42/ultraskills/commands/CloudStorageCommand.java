/*
 * Opens a nine-slot personal storage inventory for a player using the cs command, if they hold the
 * CloudStorage ability. Saved contents are read from the shared CloudStorage map, keyed by the
 * player's UUID.
 */
package me.ultra42.ultraskills.commands;

import me.ultra42.ultraskills.abilities.general.CloudStorage;
import me.ultra42.ultraskills.utilities.AbilityManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class CloudStorageCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (label.equalsIgnoreCase("cs")) {
            if (!(sender instanceof Player p)) {
                sender.sendMessage("You are not a player.");
                return true;
            } else if (!AbilityManager.hasAbility(p, "CloudStorage")) {
                p.sendMessage("You do not have access to Cloud Storage.");
                return true;
            }
            TextComponent textComponent = Component.text(p.getName() + "'s Cloud");
            // The player is set as the inventory holder. A fresh inventory is built on every call,
            // so what it shows comes only from the stored contents below.
            Inventory inv = Bukkit.createInventory(p, 9, textComponent);

            // The map key is the UUID in string form. If the player has no entry yet, the new
            // inventory opens empty.
            if (CloudStorage.cloudInventories.containsKey(p.getUniqueId().toString())) {
                inv.setContents(CloudStorage.cloudInventories.get(p.getUniqueId().toString()));
            }

            p.openInventory(inv);
            return true;
        }
        // Any other label returns false, so Bukkit shows that command's usage text.
        return false;
    }

}
