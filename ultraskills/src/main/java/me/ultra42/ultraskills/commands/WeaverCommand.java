/*
 * Opens a loom screen for a player who runs the loom command, if the Weaver ability check passes;
 * otherwise it sends that ability's deny message.
 */
package me.ultra42.ultraskills.commands;

import me.ultra42.ultraskills.abilities.crafting.Weaver;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WeaverCommand implements CommandExecutor {

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (label.equalsIgnoreCase("loom")) {
            if (sender instanceof Player p) {
                if (Weaver.hasAbility(p)) {
                    p.openLoom(null, true);
                } else {
                    p.sendMessage(Weaver.getDenyMessage());
                }
            }
        }
        // Always returns true, so no usage text appears; non-player senders and other labels get
        // no reply.
        return true;
    }

}
