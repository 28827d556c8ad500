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
 * Makes enchanted golden apples a crafting ingredient for totems.
 */
public class FalseIdols extends Talent {

    /**
     * This name string is the key for the ability lookup.
     */
    private static String name = "FalseIdols";
    private static String description = "Craft the Totem of Undying (gold block U, emerald top center, enchanted " +
                "golden apple in center). You can also use a regular golden apple, but this only has a 50% chance of" +
                " saving your life.";
    /**
     * All talents here share the "Crafting" tree.
     */
    private static String tree = "Crafting";
    private static int requiredLevel = 44;
    private static Material icon = Material.TOTEM_OF_UNDYING;
    /**
     * Slot follows the required level, 44.
     */
    private static int slot = 44;

    /**
     * Same static values for every instance.
     */
    public FalseIdols() {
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
        m.registerEvents(new FalseIdols(), p);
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
        // Throws ClassCastException for anything that is not a ShapedRecipe; onCraft guards this
        // with instanceof.
        ShapedRecipe sr1 = (ShapedRecipe) recipe;
        ShapedRecipe sr2 = (ShapedRecipe) getRecipe();
        return sr1.key().equals(sr2.key());
    }

    /**
     * Constructor for the synthetic recipe defined by this ability.
     * @return the recipe for a totem
     */
    public static Recipe getRecipe() {
        ItemStack item = new ItemStack(Material.TOTEM_OF_UNDYING, 1);
        // The key must stay stable; recipeEquals finds this recipe only by this key.
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(UltraSkills.getPlugin(), "synthetic_totem_of_undying"), item);
        // Eight gold blocks around the centre; emerald block top centre, enchanted golden apple in
        // the middle.
        recipe.shape("GEG", "GAG", "GGG");
        recipe.setIngredient('G', Material.GOLD_BLOCK);
        recipe.setIngredient('E', Material.EMERALD_BLOCK);
        // Only the enchanted apple is an ingredient in this recipe.
        recipe.setIngredient('A', Material.ENCHANTED_GOLDEN_APPLE);
        return recipe;
    }

    /**
     * Check for crafting a totem with the synthetic recipe.
     * @param e event
     */
    @EventHandler
    public void onCraft(CraftItemEvent e) {
        // check for synthetic recipes
        if (!(e.getRecipe() instanceof ShapedRecipe sr))
            return;

        // Denying the result keeps the items in the grid; the cast assumes the clicker is a
        // Player.
        if (recipeEquals(sr) && !hasAbility((Player) e.getWhoClicked())) {
            e.getWhoClicked().sendMessage("You must have the " + tree + " skill " + name + " (lvl " + requiredLevel + ")");
            e.setResult(Event.Result.DENY);
        }
    }

}
