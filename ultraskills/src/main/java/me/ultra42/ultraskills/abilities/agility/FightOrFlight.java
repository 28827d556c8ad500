/*
 * Reacts to melee, explosion and projectile hits on talent holders that are off cooldown with a
 * coin flip between Speed and Strength. It then starts the cooldown in AbilityManager and
 * schedules a sound for when the cooldown ends.
 */
package me.ultra42.ultraskills.abilities.agility;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Upon taking damage from a mob or player, 50% chance to gain either speed or strength for 15 seconds. 60 seconds cooldown.
 */
public class FightOrFlight extends Talent {
    private static String name = "FightOrFlight";
    private static String description = "Upon taking damage from a mob or player, 50% chance to gain either speed or strength for 15 seconds. 60 seconds cooldown.";
    private static String tree = "Agility";
    private static int requiredLevel = 20;
    private static Material icon = Material.COOKED_CHICKEN;
    private static int slot = 20;
    /**
     * The cooldown is in seconds. It becomes 1000 * 60 = 60000 ms for AbilityManager and 20 * 60 =
     * 1200 ticks for the scheduler.
     */
    private static int cooldown = 60;

    public FightOrFlight() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new FightOrFlight(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        // A hit that another listener already cancelled gives no buff.
        if (e.isCancelled()) {return; }
        if (!(e.getEntity() instanceof Player)) { return; }
        Player p = (Player) e.getEntity();
        if (e.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK
                || e.getCause() == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION
                || e.getCause() == EntityDamageEvent.DamageCause.PROJECTILE) {
            if (hasAbility(p) && AbilityManager.isOffCooldown(p, name)) {
                double roll = Math.random();
                // Math.random returns a value in [0, 1), so each branch covers half of that range.
                if (roll >= 0.5) {
                    // 300 ticks is 15 seconds at 20 ticks a second, and amplifier 3 is effect
                    // level IV.
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 300, 3));
                    p.playSound(p.getLocation(), Sound.ENTITY_WOLF_HURT, 1f,1f);
                } else {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 300, 3));
                    p.playSound(p.getLocation(), Sound.ENTITY_WOLF_GROWL, 1f,1f);
                }
                // The cooldown starts at the moment of the buff, so the 60-second window includes
                // the 15-second effect.
                AbilityManager.putCooldown(p, name, 1000* cooldown);
                BukkitScheduler scheduler = Bukkit.getScheduler();
                // The task captures this Player object and plays the ready sound when the cooldown
                // ends; nothing cancels the task.
                scheduler.runTaskLater(UltraSkills.getPlugin(), () -> offCooldownNotification(p), 20L * cooldown);
            }
        }
    }

    /**
     * It is public and static, so the scheduled task needs no instance to call it.
     */
    public static void offCooldownNotification(Player p) {
        p.playSound(p.getLocation(), Sound.ENTITY_WOLF_SHAKE, 10, 4);
    }

}
