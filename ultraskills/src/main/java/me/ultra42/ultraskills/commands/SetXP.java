/*
 * Lets a sender with the changelevel permission set an online player's XP in one skill group. The
 * command is /setxp <name> <group> <amount>. After the checks, it passes the group's own name and
 * the amount to the matching skill group class.
 */
package me.ultra42.ultraskills.commands;

import me.ultra42.ultraskills.skillgroups.Agility;
import me.ultra42.ultraskills.skillgroups.Crafting;
import me.ultra42.ultraskills.skillgroups.Defense;
import me.ultra42.ultraskills.skillgroups.Farming;
import me.ultra42.ultraskills.skillgroups.Foraging;
import me.ultra42.ultraskills.skillgroups.Games;
import me.ultra42.ultraskills.skillgroups.General;
import me.ultra42.ultraskills.skillgroups.Magic;
import me.ultra42.ultraskills.skillgroups.Melee;
import me.ultra42.ultraskills.skillgroups.Mining;
import me.ultra42.ultraskills.skillgroups.Ranged;
import me.ultra42.ultraskills.skillgroups.Trinkets;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetXP implements CommandExecutor {

    String perm = "ultraskills.changelevel";

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (label.equalsIgnoreCase("setxp")) {
            if (!sender.hasPermission(perm)) {
                sender.sendMessage("You do not have permission to change xp. (" + perm + ")");
                return true;
            }
            // Unlike SetLevel, a bad argument count or a non-integer amount returns false. Bukkit
            // then prints the usage text registered for the command instead of a custom example.
            if (args.length != 3 || !args[2].matches("-?\\d+")) {
                return false;
            }
            Player p = Bukkit.getServer().getPlayerExact(args[0]);
            int amount = Integer.parseInt(args[2]);

            // The permission and argument checks come first, so an unknown name is reported only
            // for otherwise valid input.
            if (p == null) {
                sender.sendMessage("Cannot find " + args[0] + ". Are they offline? Or do they exist?");
                return true;
            }

            // Only lowercase or capitalised group names are accepted; any other spelling gets
            // "Invalid skill group".
            switch (args[1]) {
                case "general", "General" -> General.setXP(p, "General", amount);
                case "agility", "Agility" -> Agility.setXP(p, "Agility", amount);
                case "mining", "Mining" -> Mining.setXP(p, "Mining", amount);
                case "farming", "Farming" -> Farming.setXP(p, "Farming", amount);
                case "foraging", "Foraging" -> Foraging.setXP(p, "Foraging", amount);
                case "defense", "Defense" -> Defense.setXP(p, "Defense", amount);
                case "melee", "Melee" -> Melee.setXP(p, "Melee", amount);
                case "ranged", "Ranged" -> Ranged.setXP(p, "Ranged", amount);
                case "trinkets", "Trinkets" -> Trinkets.setXP(p, "Trinkets", amount);
                case "magic", "Magic" -> Magic.setXP(p, "Magic", amount);
                case "games", "Games" -> Games.setXP(p, "Games", amount);
                case "crafting", "Crafting" -> Crafting.setXP(p, "Crafting", amount);
                default -> sender.sendMessage("Invalid skill group");
            }
            return true;

        }
        return false;
    }

}
