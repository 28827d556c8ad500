/*
 * Taunt forces a mob to target the entity that taunted it for a number of ticks. tauntEntity
 * stores the end time and the source UUID in the mob's persistent data and starts wax particles.
 * It also runs a task every tick that resets the mob's target to the source until the mob dies or
 * checkTaunt finds that the end has passed. Charm uses it to make mobs hit by a charmed mob fight
 * back.
 */
package me.ultra42.ultraskills.effects;

import java.time.Instant;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public class Taunt extends Effect {
    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Taunt(), p);
    }

    /**
     * duration * 50 converts ticks to milliseconds, so 4 ticks end 200 ms later. Taunting again
     * overwrites the stored end and source and starts another task. Each task reads the same
     * stored end but keeps its own source.
     */
    @SuppressWarnings("ConstantConditions")
    public static void tauntEntity(Mob target_entity, int duration, LivingEntity source) {
        DebugUtility.consoleMessage(source.getName() + " taunted " + target_entity.getType(), 2);
        emitParticles(target_entity);
        PersistentDataUtility.store(target_entity, "taunt", Instant.now().plusMillis(duration * 50L).toString());
        PersistentDataUtility.store(target_entity, "taunt-source", source.getUniqueId().toString());

        new BukkitRunnable() {
            public void run() {
                DebugUtility.consoleMessage("Taunt", 4);
                if (target_entity.isDead()) {
                    cancel();
                } else if (!checkTaunt(target_entity)) {
                    cancel();
                } else {
                    target_entity.setTarget(source);
                }
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 1, 1);

    }

    /**
     * Returns false for a dead entity, and for one never taunted, because the epoch default is
     * already past.
     */
    public static boolean checkTaunt(LivingEntity entity) {
        if (entity.isDead()) {
            return false;
        }
        String taunt_end = PersistentDataUtility.readString(entity, "taunt", Instant.ofEpochMilli(0).toString());
        return Instant.parse(taunt_end).isAfter(Instant.now());
    }


    /**
     * Spawns one wax particle at the eyes every 5 ticks and cancels once checkTaunt turns false.
     */
    public static void emitParticles(LivingEntity l) {
        new BukkitRunnable() {
            public void run() {
                DebugUtility.consoleMessage("Taunt particles", 4);
                if (!checkTaunt(l)) {
                    cancel();
                }
                l.getWorld().spawnParticle(Particle.WAX_ON, l.getEyeLocation(), 1, 0.5, 0.5, 0.5, 0.1);
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 0, 5);
    }

}
