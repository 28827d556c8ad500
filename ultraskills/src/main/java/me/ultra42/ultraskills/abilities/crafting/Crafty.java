package me.ultra42.ultraskills.abilities.crafting;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.commands.CraftyCommand;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Crafty talent <p>
 * Grants a command to access a crafting table from anywhere.
 */
public class Crafty extends Talent {
    /**
     * The name string is the key used by AbilityManager and SkillMeta; keep it identical
     * everywhere.
     */
    private static String name = "Crafty";
    private static String description = "Type /craft to access a crafting table from anywhere.";
    private static String tree = "Crafting";
    private static int requiredLevel = 28;
    private static Material icon = Material.CRAFTING_TABLE;
    private static int slot = 28;
    /**
     * Listener instances share the static talent values, so register may create a fresh one.
     */
    public Crafty() {super(name, description, tree, requiredLevel);}
    public static boolean hasAbility(Player p) {return AbilityManager.hasAbility(p, name);}

    /**
     * Permanently sets this talent's values
     * Registers listeners with Bukkit
     * Passes command to the command controller
     * @param p Bukkit's master plugin object
     * @param m Bukkit's plugin manager object
     */
    @Override
    public void register(Plugin p, PluginManager m) {
        // register this listener class
        m.registerEvents(new Crafty(), p);
        // Slot and required level are both 28 in this talent.
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
        // register command
        UltraSkills.getPlugin().getCommand("craft").setExecutor(new CraftyCommand());
    }

    /**
     * @return A message for when the target player doesn't have the correct skill level for this talent
     */
    public static String getDenyMessage() {
        // Unlike the crafting listeners' message, this one puts a colon after "skill".
        return "You must have the " + tree + " skill: " + name + " (lvl " + requiredLevel + ")";
    }

}
