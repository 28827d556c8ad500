/*
 * Awards XP to the Magic skill group from Bukkit events: enchanting at a table, taking damage
 * while wearing enchanted armor, hitting with an enchanted weapon or bow, breaking blocks with an
 * enchanted tool, and drinking or throwing potions. register installs a fresh instance as the
 * event listener. Each handler works out an amount from its event and passes it to the inherited
 * giveXP, along with this group's name and a label string. The handlers keep no per-event state;
 * they share only the static group name and the excluded-causes set.
 */
package me.ultra42.ultraskills.skillgroups;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import me.ultra42.ultraskills.utilities.DebugUtility;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

public class Magic extends SkillGroup {
	
	/**
	 * Group key for every getXP and giveXP call in this class, so all XP here is booked under one
	 * name.
	 */
	static String skill_group_name = "Magic";
	
	
	/**
	 * Registers a new instance rather than this one; the handlers read only static fields, so
	 * which instance listens makes no difference.
	 */
	@Override
	public void register(Plugin p, PluginManager m) {
	
		m.registerEvents(new Magic(), p);
	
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
	
	@EventHandler
	public void onEnchant(EnchantItemEvent event) {
	    Player player = event.getEnchanter();
	    ItemStack item = event.getItem();
	    // This is the level cost from the enchanting table, and each level is worth 25 XP below,
	    // so a 30-level enchant gives 750.
	    int expCost = event.getExpLevelCost();
	    
	    // Enchanted books only produce a debug message naming their first stored enchantment; they
	    // earn no XP.
	    if(item.getType() == Material.ENCHANTED_BOOK) {
	    	Enchantment enchantment = item.getEnchantments().keySet().iterator().next();
	    	DebugUtility.devMessage("You have created an enchanted book with " + enchantment.getName() + " enchantment!",2);
	    }else {   				    
		    StringBuilder sb = new StringBuilder();
		    sb.append("You have enchanted ");
		    sb.append(item.getType().name());
		    sb.append(" with ");
		    for (Enchantment enchantment : event.getEnchantsToAdd().keySet()) {
		        sb.append(enchantment.getName());
		        sb.append(", ");
		    }
		    // Drops the trailing ", " left after the last enchantment name.
		    sb.setLength(sb.length() - 2);
		    sb.append(" at a cost of ");
		    sb.append(expCost);
		    sb.append(" levels.");
		    DebugUtility.devMessage(sb.toString(),2);
		    
		    giveXP(player, skill_group_name, expCost*25, "ENCHANTING");
	    }
	    
	}
	
	/**
	 * Causes checked by the armor handler; damage of any of these kinds earns nothing, even in
	 * fully enchanted armor.
	 */
	public static final Set<EntityDamageEvent.DamageCause> EXCLUDED_DAMAGE_CAUSES = EnumSet.of(
	        EntityDamageEvent.DamageCause.SUFFOCATION, EntityDamageEvent.DamageCause.VOID,
	        EntityDamageEvent.DamageCause.DROWNING, EntityDamageEvent.DamageCause.SUICIDE,
	        EntityDamageEvent.DamageCause.STARVATION, EntityDamageEvent.DamageCause.POISON,
	        EntityDamageEvent.DamageCause.WITHER, EntityDamageEvent.DamageCause.CUSTOM,
	        EntityDamageEvent.DamageCause.CRAMMING, EntityDamageEvent.DamageCause.DRYOUT
	);
	
	/**
	 * MONITOR priority runs after lower-priority handlers, so the cancelled flag and final damage
	 * read here include their changes; this handler only reads the event.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onDamagedWithEnchantedArmor(EntityDamageEvent event) {
		// Exit conditions
		if(event.isCancelled()) {return;}
	    // Hits fully absorbed to zero or less final damage pay nothing, but the XP below uses the
	    // raw damage.
	    if(event.getFinalDamage() <= 0) {return;}
	    
	    // If it's a player taking damage
	    if(event.getEntity() instanceof Player) {
	    
	    	Player player = (Player) event.getEntity();
	    	
	    	// Skip various DamageCause
	    	if(EXCLUDED_DAMAGE_CAUSES.contains(event.getCause())) {
	            return;
	        }
	    		    	
		    // Loop through all of the worn armor
	        int totalEnchantments = 0;
	        // Counts distinct enchantments per piece, not their levels; empty armor slots may be
	        // null or air and are skipped.
	        for (ItemStack item : player.getInventory().getArmorContents()) {
	            if (item != null && item.getType() != Material.AIR) {
	                totalEnchantments += item.getEnchantments().size();
	            }
	        }
	        
	        // Enchantment count times raw damage, truncated: 3 enchantments and 4.5 damage give
	        // 13. With no enchanted armor the result is 0 and giveXP is still called.
	        int xp = (int) (totalEnchantments * event.getDamage());
	        String text = player.getName() + " took damage with total of " + totalEnchantments + " enchantments on their armor. (+" + xp + "xp)";
	        DebugUtility.consoleMessage(text,3);
	        
	        giveXP(player, skill_group_name, xp, "ENCHANTED_ARMOR");
    	} 
	    	    	    	    
	}
	
	/**
	 * The damager is either a player, in which case enchantments on the main-hand item are
	 * counted, or an arrow shot by a player, in which case levels of four bow enchantments are
	 * summed. Other damagers are ignored.
	 */
	@EventHandler
	public void onAttackWithEnchantedWeapon(EntityDamageByEntityEvent event) {	
	    
		// Check if the damager is a player
	    if (event.getDamager() instanceof Player) {
	    	Player player = (Player) event.getDamager();
	    	
	        event.getEntity();
	        ItemStack weapon = player.getInventory().getItemInMainHand();

	        // Check if the weapon is an item and if it contains any enchantments (an empty hand is air,
	        // which counts as an item but has no item meta)
	        if (weapon.getType().isItem() && weapon.hasItemMeta() && weapon.getItemMeta().hasEnchants()) {
	            // Distinct enchantments times raw damage: a sword with two enchantments dealing
	            // 7.0 earns 14.
	            int totalEnchantments = weapon.getEnchantments().size();
	            int xp = (int) (totalEnchantments *  event.getDamage());
	            String text = player.getName() + " attacked with a " + weapon.getType().name() + " with a total of " + totalEnchantments + " enchantments. (+" + xp + "xp)";
	            DebugUtility.consoleMessage(text,3);
	            	        	  
	            
		        giveXP(player, skill_group_name, xp, "ENCHANTED_WEAPON");
	        }
	    }else if (event.getDamager() instanceof Arrow) {
	    	Arrow arrow = (Arrow) event.getDamager();
	    	event.getEntity();
	    	
	    	// Check if the shooter of the arrow is a Player
	        if (arrow.getShooter() instanceof Player) {
	        	Player player = (Player) arrow.getShooter();
	        	   	        	
	        	// The shooter's main-hand item at the moment of impact is what gets checked.
	        	ItemStack weapon = player.getInventory().getItemInMainHand();
	        	
	            // Check if the item in the player's hand is a bow or crossbow and if it contains any enchantments
	            if ((weapon.getType() == Material.BOW || weapon.getType() == Material.CROSSBOW) && weapon.getItemMeta().hasEnchants()){
	            	
		            // Sums enchantment levels rather than counting enchantments, and only for
		            // these four; any other enchantment adds nothing, so a crossbow carrying none
		            // of them earns 0.
		            int totalEnchantments = 0;
		            if(weapon.getItemMeta().hasEnchant(Enchantment.ARROW_DAMAGE)) {
		            	totalEnchantments += weapon.getItemMeta().getEnchantLevel(Enchantment.ARROW_DAMAGE);
		            }
		            if(weapon.getItemMeta().hasEnchant(Enchantment.ARROW_FIRE)) {
		            	totalEnchantments += weapon.getItemMeta().getEnchantLevel(Enchantment.ARROW_FIRE);
		            }
		            if(weapon.getItemMeta().hasEnchant(Enchantment.ARROW_INFINITE)) {
		            	totalEnchantments += weapon.getItemMeta().getEnchantLevel(Enchantment.ARROW_INFINITE);
		            }
		            if(weapon.getItemMeta().hasEnchant(Enchantment.ARROW_KNOCKBACK)) {
		            	totalEnchantments += weapon.getItemMeta().getEnchantLevel(Enchantment.ARROW_KNOCKBACK);
		            }
		            
		            int xp = (int) (totalEnchantments *  event.getDamage());
		            String text = player.getName() + " attacked with a " + weapon.getType().name() + " with a total of " + totalEnchantments + " enchantments. (+" + xp + "xp)";
		            DebugUtility.consoleMessage(text,3);
		            	        	  
		            
			        giveXP(player, skill_group_name, xp, "ENCHANTED_WEAPON");
	            }	            
	        }
	    }
	}
	
	/**
	 * Runs at MONITOR so other plugins' cancellations are seen, and cancelled breaks pay nothing.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onBreakBlockWithEnchantedTool(BlockBreakEvent event) {
		if(event.isCancelled()) {return;}
	    Player player = event.getPlayer();
	    ItemStack item = player.getInventory().getItemInMainHand();
	    
	    // Unenchanted items end the handler here.
	    if (item == null || item.getEnchantments().isEmpty()){return;}
	    int numEnchants = item.getEnchantments().size();
	    if (event.getBlock().getType() == Material.AIR)return;
	    
        // One XP per distinct enchantment, whatever the block: a pickaxe with 3 enchantments earns
        // 3 for dirt or ore alike.
        int xp = numEnchants;
        String text = player.getName() + " used an enchanted " + item.getType().name() + " with " + numEnchants + " enchantment(s) to break a block. (+" + xp + "xp)";
        DebugUtility.consoleMessage(text,3);
        
        
        giveXP(player, skill_group_name, xp, "ENCHANTED_TOOL");
	}
	
	/**
	 * Only consumed items whose meta is PotionMeta count; ordinary food fails the check and is
	 * ignored.
	 */
	@EventHandler
	public void onPotionDrink(PlayerItemConsumeEvent event) {
	    Player player = event.getPlayer();	    
	    
	    if(event.getItem().getItemMeta() instanceof PotionMeta) {
	    	PotionMeta meta = (PotionMeta) event.getItem().getItemMeta();
	    	PotionData potionData = meta.getBasePotionData();
	    	PotionType potionType = potionData.getType();
	    	
	    	// Get the base potion effect type
	    	PotionEffectType type = potionType.getEffectType();	    	
	    	// A base potion that is upgraded counts as amplifier 1.
	    	int amplifier = 0;
	    	
	    	if(potionData.isUpgraded()) {
	    		amplifier = 1;
	    	}
	    	
	    	// Each loop pass overwrites type and amplifier, so when custom effects exist the last
	    	// one in the list decides both and replaces the base values.
	    	List<PotionEffect> effects = meta.getCustomEffects();
	    	if (!effects.isEmpty()) {
	    	    for (PotionEffect effect : effects) {
	    	        // Perform action with each custom potion effect
	    	    	type = effect.getType();
	    	    	amplifier = effect.getAmplifier();
	    	    }
	    	}
	    		    	
	    	// Water, awkward, mundane and thick potions have no effect, and give no XP.
	    	if(type == null) {return;}
	    	
	    	// Convert amplifier to an XP value, I feel that 0 still deserves 100xp. 
	    	int xp = (1+amplifier) * 100;
	    	// Extended and upgraded each double the result after the amplifier step. An upgraded
	    	// base potion gives amplifier 1, so 200, doubled to 400; an extended one gives 100
	    	// doubled to 200.
	    	if(potionData.isExtended()) {
	    		xp *= 2;
	    	}
	    	if(potionData.isUpgraded()) {
	    		xp *= 2;
	    	}
	    	
	    	String text = player.getName() + " consumed a " + potionType.toString().toLowerCase() + " potion of " + type.getName() + " with an amplifier level of " + amplifier + ". Extended: " + potionData.isExtended() + " Upgraded: " + potionData.isUpgraded() + " (+" + xp + "xp)";
	        DebugUtility.consoleMessage(text,3);
	        	        
	        
	        // Uses the effect's name as the label instead of a fixed string.
	        giveXP(player, skill_group_name, xp, type.getName());
		}
	}
	
	/**
	 * Fires for every projectile launch; only thrown potions whose shooter is a player pass the
	 * check.
	 */
	@EventHandler
	public void onPotionThrow(ProjectileLaunchEvent event) {
	    if (event.getEntity() instanceof ThrownPotion && event.getEntity().getShooter() instanceof Player) {
	        Player player = (Player) event.getEntity().getShooter();
	        ThrownPotion thrownPotion = (ThrownPotion) event.getEntity();
	        ItemStack itemStack = thrownPotion.getItem();
	        
	        if(itemStack.getItemMeta() instanceof PotionMeta) {
	        	PotionMeta meta = (PotionMeta) itemStack.getItemMeta();
	        	PotionData potionData = meta.getBasePotionData();
		    	PotionType potionType = potionData.getType();	    	
		    	
		    	// Get the base potion effect type
		    	PotionEffectType type = potionType.getEffectType();
		    	int amplifier = 0;
		    	
		    	if(potionData.isUpgraded()) {
		    		amplifier = 1;
		    	}
		    
		    	// Same override as drinking: the last custom effect decides type and amplifier.
		    	List<PotionEffect> effects = meta.getCustomEffects();
		    	if (!effects.isEmpty()) {
		    	    for (PotionEffect effect : effects) {
		    	        // Perform action with each custom potion effect
		    	    	type = effect.getType();
		    	    	amplifier = effect.getAmplifier();
		    	    }
		    	}
		    	
		    	// Water, awkward, mundane and thick potions have no effect, and give no XP.
		    	if(type == null) {return;}
		    	
		    	// Convert amplifier to an XP value, I feel like that 0 still deserves 150xp. Extra xp for throwing the potion. 
		    	int xp = (1+amplifier) * 150;
		    	// Same doubling as drinking, but on a 150 base: an upgraded base potion gives 300,
		    	// doubled to 600.
		    	if(potionData.isExtended()) {
		    		xp *= 2;
		    	}
		    	if(potionData.isUpgraded()) {
		    		xp *= 2;
		    	}
		    	
		        String text = player.getName() + " threw a " + potionType.toString().toLowerCase() + " potion of " + type.getName() + " with an amplifier level of " + amplifier + ". Extended: " + potionData.isExtended() + " Upgraded: " + potionData.isUpgraded() + " (+" + xp + "xp)";
		        DebugUtility.consoleMessage(text,3);
		        	        
		        
		        giveXP(player, skill_group_name, xp, type.getName());
	        }
	        
	    }
	}
	
	
}
