/*
 * Makes players with the DeathRattle ability explode where they die, with explosion power equal to
 * their current max health including attribute modifiers.
 */
package me.ultra42.ultraskills.abilities.defense;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class DeathRattle extends Talent {
    private static String name = "DeathRattle";
    private static String description = "Explode on death, with power scaling with your maximum health at time of death.";
    private static String tree = "Defense";
    private static int requiredLevel = 24;
    private static Material icon = Material.TNT;
    private static int slot = 24;

    public DeathRattle() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new DeathRattle(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent e){
        // Returns early when another listener has cancelled the death, so no explosion follows a
        // prevented death.
        if (e.isCancelled()) return;

        if (e.getEntity() instanceof Player){
            Player p = (Player) e.getEntity();
            // Example: 20 max health gives power 20. The false arguments mean the explosion lights
            // no fires and breaks no blocks.
            if(hasAbility(p))
            e.getEntity().getLocation().createExplosion((float) p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(), false, false);
        }
    }
}
