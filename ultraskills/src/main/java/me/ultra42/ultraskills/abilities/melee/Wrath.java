/*
 * Gives players who hold the Wrath talent resistance and strength whenever they land a critical
 * hit on a living entity, for a time that scales with that entity's maximum health. register
 * installs a fresh listener and records the skill metadata, and the damage handler applies the
 * effects.
 */
package me.ultra42.ultraskills.abilities.melee;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Wrath extends Talent {
    private static String name = "Wrath";
    private static String description = "Killing things with critical hits grants strength II and resistance II for a time equal to the target's max HP in seconds.";
    private static String tree = "Melee";
    private static int requiredLevel = 17;
    private static Material icon = Material.SWEET_BERRIES;
    private static int slot = 17;

    public Wrath() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p,name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Wrath(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onPlayerDamage(EntityDamageByEntityEvent e) {
        // Only direct player hits count, since for a ranged attack the projectile is the damager;
        // cancelled hits grant nothing.
        if (!(e.getDamager() instanceof Player p)) {return;}
        if (!(e.getEntity() instanceof LivingEntity l)) {return;}
        if (e.isCancelled()) {return;}
        if (e.isCritical() && hasAbility(p)) {
            // The duration is 20 ticks per point of max health, with the health truncated to an
            // int first. A target with 20 max health gives 400 ticks, 20 seconds, and one with
            // 26.5 gives 26 × 20 = 520 ticks. Both effects get amplifier 2, and the max health is
            // read separately for each.
            p.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE,20*(int)l.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(),2));
            p.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE,20*(int)l.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(),2));
        }
    }



}
