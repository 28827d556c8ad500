/*
 * Opens a stonecutter screen for a player who runs the stonecutter command, if the Artisan ability
 * check passes; otherwise it sends that ability's deny message.
 */
package me.ultra42.ultraskills.commands;

import me.ultra42.ultraskills.abilities.crafting.Artisan;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ArtisanCommand implements CommandExecutor {

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (label.equalsIgnoreCase("stonecutter")) {
            if (sender instanceof Player p) {
                if (Artisan.hasAbility(p)) {
                    p.openStonecutter(null, true);
                } else {
                    p.sendMessage(Artisan.getDenyMessage());
                }
            }
        }
        // Returns true even for other labels or non-player senders, so Bukkit never prints a usage
        // message; those senders get no reply at all.
        return true;
    }

}
