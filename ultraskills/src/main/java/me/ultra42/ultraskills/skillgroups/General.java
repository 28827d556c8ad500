/*
 * Defines the General skill group. updateGeneralXP moves its XP toward the sum of ten other trees,
 * and getSkillTree returns an empty slot map.
 */
package me.ultra42.ultraskills.skillgroups;

import java.util.ArrayList;
import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class General extends SkillGroup {

    static String skill_group_name = "General";

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new General(), p);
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

    /**
     * Sums getXP over the listed tree names and passes the difference from General's current XP to
     * giveXP with the reason GENERAL. For example, a sum of 1200 and a current 1000 gives 200, and
     * a sum below current gives a negative amount. General is not in the list, so its own XP never
     * feeds the sum.
     */
    public static void updateGeneralXP(Player p) {
        ArrayList<String> skill_tree_list = new ArrayList<>();
        skill_tree_list.add("Agility");
        skill_tree_list.add("Crafting");
        skill_tree_list.add("Defense");
        skill_tree_list.add("Farming");
        skill_tree_list.add("Foraging");
        skill_tree_list.add("Magic");
        skill_tree_list.add("Melee");
        skill_tree_list.add("Mining");
        skill_tree_list.add("Ranged");
        skill_tree_list.add("Trinkets");

        int xp = 0;
        for (String tree : skill_tree_list) {
            xp += getXP(p, tree);
        }

        int current_xp = getXP(p, skill_group_name);
        int amount_to_add = xp - current_xp;
        giveXP(p, skill_group_name, amount_to_add, "GENERAL");
    }
}
