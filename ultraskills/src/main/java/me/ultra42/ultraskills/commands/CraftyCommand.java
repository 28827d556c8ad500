package me.ultra42.ultraskills.commands;

import me.ultra42.ultraskills.abilities.crafting.Crafty;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Opens a crafting table for players holding the Crafty ability, otherwise sends the ability's deny
 * message.
 */
public class CraftyCommand implements CommandExecutor {

    /**
     * Only the "craft" label is handled. Always returning true means the usage text never shows,
     * and a console sender gets no reply.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (label.equalsIgnoreCase("craft")) {
            if (sender instanceof Player p) {
                if (Crafty.hasAbility(p)) {
                    // A null location with force set to true opens the crafting screen without a
                    // real crafting table.
                    p.openWorkbench(null, true);
                } else {
                    p.sendMessage(Crafty.getDenyMessage());
                }
            }
        }
        return true;
    }

}
