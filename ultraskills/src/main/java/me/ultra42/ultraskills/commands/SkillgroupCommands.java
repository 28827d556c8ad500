/*
 * Handles the xp command for players. It checks that the sender is a player and requires a skill
 * group name and a whole number. It then passes the player, the group's capitalized display name
 * and the parsed number to that group's static setLevel. The label is compared ignoring case, but
 * group names must match their lowercase spelling exactly.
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

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SkillgroupCommands implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Only this label is handled; any other label falls through to the final return false,
        // which tells Bukkit the command was not handled.
        if (label.equalsIgnoreCase("xp")) {
            Player p;

            // Senders that are not players, such as the console, are refused here; returning true
            // keeps Bukkit from also printing the usage text.
            if (!(sender instanceof Player)) {
                sender.sendMessage("You are not a player.");
                return true;
            } else {
                p = (Player) sender;
            }

            if (args.length == 0) {
                p.sendMessage("Enter a skill tree.");
            }
            else if(args.length == 2 && args[1].matches("-?\\d+"))
            {
                // Reached only with exactly two arguments whose second is an optional minus
                // followed by digits, so "mining -3" sets level -3. A lone "mining", three
                // arguments or a non-numeric level gets no reply. The regex does not bound the
                // length, so a value such as 3000000000 makes Integer.parseInt throw
                // NumberFormatException.
                if(args[0].equals("general"))
                {
                    General.setLevel(p, "General", Integer.parseInt(args[1]));
                }
                else if(args[0].equals("agility"))
                {
                    Agility.setLevel(p, "Agility", Integer.parseInt(args[1]));
                }
                else if(args[0].equals("mining"))
                {
                    Mining.setLevel(p, "Mining", Integer.parseInt(args[1]));
                }
                else if(args[0].equals("farming"))
                {
                    Farming.setLevel(p, "Farming", Integer.parseInt(args[1]));
                }
                else if(args[0].equals("foraging"))
                {
                    Foraging.setLevel(p, "Foraging", Integer.parseInt(args[1]));
                }
                else if(args[0].equals("defense"))
                {
                    Defense.setLevel(p, "Defense", Integer.parseInt(args[1]));
                }
                else if(args[0].equals("melee"))
                {
                    Melee.setLevel(p, "Melee", Integer.parseInt(args[1]));
                }
                else if(args[0].equals("ranged"))
                {
                    Ranged.setLevel(p, "Ranged", Integer.parseInt(args[1]));
                }
                else if(args[0].equals("trinkets"))
                {
                    Trinkets.setLevel(p, "Trinkets", Integer.parseInt(args[1]));
                }
                else if(args[0].equals("magic"))
                {
                    Magic.setLevel(p, "Magic", Integer.parseInt(args[1]));
                }
                else if(args[0].equals("games"))
                {
                    Games.setLevel(p, "Games", Integer.parseInt(args[1]));
                }
                else if(args[0].equals("crafting"))
                {
                    Crafting.setLevel(p, "Crafting", Integer.parseInt(args[1]));
                }
                else
                {
                    // Matching is case-sensitive, so "Mining" lands here just like an unknown
                    // group.
                    p.sendMessage("Invalid skill group");
                }
            }
            // Every path for this label reports the command as handled.
            return true;
        }
        return false;
    }
}
