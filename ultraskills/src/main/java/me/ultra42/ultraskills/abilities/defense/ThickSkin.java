/*
 * Gives players who hold the ThickSkin ability a shield against heat damage. Fire-tick damage is
 * cancelled for them whenever it reaches this listener uncancelled. Lava, fire and hot-floor
 * damage starts a 30-second cooldown, and only the first five seconds of it are also cancelled.
 * register attaches a fresh listener and records the talent's menu data. The damage handler reads
 * and writes the cooldown through AbilityManager and schedules the off-cooldown notice.
 */
package me.ultra42.ultraskills.abilities.defense;

import java.time.Duration;
import java.time.Instant;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class ThickSkin extends Talent {
    // Duration of invulnerability in seconds
    private long duration = 5;

    private static String name = "ThickSkin";
    private static String description = "You are immune to lava/fire damage for 5 seconds (30s cooldown). You are entirely immune to fire ticks.";
    private static String tree = "Defense";
    private static int requiredLevel = 18;
    private static Material icon = Material.LAVA_BUCKET;
    private static int slot = 18;

    public ThickSkin() {
        super(name, description, tree, requiredLevel);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new ThickSkin(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    /**
     * True while the stored cooldown instant still lies in the future; remainingCooldown measures
     * against the same instant.
     */
    public static boolean isOnCooldown(final Player p) {
        return AbilityManager.getCooldown(p, "ThickSkin").isAfter(Instant.now());
    }

    public static boolean hasAbility(final Player p) {
        return AbilityManager.hasAbility(p, "ThickSkin");
    }

    /**
     * Whole seconds left, truncated by getSeconds, so 2.7 seconds left reads as 2; the value turns
     * negative once the cooldown has passed.
     */
    public static long remainingCooldown(final Player p) {
        return Duration.between(Instant.now(), AbilityManager.getCooldown(p, "ThickSkin")).getSeconds();
    }

    public static void offCooldownNotification(final Player p) {
        p.sendMessage("You could go for a swim\u2014in lava!");
        p.playSound(p.getLocation(), Sound.BLOCK_ANCIENT_DEBRIS_FALL, 10.0F, 4.0F);
        // Twenty ash particles at eye height, each spread by random offsets between 0 and 1 on
        // every axis.
        for (int i = 0; i < 20; ++i) {
            p.spawnParticle(Particle.ASH, p.getEyeLocation(), 1, Math.random(), Math.random(), Math.random());
        }
    }

    @EventHandler
    public void onEntityDamage(final EntityDamageEvent e) {
        // An event that another listener already cancelled is left alone.
        if (e.isCancelled()) {
            return;
        }

        if (e.getEntity() instanceof Player p) {
            // Only the four heat causes go on; every other cause returns here.
            if (e.getCause() !=
                EntityDamageEvent.DamageCause.LAVA
                && e.getCause() != EntityDamageEvent.DamageCause.FIRE
                && e.getCause() != EntityDamageEvent.DamageCause.HOT_FLOOR
                && e.getCause() != EntityDamageEvent.DamageCause.FIRE_TICK) {
                return;
            }

            // Fire ticks are checked first, so they are cancelled and the burn is cleared whether
            // or not the cooldown is running.
            if (hasAbility(p) && e.getCause() == EntityDamageEvent.DamageCause.FIRE_TICK) {
                e.setCancelled(true);
                p.setFireTicks(0);
            } else if (hasAbility(p) && !isOnCooldown(p)) {
                // The first heat hit off cooldown is cancelled, the fire is put out and the
                // cooldown starts.
                e.setCancelled(true);
                p.setFireTicks(0);
                p.sendMessage("The warmth is comforting, for now...");
                p.playSound(p.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 10.0F, 4.0F);
                // The 30-second base is passed multiplied by 1000, which gives 30000.
                AbilityManager.putCooldown(p, "ThickSkin", getBaseCooldown() * 1000);
                BukkitScheduler scheduler = Bukkit.getScheduler();
                // The notice runs after 20 ticks times 30 = 600 ticks, which at 20 ticks per
                // second matches the cooldown.
                scheduler.runTaskLater(UltraSkills.getPlugin(), () -> {
                    offCooldownNotification(p);
                }, 20l * getBaseCooldown());
            } else if (hasAbility(p) && remainingCooldown(p) >= getBaseCooldown() - duration) {
                // With a 30-second cooldown and a duration of 5, remaining >= 25 holds only during
                // the first five seconds after the trigger, which forms the immunity window; later
                // heat hits go through.
                e.setCancelled(true);
                p.setFireTicks(0);
            } else if (hasAbility(p) && isOnCooldown(p)) {
                // do nothing
            }
        }
    }

    public int getBaseCooldown() {
        return 30;
    }
}
