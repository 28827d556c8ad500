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
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Allows name tags to be crafted from paper and ink.
 */
public class LabelMaker extends Talent {
    /**
     * Talent adding a shapeless name tag recipe: one paper and one ink sac.
     */
    private static String name = "LabelMaker";
    private static String description = "Name tags can be crafted with paper and ink.";
    private static String tree = "Crafting";
    private static int requiredLevel = 16;
    private static Material icon = Material.NAME_TAG;
    /**
     * Slot equals the required level, 16.
     */
    private static int slot = 16;

    /**
     * Every instance is built from the same static fields.
     */
    public LabelMaker() {
        super(name, description, tree, requiredLevel);
    }

    /**
     * Ability membership is looked up by name.
     */
    public static boolean hasAbility(Player p) {return AbilityManager.hasAbility(p, name);}

    /**
     * Permanently sets this talent's values
     * Registers passive effects with Bukkit
     * Registers listeners with Bukkit
     *
     * @param p Bukkit's master plugin object
     * @param m Bukkit's plugin manager object
     */
    @Override
    public void register(Plugin p, PluginManager m) {
        // register this listener class
        m.registerEvents(new LabelMaker(), p);
        // set meta
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
        // register recipe
        Bukkit.addRecipe(getRecipe());
    }

    /**
     * Check if a recipe belongs to this talent based on the namespace/key.
     * @param recipe the input
     * @return true if the input is the synthetic recipe
     */
    public static boolean recipeEquals(Recipe recipe) {
        // Unlike the shaped talents, this checks the type first, so any recipe kind returns false
        // instead of throwing.
        if (recipe instanceof ShapelessRecipe sr1) {
            ShapelessRecipe sr2 = (ShapelessRecipe) getRecipe();
            return sr1.key().equals(sr2.key());
        }
        return false;
    }

    /**
     * Constructor for the synthetic recipe defined by this ability.
     * @return the recipe for a name tag
     */
    public static Recipe getRecipe() {
        ItemStack item = new ItemStack(Material.NAME_TAG, 1);
        // Matching relies on this key, not on the ingredients.
        ShapelessRecipe recipe = new ShapelessRecipe(new NamespacedKey(UltraSkills.getPlugin(), "synthetic_name_tag"), item);
        // Shapeless, so paper and ink sac may go in any slots, one of each.
        recipe.addIngredient(1, Material.PAPER);
        recipe.addIngredient(1, Material.INK_SAC);
        return recipe;
    }

    /**
     * Check for crafting a name tag.
     * @param e event
     */
    @EventHandler
    public void onCraft(CraftItemEvent e) {
        // check for synthetic recipes
        if (!(e.getRecipe() instanceof ShapelessRecipe sr))
            return;

        // Only recipes keyed to this talent are denied for players lacking it.
        if (recipeEquals(sr) && !hasAbility((Player) e.getWhoClicked())) {
            e.getWhoClicked().sendMessage("You must have the " + tree + " skill " + name + " (lvl " + requiredLevel + ")");
            e.setResult(Event.Result.DENY);
        }
    }
}
