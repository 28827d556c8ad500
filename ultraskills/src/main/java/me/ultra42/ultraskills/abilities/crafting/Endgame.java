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
 * Talent that adds an end portal frame recipe and blocks its use for players without the talent.
 */
public class Endgame extends Talent {

    private static String name = "Endgame";
    private static String description = "End portal frames can be crafted with six end stone and two dark prismarine.";
    private static String tree = "Crafting";
    private static int requiredLevel = 50;
    private static Material icon = Material.END_PORTAL_FRAME;
    private static int slot = 50;

    /**
     * Every instance is built from the same static fields.
     */
    public Endgame() {
        super(name, description, tree, requiredLevel);
    }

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
        m.registerEvents(new Endgame(), p);
        // Metadata is set before the recipe is added, so the talent is described even if adding
        // fails.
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
        // Casts without checking; callers must pass a ShapedRecipe or a ClassCastException is
        // thrown.
        ShapedRecipe sr1 = (ShapedRecipe) recipe;
        ShapedRecipe sr2 = (ShapedRecipe) getRecipe();
        // Only keys are compared, so ingredient or shape changes in getRecipe do not affect
        // matching.
        return sr1.key().equals(sr2.key());
    }

    /**
     * Constructor for the synthetic recipe defined by this ability.
     * @return the recipe for an end portal frame
     */
    public static Recipe getRecipe() {
        ItemStack item = new ItemStack(Material.END_PORTAL_FRAME, 1);
        // Builds a new recipe on each call; the key is what ties it to the one registered in
        // register.
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(UltraSkills.getPlugin(), "synthetic_end_portal_frame"), item);
        // Top row "D D" leaves the middle slot empty, so six end stone and two dark prismarine
        // fill the grid.
        recipe.shape("D D", "EEE", "EEE");
        recipe.setIngredient('D', Material.DARK_PRISMARINE);
        recipe.setIngredient('E', Material.END_STONE);
        return recipe;
    }

    @EventHandler
    public void onCraft(CraftItemEvent e) {
        // check for synthetic recipes
        if (!(e.getRecipe() instanceof ShapedRecipe sr))
            return;
        // Assumes the clicker is a Player; recipes from other plugins pass through untouched since
        // keys differ.
        if (recipeEquals(sr) && !hasAbility((Player) e.getWhoClicked())) {
            e.getWhoClicked().sendMessage("You must have the " + tree + " skill " + name + " (lvl " + requiredLevel + ")");
            e.setResult(Event.Result.DENY);
        }
    }

}
