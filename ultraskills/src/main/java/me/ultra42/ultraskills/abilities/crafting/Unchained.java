/*
 * Adds four shaped recipes that make a chainmail helmet, chestplate, leggings and boots from chain
 * items, and cancels any of those crafts for players who do not own this talent. register wires up
 * a listener, the skill metadata and all four recipes. onCraft then filters each craft by recipe
 * type, then by key against the four, and only then asks AbilityManager about the clicking player.
 * Each recipe getter builds a new object under a fixed key in the plugin's namespace, so the keys,
 * not the objects, tie the registered recipes to the check.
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

public class Unchained extends Talent {

    private static String name = "Unchained";
    private static String description = "Chainmail armor can be crafted with chains.";
    private static String tree = "Crafting";
    private static int requiredLevel = 20;
    private static Material icon = Material.CHAIN;
    private static int slot = 20;

    public Unchained() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Unchained(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
        // Each getter uses its own key string, so the four registrations here and the four
        // comparisons in recipeEquals stay one-to-one.
        Bukkit.addRecipe(getHelmetRecipe());
        Bukkit.addRecipe(getChestplateRecipe());
        Bukkit.addRecipe(getLeggingsRecipe());
        Bukkit.addRecipe(getBootsRecipe());
    }

    /**
     * Returns true if the key matches any of the four armor recipes; all four getters run on every
     * call, so each craft event builds four new recipes.
     */
    public static boolean recipeEquals(Recipe recipe) {
        ShapedRecipe sr1 = (ShapedRecipe)recipe;
        ShapedRecipe sr2 = (ShapedRecipe)getHelmetRecipe();
        ShapedRecipe sr3 = (ShapedRecipe)getChestplateRecipe();
        ShapedRecipe sr4 = (ShapedRecipe)getLeggingsRecipe();
        ShapedRecipe sr5 = (ShapedRecipe)getBootsRecipe();
        return sr1.key().equals(sr2.key()) || sr1.key().equals(sr3.key())
            || sr1.key().equals(sr4.key()) || sr1.key().equals(sr5.key());
    }

    public static Recipe getHelmetRecipe() {
        ItemStack item = new ItemStack(Material.CHAINMAIL_HELMET, 1);
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(UltraSkills.getPlugin(), "synthetic_chainmail_helmet"), item);
        // The spaces are cells that must stay empty: five chains in a cap shape give one helmet.
        recipe.shape(new String[] {"CCC", "C C", "   "});
        recipe.setIngredient('C', Material.CHAIN);
        return recipe;
    }

    public static Recipe getChestplateRecipe() {
        ItemStack item = new ItemStack(Material.CHAINMAIL_CHESTPLATE, 1);
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(UltraSkills.getPlugin(), "synthetic_chainmail_chestplate"), item);
        // Eight chains with the top-middle cell left empty make one chestplate.
        recipe.shape(new String[] {"C C", "CCC", "CCC"});
        recipe.setIngredient('C', Material.CHAIN);
        return recipe;
    }

    public static Recipe getLeggingsRecipe() {
        ItemStack item = new ItemStack(Material.CHAINMAIL_LEGGINGS, 1);
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(UltraSkills.getPlugin(), "synthetic_chainmail_leggings"), item);
        // Seven chains, with the lower two middle cells empty, make one pair of leggings.
        recipe.shape(new String[] {"CCC", "C C", "C C"});
        recipe.setIngredient('C', Material.CHAIN);
        return recipe;
    }

    public static Recipe getBootsRecipe() {
        ItemStack item = new ItemStack(Material.CHAINMAIL_BOOTS, 1);
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(UltraSkills.getPlugin(), "synthetic_chainmail_boots"), item);
        // Four chains in the lower two rows make boots; the all-space top row leaves that row
        // empty.
        recipe.shape(new String[] {"   ", "C C", "C C"});
        recipe.setIngredient('C', Material.CHAIN);
        return recipe;
    }

    @EventHandler
    public void onCraft(CraftItemEvent e) {
        if( !(e.getRecipe() instanceof  ShapedRecipe) ) return;
        ShapedRecipe sr = (ShapedRecipe) e.getRecipe();
        
        if( !recipeEquals(sr) ) return;

        if( hasAbility((Player)e.getWhoClicked()) ) return;

        e.getWhoClicked().sendMessage("You must have the " + tree + " skill " + name + " (lvl " + requiredLevel + ")");
        // Only a matching recipe and a missing talent reach here, and the message tells the player
        // the tree, the name and level 20.
        e.setResult(Event.Result.DENY);
    }
    
}
