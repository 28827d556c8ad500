package me.ultra42.ultraskills.utilities.effects;

import java.time.Instant;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * This class handles the implementation of Crowd Control: Stun.
 *   <p>
 *   Applies a virtual effect to a mob to modify its behavior. Effect doesn't exist in Minecraft itself.
 * 
 */
public class Stun implements Listener {

    /**
     * Apply Stun to an entity.
     *   <p> 
     *   Stores the stun expiry timestamp on the entity.
     * 
     * @param entity LivingEntity being stunned
     * @param duration Duration of effect in ticks
     * 
     */
    public static void stunEntity(LivingEntity entity, int duration) {


        // Amplifier 255 slows movement to a standstill; the two flags make the effect ambient and
        // hide its particles, leaving the custom sparks as the only visual.
        entity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, duration, 255, true, false));

        emitParticles(entity);

        // Ticks are turned into milliseconds at 50 ms each, so the timestamp expires at the same
        // time as the Slowness effect.
        String stun_end = Instant.now().plusMillis(duration*50L).toString();
        PersistentDataUtility.store(entity, "stun", stun_end);
        // The AI stays off until the delayed task below turns it back on.
        entity.setAI(false);

        // AI stays disabled during effect to prevent targeting, movement, attacking; restored once it ends
        new BukkitRunnable() {
            @Override
            public void run() {

                // The first run is delayed by the full duration and then cancels itself, so this
                // acts as a one-shot timer; a stun applied again before it fires has stored its own
                // end, and its own task restores the AI.
                if(stun_end.equals(PersistentDataUtility.readString(entity, "stun", ""))) entity.setAI(true);
                cancel();

                DebugUtility.consoleMessage("Stun");
            }
        }.runTaskTimer(UltraSkills.getPlugin(), duration, 1L);
    }

    /**
     * Check for stun state on entity.
     *   <p> 
     *   Checks timestamp.
     * 
     * @param entity    Entity to check
     * 
     */
    public static boolean checkStun(LivingEntity entity) {

        if(entity.isDead()) return false;

        // When the key is missing, the epoch default makes the entity read as never stunned.
        String stun_end = PersistentDataUtility.readString(entity, "stun", Instant.ofEpochMilli(0).toString());
        return Instant.parse(stun_end).isAfter(Instant.now());
    }

    /** 
     * Prevent damage from entities that are stunned.
     * 
     * @param e EntityDamageByEntityEvent
     * 
     */
    @EventHandler
    public static void onDamageWhileStunned(EntityDamageByEntityEvent e) {

        if(e.getDamager() instanceof LivingEntity l) {

            // A stunned attacker deals no damage at all, which covers any hit that still happens
            // while its AI is off.
            if(!checkStun(l)) return;

            e.setCancelled(true);
        }
    }

    /**
     * Setup particle emission for stun.
     * 
     * @param l LivingEntity which is stunned
     */
    public static void emitParticles(LivingEntity l) {
            // Creates effect particles while effect is active
            new BukkitRunnable() {
                @Override
                public void run() {
                    if(!checkStun(l)) {
                        cancel();
                        return;
                    }
                    l.getWorld().spawnParticle(Particle.ELECTRIC_SPARK, l.getEyeLocation(), 5, 0.5, 0.5, 0.5, 0.1);
                    DebugUtility.consoleMessage("Stun");
                }
            }.runTaskTimer(UltraSkills.getPlugin(), 0L, 5L);
    }

    /**
     * Apply bonus damage to attacks on a stunned entity
     * 
     * @param e EntityDamageByEntityEvent
     * 
     */
    @EventHandler
    public void onStunnedTargetDamage(EntityDamageByEntityEvent e) {

        if(e.getEntity() instanceof LivingEntity l) {

            if(!checkStun(l)) return;

            // Damage taken while stunned is doubled, for example 6 becomes 12, and this runs after
            // the attacker check in its own handler.
            e.setDamage(e.getDamage()*2);

            e.getEntity().getWorld().playSound(e.getEntity().getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 1, 2);
            e.getEntity().getWorld().playSound(e.getEntity().getLocation(), Sound.ENTITY_DRAGON_FIREBALL_EXPLODE, 1, 2);
        }
    }
}
