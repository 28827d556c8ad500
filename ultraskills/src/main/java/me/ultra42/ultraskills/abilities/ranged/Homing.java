/*
 * Steers arrows that a player with the ability shoots from a bow or crossbow. Two listeners share
 * state on the player: a UUID string under the homing-target key in the persistent data container,
 * empty when unset, and the AbilityManager cooldown instant for this talent. onDrawBow starts a
 * per-tick scan while the bow is drawn that stores whichever living entity the player aims at and
 * refreshes the cooldown. onShoot reads the stored target and bends the arrow toward it every
 * tick, or, if none resolves, toward living entities near the arrow.
 */
package me.ultra42.ultraskills.abilities.ranged;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Homing extends Talent {
    private static String name = "Homing";
    private static String description = "Arrows seek nearby targets.";
    private static String tree = "Ranged";
    private static int requiredLevel = 32;
    private static Material icon = Material.COMPASS;
    private static int slot = 32;

    public Homing() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Homing(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onShoot(EntityShootBowEvent event) {
        if (event.getEntity() instanceof Player p) {
        // Only the main hand counts, so a bow fired from the off hand is not steered.
        if (!(p.getInventory().getItemInMainHand().getType().equals(Material.BOW) || p.getInventory().getItemInMainHand().getType().equals(Material.CROSSBOW))) {
            return;
        }
        Entity arrow = event.getProjectile();

        // Skips the shot when the cooldown instant is more than 15 seconds old, so homing lasts 15
        // seconds after the last putCooldown for this talent.
        if (!hasAbility(p) || AbilityManager.getCooldown(p, name).isBefore(Instant.now().minusMillis(15000))) {
            return;
        }
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "homing-target");

        // Seeding an empty string means the get below finds a value for this key instead of null.
        if (!p.getPersistentDataContainer().has(key, PersistentDataType.STRING)) {
            p.getPersistentDataContainer().set(key, PersistentDataType.STRING, "");
        }
        String targetIdString = p.getPersistentDataContainer().get(key, PersistentDataType.STRING);
        Entity target = null;
        if (!targetIdString.equals("")) {
            UUID targetId = UUID.fromString(targetIdString);
            // getEntity gives null when no entity with that UUID is found in the shooter's world,
            // which sends the shot to the nearby-search branch.
            target = p.getWorld().getEntity(targetId);
        }
        if (hasAbility(p) && target != null) {
            Entity finalTarget = target;
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Stop once the arrow has landed or is gone
                    if (arrow.isOnGround() || arrow.isDead()) {
                        cancel();
                    } else {
                        // Check if target is still valid
                        if (finalTarget instanceof LivingEntity) {
                            // A target that has died, or that is the shooter, leaves the arrow's
                            // flight unchanged.
                            if (!finalTarget.isDead() && finalTarget != p) {

                                // Change arrow direction to target
                                Vector arrowVector = arrow.getVelocity();
                                // Calculate the direction vector from the entity to the target
                                Vector targetVector = ((LivingEntity) finalTarget).getEyeLocation().toVector().subtract(arrow.getLocation().toVector()).normalize();
                                // Averaging the current velocity with a unit vector toward the
                                // target's eyes turns the arrow gradually: velocity (3, 0, 0) and
                                // direction (0, 0, 1) give (1.5, 0, 0.5), and repeated ticks
                                // settle near speed 1 pointed at the target.
                                Vector direction = averageVector(arrowVector, targetVector);
                                // Set the entity's velocity to move towards the target
                                arrow.setVelocity(direction);
                            }
                        }
                    }
                    DebugUtility.consoleMessage(p.getName() + "'s " + name + " projectile in air", 4);
                }
            }.runTaskTimer(UltraSkills.getPlugin(), 0, 1);
        } else if (hasAbility(p)) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Stop once the arrow has landed or is gone
                    if (arrow.isOnGround() || arrow.isDead()) {
                        cancel();
                    } else {
                        // Just find a target in the area, no persistent data checking because it may not exist
                        List<Entity> nearest = arrow.getNearbyEntities(5, 5, 5);
                        for (Entity tar : nearest) {
                            if (p.hasLineOfSight(tar)) {
                                if (tar instanceof LivingEntity) {
                                    if (!tar.isDead() && tar != p) {
                                        // Each qualifying entity overwrites the velocity in turn,
                                        // so the last one in the list wins this tick; the new
                                        // velocity is a unit vector, 1 block per tick, aimed at
                                        // the entity's feet.
                                        Vector direction = tar.getLocation().toVector().subtract(arrow.getLocation().toVector()).normalize();
                                        arrow.setVelocity(direction);
                                    }
                                }
                            }
                        }
                    }
                    DebugUtility.consoleMessage(p.getName() + "'s " + name + " projectile in air", 4);
                }
            }.runTaskTimer(UltraSkills.getPlugin(), 0, 1);
        }
        // Runs after either branch, with the same call the scan makes on a new target, feeding the
        // cooldown that the check above reads.
        AbilityManager.putCooldown(p, name, 0);
        }
    }

    @EventHandler
    public void onDrawBow(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // Right-clicks always pass; any other action passes only while a bow or crossbow is
        // already being drawn.
        if (!(e.getAction().equals(Action.RIGHT_CLICK_BLOCK) || e.getAction().equals(Action.RIGHT_CLICK_AIR))) {
            if (!isPlayerDrawingBow(p)){
                return;
            }
        }

        // HOMING SCAN CODE
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "homing-target");
        if (!p.getPersistentDataContainer().has(key, PersistentDataType.STRING)) {
            p.getPersistentDataContainer().set(key, PersistentDataType.STRING, "");
        }
        String targetId = p.getPersistentDataContainer().get(key, PersistentDataType.STRING);
        if (hasAbility(p) && isPlayerHoldingBow(p)) {
            new BukkitRunnable() {
                public void run() {
                    // Try to set the new target
                    Entity tar = p.getTargetEntity(100);
                    if (isPlayerDrawingBow(p) && tar instanceof LivingEntity) {
                        LivingEntity liveTar = (LivingEntity) tar;
                        String pastTargetIdString = p.getPersistentDataContainer().get(key,
                                PersistentDataType.STRING);
                        UUID newTargetId = liveTar.getUniqueId();
                        assert pastTargetIdString != null;
                        // The stored UUID is replaced, with a low bell and a cooldown refresh,
                        // only when it is empty or names a different entity, so holding aim on one
                        // mob plays the sound once.
                        if (pastTargetIdString.equals("") || !UUID.fromString(pastTargetIdString).equals(newTargetId)) {
                            p.getPersistentDataContainer().set(key, PersistentDataType.STRING, newTargetId.toString());
                            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 1f, 0.5f);
                            AbilityManager.putCooldown(p, name, 0);
                            // The above sets the arrow cooldown to now. Allow <15 secs of arrow without target
                            // Any valid target should put the cooldown back to now for 15 more seconds of homing
                        }
                    } else if (!isPlayerDrawingBow(p)){
                        cancel();
                    }
                    DebugUtility.consoleMessage(p.getName() + " searching for " + name + " targets...", 4);
                }
            }.runTaskTimer(UltraSkills.getPlugin(), 5, 1);
        }
    }

    /**
     * Crossbows count too, so a crossbow being loaded is treated like a drawn bow.
     */
    public boolean isPlayerDrawingBow(Player p) {
        if (p.getActiveItem().getType().equals(Material.BOW)) {
            return true;
        } else if (p.getActiveItem().getType().equals(Material.CROSSBOW)) {
            return true;
        }
        return false;
    }


    public boolean isPlayerHoldingBow(Player player) {
        // Get the player's inventory
        PlayerInventory inventory = player.getInventory();

        // Get the item in the player's main hand
        ItemStack mainHandItem = inventory.getItemInMainHand();

        // Check if the item is a bow or crossbow
        if (mainHandItem != null && (mainHandItem.getType() == Material.BOW || mainHandItem.getType() == Material.CROSSBOW)) {
            return true; // The player is holding a bow in the main hand
        }

        return false; // The player is not holding a bow
    }

    /**
     * Componentwise mean: (2, 0, 4) and (0, 2, 0) give (1, 1, 2).
     */
    public Vector averageVector(Vector vec1, Vector vec2) {
        double x = (vec1.getX() + vec2.getX()) / 2.0;
        double y = (vec1.getY() + vec2.getY()) / 2.0;
        double z = (vec1.getZ() + vec2.getZ()) / 2.0;
        return new Vector(x, y, z);
    }
}
