/*
 * Lets a player who holds the ability shift the world's time with a clock in the main hand. A left
 * click flips a per-player persistent flag stored under the ability name, which sets the
 * direction. A right click reads that flag and moves time forward while it is "false" (the
 * default) or backward while it is "true". advanceTime spreads the shift over five ticks, and each
 * right click awards 100 Trinkets XP.
 */
package me.ultra42.ultraskills.abilities.trinkets;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.skillgroups.Trinkets;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public class TimeManagement extends Talent {
    private static String name = "TimeManagement";

    private static String description = "Right click with a clock to move time. Left click to toggle between forwards and backwards.";
    private static String tree = "Trinkets";

    private static int requiredLevel = 48;
    private static Material icon = Material.CLOCK;
    private static int slot = 48;

    public TimeManagement() {super(name, description, tree, requiredLevel);}

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new TimeManagement(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void playerLeftClickClock(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        if (!hasAbility(p)) return;
        if (!p.getInventory().getItemInMainHand().getType().equals(Material.CLOCK)) return;
        if (!(e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.LEFT_CLICK_BLOCK))) return;

        e.setCancelled(true);

        // A missing value reads as "false", so the first left click switches to backward with the
        // low 0.5 pitch; switching back to forward plays pitch 1.5.
        if (PersistentDataUtility.readString(p, name, "false").equals("false")) {
            PersistentDataUtility.store(p, name, "true");
            p.playSound(p.getLocation(), Sound.BLOCK_END_PORTAL_FRAME_FILL, 1, 0.5f);
        } else {
            PersistentDataUtility.store(p, name, "false");
            p.playSound(p.getLocation(), Sound.BLOCK_END_PORTAL_FRAME_FILL, 1, 1.5f);
        }

    }

    @EventHandler
    public void playerRightClickClock(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        if (!hasAbility(p)) return;
        if (!p.getInventory().getItemInMainHand().getType().equals(Material.CLOCK)) return;
        if (!(e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK))) return;

        e.setCancelled(true);

        World w = p.getWorld();

        int trinketsLvl = Trinkets.getLevel(p, tree);

        if (trinketsLvl < 20) trinketsLvl = 1;

        // Always true here, since the action check above already returned on every other action.
        if (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {

            if (PersistentDataUtility.readString(p, name, "false").equals("false")) {
                // The amount grows with level: at level 48, 20 * (48 - 19) gives 580 ticks
                // forward.
                advanceTime(w, 20L * (trinketsLvl - 19));
                p.playSound(p.getLocation(), Sound.ITEM_LODESTONE_COMPASS_LOCK, 0.4f, 1.5f);

            } else {
                // The backward shift is the same size: a level 48 player rewinds 580 ticks.
                advanceTime(w, -20L * (trinketsLvl - 19));
                p.playSound(p.getLocation(), Sound.ITEM_LODESTONE_COMPASS_LOCK, 0.4f, 0.5f);

            }
            Trinkets.giveXP(p, tree, 100, "TIME-MANAGEMENT");
        }
    }

    /**
     * Splits the shift into five equal steps, one per tick, each added to the world's current time
     * so that changes made in between are kept. With 580 ticks, each of the first five runs adds
     * 116; the sixth run sees a count of 0 and cancels. Negative ticks step backward the same way.
     */
    public void advanceTime(World w, long ticks) {
        final int[] count = {5};

        BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                if (count[0] == 0) {
                    cancel();
                    return;
                }

                count[0]--;

                long currentTime = w.getTime();
                w.setTime(currentTime + (ticks / 5));

                DebugUtility.consoleMessage(name);
            }
        };

        task.runTaskTimer(UltraSkills.getPlugin(), 0L, 1L);

    }
}
