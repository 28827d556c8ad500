/*
 * Stun freezes a living entity for a number of ticks by turning its AI off and slowing it at the
 * maximum level, and it stores the end time in the entity's persistent data. While checkStun is
 * true, the entity's attacks on others are cancelled, damage it takes is doubled with two sounds,
 * and electric sparks mark it.
 */
package me.ultra42.ultraskills.effects;

import java.time.Instant;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Stun extends Effect {
    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Stun(), p);
    }

    /**
     * duration is in ticks, so 60 ticks give 3 seconds of slowness at amplifier 255 and a stored
     * end 3000 ms from now. The repeating task first runs after duration ticks and cancels itself
     * in that same run, so it acts only once. It turns the AI back on only if the stored end is
     * still this stun's own.
     */
    @SuppressWarnings("ConstantConditions")
    public static void stunEntity(LivingEntity entity, int duration) {
        entity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, duration, 255, true, false));
        emitParticles(entity);
        String stun_end = Instant.now().plusMillis(duration*50L).toString();
        PersistentDataUtility.store(entity, "stun", stun_end);
        entity.setAI(false);

        new BukkitRunnable() {
            public void run() {
                // A stun applied again before this runs has stored its own end; its own task restores the AI.
                if (stun_end.equals(PersistentDataUtility.readString(entity, "stun", ""))) entity.setAI(true);
                cancel();
                DebugUtility.consoleMessage("Stun", 4);
            }
        }.runTaskTimer(UltraSkills.getPlugin(), duration, 1);


    }

    /**
     * As with checkCharm, a missing value reads as the epoch, so a dead or never-stunned entity
     * gives false.
     */
    public static boolean checkStun(LivingEntity entity) {
        if (entity.isDead()) { return false; }
        String stun_end = PersistentDataUtility.readString(entity, "stun", Instant.ofEpochMilli(0).toString());
        return Instant.parse(stun_end).isAfter(Instant.now());
    }

    /**
     * Cancels any damage whose dealer is a stunned living entity.
     */
    @EventHandler
    public static void onDamageWhileStunned(EntityDamageByEntityEvent e) {
        if (!(e.getDamager() instanceof LivingEntity l)) { return; }
        if (!checkStun(l)) { return; }
        e.setCancelled(true);
    }

    public static void emitParticles(LivingEntity l) {
            new BukkitRunnable() {
                public void run() {
                    if (!checkStun(l)) {
                        cancel();
                        return;
                    }
                    l.getWorld().spawnParticle(Particle.ELECTRIC_SPARK, l.getEyeLocation(), 5, 0.5, 0.5, 0.5, 0.1);
                    DebugUtility.consoleMessage("Stun particles", 4);
                }
            }.runTaskTimer(UltraSkills.getPlugin(), 0, 5);
    }

    /**
     * Damage to a stunned entity is doubled, so 5 becomes 10. A crit sound and an explosion sound
     * play at pitch 2.
     */
    @EventHandler
    public void onStunnedTargetDamage(EntityDamageByEntityEvent e) {
        if (!(e.getEntity() instanceof LivingEntity l)) { return; }
        if (!checkStun(l)) {
            return;
        }
        e.setDamage(e.getDamage()*2);
        e.getEntity().getWorld().playSound(e.getEntity().getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 1, 2);
        e.getEntity().getWorld().playSound(e.getEntity().getLocation(), Sound.ENTITY_DRAGON_FIREBALL_EXPLODE, 1, 2);
    }
}
