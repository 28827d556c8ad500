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

/**
 * Talent adding a recipe that makes a wet sponge from nine sea pickles.
 */
public class SeaSponge extends Talent {

    private static String name = "SeaSponge";
    private static String description = "Sponges can be crafted out of sea cucumbers. You'll have to dry them out first.";
    private static String tree = "Crafting";
    private static int requiredLevel = 10;
    private static Material icon = Material.WET_SPONGE;
    /**
     * Slot matches the required level, 10.
     */
    private static int slot = 10;

    /**
     * Every instance is built from the same static fields.
     */
    public SeaSponge() {
        super(name, description, tree, requiredLevel);
    }

    /**
     * Ability membership is looked up by name.
     */
    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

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
        m.registerEvents(new SeaSponge(), p);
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
        // Unchecked cast; callers must pass a ShapedRecipe.
        ShapedRecipe sr1 = (ShapedRecipe) recipe;
        ShapedRecipe sr2 = (ShapedRecipe) getRecipe();
        return sr1.key().equals(sr2.key());
    }

    /**
     * Constructor for the synthetic recipe defined by this ability.
     * @return the recipe for a wet sponge
     */
    public static Recipe getRecipe() {
        ItemStack item = new ItemStack(Material.WET_SPONGE, 1);
        // Key is "synthetic_sponges"; it must stay as it is for recipeEquals to match.
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(UltraSkills.getPlugin(), "synthetic_sponges"), item);
        // All nine slots must hold a sea pickle.
        recipe.shape("CCC", "CCC", "CCC");
        recipe.setIngredient('C', Material.SEA_PICKLE);
        return recipe;
    }

    /**
     * Check for crafting a wet sponge with sea pickles.
     * @param e event
     */
    @EventHandler
    public void onCraft(CraftItemEvent e) {
        // check for synthetic recipes
        if (!(e.getRecipe() instanceof ShapedRecipe sr))
            return;

        // Assumes the clicker is a Player; denied crafts leave the pickles in the grid.
        if (recipeEquals(sr) && !hasAbility((Player) e.getWhoClicked())) {
            e.getWhoClicked().sendMessage("You must have the " + tree + " skill " + name + " (lvl " + requiredLevel + ")");
            e.setResult(Event.Result.DENY);
        }
    }

}
