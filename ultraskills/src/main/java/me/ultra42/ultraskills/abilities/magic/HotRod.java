/*
 * Magic talent that carries only identity data: its name, description, tree, level 50 and menu
 * slot 50 feed the constructor and SkillMeta when register runs, and a listener instance is
 * registered.
 */
package me.ultra42.ultraskills.abilities.magic;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class HotRod extends Talent {

    private static String name = "HotRod";
    private static String description = "(WIP - Coming Soon) Blaze rods are empowered wands.";
    private static String tree = "Magic";
    private static int requiredLevel = 50;
    private static Material icon = Material.BLAZE_ROD;
    private static int slot = 50;

    public HotRod() {
        super(name, description,  tree,
                requiredLevel);
    }

    /**
     * Looks the ability up by the same name string the talent is built with.
     */
    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new HotRod(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    Material wand = Material.BLAZE_ROD;

}
