/*
 * Opens skill menus for the player who runs the command. With no arguments it opens the main menu,
 * and with one group name it opens that group's skill menu. Both menus are built from the player's
 * menu utility held by UltraSkills. Tab completion suggests group names for the first argument.
 */
package me.ultra42.ultraskills.commands;

import java.util.ArrayList;
import java.util.List;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.menusystem.menu.MainMenu;
import me.ultra42.ultraskills.menusystem.menu.SkillMenu;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public class SkillMenuCommand implements TabExecutor {


    /**
     * The label is not checked, so this runs for any command it is registered to.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Only players can see menus, so console and other senders get a message and the method
        // stops.
        if (!(sender instanceof Player p)) {
            sender.sendMessage("You are not a player and have no skills.");
            return true;
        }
        if (args.length == 0) {
            new MainMenu(UltraSkills.getPlayerMenuUtility(p)).open(p);
            return true;
        } else if (args.length == 1) {
            // The case must be all lowercase or capitalised. An unknown name still returns true,
            // so it gets only the custom message and not the usage text.
            switch (args[0]) {
                case "general", "General" -> new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "General").open(p);
                case "agility", "Agility" -> new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Agility").open(p);
                case "mining", "Mining" -> new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Mining").open(p);
                case "farming", "Farming" -> new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Farming").open(p);
                case "foraging", "Foraging" -> new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Foraging").open(p);
                case "defense", "Defense" -> new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Defense").open(p);
                case "melee", "Melee" -> new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Melee").open(p);
                case "ranged", "Ranged" -> new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Ranged").open(p);
                case "trinkets", "Trinkets" -> new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Trinkets").open(p);
                case "magic", "Magic" -> new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Magic").open(p);
                case "games", "Games" -> new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Games").open(p);
                case "crafting", "Crafting" -> new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Crafting").open(p);
                default -> sender.sendMessage("Invalid skill group");
            }
            return true;
        }
        // Reached with two or more arguments, so Bukkit prints the usage text.
        return false;
    }

    /**
     * The list is filled once on first use and reused afterward, and the isEmpty check keeps it
     * from gaining duplicates.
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
        // Suggestions are made for the first argument only, using a case-insensitive prefix match;
        // for example "f" gives farming and foraging.
        if (args.length == 1) {
            for (String a : arguments) {
                if (a.toLowerCase().startsWith(args[0].toLowerCase())) {
                    result.add(a);
                }
            }
            return result;
        }

        // A null return hands later argument positions to Bukkit's default completion.
        return null;
    }


}
