/*
 * Pushes a sneaking player who has this talent along a line of fences or gates, like a rail grind.
 * Each move event runs the checks: the player must be sneaking and standing on a fence or gate,
 * and a stored flag must not read "true". getNextRail then picks the next fence block: first the
 * one straight ahead, then a turn onto the crossing axis. givePlayerMomentum turns the chosen
 * block into a push of 0.5 along one axis. When no next fence is found, the player gets a small
 * forward hop instead, and every pass ends with a spark particle and a grindstone sound.
 */
package me.ultra42.ultraskills.abilities.agility;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.util.Vector;

public class Grindset extends Talent {
    private static String name = "Grindset";
    private static String description = "Crouching on top of fences initiates a rail grind. Crouch or jump to dismount.";
    private static String tree = "Agility";
    private static int requiredLevel = 10;
    private static Material icon = Material.POWERED_RAIL;
    private static int slot = 10;

    public Grindset() {
        super(name, description, tree, requiredLevel);
    }

    /**
     * Looks up the talent by its static name, so both event handlers use the same key.
     */
    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        // Registers a new instance as the listener and records the menu entry for this talent
        // (powered rail icon, slot 10).
        m.registerEvents(new Grindset(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onPlayerCrouch(PlayerToggleSneakEvent event) {
        Player p = event.getPlayer();
        if (!hasAbility(p))
            return;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (!hasAbility(player)) return;
        // Only sneaking counts, so the push stops on the next move after the player stops
        // sneaking.
        if (!player.isSneaking()) return;

        Location location = player.getLocation();
        // subtract changes the location in place and returns it. A player standing on a fence (1.5
        // blocks tall) at fence y 64 has feet at 65.5, so 64.5 falls inside the fence block.
        location = location.subtract(0, 1, 0);

        // Check if the player is standing on a fence block
        Block block = location.getBlock();
        // Matches on the material name suffix, so every wooden and nether brick fence and every
        // fence gate counts.
        if (!(block.getType().name().endsWith("_FENCE") || block.getType().name().endsWith("_GATE"))) {
            return;
        }else if(PersistentDataUtility.readString(player, name, "false").equals("true")){
            return;
        }
        Location from = event.getFrom();
        Location to = event.getTo();
        block = getNextRail(player, to, from);
        if (block != null) {
            // Give the player momentum in the direction of the next rail
            givePlayerMomentum(player, block);
        } else {
            // Bump the player
            Vector direction = to.toVector().subtract(from.toVector());
            Vector unitDirection = direction.normalize();
            // Hop of half a block per tick along the move direction, plus 0.1 upward so the player
            // clears the edge.
            player.setVelocity(unitDirection.multiply(0.5).add(new Vector(0, 0.1, 0)));
        }

        generateParticlesAtPlayerFeet(player, Particle.ELECTRIC_SPARK);
        player.playSound(player.getLocation(), Sound.BLOCK_GRINDSTONE_USE, 0.3f,0.75f);
    }
    public void givePlayerMomentum(Player player, Block block) {
        // Find the direction to the next rail block relative to the player
        Location playerLocation = player.getLocation();
        Location blockLocation = block.getLocation();
        // The block location is its corner, so adding 0.5 aims at the block centre: a player at x
        // 10.3 and a block at x 11 give dx = 11 - 10.3 + 0.5 = 1.2.
        double dx = blockLocation.getX() - playerLocation.getX() + 0.5;
        double dz = blockLocation.getZ() - playerLocation.getZ() + 0.5;

        // Set the player's momentum in the direction of the chosen rail
        Vector momentum;
        // Keeps only the larger axis so the push follows the fence line at a fixed speed of 0.5; a
        // tie goes to z.
        if (Math.abs(dx) > Math.abs(dz)) {
            momentum = new Vector(dx, 0, 0).normalize().multiply(0.5);
        } else {
            momentum = new Vector(0, 0, dz).normalize().multiply(0.5);
        }
        player.setVelocity(momentum);
    }
    public boolean isFence(Block block) {
        if (!(block.getType().name().endsWith("_FENCE") || block.getType().name().endsWith("_GATE"))) {
            return false;
        }
        return true;
    }

    public Block getNextRail(Player p, Location to, Location from) {
        // Calculate the direction vector

        Vector direction = to.toVector().subtract(from.toVector());
        Vector unitDirection = direction.normalize();

        // Get the block in front of the player
        Block below = from.getBlock().getRelative(0, -1, 0);
        // Rounding each unit component steps one block on that axis once its size reaches about
        // 0.5. For example, a direction of (0.8, 0, 0.6) rounds to (1, 0, 1), the diagonal
        // neighbour.
        Block forward = below.getRelative((int) Math.round(unitDirection.getX()),0, (int) Math.round(unitDirection.getZ()));
        if(isFence(forward)) {
            return forward;
        } else if (Math.abs(unitDirection.getX()) > Math.abs(unitDirection.getZ())){
            Block north = below.getRelative(0,0, -1);
            Block south = below.getRelative(0,0,1);
            if(isFence(north) && isFence(south)) {
                if(p.getLocation().getDirection().getZ() > 0) return south;
                else return north;
            } else if(isFence(north)) return north;
            else if(isFence(south)) return south;
        } else if (Math.abs(unitDirection.getX()) < Math.abs(unitDirection.getZ())){
            Block east = below.getRelative(1,0,0);
            Block west = below.getRelative(-1,0,0);
            if(isFence(east) && isFence(west)) {
                if(p.getLocation().getDirection().getX() > 0) return east;
                else return west;
            } else if(isFence(east)) return east;
            else if(isFence(west)) return west;
        }
        return null;

    }
    public void generateParticlesAtPlayerFeet(Player player, Particle particle) {
        // Get the player's location
        Location location = player.getLocation();

        // Set the location of the particles to the player's feet
        World world = location.getWorld();
        double x = location.getX();
        // One block below the player's position, in the same world; count 1 gives a single
        // particle.
        double y = location.getY() - 1.0;
        double z = location.getZ();

        // Generate the particles at the player's feet
        world.spawnParticle(particle, x, y, z, 1);
    }
}
