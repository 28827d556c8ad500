/*
 * Lets players with the GroundPound ability slam down by crouching in midair. The sneak handler
 * zeroes their velocity and starts a per-tick task that pulls them down harder each tick and
 * counts the ticks. On landing, that count scales a ring of cloud particles, a knockback with
 * damage to nearby living entities, and an upward bounce. The pounding set blocks a second task
 * for the same player until the first one lands. A separate listener cancels fall damage whenever
 * a living entity is within two blocks.
 */
package me.ultra42.ultraskills.abilities.defense;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.airborne.Airborne;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class GroundPound extends Talent {
    private static String name = "GroundPound";
    private static String description = "Crouching while in the air makes you slam to the ground. Nearby entities are knocked back and receive damage based on your armor tier. If you land on something, you don't take fall damage.";
    private static String tree = "Defense";
    private static int requiredLevel = 14;
    private static Material icon = Material.ANVIL;
    private static int slot = 14;
    // Players whose slam task runs, so crouching again in the air starts no second one.
    private final Set<Player> pounding = new HashSet<>();

    public GroundPound() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new GroundPound(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    /**
     * Returns true at the first LivingEntity found; an empty list gives false.
     */
    private boolean containsLivingEntities(List<Entity> nearbyEntities) {
        for (Entity e: nearbyEntities) {
            if (e instanceof LivingEntity) return true;
        }
        return false;
    }
    @EventHandler
    public void onFallDamage(EntityDamageEvent e){
        // The pattern both tests and casts, so damage to non-players passes through untouched.
        if (e.getEntity() instanceof Player p) {
            if (!hasAbility(p)) return;
            if (!e.getCause().equals(EntityDamageEvent.DamageCause.FALL)) return;
            // Only the 2-block box around the player decides the cancel; whether a slam task ran
            // plays no part.
            if (!containsLivingEntities(p.getNearbyEntities(2,2,2))) return;
            e.setCancelled(true);
        }
    }
    @EventHandler
    public void onPlayerCrouchInAir(PlayerToggleSneakEvent e) {
        Player p = e.getPlayer();
        if (!hasAbility(p)) return;

        // pounding.add returns false while the player is already mid-slam, so only the first
        // airborne crouch starts a task. Releasing sneak has isSneaking false and does nothing.
        if (e.isSneaking() && Airborne.isAirborne(p) && pounding.add(p)) {
            p.setVelocity(new Vector(0,0,0));
            p.playSound(p.getLocation(), Sound.ENTITY_CAMEL_DASH_READY, 1.0F, 1.0f);
            // A one-element array lets the anonymous runnable change a counter it has captured.
            final int[] count = {0};
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (!Airborne.isAirborne(p)){
                        // Each tick spent falling adds 0.02 to ring growth, 0.1 to knockback and
                        // 0.02 to the bounce. For example, 20 ticks give 0.4, 2.0 and 0.4.
                        impactEffects(p, 0.02*count[0]);
                        knockbackMobs(p, 0.1*count[0]);
                        if (containsLivingEntities(p.getNearbyEntities(2,2,2))) playerBounce(p, 0.02*count[0]);
                        // Removing the player before cancel lets their next airborne crouch start
                        // a fresh slam.
                        pounding.remove(p);
                        cancel();
                    }
                    else {
                        // Replaces the velocity outright, which drops horizontal motion and adds
                        // 0.05 downward speed every tick.
                        p.setVelocity(new Vector(0,p.getVelocity().getY()-0.05, 0));
                        ++count[0];
                    }
                    // Logs the ability name to the console on every tick, including the landing
                    // tick.
                    DebugUtility.consoleMessage(name);
                }
            }.runTaskTimer(UltraSkills.getPlugin(), 0L, 1L);
        }
    }
    public void createCircleParticles(Player player, double radius, Particle particle, int step) {
        Location loc = player.getLocation();
        // step is in degrees, so 10 draws 36 points.
        for (double i = 0; i < 360; i+=step) {
            // Converts the degree counter to radians for cos and sin.
            double angle = i * Math.PI / 180;
            double x = radius * Math.cos(angle);
            double z = radius * Math.sin(angle);
            loc.add(x, 0, z);
            player.getWorld().spawnParticle(particle, loc.getX()+x, loc.getY(), loc.getZ()+z, 1, 0, 0, 0, 0);
            loc.subtract(x, 0, z);
        }
    }
    private void playerBounce(Player p, double strength) {
        // Sets rather than adds velocity, so the player moves straight up at a speed equal to
        // strength.
        p.setVelocity(new Vector(0, strength, 0));
    }
    public void impactEffects(Player p, double strength) {
        p.playSound(p.getLocation(), Sound.ENTITY_GOAT_SCREAMING_RAM_IMPACT, 1.0F, 1.0F);
        final int[] count = {0};
        new BukkitRunnable() {
            @Override
            public void run() {
                // Draws rings for count 0 through 9, one per tick, then cancels on the eleventh
                // run. The first ring has radius 0.
                if (count[0] >= 10) cancel();
                else
                {
                    createCircleParticles(p, strength*count[0], Particle.CLOUD,10);
                    count[0]+=1;
                }
                DebugUtility.consoleMessage(name);
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 0L, 1L);
    }
    public void knockbackMobs(Player p, double strength){
        // The box reaches 5 blocks horizontally and 3 vertically each way. Bukkit leaves the
        // player out of its own nearby list.
        for (Entity e : p.getNearbyEntities(5,3,5)){
            if (e instanceof LivingEntity l){
                Vector direction = l.getLocation().subtract(p.getLocation()).toVector();
                // Damage falls with distance: strength 2.0 at 4 blocks deals 0.5.
                double damage_amount = (1/direction.length())*strength;
                DebugUtility.consoleMessage(name+" Damage amount: "+damage_amount);
                l.damage(damage_amount);
                // Adding 0.3 upward and then dividing by the length gives an upward-tilted unit
                // vector. The final push therefore has a speed equal to strength at any distance.
                direction.add(new Vector(0,0.3,0));
                direction.multiply(1/direction.length());
                direction.multiply(strength);
                l.setVelocity(direction);
            }
        }
    }
}
