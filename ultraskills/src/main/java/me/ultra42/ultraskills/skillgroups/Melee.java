/*
 * Awards Melee skill-group XP when a player directly damages a living entity, weighting the damage
 * by a per-mob multiplier taken from a static table. register installs a listener and fills that
 * table; before it runs, every lookup falls back to 1. The class also exposes public material sets
 * grouping swords, axes and hoes.
 */
package me.ultra42.ultraskills.skillgroups;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Set;

import me.ultra42.ultraskills.utilities.DebugUtility;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Melee extends SkillGroup {

	/**
	 * Group key passed to every getXP and giveXP call in this class.
	 */
	static String skill_group_name = "Melee";
	
	
	/**
	 * The multiplier table is static, so the new listener instance sees what createMeleeXPValues
	 * puts in it; calling register twice only overwrites the same entries with the same values.
	 */
	@Override
	public void register(Plugin p, PluginManager m) {
		m.registerEvents(new Melee(), p);
		createMeleeXPValues();
	}




	/**
	 * Returns a new, empty map on every call, whatever the player.
	 */
	public static HashMap<Integer, ItemStack> getSkillTree(Player p){
		HashMap<Integer, ItemStack> skillTree = new HashMap<Integer, ItemStack>();
		
		// TODO - Build this system. 
		
		ArrayList<Component> coming_soon_lore = new ArrayList<>();
    	coming_soon_lore.add(Component.text("Coming soon..."));
		
		return skillTree;
	}

	/**
	 * Delegates to the inherited two-argument getXP with this group's name.
	 */
	public static int getXP(Player p){
		return getXP(p,skill_group_name);
	}
	
	// Properties
	public static Set<Material> melee_weapons = EnumSet.of(
			Material.WOODEN_SWORD, Material.STONE_SWORD, Material.IRON_SWORD, Material.GOLDEN_SWORD, Material.DIAMOND_SWORD,
			Material.NETHERITE_SWORD, Material.WOODEN_AXE, Material.STONE_AXE, Material.IRON_AXE, Material.GOLDEN_AXE,
			Material.DIAMOND_AXE, Material.NETHERITE_AXE, Material.WOODEN_HOE, Material.STONE_HOE, Material.IRON_HOE,
			Material.GOLDEN_HOE, Material.DIAMOND_HOE, Material.NETHERITE_HOE
	);	
	/**
	 * The three sets below each hold six materials and together contain exactly the 18 in
	 * melee_weapons.
	 */
	public static Set<Material> swords = EnumSet.of(
			Material.WOODEN_SWORD,Material.STONE_SWORD, Material.IRON_SWORD, Material.GOLDEN_SWORD, Material.DIAMOND_SWORD, Material.NETHERITE_SWORD			
	);
	public static Set<Material> axes = EnumSet.of(
			Material.WOODEN_AXE,Material.STONE_AXE, Material.IRON_AXE, Material.GOLDEN_AXE, Material.DIAMOND_AXE, Material.NETHERITE_AXE			
	);
	public static Set<Material> hoes = EnumSet.of(
			Material.WOODEN_HOE,Material.STONE_HOE, Material.IRON_HOE, Material.GOLDEN_HOE, Material.DIAMOND_HOE, Material.NETHERITE_HOE			
	);
	/**
	 * Multiplier per mob type, applied to damage dealt; types absent from the map count as 1
	 * through getMobXPValues.
	 */
	static HashMap<EntityType, Double> meleeXPValues = new HashMap<>();
	/**
	 * Puts fixed multipliers into the shared map, from 2.0 for passive and weak mobs up to 128.0
	 * for WARDEN; types not listed, such as PIG, keep the default of 1.
	 */
	public static void createMeleeXPValues() {
		// 2.0
		meleeXPValues.put(EntityType.AXOLOTL, 2.0);
		meleeXPValues.put(EntityType.DOLPHIN, 2.0);
		meleeXPValues.put(EntityType.BAT, 2.0);
		meleeXPValues.put(EntityType.BEE, 2.0);
		meleeXPValues.put(EntityType.FOX, 2.0);
		meleeXPValues.put(EntityType.FROG, 2.0);
		meleeXPValues.put(EntityType.GLOW_SQUID, 2.0);
		meleeXPValues.put(EntityType.GOAT, 2.0);
		meleeXPValues.put(EntityType.IRON_GOLEM, 2.0);
		meleeXPValues.put(EntityType.MUSHROOM_COW, 2.0);
		meleeXPValues.put(EntityType.PARROT, 2.0);
		meleeXPValues.put(EntityType.PUFFERFISH, 2.0);
		meleeXPValues.put(EntityType.WANDERING_TRADER, 2.0);
		meleeXPValues.put(EntityType.TROPICAL_FISH, 2.0);
		meleeXPValues.put(EntityType.WOLF, 2.0);
		
		// 3.0
		meleeXPValues.put(EntityType.STRIDER, 3.0);
		meleeXPValues.put(EntityType.TURTLE, 3.0);
		meleeXPValues.put(EntityType.SPIDER, 3.0);
		meleeXPValues.put(EntityType.CAVE_SPIDER, 3.0);
		
		// 4.0
		meleeXPValues.put(EntityType.ZOMBIFIED_PIGLIN, 4.0);
		meleeXPValues.put(EntityType.PIGLIN, 4.0);
		meleeXPValues.put(EntityType.ZOMBIE, 4.0);
		meleeXPValues.put(EntityType.PILLAGER, 4.0);
		meleeXPValues.put(EntityType.RAVAGER, 4.0);
		meleeXPValues.put(EntityType.VEX, 4.0);
		meleeXPValues.put(EntityType.ENDERMITE, 4.0);
		meleeXPValues.put(EntityType.SKELETON_HORSE, 4.0);
		meleeXPValues.put(EntityType.HUSK, 4.0);
		meleeXPValues.put(EntityType.STRAY, 4.0);
		meleeXPValues.put(EntityType.PHANTOM, 4.0);
		meleeXPValues.put(EntityType.SILVERFISH, 4.0);
		meleeXPValues.put(EntityType.SKELETON, 4.0);
		meleeXPValues.put(EntityType.SLIME, 4.0);
		meleeXPValues.put(EntityType.ZOMBIE_VILLAGER, 4.0);
		meleeXPValues.put(EntityType.DROWNED, 4.0);
		
		// 6.0 
		meleeXPValues.put(EntityType.CREEPER, 6.0);
		meleeXPValues.put(EntityType.EVOKER, 6.0);
		meleeXPValues.put(EntityType.VINDICATOR, 6.0);
		meleeXPValues.put(EntityType.ENDERMAN, 6.0);
		meleeXPValues.put(EntityType.PANDA, 6.0);
		
		// 8.0
		meleeXPValues.put(EntityType.SHULKER, 8.0);
		meleeXPValues.put(EntityType.BLAZE, 8.0);
		meleeXPValues.put(EntityType.GUARDIAN, 8.0);
		meleeXPValues.put(EntityType.MAGMA_CUBE, 8.0);
		meleeXPValues.put(EntityType.WITHER_SKELETON, 8.0);
		meleeXPValues.put(EntityType.HOGLIN, 8.0);
		meleeXPValues.put(EntityType.WITCH, 8.0);
		meleeXPValues.put(EntityType.ZOGLIN, 8.0);
		meleeXPValues.put(EntityType.POLAR_BEAR, 8.0);
		
		// 16.0
		meleeXPValues.put(EntityType.GHAST, 16.0);
		meleeXPValues.put(EntityType.ELDER_GUARDIAN, 16.0);
		meleeXPValues.put(EntityType.PIGLIN_BRUTE, 16.0);
		
		// Bosses 
		
		// 64.0
		meleeXPValues.put(EntityType.WITHER, 64.0);
		meleeXPValues.put(EntityType.ENDER_DRAGON,  64.0);
		
		// Warden
		meleeXPValues.put(EntityType.WARDEN, 128.0);
		
	}
	/**
	 * Looks up the table and falls back to 1, so WARDEN gives 128 and an unlisted type gives 1.
	 */
	public static double getMobXPValues(EntityType et) {
		if (meleeXPValues.containsKey(et))
			return meleeXPValues.get(et);
		else return 1;
	}
	// Events
	@EventHandler
	public void onPlayerDamage(EntityDamageByEntityEvent e) {
		
		// Only direct player hits count; an arrow or other projectile is the damager itself, so
		// ranged hits are skipped.
		if(e.getDamager() instanceof Player) {
			
			Player p = (Player)e.getDamager();
			
			if(e.getEntity() instanceof LivingEntity) {
				
				LivingEntity l = (LivingEntity)e.getEntity();
				
				// Cancelled hits pay nothing; this handler runs at normal priority.
				if(e.isCancelled()) {return;}
				
				// Give the player Melee XP
				int xp;
				
				// Caps counted damage at the target's remaining health. A zombie with 5 health hit
				// for 8 gives 5 × 4 = 20, while a hit for 3 gives 12. The cast truncates, so 0.5
				// damage on an unlisted mob gives 0.
				if(e.getFinalDamage() > l.getHealth()) {
					xp = (int)(l.getHealth() *  getMobXPValues(l.getType()));
				}else {
					xp = (int)(e.getFinalDamage()*getMobXPValues(l.getType()));
				}
				
				// Uses the target's name as the label.
				giveXP(p,skill_group_name,xp,l.getName());
				
				String text = "Giving melee XP to " + p.getName();
				DebugUtility.consoleMessage(text,3);
				// Sends the same text to two outputs at different levels.
				DebugUtility.devMessage(text, 4);
				
			}
			
		}
		
	}
	
}
