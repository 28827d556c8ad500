/*
 * Adds a bleed to critical sword hits from players who own the talent. The damage listener filters
 * each hit, halves its final damage and hands the whole-number result to Bleed. register wires up
 * the listener and records the talent's menu metadata.
 */
package me.ultra42.ultraskills.abilities.melee;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.effects.Bleed;
import me.ultra42.ultraskills.skillgroups.Melee;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Bloody extends Talent {
    private static String name = "Bloody";
    private static String description = "Critical strikes with a sword apply a bleed equal to 50% of initial damage over 5 seconds.";
    private static String tree = "Melee";
    private static int requiredLevel = 10;
    private static Material icon = Material.NETHER_WART;
    private static int slot = 10;

    public Bloody() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, "Bloody");
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Bloody(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onPlayerDamage(EntityDamageByEntityEvent e) {
        if (e.getDamager() instanceof Player) {
            Player p = (Player) e.getDamager();
            // Check others
            if (e.getEntity() instanceof LivingEntity) {
                LivingEntity l = (LivingEntity) e.getEntity();
                // A hit that is already cancelled when this listener sees it applies no bleed.
                if (e.isCancelled()) return;
                if (!hasAbility(p)) return;

                // The bleed is based on final damage, after the event's damage modifiers, not on
                // the raw weapon damage.
                double original_damage = e.getFinalDamage();
                // Only items whose type is in Melee.swords qualify; any other held item, or an
                // empty hand, ends the check here.
                if (!Melee.swords.contains(p.getInventory().getItemInMainHand().getType())) {
                    return;
                }
                // Hits of 1 damage or less never bleed. Otherwise the bleed amount is half the
                // final damage cast to int, so 7.5 damage gives (int) 3.75 = 3.
                if (!(original_damage <= 1)) {
                    if (e.isCritical()) Bleed.bleedEntity(l, (int) (original_damage / 2));
                }
            }
        }
    }
}
