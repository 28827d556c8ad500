/*
 * Tracks whether each player is in the air, keeping the state as the string "true" or "false"
 * under "airborne" in the player's persistent data. A change in that state, seen from a move
 * event, fires PlayerAirborneEvent or PlayerLandingEvent. Once a player goes airborne, a per-tick
 * task keeps polling isOnGround, so a landing is caught even if no further move event arrives.
 * Null and dead entities count as neither airborne nor grounded. So do entities in water or lava.
 */
package me.ultra42.ultraskills.utilities.airborne;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Airborne implements Listener {
    public static boolean isAirborne(Entity entity){
        if(entity == null || entity.isDead()) {
            return false;
        }
        else if (entity.isInsideVehicle()) {
            // A rider takes the state of what it rides. For stacked vehicles this recurses down to
            // the bottom one.
            return isAirborne(entity.getVehicle());
        }
        else if (entity.isInWater() || entity.isInLava()) {
            return false;
        }
        else {
            return !isOnGround(entity);
        }
    }

    public static boolean isOnGround( Entity entity ){
        if(entity == null || entity.isDead()) {
            return false;
        }
        else if (entity.isInsideVehicle()) {
            return isOnGround(entity.getVehicle());
        }
        else if (entity.isInWater() || entity.isInLava()) {
            return false;
        }
        // Only counts as grounded when the height lines up with the step grid
        else if (entity.getLocation().getY() * 100 % 0.0625 != 0) {
            return false;
        }
        return true;
    }

    @EventHandler
    public static void airborneStatus(PlayerMoveEvent e){
        Player p = e.getPlayer();
        boolean ab = isAirborne(p);
        String ab_string = "Airborne: ";
        if(ab)
            ab_string += "&atrue";
        else
            ab_string += "&cfalse";

        // Any stored value other than "true", including none at all, parses as false, so a
        // player's first move counts as coming from the ground.
        boolean previously_airborne = Boolean.parseBoolean(PersistentDataUtility.readString(p, "airborne"));

        // Store the new state and fire an event when it changed
        PersistentDataUtility.store(p, "airborne", Boolean.toString(ab));
        // The new state is stored before either event fires, so listeners that read the flag
        // already see it.
        if (!ab && previously_airborne) {
            Bukkit.getServer().getPluginManager().callEvent(
                    new PlayerLandingEvent(e)
            );
        }
        else if (ab && !previously_airborne) {
            Bukkit.getServer().getPluginManager().callEvent(
                   new PlayerAirborneEvent(e)
            );
        }



        String message = ab_string + "&f ";
    }

    @EventHandler
    public static void onPlayerAirborne(PlayerAirborneEvent e){
        Player p = e.getPlayer();

        // Runs every tick, starting at once. The first branch ends the task once the move handler
        // or this task has stored false, so only one landing is fired per flight.
        new BukkitRunnable() {
            public void run() {
                if (!Boolean.parseBoolean(PersistentDataUtility.readString(p, "airborne", Boolean.toString(true)))) {
                    cancel();
                }
                else if (isOnGround(p)) {
                    PersistentDataUtility.store(p, "airborne", Boolean.toString(false));
                    Bukkit.getServer().getPluginManager().callEvent(
                            new PlayerLandingEvent(e.getPlayerMoveEvent())
                    );
                }
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 0, 1);
    }

    @EventHandler
    public static void onPlayerLanding(PlayerLandingEvent e){

    }


}
