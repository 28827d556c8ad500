/*
 * Gives sprinting players a movement-speed bonus that builds with each jump. Jumps by ability
 * holders add one to an integer kept in the player's persistent data under one key. A server task
 * started from register() runs once a second over all online players. It clears that count and
 * restores base speed whenever a player is not sprinting, and otherwise sets base speed from the
 * count. Joining resets the count to 0, so a stored bonus does not carry into a new session.
 */
package me.ultra42.ultraskills.abilities.agility;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class SpeedDemon extends Talent {
	private static String name = "SpeedDemon";
	private static String description = "While sprinting, gain a stacking movement speed bonus each time you jump (resets when sprinting cancels)";
	private static String tree = "Agility";
	private static int requiredLevel = 33;
	private static Material icon = Material.GOLDEN_BOOTS;
	private static int slot = 33;
	
	public SpeedDemon() {
		super(name, description, tree, requiredLevel);
	}
	
	@Override
	public void register(Plugin p, PluginManager m) {
		m.registerEvents(new SpeedDemon(),p);
		SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
		
		scheduler(); // Starts the repeating task that applies or resets the speed bonus
	}
	
	public static boolean hasAbility(Player p) {
		return AbilityManager.hasAbility(p, name);
	}
	
	public static void scheduler() {
	
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();

		// Runs synchronously from the first tick and then every 20 ticks, so the bonus can lag a
		// jump by up to a second; it touches every online player, whether or not they hold the
		// ability.
		scheduler.scheduleSyncRepeatingTask(UltraSkills.getPlugin(), () -> {
		    double defaultSpeed = 0.1;
		    NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "speed-demon-stacks");
		    
		    for (Player p : Bukkit.getServer().getOnlinePlayers()) {
		    	
		    	
		        if (!p.isSprinting()) {
		            // Not sprinting zeroes the stacks first, so the check below finds 0 and leaves
		            // the default 0.1 in place.
		            p.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, 0);
		            p.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(defaultSpeed);
		        }
 
		        if (p.getPersistentDataContainer().get(key, PersistentDataType.INTEGER) > 0) {
		        	// Each stack adds 10 percent of 0.1, so 3 stacks give 0.1 × 1.3 = 0.13;
		        	// nothing shown here caps the number of stacks.
		        	p.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(defaultSpeed * (1 + .1 * p.getPersistentDataContainer().get(key, PersistentDataType.INTEGER)));
		        }
		
		       
		    }
		}, 0L, 20L);
	}
	
	@EventHandler
    public void onPlayerJump(PlayerJumpEvent e) {
        Player p = e.getPlayer();
        if (!hasAbility(p)) return;
        
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "speed-demon-stacks");
        
        // Reads the current count and adds one; the join handler is what puts a value under this
        // key before the first jump.
        p.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, p.getPersistentDataContainer().get(key, PersistentDataType.INTEGER) + 1);
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {	
		Player p = e.getPlayer();
		NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "speed-demon-stacks");
		// Creates the key at 0 for a player who has never had it, then clears any leftover count.
		if(!p.getPersistentDataContainer().has(new NamespacedKey(UltraSkills.getPlugin(), "speed-demon-stacks"), PersistentDataType.INTEGER)) {
			p.getPersistentDataContainer().set(new NamespacedKey(UltraSkills.getPlugin(), "speed-demon-stacks"), PersistentDataType.INTEGER, 0);
		}
		
		if(p.getPersistentDataContainer().get(key, PersistentDataType.INTEGER) != 0) {
			p.getPersistentDataContainer().set(new NamespacedKey(UltraSkills.getPlugin(), "speed-demon-stacks"), PersistentDataType.INTEGER, 0);
		}
	}
}
