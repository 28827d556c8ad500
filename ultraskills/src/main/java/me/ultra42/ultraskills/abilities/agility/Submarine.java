/*
 * Lets a boat rider dive by pressing the dismount key while the boat is moving on water. The exit
 * handler blocks the dismount, sinks the boat with gravity off and starts a per-tick task that
 * steers it by the rider's crouch. Crouching drives the boat down, releasing lets it rise while
 * underwater, and surfacing restores gravity and ends the task. While the task runs, the rider's
 * air is refilled each tick, suffocation damage is cancelled, and a move handler keeps gravity off
 * for a submerged boat. A cooldown under the ability name limits how often a dive can start.
 */
package me.ultra42.ultraskills.abilities.agility;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Submarine extends Talent{
	private static String name = "Submarine";
	private static String description = "While looking down and moving in a boat, crouching makes you submerge; while underwater in the boat, you get waterbreathing and night vision; slowly float up while not submerging.";
	private static String tree = "Agility";
	private static int requiredLevel = 28;
	private static Material icon = Material.BARREL;
	private static int slot = 28;
	
	public Submarine() {
		super(name, description, tree, requiredLevel);
	}
	
	public static boolean hasAbility(Player p) {
		return AbilityManager.hasAbility(p, name);
	}
	
	@Override
	public void register(Plugin p, PluginManager m) {
		m.registerEvents(new Submarine(),p);
		SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
	}
	@EventHandler
	public void onExitBoat(VehicleExitEvent e) {
		if (!(e.getVehicle() instanceof Boat && e.getExited() instanceof Player)) return;
		Boat boat = (Boat) e.getVehicle();
		Player p = (Player) e.getExited();		
  
		if (!hasAbility(p)) return;
		
		// While the boat is underwater, the rider can never leave it this way.
		if (boat.isUnderWater()) {
			e.setCancelled(true);
			return;
		}
		if (boat.isOnGround()) return; // If we're on land, normal behavior
		
		// The sum of absolute X and Z velocity is zero only when the boat has no horizontal
		// motion; then the exit goes through normally.
		if (boat.isInWater() && Math.abs(boat.getVelocity().getX()) + Math.abs(boat.getVelocity().getZ()) == 0) return; // If we're in water AND not moving, normal dismount so we don't get a dive.
		
		// Disallows dismounting from the boat altogether
		e.setCancelled(true);
		
		// Submerge Boat if in Water and NOT Looking Up
		if (boat.isInWater() && AbilityManager.isOffCooldown(p,name) && !lookingAboveHorizon(p)) {
			boat.setGravity(false);
			boat.setVelocity(new Vector(0,-1,0));
			
			// The cooldown is set before the task starts, so the gravity-restoring branch below is
			// also skipped until it expires.
			AbilityManager.putCooldown(p,name,1000);
			p.playSound(p.getLocation(), Sound.ENTITY_BOAT_PADDLE_WATER,1.0f,4.0f);
			new BukkitRunnable() {
				public void run() {
					// This check must come first, because setBoatVelocity casts the first
					// passenger to Player.
					if (boat.isDead() || boat.getPassengers().isEmpty()) {
						cancel();
						return;
					}
					
					double height = boat.getLocation().getY();
					
					// Targets 4 blocks below, a vertical speed of −0.2 through setBoatVelocity,
					// while crouching, or 2 blocks above (+0.1) while submerged and not crouching.
					if (p.isSneaking()) {
						height -= 4;
						p.playSound(boat.getLocation(), Sound.BLOCK_BUBBLE_COLUMN_WHIRLPOOL_AMBIENT, 0.25f, 1.0f);
					} else if (boat.isUnderWater()) {
						height += 2;
					} else {
						// Once the boat is neither pushed down nor underwater, gravity returns and
						// the task is cancelled, but this pass still applies a level velocity and
						// refills air.
						boat.setGravity(true);
						cancel();
					}
					
					setBoatVelocity(boat, height);
					
					// Waterbreathing while underwater
					p.setRemainingAir(300);
					// Setting both values to 300 refills the air supply and caps it on every tick
					// while the task runs.
					p.setMaximumAir(300);
					
					DebugUtility.consoleMessage(name);
				}
			}.runTaskTimer(UltraSkills.getPlugin(), 10L, 1L); // Start after 10L delay, then begin repetition
    	
		// Restore gravity when out of water
		} else if (!boat.isInWater() && AbilityManager.isOffCooldown(p,name) && p.getEyeLocation().getBlock().isPassable()) {
			boat.setGravity(true);
		}
	}
	
	@EventHandler
	public void onBoatMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		if (!hasAbility(p)) return;
		if (!p.isInsideVehicle()) return;
		if (!(p.getVehicle() instanceof Boat boat)) return;
		if (boat.isUnderWater()) {
			boat.setGravity(false); // Disable gravity while submerged
		}
	}
	
	public void setBoatVelocity(Boat boat, double yLevel) {
		
		// Get the boat's current location
        Location boatLocation = boat.getLocation();
        
        // Start from the boat's facing direction
        Vector boatVelocity = boat.getLocation().getDirection().normalize();
        
        // Assumes the first passenger is the rider and is a Player.
        Player p = (Player) boat.getPassengers().get(0);
        if (!p.isSprinting()) {
        	// Horizontal speed comes from the facing direction, a unit vector, so it is 1 block
        	// per tick while sprinting and 0.1 otherwise; the vertical part is set afterwards and
        	// is not scaled.
        	boatVelocity.multiply(.1); // slow down automatically to make turn easier
        }
        
        double distance = yLevel - boatLocation.getY();
        
        // Turns the height gap into a per-tick speed by dividing by 20, so a target 4 blocks down
        // gives −0.2.
        boatVelocity.setY(distance/20);
        boat.setVelocity(boatVelocity);
	}
	
	public boolean lookingAboveHorizon(Player p) {
        Vector playerDirection = p.getEyeLocation().getDirection();
        // atan2 of the vertical part against the horizontal length is positive exactly when the Y
        // component is positive, so looking level counts as not above.
        double horizonAngle = Math.atan2(playerDirection.getY(), Math.sqrt(Math.pow(playerDirection.getX(), 2) + Math.pow(playerDirection.getZ(), 2)));

        // Check if the player is looking above the horizon
        if (horizonAngle > 0) {
            return true;
        }
        return false;
    }
	
	@EventHandler
	public void onSuffocateDiving(EntityDamageEvent e) {
		if (e.isCancelled()) return;
		if (e.getEntity() instanceof Player p) {
			if(!e.getCause().equals(EntityDamageEvent.DamageCause.SUFFOCATION)) return;
			if (!e.getEntity().isInsideVehicle()) return; 
			if (!hasAbility(p)) return;
			
			// Only suffocation is cancelled, and only for ability holders riding any vehicle; a
			// boat is also pushed straight down, as at the start of a dive.
			e.setCancelled(true);
			e.setDamage(0);
			
			if (p.getVehicle() instanceof Boat boat) {
				boat.setVelocity(new Vector(0,-1,0));
			}
	
			
		}	
	}
}
