/*
 * Charm turns a mob against the enemies of the entity that charmed it, for a set number of ticks.
 * The charm end time and the charmer's UUID are stored in the mob's persistent data, so
 * checkCharm, getCharmer and reloadCharms can rebuild the state after a restart. Event handlers
 * fill charm_targets, which maps each charmer to a table of entities that fought a player or went
 * after one. For each charmed mob, a task runs every tick and sets its target to the nearest entry
 * in that table. register sets all of this up: the listener, the table and the reloaded tasks.
 */
package me.ultra42.ultraskills.effects;

import java.time.Instant;
import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public class Charm extends Effect {
    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Charm(), p);
        // The table is filled for players already online before the reloaded charms start their
        // tasks. Players who join later get an entry from onJoin.
        createCharmTargetTable();
        reloadCharms();
    }

    /**
     * duration is in ticks, at 50 ms per tick, so 100 ticks store an end Instant 5 seconds from
     * now. The mob gets a particle task and a targeting task that starts on the next tick and runs
     * every tick until the mob dies or the stored end passes. A null mob is ignored, but source is
     * used at once and must not be null.
     */
    @SuppressWarnings("ConstantConditions")
    public static void charmEntity(Mob target_entity, int duration, LivingEntity source) {
        if (target_entity == null) { return; }
        DebugUtility.consoleMessage(source.getName() + " charmed " + target_entity.getType(), 2);
        emitParticles(target_entity);
        PersistentDataUtility.store(target_entity, "charm", Instant.now().plusMillis(duration * 50L).toString());
        PersistentDataUtility.store(target_entity, "charm-source", source.getUniqueId().toString());
        new BukkitRunnable() {
            public void run() {
                DebugUtility.consoleMessage("Charm", 4);
                if (target_entity.isDead()) {
                    cancel();
                } else if (!checkCharm(target_entity)) {
                    cancel();
                } else if (getTargets(source).isEmpty()){
                    DebugUtility.consoleMessage(source.getName() + " has no targets for charmed " + target_entity.getType(), 4);
                    // With no recorded enemies, the mob is left with no target at all, rather than
                    // one it picks itself.
                    target_entity.setTarget(null);
                } else {
                    DebugUtility.consoleMessage(source.getName() + "'s charmed " + target_entity.getType() + " does not have any valid targets.", 4);
                    // findNearestTargetEntity can return null, and that also clears the target.
                    target_entity.setTarget(findNearestTargetEntity(target_entity, source));
                }
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 1,1);
    }

    /**
     * An entity with no stored charm reads the epoch default, which is always in the past, so it
     * counts as not charmed. A dead entity is never charmed.
     */
    public static boolean checkCharm(LivingEntity entity) {
        if (entity.isDead()) { return false; }
        String charm_end = PersistentDataUtility.readString(entity, "charm", Instant.ofEpochMilli(0).toString());
        return Instant.parse(charm_end).isAfter(Instant.now());
    }

    /**
     * Scans a box reaching 33 blocks out horizontally and 21 blocks up and down from the mob. It
     * keeps the closest living entity that is in the charmer's table and is not itself charmed.
     * Squared distances sort the same way as real ones, so no square root is needed. Returns null
     * if the charmer has no table or nothing qualifies.
     */
    public static LivingEntity findNearestTargetEntity(Mob mob, LivingEntity source) {
        if (!charm_targets.containsKey(source)) { return null; }
        LivingEntity nearest = null;
        double minDistance = Double.MAX_VALUE;

        for (final Entity entity : mob.getNearbyEntities(33, 21, 33)) {
            if (!(entity instanceof LivingEntity l)) {
                continue;
            }
            if (!(charm_targets.get(source).containsKey(l) && !checkCharm(l))) {
                continue;
            }
            double distance = entity.getLocation().distanceSquared(mob.getLocation());
            if (distance < minDistance) {
                minDistance = distance;
                nearest = l;
            }
        }
        return nearest;
    }

    /**
     * Spawns witch particles at the eyes every 5 ticks, four times a second, and cancels once
     * checkCharm turns false.
     */
    public static void emitParticles(LivingEntity l) {
        new BukkitRunnable() {
            public void run() {
                DebugUtility.consoleMessage("Charm particles", 4);
                if (!checkCharm(l)) {
                    cancel();
                }
                l.getWorld().spawnParticle(Particle.SPELL_WITCH, l.getEyeLocation(), 5, 0.5, 0.5, 0.5, 0.1);
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 0, 5);
    }

    /**
     * A living entity that hurts a player in melee becomes one of that player's targets.
     */
    @EventHandler
    public static void setPlayerTargetDefendMelee(EntityDamageByEntityEvent e) {
        if (!(e.getDamager() instanceof LivingEntity l) || !(e.getEntity() instanceof Player p)) { return; }
        addTarget(p, l);
    }

    /**
     * The same applies to a projectile from a living shooter that hits a player.
     */
    @EventHandler
    public static void setPlayerTargetDefendRanged(ProjectileHitEvent e) {
        if (!(e.getEntity().getShooter() instanceof LivingEntity l) || !(e.getHitEntity() instanceof Player p)) { return; }
        addTarget(p, l);
    }

    /**
     * A living entity that a player hits in melee also joins the player's targets, so charmed mobs
     * follow up the player's attacks.
     */
    @EventHandler
    public static void setPlayerTargetAttackMelee(EntityDamageByEntityEvent e) {
        if (!(e.getEntity() instanceof LivingEntity l) || !(e.getDamager() instanceof Player p)) { return; }
        addTarget(p, l);
    }

    /**
     * The same applies to a living entity hit by a projectile that a player shot.
     */
    @EventHandler
    public static void setPlayerTargetAttackRanged(ProjectileHitEvent e) {
        if (!(e.getHitEntity() instanceof LivingEntity l) || !(e.getEntity().getShooter() instanceof Player p)) { return; }
        addTarget(p, l);
    }

    /**
     * Only aggro for the closest-player or reinforcement reasons counts, and only for a player who
     * already has a table. A mob that goes for such a player is added to that player's targets.
     */
    @EventHandler
    public static void setPlayerTargetAggro(EntityTargetEvent e) {
        if (!e.getReason().equals(EntityTargetEvent.TargetReason.CLOSEST_PLAYER)
                && !(e.getReason().equals(EntityTargetEvent.TargetReason.REINFORCEMENT_TARGET))) {
            return;
        }
        if (!(e.getTarget() instanceof Player p) || !(e.getEntity() instanceof Mob m)) {
            return;
        }
        if (!charm_targets.containsKey(p)) { return; }
        addTarget(p,m);
    }

    /**
     * Records or refreshes target with the current time in source's table. Returns true only when
     * the target was already there. A target charmed by this same source is refused with false, so
     * a charmer's own mobs are never listed as its enemies.
     */
    public static boolean addTarget(LivingEntity source, LivingEntity target) {
        if (Objects.equals(getCharmer(target), source)) { return false; }
        boolean already_targeted = false;
        if (charm_targets.get(source).containsKey(target)) {
            already_targeted = true;
            DebugUtility.consoleMessage("[Charm] Refreshing " + target.getType() + " to " + source.getName() + "'s targets.", 4);
        } else {
            DebugUtility.consoleMessage("[Charm] Adding " + target.getType() + " to " + source.getName() + "'s targets.", 3);
        }
        charm_targets.get(source).put(target, Instant.now());
        return already_targeted;
    }

    // Prevent Charmed from targetting the Charmer
    @EventHandler
    public static void onTargetCharmer(EntityTargetEvent e) {
        // Only a charmed entity is checked. Its stored charm source is looked up in the target
        // player's world, and the targeting is cancelled when that source is this player.
        if (!(e.getEntity() instanceof LivingEntity l) || !(e.getTarget() instanceof Player p)) {
            return;
        }
        if (!checkCharm(l)) { return; }
        UUID id = UUID.fromString(PersistentDataUtility.readString(l, "charm-source", ""));
        if (Objects.equals(p.getWorld().getEntity(id), p)) {
            e.setCancelled(true);
        }
    }

    /**
     * When a charmed mob hits another mob, the victim is taunted toward the attacker for 4 ticks
     * (200 ms). Each hit renews the taunt, so the victim keeps fighting back while the attacks go
     * on.
     */
    @EventHandler
    public static void onCharmAttack(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Mob receiver)) { return; }
        if (!(event.getDamager() instanceof Mob attacker)) { return; }
        if (!checkCharm(attacker)) { return; }
        Taunt.tauntEntity(receiver, 4, attacker);
    }

    //////////////////////////////////////////////////////////////////////
    //////////////////////       Target Table           //////////////////
    //////////////////////////////////////////////////////////////////////

    static HashMap<LivingEntity, HashMap<LivingEntity, Instant>> charm_targets = new HashMap<>();
    /**
     * Gives each player online at this moment an empty target table.
     */
    public static void createCharmTargetTable() {
        for (final Player p : Bukkit.getServer().getOnlinePlayers()) {
            charm_targets.put(p, new HashMap<>());
        }
    }
    /**
     * When a player joins again, an existing table and any targets in it are kept.
     */
    @EventHandler
    public static void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        if (charm_targets.containsKey(p)) { return; }
        charm_targets.put(p, new HashMap<>());
    }
    /**
     * Creates an empty table on first use, so callers always get a map for any source.
     */
    public static HashMap<LivingEntity, Instant> getTargets(LivingEntity source) {
        if (!charm_targets.containsKey(source)) {
            charm_targets.put(source, new HashMap<>());
        }
        return charm_targets.get(source);
    }

    /**
     * Returns null when no source was stored, or when the stored UUID does not resolve to a living
     * entity in the charmed entity's own world, for example a charmer who is offline.
     */
    public static LivingEntity getCharmer(LivingEntity charmed_target) {
        String id_string = PersistentDataUtility.readString(charmed_target, "charm-source", "");
        if (Objects.equals(id_string, "")) { return null; }
        UUID id = UUID.fromString(id_string);
        if (!(charmed_target.getWorld().getEntity(id) instanceof LivingEntity l)) { return null; }
        return l;
    }


    //////////////////////////////////////////////////////////////////////
    //////////////////////       Persistence            //////////////////
    //////////////////////////////////////////////////////////////////////

    public static void reloadCharms() {
        // Walks every entity in every loaded world. For each mob whose stored charm end is still
        // in the future, it restarts the particles and a targeting task. Mobs with an expired
        // charm or no charm are skipped.
        for (final World world : Bukkit.getServer().getWorlds()) {
            for (final Entity entity : world.getEntities()) {
                if (!(entity instanceof Mob target_entity)) { continue; }
                DebugUtility.consoleMessage(" [Charm] Checking if " + target_entity.getType() + " was charmed before server stop/reload.", 5);

                if (!checkCharm(target_entity)) { continue; }
                LivingEntity charmer = getCharmer(target_entity);
                // The name is used only in the debug message. It is the player's name, else the
                // custom name, else the entity type, and empty when the charmer cannot be found.
                String name = "";
                if (charmer instanceof Player) {
                    name = charmer.getName();
                } else if (charmer != null && charmer.customName() != null) {
                    name = Objects.requireNonNull(charmer.customName()).toString();
                } else if (charmer != null) {
                    name = charmer.getType().toString();
                }
                DebugUtility.consoleMessage(" [Charm] " + name + "'s charm reapplied to " + target_entity.getType(), 4);
                emitParticles(target_entity);

                // Target handler; the charmer is looked up on each run, as they may be offline now
                // and join later.
                new BukkitRunnable() {
                    public void run() {
                        DebugUtility.consoleMessage("Charm", 4);
                        LivingEntity charmer = getCharmer(target_entity);
                        if (target_entity.isDead()) {
                            cancel();
                        } else if (!checkCharm(target_entity)) {
                            cancel();
                        } else if (charmer == null) {
                            // While the charmer cannot be resolved, the mob is left with no
                            // target; it picks targets again once they can be found.
                            target_entity.setTarget(null);
                        } else if (getTargets(charmer).isEmpty()){
                            DebugUtility.consoleMessage(charmer.getName() + " has no targets for charmed " + target_entity.getType(), 4);
                            target_entity.setTarget(null);
                        } else {
                            DebugUtility.consoleMessage(charmer.getName() + "'s charmed " + target_entity.getType() + " does not have any valid targets.", 4);
                            target_entity.setTarget(findNearestTargetEntity(target_entity, charmer));
                        }
                    }
                }.runTaskTimer(UltraSkills.getPlugin(), 1,1);
            }
        }
    }
}
