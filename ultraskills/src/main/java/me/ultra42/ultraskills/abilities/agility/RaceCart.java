/*
 * Lets a player with this talent speed up a plain minecart by punching it. A left click, in the
 * air or on a block, that targets a minecart within 5 blocks raises the cart's speed cap. It then
 * schedules a task that one tick later multiplies the cart's velocity by 1.5 and resets its damage
 * to zero, so repeated punches compound the speed rather than wearing the cart down.
 */
package me.ultra42.ultraskills.abilities.agility;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public class RaceCart extends Talent {
    private static String name = "RaceCart";
    private static String description = "While in a minecart, attempting to break minecarts speeds them up; crouching brakes and only makes you exit when stationary.";
    private static String tree = "Agility";
    private static int requiredLevel = 13;
    private static Material icon = Material.MINECART;
    private static int slot = 13;

    public RaceCart() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new RaceCart(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void punchMinecart(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        if(!hasAbility(p)) return;
        // Both left-click actions count, since a cart may be targeted with or without a block
        // behind it.
        if(!e.getAction().equals(Action.LEFT_CLICK_AIR) && !e.getAction().equals(Action.LEFT_CLICK_BLOCK)) return;
        // Ray-traces up to 5 blocks for an entity; EntityType.MINECART matches only the plain
        // rideable cart, not chest, hopper or other cart types.
        if(p.getTargetEntity(5) == null || !p.getTargetEntity(5).getType().equals(EntityType.MINECART)) return;

        Minecart cart = (Minecart) p.getTargetEntity(5);

        // Raises the cap on the cart's speed so the boosted velocity is not clamped back.
        cart.setMaxSpeed(4.3);

        new BukkitRunnable() { // boost the cart once on the next tick, then stop
            @Override
            public void run() {
                // Each punch scales the current velocity, for example 0.4 becomes 0.6 and a second
                // punch gives 0.9.
                cart.setVelocity(cart.getVelocity().multiply(1.5));
                // Clears the damage the punch added, so hits used for speed do not add up to
                // breaking the cart.
                cart.setDamage(0.0);
                this.cancel();
                DebugUtility.consoleMessage(name);
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 1, 0);

    }
}
