package me.ultra42.ultraskills.abilities.crafting;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.commands.ArtisanCommand;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Talent that unlocks the /stonecutter command; the command executor enforces the check, this
 * class only supplies metadata and the deny text.
 */
public class Artisan extends Talent {

    private static String name = "Artisan";
    private static String description = "Type /stonecutter to access a stonecutter from anywhere.";
    private static String tree = "Crafting";
    private static int requiredLevel = 14;
    private static Material icon = Material.STONECUTTER;
    private static int slot = 14;
    /**
     * Instances carry the same static values, so every new Artisan describes the same talent.
     */
    public Artisan() {super(name, description, tree, requiredLevel);}
    /**
     * Lookup is by the talent name, so renaming "name" changes which stored ability grants access.
     */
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
        m.registerEvents(new Artisan(), p);
        // The slot matches the required level here, so changing one without the other breaks that
        // pairing.
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
        // register command
        UltraSkills.getPlugin().getCommand("stonecutter").setExecutor(new ArtisanCommand());
    }

    /**
     * @return A message for when the target player doesn't have the correct skill level for this talent
     */
    public static String getDenyMessage() {
        // Built from the static fields, so the message always reflects the current level and tree.
        return "You must have the " + tree + " skill: " + name + " (lvl " + requiredLevel + ")";
    }
}
