/*
 * Provides the Weaver talent, whose effect is a /loom command rather than a recipe. register
 * installs a listener instance, records the skill metadata, and hands the loom command to a
 * WeaverCommand executor. getDenyMessage builds the text for players who lack the talent from the
 * same static fields.
 */
package me.ultra42.ultraskills.abilities.crafting;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.commands.WeaverCommand;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Weaver extends Talent {
    private static String name = "Weaver";
    private static String description = "Type /loom to access a loom from anywhere.";
    private static String tree = "Crafting";
    private static int requiredLevel = 4;
    private static Material icon = Material.LOOM;
    private static int slot = 4;

    public Weaver() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Weaver(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
        // getCommand returns null for a command not declared in the plugin's plugin.yml, so loom
        // must be declared there before register runs.
        UltraSkills.getPlugin().getCommand("loom").setExecutor(new WeaverCommand());
    }

    public static String getDenyMessage() {
        return "You must have the " + tree + " skill: " + name + " (lvl " + requiredLevel + ")";
    }
    
}
