package me.ultra42.ultraskills.utilities.effects;

import java.time.Instant;
import java.util.UUID;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * This class handles the implementation of Crowd Control: Charm.
 *   <p>
 *   Applies a virtual effect to a mob to modify its behavior. Effect doesn't exist in Minecraft itself.
 * 
 */
public class Charm implements Listener {

    /**
     * Apply Charm to an entity.
     *   <p> 
     *   Stores the charm expiry and the charm source on the entity.
     * 
     * @param target_entity Mob being charmed
     * @param duration Duration of effect in ticks
     * @param source Source of the charm effect
     * 
     */
    public static void charmEntity(Mob target_entity, int duration, LivingEntity source) {

        emitParticles(target_entity);

        // Duration is in ticks and one server tick is 50 ms, so 100 ticks becomes an expiry 5000
        // ms from now, stored as an ISO-8601 string.
        PersistentDataUtility.store(target_entity, "charm", Instant.now().plusMillis(duration*50L).toString());
        PersistentDataUtility.store(target_entity, "charm-source", source.getUniqueId().toString());

        // Handles lock-on entity swapping
        new BukkitRunnable() {
            @Override
            public void run() {

                // Read every tick so the lock follows the charmer's latest combat partner; an
                // empty string means no target has been recorded yet.
                String id = PersistentDataUtility.readString(source, "charm-target", "");

                // The checks run in priority order: death and expiry stop the task before any
                // retargeting is attempted.
                if(target_entity.isDead()) {
                    cancel();   // Effect ends if charmed entity dies
                } else if(!checkCharm(target_entity)) {
                    cancel();   // Charm expired
                } else if(id != "" && source.getWorld().getEntity(UUID.fromString(id)) instanceof LivingEntity player_target) {
                    target_entity.setTarget(player_target); // Re-lock charmed entity if the target changes 
                } else if(target_entity.getTarget() != null && target_entity.getTarget().equals(source)) {
                    target_entity.setTarget(null);  // Attempt to untarget charmer
                }
                DebugUtility.consoleMessage("Charm");
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 1L, 1L);
    }

    /**
     * Check for charm state on entity.
     *   <p> 
     *   Checks timestamp.
     * 
     * @param entity    Entity to check
     * 
     */
    public static boolean checkCharm(LivingEntity entity) {

        if(entity.isDead()) return false;

        // A missing "charm" key defaults to the epoch, which is always in the past, so an entity
        // that was never charmed reads as not charmed.
        String charm_end = PersistentDataUtility.readString(entity, "charm", Instant.ofEpochMilli(0).toString());
        return Instant.parse(charm_end).isAfter(Instant.now());
    }

    /**
     * Setup particle emission for charm.
     * 
     * @param l LivingEntity which is charmed
     * 
     */
    public static void emitParticles(LivingEntity l) {
            // Creates effect particles while effect is active
            new BukkitRunnable() {
                @Override
                public void run() {
                    // cancel() does not stop this run, so one last burst of particles is still
                    // spawned on the tick the charm ends.
                    if(!checkCharm(l)) cancel();
                    l.getWorld().spawnParticle(Particle.SPELL_WITCH, l.getEyeLocation(), 5, 0.5, 0.5, 0.5, 0.1);
                    DebugUtility.consoleMessage("Charm");
                }
            }.runTaskTimer(UltraSkills.getPlugin(), 0L, 5L);
    }

    /** 
     * Set the charm target of a player to the entity attacking them in melee.
     * 
     * @param e EntityDamageByEntityEvent
     */
    @EventHandler
    public static void setPlayerTargetDefendMelee(EntityDamageByEntityEvent e) {

        if(e.getDamager() instanceof LivingEntity l && e.getEntity() instanceof Player p) {
            // Each of these four handlers overwrites the same "charm-target" key, so the charmer's
            // most recent attacker or victim is the one charmed mobs lock on to.
            PersistentDataUtility.store(p, "charm-target", l.getUniqueId().toString());
        }
    }

    /** 
     * Set the charm target of a player to the entity attacking them ranged.
     * 
     * @param e ProjectileHitEvent
     */
    @EventHandler
    public static void setPlayerTargetDefendRanged(ProjectileHitEvent e) {

        if(e.getEntity().getShooter() instanceof LivingEntity l && e.getHitEntity() instanceof Player p) {
            PersistentDataUtility.store(p, "charm-target", l.getUniqueId().toString());
        }
    }

    /** 
     * Set the charm target of a player to the entity they attack in melee.
     * 
     * @param e EntityDamageByEntityEvent
     */
    @EventHandler
    public static void setPlayerTargetAttackMelee(EntityDamageByEntityEvent e) {

        // The stored UUID is the damaged entity's own, which is the same entity matched as l.
        if(e.getEntity() instanceof LivingEntity l && e.getDamager() instanceof Player p) {
            PersistentDataUtility.store(p, "charm-target", e.getEntity().getUniqueId().toString());
        }
    }

    /** 
     * Set the charm target of a player to the entity they attack ranged.
     * 
     * @param e ProjectileHitEvent
     */
    @EventHandler
    public static void setPlayerTargetAttackRanged(ProjectileHitEvent e) {

        if(e.getHitEntity() instanceof LivingEntity l && e.getEntity().getShooter() instanceof Player p) {
            PersistentDataUtility.store(p, "charm-target", l.getUniqueId().toString());
        }
    }

    /** 
     * Prevent a charmed entity from targeting the player who charmed it.
     * 
     * @param e EntityTargetEvent
     */

    @EventHandler
    public static void onTargetCharmer(EntityTargetEvent e) {
        // Applies to any living entity, but only one carrying an active charm gets past the next
        // check.
        if(e.getEntity() instanceof LivingEntity l && e.getTarget() instanceof Player p) {

            if(!checkCharm(l)) return;  // only prevents attacks under charm effect

            // Parsing here relies on "charm-source" having been written together with "charm" in
            // charmEntity; an active charm without it would make fromString fail on the empty
            // default.
            UUID id = UUID.fromString(PersistentDataUtility.readString(l, "charm-source", ""));

            // Compared by entity lookup, so only the charmer is protected and other players can
            // still be targeted.
            if(p.equals(p.getWorld().getEntity(id))) {
                e.setCancelled(true);
            }
        }
    }
}
