/*
 * Lets a player with this talent lift a moving boat off water and fly it. Leaving a boat that is
 * not on ground and not stopped in water is cancelled, so the dismount key becomes the control.
 * With the boat on the water surface, off cooldown and the player looking up, gravity is turned
 * off. A one-tick repeating task then steers the boat along its facing and eases it toward a
 * height of surface y plus water depth. Turning gravity back on ends the flight: a later dismount
 * attempt while airborne and off cooldown, or the boat touching ground, does this, and the task
 * checks that flag.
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
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class HydroPlane extends Talent {
    private static String name = "HydroPlane";
    private static String description = "While looking up and moving in a boat, crouching makes you take off into the air; you fly as high as the water is deep beneath you; crouch again to land.";
    private static String tree = "Agility";
    private static int requiredLevel = 36;
    private static Material icon = Material.BAMBOO_RAFT;
    private static int slot = 36;

    public HydroPlane() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new HydroPlane(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }
    @EventHandler
    public void onExitBoat(VehicleExitEvent e) {
        // Only boats left by a player are handled; any other vehicle or passenger passes through.
        if(!(e.getVehicle() instanceof Boat && e.getExited() instanceof Player)){
            return;
        }
        Boat boat = (Boat) e.getVehicle();
        Player p = (Player) e.getExited();

        if (!hasAbility(p)) return;
        if (boat.isOnGround()) return;
        // A boat on ground, or one in water with exactly zero horizontal speed, lets the player
        // leave normally.
        if(boat.isInWater() && Math.abs(boat.getVelocity().getX()) + Math.abs(boat.getVelocity().getZ()) == 0) return;

        // In every other case the player stays seated, and the attempt is read as takeoff or
        // landing.
        e.setCancelled(true);
        if(boat.isInWater() && !boat.isUnderWater() && AbilityManager.isOffCooldown(p, name) && lookingAboveHorizon(p)) {
            // Gravity off is the only flight marker; onBoatMove, the landing branch and the task's
            // stop test all read or reset it.
            boat.setGravity(false);
            // The landing branch also needs the talent off cooldown, so a second attempt right
            // after takeoff does not land the boat at once.
            AbilityManager.putCooldown(p, name, 1000);
            p.playSound(p.getLocation(), Sound.ENTITY_BOAT_PADDLE_WATER, 0.25f,4.0f);
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Stop when the boat is gone, gravity is back on or no one is riding.
                    if(boat.isDead() || boat.hasGravity() || boat.getPassengers().isEmpty()) this.cancel();
                    double water_level = findBlockBeneathPlayer(p).getY();
                    double height = countConsecutiveWaterBlocks(findBlockBeneathPlayer(p));
                    // The target is the surface block's y plus the water depth: surface block at y
                    // 62 with 5 water blocks gives 67.
                    setBoatVelocity(boat, water_level + height);
                    p.playSound(boat.getLocation(), Sound.ENTITY_PARROT_FLY, 0.25f,1.0f);
                    DebugUtility.consoleMessage(name);
                }
            }.runTaskTimer(UltraSkills.getPlugin(), 1, 1);
        }
        else if(!boat.isInWater() && !boat.isUnderWater() && AbilityManager.isOffCooldown(p, name)) {
            // Airborne and off cooldown: restoring gravity lands the boat and ends the task.
            boat.setGravity(true);
        }
    }
    @EventHandler
    public void onBoatMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        if (!hasAbility(p)) return;
        if(!p.isInsideVehicle()) return;
        if(!(p.getVehicle() instanceof Boat)) return;

        Boat boat = (Boat) p.getVehicle();
        assert boat != null;
        // Touching ground while not submerged turns gravity back on, which also stops the flight
        // task.
        if(boat.isOnGround() && !boat.isUnderWater() ) {
            boat.setGravity(true);
            return;
        }
    }
    public void setBoatVelocity(Boat boat, double yLevel) {
        Location boatLocation = boat.getLocation();
        // Horizontal movement comes from the boat's unit facing vector; only its y is replaced.
        Vector boatVelocity = boat.getLocation().getDirection().normalize();

        double distance = yLevel - boatLocation.getY();
        // Closes 1/80 of the height gap per tick: a boat at y 62.5 aiming for 67 gets 4.5 / 80 =
        // 0.05625 upward.
        boatVelocity.setY(distance / 80);

        boat.setVelocity(boatVelocity);
    }

    public Block findBlockBeneathPlayer(Player player) {
        Location playerLocation = player.getEyeLocation();
        // Starts one block under the eye and descends only through AIR, so the first non-air
        // block, usually the water surface, is returned.
        Block block = playerLocation.getBlock().getRelative(BlockFace.DOWN);

        while(block.getType() == Material.AIR) {
            block = block.getRelative(BlockFace.DOWN);
        }

        return block;
    }

    public int countConsecutiveWaterBlocks(Block block) {
        int count = 0;

        // The start block counts only if it is water, then each contiguous water block under it
        // adds one; a non-water start still counts water below it.
        if (block.getType().equals(Material.WATER)) {
            count++;
        }

        Block currentBlock = block.getRelative(BlockFace.DOWN);
        while (currentBlock.getType() == Material.WATER) {
            count++;
            currentBlock = currentBlock.getRelative(BlockFace.DOWN);
        }

        return count;
    }

    public boolean lookingAboveHorizon(Player p) {
        // Get the direction the player is facing as a unit-length vector
        Vector playerDirection = p.getEyeLocation().getDirection();

        // Calculate the angle between the player's direction and the horizon
        double horizonAngle = Math.atan2(playerDirection.getY(), Math.sqrt(Math.pow(playerDirection.getX(), 2) + Math.pow(playerDirection.getZ(), 2)));

        // If the player is looking above the horizon, return true
        if (horizonAngle > 0) {
            return true;
        }

        // Otherwise the player is looking at or below the horizon
        return false;
    }
}
