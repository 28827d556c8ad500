/*
 * Gives talent holders a mid-air jump. A ground jump grants allow-flight, and the next flight
 * toggle is cancelled and turned into a launch that costs one food point; flight is then granted
 * again, so launches can chain while food lasts. A move handler briefly removes allow-flight when
 * the player drops toward a solid block and restores it five ticks later. The toggle handler also
 * takes allow-flight away from players without the talent when they are outside creative mode.
 */
package me.ultra42.ultraskills.abilities.agility;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class CloudJump extends Talent {
    private static String name = "CloudJump";
    private static String description = "Jump again while in the air. Consumes 1 hunger. If wearing an elytra, ";
    private static String tree = "Agility";
    private static int requiredLevel = 42;
    private static Material icon = Material.BIG_DRIPLEAF;
    private static int slot = 42;
    public CloudJump() { super(name, description, tree, requiredLevel); }

    public static boolean hasAbility(Player p) { return AbilityManager.hasAbility(p, name);}

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new CloudJump(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onPlayerJump(PlayerJumpEvent e) {
        Player p = e.getPlayer();
        if (!hasAbility(p)) { return; }
        // Allowing flight makes a jump press in mid-air fire a flight toggle event, which
        // flightAttempt intercepts.
        e.getPlayer().setAllowFlight(true);
    }

    @EventHandler
    public void flightAttempt(PlayerToggleFlightEvent e) {
        Player p = e.getPlayer();
        if (!hasAbility(p)) {
            if (p.getAllowFlight() && p.getGameMode() != GameMode.CREATIVE) {
                p.setAllowFlight(false);
                e.setCancelled(true);
            }
            return;
        }
        // The flight toggle is cancelled and flight reset so the press only launches the player:
        // 0.5 times their look direction with a fixed upward 0.5. With no food left there is no launch.
        e.setCancelled(true);
        p.setAllowFlight(false);
        p.setFlying(false);
        if (p.getFoodLevel() <= 0) return;
        p.setVelocity(e.getPlayer().getLocation().getDirection().multiply(0.5).setY(0.5));
        p.playSound(p.getLocation(), Sound.ENTITY_PHANTOM_FLAP, 1f, 1f);
        // At 1 food the launch still happens and leaves 0. The next press then stops at the food
        // check, with flight switched off until the player jumps from the ground again.
        p.setFoodLevel(p.getFoodLevel() -1);
        p.setAllowFlight(true);
        generateHalo(new Location(p.getLocation().getWorld(), p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ()), p.getWorld());
    }

    @EventHandler
    public void onFallNearGround(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        if (!hasAbility(p)) { return; }
        Vector direction = e.getTo().toVector().subtract(e.getFrom().toVector());
        // The displacement is doubled in place before probing, so a move 0.3 down tests the block
        // 0.6 below the current position. Descents slower than 0.05 per move never trigger this.
        if (p.getAllowFlight() && direction.getY() < -0.05 && !p.getLocation().add(direction.multiply(2)).getBlock().isPassable()) {
            p.setAllowFlight(false);
            // The task is set to delay 5 and period 1, but run cancels itself, so flight comes
            // back once, five ticks later.
            new BukkitRunnable(){
                public void run() {
                    DebugUtility.consoleMessage(p.getName() + " used " + CloudJump.name,4);
                    p.setAllowFlight(true);
                    cancel();
                }
            }.runTaskTimer(UltraSkills.getPlugin(), 5, 1);
        }
    }

    /**
     * Spawns one motionless cloud particle at each pi/8 step around a circle of radius 1, at the
     * given height.
     */
    public void generateHalo(Location loc, World world) {
        double radius = 1;
        for(double angle = 0; angle <= 2 * Math.PI; angle += Math.PI / 8) {
            final double x = radius * Math.cos(angle);
            final double z = radius * Math.sin(angle);
            world.spawnParticle(Particle.CLOUD, loc.getX() + x, loc.getY(), loc.getZ() + z, 1, 0, 0, 0, 0);
        }
    }
}
