/*
 * Charges a jump while the player crouches in place and releases it on the next jump. A sneak
 * press on the ground sets a stored stack counter to 1 and starts a timer that adds stacks and
 * draws particles while the player stays crouched and unmoved. Releasing the sneak clears the
 * counter. The jump handler reads the counter, clears it, and a few ticks later sets the player's
 * velocity from it. The two handlers share only that counter, kept in the player's persistent data
 * under the ability name.
 */
package me.ultra42.ultraskills.abilities.agility;

import static me.ultra42.ultraskills.utilities.PersistentDataUtility.readInt;
import static me.ultra42.ultraskills.utilities.PersistentDataUtility.store;
import static me.ultra42.ultraskills.utilities.airborne.Airborne.isOnGround;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.skillgroups.Agility;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Slingshot extends Talent {
	private static String name = "Slingshot";
	private static String description = "Crouching charges your jump to be higher.";
	private static String tree = "Agility";
	private static int requiredLevel = 3;
	private static Material icon = Material.SLIME_BALL;
	private static int slot = 3;
	
	public Slingshot() {
		super(name, description, tree, requiredLevel);
	}
	
	public static boolean hasAbility(Player p) {
		return AbilityManager.hasAbility(p, name);
	}
	
	@Override
	public void register(Plugin p, PluginManager m) {
		m.registerEvents(new Slingshot(),p);
		SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
	}
	
	@EventHandler
	public void onPlayerCrouch(PlayerToggleSneakEvent event) {
		Player p = event.getPlayer();
		if (!hasAbility(p)) return;
		
		int agility_level = Agility.getLevel(p, "Agility");
		
		var starting_loc = p.getLocation();
	
		// Charging starts only when no charge is stored, so repeated sneak events during one held
		// crouch do not start extra timers.
		if (event.isSneaking() && (readInt(p,name,0) == 0) && isOnGround(p)) {
			
			store(p, name, 1); //reinitialize a one stack
			new BukkitRunnable() {
				public void run() {
					
					// Stops once the crouch ends, the counter is cleared by a release or a jump,
					// or the X or Z position differs at all from where the crouch began; cancel()
					// does not leave run(), so the rest of this pass still executes.
					if (!p.isSneaking() || readInt(p,name,0) == 0 
							|| p.getLocation().getX() != starting_loc.getX() || p.getLocation().getZ() != starting_loc.getZ()) {
						cancel();
					}
						
						
					// Add a stack when crouched; play a higher-pitched noise for each stack
					if (p.isSneaking() && readInt(p,name,0) <= agility_level) {
						store(p,name,readInt(p,name)+1);
						p.playSound(p.getLocation(), Sound.BLOCK_SLIME_BLOCK_HIT, 1.0f, (float) Math.log(readInt(p,name,0)*.5));
					}
					
					generateParticles(p.getLocation(), p.getWorld(), readInt(p,name,0));
					
					// The ring radius grows 0.05 blocks per stack from 0.5, e.g. 0.7 at 4 stacks.
					createSlimeRing(p, readInt(p,name,0) * 0.05 + 0.5);
					
					DebugUtility.consoleMessage(name);
				}
			}.runTaskTimer(UltraSkills.getPlugin(), 10L, 10L); // Start after 10L delay, then begin repetition
		} else if (!event.isSneaking()) {
			store(p,name,0); // Remove stacks on release
		}
	}
	
	@EventHandler
    public void onPlayerJump(PlayerJumpEvent e) {
        Player p = e.getPlayer();
        if (!hasAbility(p)) return;

		
		if (readInt(p,name,0) != 0) {
			// Increase jump power by stacks
			int stacks = readInt(p,name,0);
			// Clearing the counter before the launch also ends the charging timer on its next
			// pass.
			store(p,name,0);
					
			Vector direction = p.getLocation().getDirection();
			
			// Half the look direction per stack: 1 stack gives 0.5x, 3 stacks give 1.5x.
			Vector velocity = direction.multiply(stacks / 2.0);	
			// The launch runs once, 5 ticks after the jump event, since run() cancels itself on
			// the first pass; the sound pitch 2.0 − 0.075 × stacks gives 1.7 at 4 stacks.
			new BukkitRunnable() {
				public void run() {	
					p.setVelocity(velocity);
					p.playSound(p.getLocation(), Sound.ENTITY_SLIME_JUMP, 1.0f, 2.0f - (1.5f * 0.05f * stacks)); // Pitch drops with more stacks
					p.setFoodLevel(p.getFoodLevel()-1); // Reduce hunger by 1
					cancel();			
					DebugUtility.consoleMessage(name);
				}
			}.runTaskTimer(UltraSkills.getPlugin(), 5L, 1L);
			
		}
	}
	
	public void generateParticles(Location loc, World world, int count) {
		// World.spawnParticle shows the burst to nearby players, one particle per stack, spread up
		// to half a block each way.
		world.spawnParticle(Particle.SLIME, loc, count, .5, .5, .5, 0.0);;
	}
	
	public void createSlimeRing(Player player, double radius) { // Function to create a horizontal ring of slime particles at the player's Y-level
        Location playerLocation = player.getLocation();
        double x = playerLocation.getX();
        double y = playerLocation.getY();
        double z = playerLocation.getZ();

        for (double theta = 0; theta <= 360; theta += 5) { // Calculate points around in a circle
            double xPos = x + radius * Math.cos(Math.toRadians(theta));
            double zPos = z + radius * Math.sin(Math.toRadians(theta));
            

            // Player.spawnParticle shows the ring only to the charging player; theta runs from 0
            // to 360 inclusive in 5-degree steps, giving 73 points, with the first and last on the
            // same spot.
            player.spawnParticle(Particle.SLIME, xPos, y, zPos, 0, 0.0, 0.0, 0.0);
        }
    }
}
