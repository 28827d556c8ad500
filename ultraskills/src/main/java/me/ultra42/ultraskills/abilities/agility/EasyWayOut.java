/*
 * Saves talent holders from the void. Void damage is cancelled and the player is teleported to the
 * top of the first world, as long as AbilityManager reports the talent off cooldown.
 */
package me.ultra42.ultraskills.abilities.agility;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class EasyWayOut extends Talent {
    private static String name = "EasyWayOut";
    private static String description = "Falling into the void teleports you to height limit at an equivalent location in the overworld.";
    private static String tree = "Agility";
    private static int requiredLevel = 43;
    private static Material icon = Material.END_PORTAL_FRAME;
    private static int slot = 43;
    public EasyWayOut() { super(name, description, tree, requiredLevel); }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new EasyWayOut(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        // Skips damage that another listener already cancelled, so no teleport happens for it.
        if (e.isCancelled()) {
            return;
        }
        if (!(e.getEntity() instanceof Player)) {
            return;
        }
        Player p = (Player) e.getEntity();
        if(e.getCause().equals(EntityDamageEvent.DamageCause.VOID)){
            // The holder check uses the literal talent name, which matches the name field.
            if(!AbilityManager.hasAbility(p, "EasyWayOut")){
                return;
            }
            // While the talent is on cooldown, the void damage goes through unchanged.
            if (AbilityManager.isOffCooldown(p, "EasyWayOut")) {
                // Cancelling first means this hit deals no damage. The teleport then moves the
                // player out of the void, even from another dimension, since the target world is
                // fixed.
                e.setCancelled(true);
                p.sendMessage("Hope you brought a parachute.");
                p.playSound(p.getLocation(), Sound.BLOCK_END_PORTAL_SPAWN, 10, 4);
                // The target is the server's main world (the first one) at Y 320, keeping the
                // player's X and Z.
                Location loc = new Location(Bukkit.getWorlds().get(0), p.getLocation().getX(), 320, p.getLocation().getZ());
                p.teleport(loc);
            }
        }

    }
}
