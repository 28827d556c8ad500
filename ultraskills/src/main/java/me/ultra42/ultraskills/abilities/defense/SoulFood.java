/*
 * While a SoulFood holder crouches, a task running every 10 ticks turns one food point into two
 * health. The sneak handler starts the task, and the draining set keeps it to one task per player.
 * Once the player stands, the task removes them from the set and cancels itself. Healing pauses
 * without ending the task when health is full or food is at 1.
 */
package me.ultra42.ultraskills.abilities.defense;

import java.util.HashSet;
import java.util.Set;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public class SoulFood extends Talent {
    private static String name = "SoulFood";
    private static String description = "Crouching drains hunger to restore health.";
    private static String tree = "Defense";
    private static int requiredLevel = 10;
    private static Material icon = Material.COOKED_CHICKEN;
    private static int slot = 10;
    // Players whose drain task runs, so a crouch restarted before it sees them standing starts no other.
    private final Set<Player> draining = new HashSet<>();

    public SoulFood() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new SoulFood(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler(ignoreCancelled = true)
    private void onSneakToggle(PlayerToggleSneakEvent e){
        Player p = e.getPlayer();
        // This event also fires when the player stops sneaking. The runnable then cancels on its
        // first tick; a crouch starts a runnable only while none runs for the player.
        if (hasAbility(p) && draining.add(p)){
            // Starts at once and repeats every 10 ticks, so a held crouch heals up to 4 health per
            // second at the normal tick rate.
            new BukkitRunnable(){
                @Override
                public void run() {
                    if (p.isSneaking()) {
                        // Food must stay above 1, so the drain never takes the last point: food 2
                        // becomes 1, and the next run skips.
                        if (p.getHealth() < p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() && (p.getFoodLevel()>1)) {
                            double newHealth = p.getHealth()+2;
                            // Caps at the current max, so 19 of 20 becomes 20 rather than 21 and
                            // still costs a full food point.
                            if (newHealth>p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue()) newHealth = p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
                            p.setHealth(newHealth);
                            p.setFoodLevel(p.getFoodLevel()-1);
                        }
                    }
                    else {
                        draining.remove(p);
                        cancel();
                        }
                    // Logs the name on every run, including the one that cancels.
                    DebugUtility.consoleMessage(name);
                }
            }.runTaskTimer(UltraSkills.getPlugin(), 0L, 10L);
        }
    }
}
