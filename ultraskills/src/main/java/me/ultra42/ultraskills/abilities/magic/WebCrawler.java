/*
 * Lets a player create and use cobwebs as a spell. cast sets a cooldown and then runs either
 * primary, which places a web, or secondary, which pulls the player toward a web. Primary turns
 * the air block at the player's target into a cobweb after taking 0.5 mana. Secondary must be
 * aimed at an existing cobweb: it takes 1 mana, removes the web and starts a per-tick task that
 * steers the player toward that block, draws a white particle line and keeps fall distance at
 * zero. The task controls the player's movement until they sneak, leave or die, and then cancels
 * itself.
 */
package me.ultra42.ultraskills.abilities.magic;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class WebCrawler extends Talent  {
    /**
     * name is the key for the cooldown, the mana charge and the ability lookup, and it is the text
     * the pull task logs.
     */
    private static String name = "WebCrawler";
    private static String description = "Left Click: Place a web, which can slow mobs." +
            "    Right Click: Pull yourself towards a web, destroying it; crouch at any point to release.";
    private static String tree = "Magic";
    private static int requiredLevel = 27;
    private static Material icon = Material.COBWEB;
    private static int slot = 27;

    public WebCrawler() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new WebCrawler(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    // Values
    private static float mana_cost = .5f;

    /**
     * The cooldown is recorded before either branch runs. It is therefore set even when that
     * branch returns early for lack of a target, a web or mana.
     */
    public static void cast(PlayerInteractEvent e, boolean isSecondary) {
        // Cast Spell
        AbilityManager.putCooldown(e.getPlayer(), name, 50);

        // Split cases
        if (isSecondary) {
            secondary(e);
        }
        else {
            primary(e);
        }
    }

    // Secondary Ability
    public static void secondary(PlayerInteractEvent e) {
        // Init Player and Location
        Player p = e.getPlayer();

        // Raytrace for target
        RayTraceResult result = p.rayTraceBlocks(200);
        // The ray trace looks up to 200 blocks ahead. A miss, or a hit with no block, ends the
        // cast silently and spends no mana.
        if ((result != null) && (result.getHitBlock() != null)) {
            Block target_block = result.getHitBlock();

            // Check for web
            if (!target_block.getType().equals(Material.COBWEB)) {
                return;
            }

            // Consume mana and break web
            if (!Mana.manaConsume(p, 1f, name)) {
                p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1f, 1f); // Failure Cast
                return;
            }
            // The block was already checked to be a cobweb above, so breakWeb normally succeeds
            // here. A false return stops the cast before the pull task is created.
            if (!breakWeb(target_block)) return;

            // Launch Itself
            p.setVelocity(new Vector(0, 0, 0));
            // Runs every tick from the next tick on, until the player crouches, leaves or dies.
            new BukkitRunnable() {
                // The exit test runs first each tick, so sneaking ends the pull even while the
                // player is still far away. The exit path restores gravity and clears fall
                // distance, so letting go does not bring accumulated fall damage.
                public void run() {
                    if (p.isSneaking() || !p.isOnline() || p.isDead()) {
                        cancel();
                        p.setGravity(true);
                        p.setFallDistance(0);
                    } else if (p.getLocation().distance(target_block.getLocation()) >= 2) {
                        double distance = target_block.getLocation().distance(p.getLocation());
                        // Velocity is replaced each tick rather than added to, so the pull speed
                        // stays fixed whatever way the player was moving before.
                        updatePlayerVelocity(p, target_block.getLocation());
                        // Resetting fall distance on every tick of the pull means a landing after
                        // a long pull deals no fall damage.
                        p.setFallDistance(0);
                        // Particles are spaced 2 blocks apart, running from the player's feet to
                        // the block.
                        drawline(p.getLocation(), target_block.getLocation(), 2d);
                        p.playSound(target_block.getLocation(), Sound.BLOCK_TRIPWIRE_ATTACH, 0.4f, 1.5f);

                        if (p.getLocation().distance(target_block.getLocation()) <= 3) {
                        }
                    } else {
                        p.setVelocity(new Vector(0, 0, 0));
                    }

                    // Logs the ability name on every tick the task runs, including the tick that
                    // cancels it.
                    DebugUtility.consoleMessage(name);
                }
            }.runTaskTimer(UltraSkills.getPlugin(), 1, 1);
        }
    }

    // Primary Ability
    public static void primary(PlayerInteractEvent e) {
        // Init Player
        Player p = e.getPlayer();
        Block web_spot;

        // Raytrace for web placement
        Entity target_entity = p.getTargetEntity(120);
        // An entity within 120 blocks takes priority over blocks. The web goes into the block at
        // that entity's feet, so aiming at a mob webs the mob's own block.
        if (target_entity != null) {
            web_spot = target_entity.getLocation().getBlock();
        }
        else {
            // Raytrace for web placement
            RayTraceResult result = p.rayTraceBlocks(200);
            if ((result == null) || (result.getHitBlock() == null)) {
                return;
            }
            Block target_block = result.getHitBlock();
            BlockFace face = result.getHitBlockFace();
            assert (face != null);
            // The web goes into the neighbouring block on the side of the face that was hit. For
            // example, aiming at the top of a floor block targets the block above it.
            web_spot = target_block.getRelative(face);
        }

        // Place a web at target location if possible
        if (web_spot.getType().equals(Material.AIR)) {
            // Reached only when the spot is exactly AIR. Mana is taken before the block is
            // changed.
            if (!Mana.manaConsume(p, mana_cost, name)) {
                p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1f, 1f); // Failure Cast
                return;
            }
            if (!placeWeb(web_spot)) {
                p.playSound(p.getLocation(), Sound.BLOCK_CAMPFIRE_CRACKLE, 1f, 1f); // Failure Cast
                return;
            }
            p.playSound(p.getLocation(), Sound.BLOCK_SHROOMLIGHT_PLACE, 1f, 1f); // Success Cast
        }
        else {
            // Any type other than AIR lands here, including water or an existing web, so nothing
            // is spent.
            p.playSound(p.getLocation(), Sound.BLOCK_CAMPFIRE_CRACKLE, 1f, 1f); // Failure Cast
        }
    }

    // Place Web
    public static boolean placeWeb(Block web_spot) {
        // Sets the block and reports success. primary treats a false result as a failed cast and
        // plays the crackle sound.
        web_spot.setType(Material.COBWEB);
        return true;
    }

    // Break Web
    public static boolean breakWeb(Block web_spot) {
        // Only a cobweb is removed. Any other block is left as it is and false is returned, which
        // secondary uses to abort before pulling.
        if (web_spot.getType().equals(Material.COBWEB)) {
            web_spot.setType(Material.AIR);
            return true;
        }

        return false;
    }

    // Move player towards target
    private static void updatePlayerVelocity(Player p, Location target) {
        double distance = p.getEyeLocation().distance(target);

        double x_diff = Math.abs(p.getLocation().getX() - target.getX());
        double z_diff = Math.abs(p.getLocation().getZ() - target.getZ());

        double x_z_dist = Math.sqrt(x_diff * x_diff + z_diff * z_diff);

        // The direction runs from the eyes to the target, and normalize gives it length 1, so the
        // speed is 1.2 whatever the distance. For a target 10 blocks straight above the eyes, the
        // velocity becomes (0, 1.2, 0).
        Vector difference = target.toVector().subtract(p.getEyeLocation().toVector());
        p.setVelocity(difference.normalize().multiply(1.2));
    }

    // Draw Line
    private static void drawline(Location point1, Location point2, double space){
        World world = point1.getWorld();
        double distance = point1.distance(point2);
        Vector p1 = point1.toVector();
        Vector p2 = point2.toVector();
        // The step vector has length equal to space. point1 itself is not moved, because toVector
        // returns a new vector and that copy is the one advanced.
        Vector vector = p2.clone().subtract(p1).normalize().multiply(space);
        double covered = 0;

        // One particle is drawn per step at 0, space, 2·space and so on, while below the total
        // distance. With distance 5 and space 2, particles appear at 0, 2 and 4 blocks; a distance
        // of 0 draws nothing.
        for (; covered < distance; p1.add(vector)) {
            Particle.DustOptions dustOptions = new Particle.DustOptions(Color.WHITE, 1);
            world.spawnParticle(Particle.REDSTONE, p1.getX(), p1.getY(), p1.getZ(), 1, dustOptions);

            covered += space;
        }
    }
}
