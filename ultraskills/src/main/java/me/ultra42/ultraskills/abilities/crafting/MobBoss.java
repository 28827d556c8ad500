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
 * Allows mob spawners to be crafted from iron bars and a soul campfire.
 */
public class MobBoss extends Talent {

    /**
     * The space in "Mob boss" is part of the lookup key; it must match what AbilityManager stores.
     */
    private static String name = "Mob boss";
    private static String description = "Mob spawners can be crafted by surrounding a soul campfire in iron bars. " +
                "Right click them with mob spawn eggs to set the type.";
    private static String tree = "Crafting";
    private static int requiredLevel = 42;
    private static Material icon = Material.SPAWNER;
    /**
     * Slot matches the required level, 42.
     */
    private static int slot = 42;

    /**
     * Every instance is built from the same static fields.
     */
    public MobBoss() {
        super(name, description, tree, requiredLevel);
    }

    /**
     * Ability membership is looked up by the name with its space.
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
        m.registerEvents(new MobBoss(), p);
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
        // Unchecked cast; callers must pass a ShapedRecipe.
        ShapedRecipe sr1 = (ShapedRecipe) recipe;
        ShapedRecipe sr2 = (ShapedRecipe) getRecipe();
        return sr1.key().equals(sr2.key());
    }

    /**
     * Constructor for the synthetic recipe defined by this ability.
     * @return the recipe for a spawner
     */
    public static Recipe getRecipe() {
        ItemStack item = new ItemStack(Material.SPAWNER, 1);
        // The key identifies this recipe for recipeEquals.
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(UltraSkills.getPlugin(), "synthetic_spawner"), item);
        // Eight iron bars ring one soul campfire in the centre slot.
        recipe.shape("III", "ISI", "III");
        recipe.setIngredient('I', Material.IRON_BARS);
        recipe.setIngredient('S', Material.SOUL_CAMPFIRE);
        return recipe;
    }

    /**
     * Check for crafting a spawner.
     * @param e event
     */
    @EventHandler
    public void onCraft(CraftItemEvent e) {
        // check for synthetic recipes
        if (!(e.getRecipe() instanceof ShapedRecipe sr))
            return;

        // Assumes the clicker is a Player; denied crafts keep their ingredients.
        if (recipeEquals(sr) && !hasAbility((Player) e.getWhoClicked())) {
            e.getWhoClicked().sendMessage("You must have the " + tree + " skill " + name + " (lvl " + requiredLevel + ")");
            e.setResult(Event.Result.DENY);
        }
    }

}
