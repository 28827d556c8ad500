/*
 * Cancels durability loss on the four leather armor pieces for players with the Leatherman
 * ability; every other item wears as usual.
 */
package me.ultra42.ultraskills.abilities.defense;

import java.util.EnumSet;
import java.util.Set;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Leatherman extends Talent {
    private static String name = "Leatherman";
    private static String description = "Leather armor doesn't lose durability.";
    private static String tree = "Defense";
    private static int requiredLevel = 4;
    private static Material icon = Material.LEATHER_CHESTPLATE;
    private static int slot = 4;

    public Leatherman() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Leatherman(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    /**
     * An EnumSet gives fast membership tests by Material. These four types are the only ones
     * protected.
     */
    public static Set<Material> leather_armor = EnumSet.of(Material.LEATHER_HELMET, Material.LEATHER_CHESTPLATE, Material.LEATHER_LEGGINGS, Material.LEATHER_BOOTS);

    @EventHandler
    public void onItemDamage(PlayerItemDamageEvent e){
        // Skips events that other listeners already cancelled, so this handler only ever adds a
        // cancel.
        if (e.isCancelled()) return;
        if (!leather_armor.contains(e.getItem().getType())) return;
        // Runs after the material test, so the ability lookup happens only for leather pieces.
        if (hasAbility(e.getPlayer())) e.setCancelled(true);
    }
}
