/*
 * Awards Mining skill-group XP when a listed block is broken, using two static material-to-XP
 * tables: one for stone, soil and similar blocks, one for ores. register installs the listener and
 * fills both tables; before that every lookup returns 0 and nothing is paid. giveXPforBlock gives
 * the same award for a player and a block without needing an event.
 */
package me.ultra42.ultraskills.skillgroups;

import java.util.ArrayList;
import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Mining extends SkillGroup {
	
	/**
	 * Group key passed to every getXP and giveXP call in this class.
	 */
	static String skill_group_name = "Mining";

	/**
	 * The tables are static, so the new listener sees them once createMiningXPValues has run.
	 */
	@Override
	public void register(Plugin p, PluginManager m) {
		m.registerEvents(new Mining(), p);
		createMiningXPValues();	
	}


	public static HashMap<Integer, ItemStack> getSkillTree(Player p){
		HashMap<Integer, ItemStack> skillTree = new HashMap<Integer, ItemStack>();
		
		// TODO - Build this system. 
		
		ArrayList<Component> coming_soon_lore = new ArrayList<>();
    	coming_soon_lore.add(Component.text("Coming soon..."));
		
		return skillTree;
	}

	public static int getXP(Player p){
		return getXP(p,skill_group_name);
	}
	
	// Properties
	static HashMap<Material, Integer> blockMiningXPValues = new HashMap<>();
	/**
	 * Ore table, consulted only when the block table lacks the material; the two tables share no
	 * key, so lookup order does not change any result.
	 */
	static HashMap<Material, Integer> oreMiningXPValues = new HashMap<>();
	/**
	 * Fills both tables; the block table tops out at ANCIENT_DEBRIS with 1000, far above its other
	 * entries of 1 or 2.
	 */
	public static void createMiningXPValues() {
		blockMiningXPValues.put(Material.STONE,  1);
		blockMiningXPValues.put(Material.END_STONE, 1);
		blockMiningXPValues.put(Material.NETHERRACK, 1);
		blockMiningXPValues.put(Material.SANDSTONE, 1);
		blockMiningXPValues.put(Material.RED_SANDSTONE, 1);
		blockMiningXPValues.put(Material.DIRT, 1);
		blockMiningXPValues.put(Material.GRASS_BLOCK, 1);
		blockMiningXPValues.put(Material.SAND, 1);
		blockMiningXPValues.put(Material.RED_SAND, 1);
		blockMiningXPValues.put(Material.GRAVEL, 1);
		blockMiningXPValues.put(Material.CLAY, 2);
		blockMiningXPValues.put(Material.DEEPSLATE, 2);
		blockMiningXPValues.put(Material.DIORITE, 2);
		blockMiningXPValues.put(Material.ANDESITE, 2);
		blockMiningXPValues.put(Material.GRANITE, 2);
		blockMiningXPValues.put(Material.TUFF, 2);
		blockMiningXPValues.put(Material.CALCITE, 2);
		blockMiningXPValues.put(Material.BLACKSTONE, 2);
		blockMiningXPValues.put(Material.BASALT, 2);
		blockMiningXPValues.put(Material.TERRACOTTA, 2);
		blockMiningXPValues.put(Material.MUD, 1);
		blockMiningXPValues.put(Material.SOUL_SAND, 2);
		blockMiningXPValues.put(Material.SOUL_SOIL, 2);
		blockMiningXPValues.put(Material.ANCIENT_DEBRIS, 1000);
		
		// Each deepslate ore is worth exactly twice its plain counterpart, for example COAL_ORE 10
		// against DEEPSLATE_COAL_ORE 20.
		oreMiningXPValues.put(Material.COAL_ORE, 10);
		oreMiningXPValues.put(Material.COPPER_ORE, 10);
		oreMiningXPValues.put(Material.DEEPSLATE_COAL_ORE, 20);
		oreMiningXPValues.put(Material.DEEPSLATE_COPPER_ORE, 20);
		oreMiningXPValues.put(Material.IRON_ORE,25);
		
		oreMiningXPValues.put(Material.GOLD_ORE, 50);
		oreMiningXPValues.put(Material.REDSTONE_ORE, 50);
		oreMiningXPValues.put(Material.DEEPSLATE_IRON_ORE, 50);
		// 75
		oreMiningXPValues.put(Material.LAPIS_ORE, 75);
		// 100
		oreMiningXPValues.put(Material.DIAMOND_ORE, 100);
		oreMiningXPValues.put(Material.DEEPSLATE_GOLD_ORE, 100);
		oreMiningXPValues.put(Material.DEEPSLATE_REDSTONE_ORE, 100);
		oreMiningXPValues.put(Material.NETHER_GOLD_ORE, 100);
		oreMiningXPValues.put(Material.NETHER_QUARTZ_ORE, 100);
		// 150
		oreMiningXPValues.put(Material.EMERALD_ORE, 150);
		oreMiningXPValues.put(Material.DEEPSLATE_LAPIS_ORE, 150);
		// 200
		oreMiningXPValues.put(Material.DEEPSLATE_DIAMOND_ORE, 200);
		oreMiningXPValues.put(Material.GILDED_BLACKSTONE, 200);
		// 300
		oreMiningXPValues.put(Material.DEEPSLATE_EMERALD_ORE, 300);
		
	}
	/**
	 * Returns the block value, then the ore value, else 0: DEEPSLATE_IRON_ORE gives 50 and an
	 * unlisted block gives 0.
	 */
	public static int getMiningXPValues(Material m) {
		if (blockMiningXPValues.containsKey(m))
			return blockMiningXPValues.get(m);
		else if(oreMiningXPValues.containsKey(m)) {
			return oreMiningXPValues.get(m);
		}else return 0;
	}
	
	// Events
	@EventHandler(priority = EventPriority.MONITOR)
	public void onBlockBreak(BlockBreakEvent e) {
		// Runs at MONITOR and skips cancelled breaks; the tool is not checked, so bare hands earn
		// the same.
		if (e.isCancelled()) return;
		int xp = getMiningXPValues(e.getBlock().getType());
		
		// Unlisted blocks return 0 and earn nothing, so giveXP is never called with zero.
		if(xp > 0) {
			Player p = e.getPlayer();
			giveXP(p, skill_group_name, xp, e.getBlock().getType().name());
		}
	}
	
	/**
	 * Gives the same award as onBlockBreak but with no event, so no cancellation check applies.
	 */
	public static void giveXPforBlock(Player p, Block b) {
		int xp = getMiningXPValues(b.getType());
		
		if(xp > 0) {
			giveXP(p, skill_group_name, xp, b.getType().name());
		}
	}
	
}
