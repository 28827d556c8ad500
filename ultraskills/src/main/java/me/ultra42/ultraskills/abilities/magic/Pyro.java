/*
 * Lets a player spend mana to shoot fireballs as a Magic-tree talent. register makes a Pyro
 * instance an event listener and stores its menu metadata; cast sends an interaction to primary, a
 * large fireball, or secondary, a cheaper small one. Each first calls Mana.manaConsume and, when
 * that returns false, plays a burnout sound and fires nothing.
 */
package me.ultra42.ultraskills.abilities.magic;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.entity.SmallFireball;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Pyro extends Talent {

	private static String name = "Pyro";
	private static String description = "Shoot fireballs. ";
	private static String tree = "Magic";
	private static int requiredLevel = 15;
	private static Material icon = Material.FIRE_CHARGE;
	private static int slot = 40;
	
	public Pyro() {
		super(name, description, tree, requiredLevel);
	}

	public static boolean hasAbility(Player p) {
		return AbilityManager.hasAbility(p, name);
	}

	public void register(Plugin p, PluginManager m) {
		m.registerEvents(new Pyro(), p);
		SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
	}
	
	private static float mana_cost = 1;
	
	public static void cast(PlayerInteractEvent e, boolean isSecondary) {
		if (isSecondary)
			secondary(e);
		else
			primary(e);
	}

	/** Fireball */
	public static void primary(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		
		// mana_cost is 1, four times the 0.25 the small fireball costs.
		if (!Mana.manaConsume(p, mana_cost, name)) {
			p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1f, 1f);
			return;
		}
		
		// The spawn point is the eye position plus twice the look direction, about two blocks
		// ahead. It keeps the player's yaw and pitch.
		Location loc = p.getEyeLocation().toVector().add(p.getLocation().getDirection().multiply(2)).toLocation(p.getWorld(), p.getLocation().getYaw(), p.getLocation().getPitch());
	    Fireball fireball = p.getWorld().spawn(loc, Fireball.class);
		// Adding the player's velocity carries the shooter's current motion into the fireball.
		fireball.setVelocity(fireball.getVelocity().add(p.getVelocity()));

		float blast = 2;
	    // The yield of 2 sets the explosion's power.
	    fireball.setYield(blast);

	    // Setting the shooter credits the fireball to the player.
	    fireball.setShooter(p);
	    p.playSound(p.getLocation(), Sound.ENTITY_GHAST_SHOOT, 1f, .25f);
	}

	/** Mini Fireball */
	public static void secondary(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if (!Mana.manaConsume(p, 0.25f, name)) {
			p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1f, 1f);
			return;
		}
		
	    SmallFireball fireball = p.launchProjectile(SmallFireball.class);
		// The launch velocity is replaced by half the unit look direction, making a slow shot.
		fireball.setVelocity(p.getLocation().getDirection().multiply(.5));
	    p.playSound(p.getLocation(), Sound.ENTITY_BLAZE_SHOOT, 1f, 1f);


	}
}
