package me.ultra42.ultraskills.abilities.ranged;

import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Talent that turns a held right-click with a bow into automatic fire that speeds up with stacks.
 */
public class Heavy extends Talent {
    private static String name = "Heavy";
    private static String description = "Minigun on bows.";
    private static String tree = "Ranged";
    private static int requiredLevel = 27;
    private static Material icon = Material.ANVIL;
    private static int slot = 27;
    // Players whose firing task runs, kept by the registered listener; one task per player.
    private HashSet<UUID> firing = new HashSet<>();

    public Heavy() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Heavy(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onDrawBow(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // A right-click always proceeds; any other action proceeds only while a bow is already
        // being drawn.
        if (!(e.getAction().equals(Action.RIGHT_CLICK_BLOCK) || e.getAction().equals(Action.RIGHT_CLICK_AIR))) {
            if (!isPlayerDrawingBow(p)){
                return;
            }
        }
        // While this player's firing task runs, a further click (the other hand's event of the
        // same click too) starts nothing.
        if (firing.contains(p.getUniqueId())) return;

        double arrowSpeed = 3;
        int windup = 4;
        String key = "heavy-stacks";
        // Stacks reset to 0 on every draw made while no task runs, so the ramp-up starts over each
        // time.
        PersistentDataUtility.store(p, key, 0);
        // Single-element array so the anonymous runnable can change this countdown; it starts at
        // windup, so the first shot waits for that many ticks.
        int[] counter = {windup};
        if (hasAbility(p) && isPlayerHoldingBow(p)) {
            firing.add(p.getUniqueId());
            // Rapid fire arrows straight in direction of player look
            new BukkitRunnable() {
                public void run() {
                    int stacks = PersistentDataUtility.readInt(p, key, 0);
                    // Check if player has arrows
                    Map<Integer, ? extends ItemStack> arrowMap = p.getInventory().all(Material.ARROW);
                    int arrowCount = arrowMap.size();
                    // With no arrows the task waits while the bow is drawn; it ends once the bow is
                    // no longer drawn, arrows or not.
                    if (arrowCount > 0 || !isPlayerDrawingBow(p)) {
                        if (isPlayerDrawingBow(p) && stacks >= counter[0]) {
                            // Get the player's location and direction
                            Location playerLocation = p.getEyeLocation();
                            Vector playerDirection = playerLocation.getDirection();
                            // Scale the direction vector to the desired speed
                            Vector velocity = playerDirection.multiply(arrowSpeed);
                            // Remove an arrow from the player's inventory
                            p.getInventory().removeItem(new ItemStack(Material.ARROW, 1));
                            // Spawn the arrow with the calculated velocity
                            Arrow arrow = p.getWorld().spawn(playerLocation, Arrow.class);
                            arrow.setVelocity(velocity);
                            arrow.setShooter(p);
                            p.playSound(p.getLocation(), Sound.ENTITY_ARROW_SHOOT, 1f, 1f);
                            // Firing this event by hand lets other listeners, such as Homing,
                            // treat the spawned arrow like a normal shot.
                            EntityShootBowEvent event = new EntityShootBowEvent(p, p.getInventory().getItemInMainHand(), arrow, 1f);
                            Bukkit.getServer().getPluginManager().callEvent(event);
                            // Stacks stop at windup (4), and each shot resets the countdown to
                            // windup.
                            if (stacks < windup) {
                                stacks++;
                                PersistentDataUtility.store(p, key, stacks);
                                counter[0] = windup;
                            }
                        } else if (!isPlayerDrawingBow(p)){
                            firing.remove(p.getUniqueId());
                            cancel();
                        } else {
                            counter[0]--;
                        }
                    }
                    DebugUtility.consoleMessage(name, 4);
                }
            }.runTaskTimer(UltraSkills.getPlugin(), 10, windup + 2 - PersistentDataUtility.readInt(p, key));
        }
    }

    public boolean isPlayerDrawingBow(Player p) {
        if (p.getActiveItem().getType().equals(Material.BOW)) {
            return true;
        }
        return false;
    }


    public boolean isPlayerHoldingBow(Player player) {
        // Get the player's inventory
        PlayerInventory inventory = player.getInventory();

        // Get the item in the player's main hand
        ItemStack mainHandItem = inventory.getItemInMainHand();

        // Check if the item is a bow
        if (mainHandItem != null && mainHandItem.getType() == Material.BOW) {
            return true; // The player is holding a bow in the main hand
        }

        return false; // The player is not holding a bow
    }

    public Vector averageVector(Vector vec1, Vector vec2) {
        double x = (vec1.getX() + vec2.getX()) / 2.0;
        double y = (vec1.getY() + vec2.getY()) / 2.0;
        double z = (vec1.getZ() + vec2.getZ()) / 2.0;
        return new Vector(x, y, z);
    }
}
