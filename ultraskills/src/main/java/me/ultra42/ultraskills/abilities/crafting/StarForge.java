/*
 * Adds a shaped crafting recipe that turns fire charges, ghast tears and a wither skeleton skull
 * into one nether star, and blocks that craft for players who lack this talent. register installs
 * three things together: a listener instance, the skill metadata and the recipe itself. On every
 * craft, onCraft first checks that the recipe is shaped and carries this recipe's key, and only
 * then asks AbilityManager whether the clicking player owns the talent.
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

public class StarForge extends Talent {

    /**
     * The same string is the key passed to AbilityManager and to SkillMeta, so changing it changes
     * the key used for both the ownership check and the metadata.
     */
    private static String name = "StarForge";
    private static String description = "Nether star can be crafted with a wither skulls, four ghast tears, and four fire charges.";
    private static String tree = "Crafting";
    private static int requiredLevel = 48;
    private static Material icon = Material.NETHER_STAR;
    private static int slot = 48;

    public StarForge() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new StarForge(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
        Bukkit.addRecipe(getRecipe());
    }

    /**
     * Matches on the NamespacedKey alone, building a fresh copy of the recipe on each call; the
     * cast throws for a non-shaped recipe, which is why onCraft tests instanceof first.
     */
    public static boolean recipeEquals(Recipe recipe) {
        ShapedRecipe sr1 = (ShapedRecipe)recipe;
        ShapedRecipe sr2 = (ShapedRecipe)getRecipe();
        return sr1.key().equals(sr2.key());
    }

    public static Recipe getRecipe() {
        ItemStack item = new ItemStack(Material.NETHER_STAR, 1);
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(UltraSkills.getPlugin(), "synthetic_nether_star"), item);
        // Each letter marks one grid cell, so the 3x3 grid holds four F, four G and one W, nine
        // items in all.
        recipe.shape(new String[] {"FGF", "GWG", "FGF"});
        recipe.setIngredient('F', Material.FIRE_CHARGE);
        recipe.setIngredient('G', Material.GHAST_TEAR);
        recipe.setIngredient('W', Material.WITHER_SKELETON_SKULL);
        return recipe;
    }

    @EventHandler
    public void onCraft(CraftItemEvent e) {
        if( !(e.getRecipe() instanceof  ShapedRecipe) ) return;
        ShapedRecipe sr = (ShapedRecipe) e.getRecipe();
        
        if( !recipeEquals(sr) ) return;

        if( hasAbility((Player)e.getWhoClicked()) ) return;

        e.getWhoClicked().sendMessage("You must have the " + tree + " skill " + name + " (lvl " + requiredLevel + ")");
        // Denying the result stops the craft; a player who owns the talent has already returned
        // above and leaves the event untouched.
        e.setResult(Event.Result.DENY);
    }

}
