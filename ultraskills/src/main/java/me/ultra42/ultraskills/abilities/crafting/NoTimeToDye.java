package me.ultra42.ultraskills.abilities.crafting;

import java.util.HashMap;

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
 * Allows a dye to be crafted into the next dye of the rainbow ordering.
 */
public class NoTimeToDye extends Talent {

    /**
     * Talent adding one shapeless recipe per dye, turning each dye into the next in a fixed cycle.
     */
    private static String name = "NoTimeToDye";
    private static String description = "Put dye in the crafting table to cycle through all colors.";
    private static String tree = "Crafting";
    private static int requiredLevel = 7;
    private static Material icon = Material.WHITE_DYE;
    /**
     * Slot follows the required level, 7.
     */
    private static int slot = 7;

    /**
     * Every instance is built from the same static fields.
     */
    public NoTimeToDye() {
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
        m.registerEvents(new NoTimeToDye(), p);
        // set meta
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
        // register recipe
        createDyeOrder();
        // createDyeOrder must run first; with an empty map no recipes are added, and rerunning
        // only overwrites the same entries.
        dyeCraftingRotation.forEach((key, value) -> Bukkit.addRecipe(getRecipe(key)));
    }

    /**
     * Check if a recipe belongs to this talent based on the output item and the namespace/key.
     * @param recipe the input
     * @return true if the input is the synthetic recipe
     */
    public static boolean recipeEquals(Recipe recipe) {
        // Other recipe types return false instead of throwing.
        if (recipe instanceof ShapelessRecipe sr1) {
            // Recipes are keyed by output, so the result type alone determines the expected key.
            Material result = sr1.getResult().getType();
            // synthetic dye recipes are keyed by the dye they produce
            if (!dyeCraftingRotation.containsValue(result))
                return false;
            // Example: a recipe producing ORANGE_DYE matches only the key "synthetic_ORANGE_DYE".
            return sr1.key().equals(new NamespacedKey(UltraSkills.getPlugin(), "synthetic_" + result.name()));
        }
        return false;
    }

    /**
     * Constructor for the synthetic recipe defined by this ability.
     * @return the recipe for a vanilla dye
     */
    public static Recipe getRecipe(Material key) {
        // Returns null for a dye not in the map, which then fails when building the ItemStack.
        Material next_dye = getNextDye(key);
        ItemStack item = new ItemStack(next_dye, 1);
        // Each output dye appears once as a value, so keys from the output name never collide.
        ShapelessRecipe recipe = new ShapelessRecipe(new NamespacedKey(UltraSkills.getPlugin(), "synthetic_" + next_dye.name()), item);
        // One dye of the input colour is the whole recipe.
        recipe.addIngredient(1, key);
        return recipe;
    }

    //region Pseudo-circular LinkedList with no way to find the root except with another key.
    static HashMap<Material, Material> dyeCraftingRotation = new HashMap<>();

    /**
     * Creates the rainbow ordering of dye colors.
     */
    public static void createDyeOrder() {
        // Sixteen entries forming one closed cycle; each dye is a key once and a value once, so
        // every dye has exactly one recipe.
        dyeCraftingRotation.put(Material.RED_DYE, Material.ORANGE_DYE);
        dyeCraftingRotation.put(Material.ORANGE_DYE, Material.YELLOW_DYE);
        dyeCraftingRotation.put(Material.YELLOW_DYE, Material.LIME_DYE);
        dyeCraftingRotation.put(Material.LIME_DYE, Material.GREEN_DYE);
        dyeCraftingRotation.put(Material.GREEN_DYE, Material.CYAN_DYE);
        dyeCraftingRotation.put(Material.CYAN_DYE, Material.BLUE_DYE);
        dyeCraftingRotation.put(Material.BLUE_DYE, Material.LIGHT_BLUE_DYE);
        dyeCraftingRotation.put(Material.LIGHT_BLUE_DYE, Material.WHITE_DYE);
        dyeCraftingRotation.put(Material.WHITE_DYE, Material.LIGHT_GRAY_DYE);
        dyeCraftingRotation.put(Material.LIGHT_GRAY_DYE, Material.GRAY_DYE);
        dyeCraftingRotation.put(Material.GRAY_DYE, Material.BLACK_DYE);
        dyeCraftingRotation.put(Material.BLACK_DYE, Material.BROWN_DYE);
        dyeCraftingRotation.put(Material.BROWN_DYE, Material.PINK_DYE);
        dyeCraftingRotation.put(Material.PINK_DYE, Material.MAGENTA_DYE);
        dyeCraftingRotation.put(Material.MAGENTA_DYE, Material.PURPLE_DYE);
        // Purple wraps back to red, closing the cycle.
        dyeCraftingRotation.put(Material.PURPLE_DYE, Material.RED_DYE);
    }

    /**
     * Looks up the next material in the rainbow ordering of dye colors.
     * @param dye The key
     * @return The dye following the key.
     */
    public static Material getNextDye(Material dye) {
        // Null for any material not in the map, including before createDyeOrder has run.
        return dyeCraftingRotation.get(dye);
    }
    //endregion

    /**
     * Check for crafting dye with dye.
     * @param e event
     */
    @EventHandler
    public void onCraft(CraftItemEvent e) {
        // check for synthetic recipes
        if (!(e.getRecipe() instanceof ShapelessRecipe sr))
            return;

        // Only this talent's dye recipes are gated; other shapeless recipes fail recipeEquals.
        if (recipeEquals(sr) && !hasAbility((Player) e.getWhoClicked())) {
            e.getWhoClicked().sendMessage("You must have the " + tree + " skill " + name + " (lvl " + requiredLevel + ")");
            e.setResult(Event.Result.DENY);
        }
    }

}
