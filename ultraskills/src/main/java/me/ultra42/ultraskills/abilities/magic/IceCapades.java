/*
 * Runs the blizzard half of a Magic talent. The Slowness potion effect on the caster is the shared
 * on/off flag. The secondary cast toggles it, and a repeating drain task keeps it alive only while
 * mana lasts. Each run of that task draws snowflake particles, freezes and stuns nearby living
 * entities, turns weak ones into temporary snowmen, and turns surface water and lava near the feet
 * into frosted ice and obsidian. The snowman cleanup task and the hot-floor damage handler read
 * the same flag. The map keyed by player UUID keeps at most one drain task per player.
 */
package me.ultra42.ultraskills.abilities.magic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.effects.Stun;
import me.ultra42.ultraskills.skillgroups.Magic;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class IceCapades extends Talent {
    private static String name = "IceCapades";
    private static String description ="" +
        "Left Click: Cast to apply the freeze effect on enemies near your target. This slows them and causes damage." +
    "    " +
        "Right Click: Create a blizzard around you for 30 seconds. Freezes enemies in the area; mobs are turned into snowmen if they are killed by this; freezes water and turns lava into obsidian."
    ;
    private static String tree = "Magic";
    private static int requiredLevel = 32;
    private static Material icon = Material.BLUE_ICE;
    private static int slot = 32;

    public IceCapades(){
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p, name);
    }

    /**
     * Registers a new instance as a listener so the hot-floor damage handler receives events, then
     * records the menu data (icon, slot) under the talent name.
     */
    public void register(Plugin p, PluginManager m){
        m.registerEvents(new IceCapades(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    private static boolean manaConsume(Player p, float mana_cost) {
        return Mana.manaConsume(p, mana_cost, name);
    }



    private static final float mana_cost_per_second = 0.05f;
    private static final float mana_cost_per_tick = mana_cost_per_second / 20;
    public static void cast (PlayerInteractEvent e, boolean isSecondary) {
        if (isSecondary) secondary(e);
        else primary(e);
    }
    public static void primary(PlayerInteractEvent e) {
        Player p = e.getPlayer();
    }

    /**
     * Toggles the blizzard. If the player already has Slowness from any source, it is removed, and
     * the drain task stops on its next run because its flag check fails. Otherwise the player pays
     * 1.0 mana to start.
     */
    public static void secondary(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        if (p.hasPotionEffect(PotionEffectType.SLOW)) {
            p.removePotionEffect(PotionEffectType.SLOW);
        }
        else if (manaConsume(p, 1.00f)) {
            // After the 1.0 start cost, each run costs 0.01. At 5 runs per second that is 0.05
            // mana per second.
            manaDrain(p, 0.01f);
            // A duration of Integer.MAX_VALUE keeps the flag on until this class removes it.
            // Amplifier 0 is Slowness I.
            p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, Integer.MAX_VALUE, 0));
            p.playSound(p.getLocation(), Sound.WEATHER_RAIN_ABOVE, 1f, 1f);
        } else {
            p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1f, 1f);
        }
    }
    /** Each player's running drain, so that a new blizzard's drain replaces the old one. */
    private static final Map<UUID, BukkitTask> drains = new HashMap<>();
    /**
     * Schedules the repeating drain task for this player. Map.put returns any earlier task for the
     * same UUID, and that task is cancelled, so two blizzards never drain one player at once.
     */
    public static void manaDrain(Player p, float amount) {
        BukkitTask old = drains.put(p.getUniqueId(), new BukkitRunnable() {
            @Override
            public void run() {
                // The blizzard continues only while the player still owns the talent, is still
                // slowed, and can pay amount. If any check fails, the flag is removed and the task
                // cancels itself, so running out of mana ends the blizzard.
                if (hasAbility(p) && p.hasPotionEffect(PotionEffectType.SLOW) && Mana.manaConsume(p, amount, name)) {

                    // Radius is half the Magic level, rounded. For example, level 32 gives 16 and
                    // level 33 gives round(16.5) = 17. Math.round on a double returns a long,
                    // which is why the cast is needed.
                    int range = (int) Math.round(Magic.getLevel(Magic.getXP(p)) * 0.50);
                    generateParticles(p, range);
                    freezeMobs(p, range);
                    frostWalker(p, range);
                } else {
                    p.removePotionEffect(PotionEffectType.SLOW);
                    cancel();
                }
                DebugUtility.consoleMessage(name);
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 0, 4)); //max 5 times per second
        if (old != null) old.cancel();
    }
    /**
     * Both angles step by 0.1 from 0 while they stay at or below 2π, giving 63 values each. That
     * is 3969 particles per call, or about 19845 per second at the drain rate.
     */
    public static void generateParticles(Player player, int radius) {
        Particle particleType = Particle.SNOWFLAKE;
        for(double y = 0; y <= 2 * Math.PI; y += 0.1){
            for(double x = 0; x <= 2 * Math.PI; x += 0.1){

                // Uses spherical coordinates: x is the polar angle and y the azimuth, giving a
                // point on a sphere of the given radius around the player.
                double xPos = Math.cos(y) * Math.sin(x) * (radius);
                double yPos = Math.cos(x) * (radius);
                double zPos = Math.sin(y) * Math.sin(x) * (radius);
                //randomize coordinates slightly to give a wispy effect
                double randX = (Math.random() * radius * 2) - radius;
                // Each offset lies in [-radius, radius), so a particle can land up to twice the
                // radius from the player on each axis.
                double randY = (Math.random() * radius * 2) - radius;
                double randZ = (Math.random() * radius * 2) - radius;
                // The count of 0 spawns a single particle at the computed point.
                player.getWorld().spawnParticle(particleType, player.getLocation().add(xPos + randX, yPos + randY, zPos + randZ), 0, 0, 0, 0, 1);

            }
        }
    }
    /**
     * Searches a box that extends range blocks from the player along each axis. Snowmen, strays
     * and polar bears are excluded from freezing.
     */
    public static void freezeMobs(Player p, long range) {
        for (Entity e : p.getNearbyEntities(range, range, range)) {
            if (e instanceof LivingEntity && !e.getType().equals(EntityType.SNOWMAN) && !e.getType().equals(EntityType.STRAY) && !e.getType().equals(EntityType.POLAR_BEAR)) {

                LivingEntity target = (LivingEntity) e;
                // Adds 40 freeze ticks per run, capped at 150. Starting from 0, runs give 40, 80,
                // 120, 150, so the stun first fires on the fourth run, ignoring any decay the game
                // applies between runs.
                target.setFreezeTicks(Math.min(150, e.getFreezeTicks() + 40));
                if (target.getFreezeTicks() >= 140) {
                    Stun.stunEntity(target, 5);
                }
                // Below 2 health, the target is replaced by a snowman at its location and killed.
                if (target.getHealth() < 2) {
                    var snowman = p.getWorld().spawnEntity(target.getLocation(), EntityType.SNOWMAN);
                    p.playSound(target.getLocation(), Sound.ITEM_BUCKET_FILL_POWDER_SNOW, 1f, 1f);
                    target.setHealth(0);
                    // Checks every 10 ticks and kills the snowman once the caster's flag is gone,
                    // so snowmen last only as long as the blizzard.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            if (!p.hasPotionEffect(PotionEffectType.SLOW)) {
                                ((LivingEntity) snowman).setHealth(0);
                                cancel();
                            }
                            DebugUtility.consoleMessage(name);
                        }
                    }.runTaskTimer(UltraSkills.getPlugin(), 0, 10);
                }
            }
            // Puts out any burning living entity in range, including the excluded cold mobs.
            if (e instanceof LivingEntity && e.getFireTicks() > 0) {
                e.setFireTicks(0);
            }
        }
        if (p.getFireTicks() > 0) p.setFireTicks(0);
    }
    /**
     * Converts blocks in a flat disc around the player's feet. Range is quartered by integer
     * division: 16 becomes 4, and anything below 4 becomes 0, which leaves only the player's own
     * column.
     */
    public static void frostWalker(Player p, int range) {
        List<Block> blocks = new ArrayList<Block>();
        range /= 4;
        Location playerLocation = p.getLocation();
        int playerX = playerLocation.getBlockX();
        int playerY = playerLocation.getBlockY();
        int playerZ = playerLocation.getBlockZ();
        for (int x = 0 - range; x <= 0 + range; x++){            //x = offset on x-axis
            for (int z = 0 - range; z <= 0 + range; z++) {  //z = offset on z-axis
                // Column offsets must satisfy x² + z² ≤ range². With range 4, offset (3,3) gives
                // 18 > 16 and is skipped.
                for (int y = -1; y <= 0; y++) {    //y = the block below the player's feet and the feet level
                    if ((x * x) + (z * z) <= range * range) {
                        Block block = p.getWorld().getBlockAt(x + playerX, y + playerY, z + playerZ);
                        blocks.add(block);
                        // Leaves this column when the block above is not air. If the feet-level
                        // block is water, the lower block is checked and then the column ends, so
                        // only water or lava with air above it is converted.
                        if (!block.getRelative(BlockFace.UP).getType().equals(Material.AIR)) break;
                        if (block.getType().equals(Material.WATER)) {
                            block.setType(Material.FROSTED_ICE);
                        }
                        else if (block.getType().equals(Material.LAVA)) {
                            block.setType(Material.OBSIDIAN);
                        }
                    }
                }
            }
        }
    }
    // Prevent hot floor (magma block) damage while the blizzard is active
    @EventHandler
    public static void onPlayerMagmaDamage(EntityDamageEvent e) {
        // Acts only on players hurt by HOT_FLOOR. It cancels the damage while they own the talent
        // and have the Slowness flag.
        if (e.getEntity() instanceof Player p) {
            if (!e.getCause().equals(EntityDamageEvent.DamageCause.HOT_FLOOR)) return;
            if (hasAbility(p) && p.hasPotionEffect(PotionEffectType.SLOW)) {
                e.setCancelled(true);
                p.playSound(p.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 1f, 1f);
            }
        }
    }

}
