/*
 * Adds a shaped recipe that turns nine coal blocks into one diamond and denies that craft to
 * players without this talent. register installs a listener instance, records the skill metadata
 * and adds the recipe. onCraft then runs on every craft, skipping unshaped recipes and recipes
 * with another key before the talent lookup in AbilityManager decides whether the result is
 * denied.
 */
package me.ultra42.ultraskills.abilities.crafting;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class UnderPressure extends Talent {

    private static String name = "UnderPressure";
    private static String description = "Craft diamonds out of 9 coal blocks.";
    private static String tree = "Crafting";
    private static int requiredLevel = 32;
    private static Material icon = Material.DIAMOND;
    private static int slot = 32;

    public UnderPressure() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new UnderPressure(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
        Bukkit.addRecipe(getRecipe());
    }

    /**
     * Compares only the NamespacedKey against a freshly built copy, so changing the ingredients in
     * getRecipe keeps matching intact, while changing the key string breaks it.
     */
    public static boolean recipeEquals(Recipe recipe) {
        ShapedRecipe sr1 = (ShapedRecipe)recipe;
        ShapedRecipe sr2 = (ShapedRecipe)getRecipe();
        return sr1.key().equals(sr2.key());
    }

    public static Recipe getRecipe() {
        ItemStack item = new ItemStack(Material.DIAMOND, 1);
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(UltraSkills.getPlugin(), "synthetic_diamond"), item);
        // All nine cells use C, so the whole grid must be filled with coal blocks.
        recipe.shape(new String[] {"CCC", "CCC", "CCC"});
        recipe.setIngredient('C', Material.COAL_BLOCK);
        return recipe;
    }

    @EventHandler
    public void onCraft(CraftItemEvent e) {
        if( !(e.getRecipe() instanceof  ShapedRecipe) ) return;
        ShapedRecipe sr = (ShapedRecipe) e.getRecipe();
        
        if( !recipeEquals(sr) ) return;

        // A player who owns the talent leaves the event as it was, so the craft goes ahead.
        if( hasAbility((Player)e.getWhoClicked()) ) return;

        e.getWhoClicked().sendMessage("You must have the " + tree + " skill " + name + " (lvl " + requiredLevel + ")");
        e.setResult(Event.Result.DENY);
    }

}
