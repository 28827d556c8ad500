package me.ultra42.ultraskills.abilities.crafting;

import java.util.ArrayList;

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
 * Talent that lets sand make concrete powder; the deny check runs against whatever getRecipes
 * returns.
 */
public class SandCastle extends Talent {

    private static String name = "SandCastle";
    private static String description = "Make concrete powder out of just sand.";
    private static String tree = "Crafting";
    private static int requiredLevel = 2;
    private static Material icon = Material.YELLOW_CONCRETE_POWDER;
    private static int slot = 2;

    /**
     * Every instance is built from the same static fields.
     */
    public SandCastle() {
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
     * Registers listeners with Bukkit
     *
     * @param p Bukkit's master plugin object
     * @param m Bukkit's plugin manager object
     */
    @Override
    public void register(Plugin p, PluginManager m) {
        // register this listener class
        m.registerEvents(new SandCastle(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
        // register recipes
        getRecipes().forEach(Bukkit::addRecipe);
    }

    /**
     * Check if a recipe belongs to this talent based on the namespace/key.
     * @param recipe the input
     * @return true if the input is one of the synthetic recipes
     */
    public static boolean recipeEquals(Recipe recipe) {
        // Unchecked cast; callers must pass a ShapedRecipe.
        ShapedRecipe sr1 = (ShapedRecipe) recipe;
        // Rebuilds the list on each call and compares keys against every entry.
        for(Recipe r : getRecipes()) {
            ShapedRecipe sr2 = (ShapedRecipe) r;
            if (sr1.key().equals(sr2.key())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Constructor for the synthetic recipes defined by this ability.
     * @return the synthetic recipes
     */
    public static ArrayList<Recipe> getRecipes() {
        // A fresh list on every call, so callers cannot change what later calls see.
        ArrayList<Recipe> recipes = new ArrayList<>();
        // Eight sand around one dye make eight concrete powder of the dye's colour.
        for (String colour : new String[] {"WHITE", "ORANGE", "MAGENTA", "LIGHT_BLUE", "YELLOW", "LIME", "PINK", "GRAY",
                "LIGHT_GRAY", "CYAN", "PURPLE", "BLUE", "BROWN", "GREEN", "RED", "BLACK"}) {
            ItemStack item = new ItemStack(Material.valueOf(colour + "_CONCRETE_POWDER"), 8);
            ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(UltraSkills.getPlugin(), "synthetic_" + colour.toLowerCase() + "_concrete_powder"), item);
            recipe.shape("SSS", "SDS", "SSS");
            recipe.setIngredient('S', Material.SAND);
            recipe.setIngredient('D', Material.valueOf(colour + "_DYE"));
            recipes.add(recipe);
        }
        return recipes;
    }

    /**
     * Check for crafting with one of the synthetic recipes.
     * @param e event
     */
    @EventHandler
    public void onCraft(CraftItemEvent e) {
        // check for synthetic recipes
        if (!(e.getRecipe() instanceof ShapedRecipe sr))
            return;

        // Cast assumes the clicker is a Player.
        if (recipeEquals(sr) && !hasAbility((Player) e.getWhoClicked())) {
            e.getWhoClicked().sendMessage("You must have the " + tree + " skill " + name + " (lvl " + requiredLevel + ")");
            e.setResult(Event.Result.DENY);
        }
    }

}
