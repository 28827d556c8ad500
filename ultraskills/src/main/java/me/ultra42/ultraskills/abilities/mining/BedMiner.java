/*
 * Sets off a bed explosion when a player with the ability tries to sleep in the Nether or the End,
 * and cancels block-explosion damage to that player while a cooldown is running. The bed-enter
 * handler starts the cooldown and then calls createExplosion. The damage handler treats a cooldown
 * instant that still lies in the future as immunity, so the two handlers share state only through
 * AbilityManager's cooldown for this name.
 */
package me.ultra42.ultraskills.abilities.mining;

import java.time.Instant;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class BedMiner extends Talent {
    private static String name = "BedMiner";
    private static String description = "WARNING::UNSTABLE Bed explosions are bigger and you do not take damage from them.";
    private static String tree = "Mining";
    private static int requiredLevel = 44;
    private static Material icon = Material.RED_BED;
    private static int slot = 44;

    public BedMiner(){
        super(name, description, tree, requiredLevel);
    }
    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p,name);
    }
    @Override
    public void register(Plugin p, PluginManager m){
        m.registerEvents(new BedMiner(),p);
        SkillMeta.setMeta(BedMiner.name, BedMiner.description,BedMiner.tree,BedMiner.requiredLevel,BedMiner.icon,BedMiner.slot);
    }

    // implementation

    @EventHandler
    public void onBedEnter(PlayerBedEnterEvent e){
        Player p = e.getPlayer();
        if(p.getWorld().getEnvironment() != World.Environment.NETHER && p.getWorld().getEnvironment() != World.Environment.THE_END){return;}
        if(!hasAbility(p)){return;}
        // The cooldown doubles as the immunity window that the damage handler checks, so it starts
        // before the explosion deals its damage.
        AbilityManager.putCooldown(p,name,1000);
        // Power 10, with setFire false and breakBlocks true, centred on the bed's location;
        // cancelling the event afterwards keeps the player out of the bed.
        e.getPlayer().getWorld().createExplosion(e.getBed().getLocation(),10f,false,true);
        e.setCancelled(true);
    }

    /**
     * HIGHEST priority makes this handler run after lower-priority listeners, so its cancel and
     * zero damage come late in the chain.
     */
    @EventHandler(priority= EventPriority.HIGHEST)
    public void onEntityDamage(EntityDamageEvent e){
        if(!(e.getEntity() instanceof Player)){return;}
        Player p = (Player) e.getEntity();
        if(!e.getCause().equals(EntityDamageEvent.DamageCause.BLOCK_EXPLOSION)){return;}
        // Any block explosion counts, not only the bed's, as long as the player has the ability
        // and the stored cooldown instant is after now.
        if(!(hasAbility(p) && AbilityManager.getCooldown(p,name).isAfter(Instant.now()))){return;}
        e.setCancelled(true);
        e.setDamage(0d);
    }
}
