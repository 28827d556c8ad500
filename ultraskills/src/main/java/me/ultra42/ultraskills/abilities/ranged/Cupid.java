/*
 * Marks arrows a player shoots, trails hearts behind them, and charms any mob such an arrow
 * strikes. cast is the entry point: it routes a ProjectileLaunchEvent to onShoot, which tags the
 * arrow in its persistent data and starts a per-tick particle task. onCupidHit, the registered
 * listener, reads that tag on impact and charms the mob toward the shooter.
 */
package me.ultra42.ultraskills.abilities.ranged;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.effects.Charm;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public class Cupid extends Talent {
    private static String name = "Cupid";
    private static String description = "Charm targets struck for 15 seconds.  Ranged modes: press the swap item button while holding a bow to cycle between your unlocked ranged modes. ";
    private static String tree = "Ranged";
    private static int requiredLevel = 24;
    private static Material icon = Material.ROSE_BUSH;
    private static int slot = 24;

    public Cupid() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Cupid(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    public static void cast(Event e, boolean isSecondary) {
        // The secondary case is checked first; a PlayerInteractEvent reaches primary only when
        // isSecondary is false, a launch event reaches onShoot either way, and any other event is
        // ignored.
        if (isSecondary && e instanceof PlayerInteractEvent interactEvent) {
            secondary(interactEvent);
        } else if (e instanceof PlayerInteractEvent interactEvent) {
            primary(interactEvent);
        } else if (e instanceof ProjectileLaunchEvent launchEvent) {
            onShoot(launchEvent);
        }
    }

    public static void primary(PlayerInteractEvent e) {
        Player p = e.getPlayer();
    }

    public static void secondary(PlayerInteractEvent e) {
        Player p = e.getPlayer();
    }

    public static void onShoot(ProjectileLaunchEvent e) {
        if (e.getEntity().getShooter() instanceof Player p) {
            if (e.getEntity() instanceof Arrow arrow) {
                // The value 1 under this talent's name is the tag onCupidHit looks for; an
                // untagged arrow reads as the default 0 there.
                PersistentDataUtility.store(arrow, name, 1);
                // Arrow Particles
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        DebugUtility.consoleMessage(name);
                        // Stop once the arrow is gone
                        if (arrow.isDead()) {
                            cancel();
                        } else {
                            // One heart per tick, spread up to 0.5 blocks on each axis around the
                            // arrow.
                            e.getEntity().getWorld().spawnParticle(Particle.HEART, e.getEntity().getLocation(), 1, 0.5, 0.5, 0.5, 0.1);
                        }
                    }
                }.runTaskTimer(UltraSkills.getPlugin(), 0, 1);
            }
        }
    }

    @EventHandler
    public static void onCupidHit(ProjectileHitEvent event) {
        if (event.getEntity().getShooter() instanceof Player shooter) {
            if (event.getHitEntity() instanceof Mob mob) {
                // No ability check runs here; the tag written by onShoot decides, and only Mob
                // instances are charmed, so players and other entities are ignored.
                if (PersistentDataUtility.readInt(event.getEntity(), name, 0) == 0) {
                    return;
                }
                // Charm the struck mob toward the shooter
                Charm.charmEntity(mob, 1200, shooter);
            }
        }
    }
}
