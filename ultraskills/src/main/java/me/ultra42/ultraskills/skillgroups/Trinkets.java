/*
 * Registers a listener instance for the Trinkets group and exposes its stored XP through
 * SkillGroup.getXP. getSkillTree returns an empty map for any player.
 */
package me.ultra42.ultraskills.skillgroups;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Trinkets extends SkillGroup {
    static String skill_group_name = "Trinkets";

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Trinkets(), p);
    }

    public static HashMap<Integer, ItemStack> getSkillTree(Player p) {
        HashMap<Integer, ItemStack> skillTree = new HashMap<>();

        List<Component> coming_soon_lore = new ArrayList<>();
        coming_soon_lore.add(Component.text("Coming soon..."));

        return skillTree;
    }
    /**
     * Reads the player's Trinkets XP from the shared data config, or 0 if none is stored.
     */
    public static int getXP(Player p) { return getXP(p, skill_group_name); }
}
