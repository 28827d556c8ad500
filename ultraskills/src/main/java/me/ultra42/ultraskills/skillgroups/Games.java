/*
 * Defines the Games skill group. register adds an instance as a listener even though the class
 * declares no handlers, getSkillTree returns an empty slot map, and getXP reads the XP stored
 * under the name Games.
 */
package me.ultra42.ultraskills.skillgroups;

import java.util.ArrayList;
import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Games extends SkillGroup {

    static String skill_group_name = "Games";

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Games(), p);
    }

    public static HashMap<Integer, ItemStack> getSkillTree(Player p) {
        HashMap<Integer, ItemStack> skillTree = new HashMap<>();
        ArrayList<Component> coming_soon_lore = new ArrayList<>();
        coming_soon_lore.add(Component.text("Coming soon..."));

        return skillTree;
    }

    public static int getXP(Player p) {
        return getXP(p, skill_group_name);
    }
}
