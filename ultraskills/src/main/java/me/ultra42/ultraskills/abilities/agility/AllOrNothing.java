/*
 * Lets players holding this talent ignore fall damage that would leave them alive, while lethal
 * falls still land. register hooks a fresh instance into the event system and records the talent's
 * metadata in SkillMeta for the menu.
 */
package me.ultra42.ultraskills.abilities.agility;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class AllOrNothing extends Talent {
    private static String name = "AllOrNothing";
    private static String description = "If a fall wouldn't kill you, take no damage.";
    private static String tree = "Agility";
    private static int requiredLevel = 30;
    private static Material icon = Material.ANVIL;
    private static int slot = 30;
    public AllOrNothing() { super(name, description, tree, requiredLevel); }

    public static boolean hasAbility(Player p) { return AbilityManager.hasAbility(p, name);}

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new AllOrNothing(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        if (e.isCancelled()) {
            return;
        }
        if (!(e.getEntity() instanceof Player)) {
            return;
        }
        Player p = (Player) e.getEntity();
        if (e.getCause() == EntityDamageEvent.DamageCause.FALL && hasAbility(p)) {
            // Compares the damage left after armor and effects with current health: at 6 health a
            // 4-point fall is cancelled, while a 6-point fall passes through and kills.
            if (e.getFinalDamage() >= p.getHealth()) {
                // not cancelled
            } else {
                e.setCancelled(true);
                // Fire ticks are also cleared whenever a fall is absorbed.
                p.setFireTicks(0);
            }
        }
    }
}
