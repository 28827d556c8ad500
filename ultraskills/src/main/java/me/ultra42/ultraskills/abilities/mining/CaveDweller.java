/*
 * Runs one repeating server task that gives each online player with the ability night vision while
 * underground, and blindness on stepping into daylight soon after. The underground branch
 * refreshes a cooldown for this name. The other branch acts only while that cooldown has not
 * expired, so the blindness follows recent time underground. register starts the task, so each
 * call to it schedules another one.
 */
package me.ultra42.ultraskills.abilities.mining;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;

public class CaveDweller extends Talent {
    private static String name = "CaveDweller";
    private static String description = "Gain night vision when not exposed to the surface; when exposed to sunlight gain the hunger effect and blindness for 10 seconds or until you return to underground (no effects while above ground at night or during storm).";
    private static String tree = "Mining";
    private static int requiredLevel = 28;
    private static Material icon = Material.SPIDER_EYE;
    private static int slot = 28;

    public CaveDweller() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new CaveDweller(), p);
        SkillMeta.setMeta(CaveDweller.name, CaveDweller.description, CaveDweller.tree, CaveDweller.requiredLevel, CaveDweller.icon, CaveDweller.slot);
        scheduler();
    }

    // implementation

    public static void scheduler() {
        BukkitScheduler scheduler = Bukkit.getScheduler();
        // Starts at once and repeats every 80 ticks as a sync task, so the entity and world calls
        // inside run on the server thread.
        scheduler.scheduleSyncRepeatingTask(UltraSkills.getPlugin(), () -> {
            for(Player p : Bukkit.getServer().getOnlinePlayers()) {
                int y = p.getLocation().getBlockY();
                // Underground means below y 64 with sky light under 11; each tick of this task
                // renews night vision for 1200 ticks and restarts the cooldown, which outlasts the
                // task's 80-tick (4 s) period.
                if ((hasAbility(p)) && (y < 64) && (p.getLocation().getBlock().getLightFromSky() < 11)) {
                    // Each run replaces the effect, so night vision stays on for as long as the
                    // player remains below.
                    p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 1200, 1));
                    AbilityManager.putCooldown(p,name,5000);
                }
                else if(hasAbility(p) && !AbilityManager.isOffCooldown(p,name)){
                    // Sky light must be above 11, so a block with exactly 11 triggers neither
                    // branch; at night or in a storm nothing happens and the cooldown simply runs
                    // out.
                    if((p.getLocation().getBlock().getLightFromSky() > 11) && (p.getWorld().isDayTime() && !p.getWorld().hasStorm())) {
                        // Blindness lasts 100 ticks, and night vision is removed at the same
                        // moment, so the two effects are not both active.
                        p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 1));
                        p.removePotionEffect(PotionEffectType.NIGHT_VISION);
                    }
                }
            }
        },0L,80L);
    }
}
