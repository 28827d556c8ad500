/*
 * Adds a shaped recipe that makes an elytra from phantom membranes and a nether star, and blocks
 * that craft for players lacking this talent. register installs a listener, the skill metadata and
 * the recipe. onCraft then filters each craft event by recipe type and key before AbilityManager
 * decides whether the player owns the talent. The nether star ingredient is also the output of the
 * StarForge recipe in the same package.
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

public class Wingman extends Talent {

    private static String name = "Wingman";
    private static String description = "Elytra can be crafted with phantom membranes and a nether star.";
    private static String tree = "Crafting";
    private static int requiredLevel = 40;
    private static Material icon = Material.ELYTRA;
    private static int slot = 40;

    public Wingman() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Wingman(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
        Bukkit.addRecipe(getRecipe());
    }

    /**
     * Equality here is key equality only; the cast needs a shaped recipe, which onCraft ensures
     * with its instanceof test.
     */
    public static boolean recipeEquals(Recipe recipe) {
        ShapedRecipe sr1 = (ShapedRecipe)recipe;
        ShapedRecipe sr2 = (ShapedRecipe)getRecipe();
        return sr1.key().equals(sr2.key());
    }

    public static Recipe getRecipe() {
        ItemStack item = new ItemStack(Material.ELYTRA, 1);
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(UltraSkills.getPlugin(), "synthetic_elytra"), item);
        // Six membranes fill the sides with the star at top centre, and the two middle cells below
        // stay empty, seven items in all.
        recipe.shape(new String[] {"PSP", "P P", "P P"});
        recipe.setIngredient('P', Material.PHANTOM_MEMBRANE);
        recipe.setIngredient('S', Material.NETHER_STAR);
        return recipe;
    }

    @EventHandler
    public void onCraft(CraftItemEvent e) {
        if( !(e.getRecipe() instanceof  ShapedRecipe) ) return;
        ShapedRecipe sr = (ShapedRecipe) e.getRecipe();
        
        if( !recipeEquals(sr) ) return;

        // hasAbility looks up the talent by its name, so a player who holds it returns here and
        // the craft goes ahead unchanged.
        if( hasAbility((Player)e.getWhoClicked()) ) return;

        e.getWhoClicked().sendMessage("You must have the " + tree + " skill " + name + " (lvl " + requiredLevel + ")");
        // The message is sent first, and then denying the result keeps this craft from producing
        // the elytra.
        e.setResult(Event.Result.DENY);
    }
    
}
