/*
 * Lets a sender with the changelevel permission set an online player's level in one skill group.
 * The command is /setlevel <name> <group> <level>. It also suggests group names while the second
 * argument is typed. It checks arguments, finds the player, then sends the group's own name and
 * the level to that group class.
 */
package me.ultra42.ultraskills.commands;

import java.util.ArrayList;
import java.util.List;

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
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public class SetLevel implements TabExecutor {

    /**
     * The same node guards SetXP, so one grant allows both level and XP edits.
     */
    String perm = "ultraskills.changelevel";

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (label.equalsIgnoreCase("setlevel")) {
            if (!sender.hasPermission(perm)) {
                sender.sendMessage("You do not have permission to change xp. (" + perm + ")");
                return true;
            }
            // The pattern allows an optional leading minus and then digits only, so "-3" passes
            // and "3.5" or "abc" are refused. When there are not exactly three arguments, the
            // pattern is never checked, so args[2] cannot be out of bounds.
            if (args.length != 3 || !args[2].matches("-?\\d+")) {
                sender.sendMessage("Example: /setlevel <name> <skill_tree> <level>");
                return true;
            }
            // getPlayerExact matches only online players whose name is exact, so offline or partly
            // typed names return null.
            Player p = Bukkit.getServer().getPlayerExact(args[0]);
            int level = Integer.parseInt(args[2]);

            if (p == null) {
                sender.sendMessage("Cannot find " + args[0] + ". Are they offline? Or do they exist?");
                return true;
            }

            // Only the all-lowercase and the capitalised spellings match; "MINING" goes to the
            // default branch.
            switch (args[1]) {
                case "general", "General" -> General.setLevel(p, "General", level);
                case "agility", "Agility" -> Agility.setLevel(p, "Agility", level);
                case "mining", "Mining" -> Mining.setLevel(p, "Mining", level);
                case "farming", "Farming" -> Farming.setLevel(p, "Farming", level);
                case "foraging", "Foraging" -> Foraging.setLevel(p, "Foraging", level);
                case "defense", "Defense" -> Defense.setLevel(p, "Defense", level);
                case "melee", "Melee" -> Melee.setLevel(p, "Melee", level);
                case "ranged", "Ranged" -> Ranged.setLevel(p, "Ranged", level);
                case "trinkets", "Trinkets" -> Trinkets.setLevel(p, "Trinkets", level);
                case "magic", "Magic" -> Magic.setLevel(p, "Magic", level);
                case "games", "Games" -> Games.setLevel(p, "Games", level);
                case "crafting", "Crafting" -> Crafting.setLevel(p, "Crafting", level);
                default -> sender.sendMessage("Invalid skill group");
            }
            return true;
        }
        return false;
    }

    /**
     * The list is filled on the first tab completion and kept for later calls on this executor.
     * The isEmpty check stops it from growing each time.
     */
    List<String> arguments = new ArrayList<>();

    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        if (arguments.isEmpty()) {
            arguments.add("agility");
            arguments.add("crafting");
            arguments.add("defense");
            arguments.add("farming");
            arguments.add("foraging");
            arguments.add("games");
            arguments.add("general");
            arguments.add("magic");
            arguments.add("melee");
            arguments.add("mining");
            arguments.add("ranged");
            arguments.add("trinkets");
        }
        List<String> result = new ArrayList<>();
        if (args.length == 2) {
            for (String a : arguments) {
                // The match ignores case; for example "m" suggests magic, melee and mining, while
                // "mi" suggests only mining.
                if (a.toLowerCase().startsWith(args[1].toLowerCase())) {
                    result.add(a);
                }
            }
            return result;
        }

        // Returning null for any other argument position lets Bukkit fall back to its default
        // suggestions of online player names, which helps with the first argument.
        return null;
    }


}
