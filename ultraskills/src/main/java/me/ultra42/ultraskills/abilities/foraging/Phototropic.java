/*
 * Restores food to players who own this talent while they stand in daylight. register starts a
 * repeating task that checks every online player. The task first raises food toward 18, then
 * raises saturation up to the food level, and shows particles each time something is restored.
 * Each call to scheduler starts another repeating task, so registering more than once would stack
 * the effect.
 */
package me.ultra42.ultraskills.abilities.foraging;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Phototropic extends Talent {

    private static String name = "Phototropic";
    private static String description = "Restore hunger slowly while exposed to sunlight. Overflows into saturation.";
    private static String tree = "Foraging";
    private static int requiredLevel = 20;
    private static Material icon = Material.SUNFLOWER;
    private static int slot = 20;


    public Phototropic() {
        super(
            name, description, tree, requiredLevel
        );
    }
    
    public static boolean hasAbility(Player player) {
        return AbilityManager.hasAbility(player, name);
    }
    
    @Override
    public void register(Plugin plugin, PluginManager manager) {
        manager.registerEvents(new Phototropic(), plugin);
        SkillMeta.setMeta(
            Phototropic.name, Phototropic.description,
            Phototropic.tree, Phototropic.requiredLevel,
            Phototropic.icon, Phototropic.slot
        );
        scheduler();
    }
    
    
    public static void scheduler() {
        BukkitScheduler scheduler = Bukkit.getScheduler();
        // Runs immediately and then every 80 ticks, which is four seconds at the normal 20 ticks
        // per second.
        scheduler.scheduleSyncRepeatingTask(UltraSkills.getPlugin(), () -> {
            for (final Player player : Bukkit.getServer().getOnlinePlayers()) {
                // Requires sky light above 11 at the block the player stands in, daytime, and no
                // storm in the player's world.
                if (hasAbility(player)
                        && player.getLocation().getBlock().getLightFromSky() > 11
                        && player.getWorld().isDayTime()
                        && !player.getWorld().hasStorm()) {

                    // Food below 18 gains 2 per run, so 17 becomes 19. Once food is at 18 or
                    // above, the saturation branch takes over.
                    if (player.getFoodLevel() < 18) {
                        player.setFoodLevel(player.getFoodLevel() + 2);
                        indicators(player);

                    } else if (player.getSaturation() < player.getFoodLevel()) {
                        // Saturation grows only while it is below the food level, by one point per
                        // run. With food 19 and saturation 18.5, it becomes 19.5 and then stops.
                        player.setSaturation(player.getSaturation() + 1);
                        indicators(player);

                        // The test needs exact equality, so the message shows only when saturation
                        // lands on 20, such as food 20 with saturation 19. Food raised only by
                        // this task reaches at most 19.
                        if (player.getSaturation() == 20) {
                            player.sendMessage("You have fully absorbed the sun's energy.");
                            player.playSound(player.getLocation(), Sound.AMBIENT_UNDERWATER_LOOP_ADDITIONS_RARE,
                                    30.0f, 1.0f);
                        }
                    }
                }
            }

        }, 0L, 80L);
    }

    /**
     * Spawns 20 composter particles at eye level, each with a random offset between 0 and 1 on
     * every axis.
     */
    public static void indicators(Player player) {
        for ( int i = 0; i < 20 ; i++) {
            player.spawnParticle(Particle.COMPOSTER, player.getEyeLocation(), 1, Math.random(), Math.random(), Math.random());
        }
    }


}
