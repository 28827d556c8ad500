/*
 * Runs a repeating task that restores hunger to players with the ability according to where they
 * stand, and raises saturation in the Nether once hunger is full. Every 80 ticks, each such player
 * outside the End gets food points from a depth table, or a flat amount in the Nether or in lava.
 * With full food in the Nether, saturation rises by 2, and indicators shows particles and writes a
 * log line. register starts the task, so each call to it schedules another one.
 */
package me.ultra42.ultraskills.abilities.mining;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Geothermal extends Talent {
    private static String name = "Geothermal";
    private static String description = "Regain hunger the lower y level you go (fixed value equivalent to y=-128 in nether; do not receive in the end)";
    private static String tree = "Mining";
    private static int requiredLevel = 38;
    private static Material icon = Material.LAVA_BUCKET;
    private static int slot = 38;

    public Geothermal(){
        super(name, description, tree, requiredLevel);
    }
    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p,name);
    }
    @Override
    public void register(Plugin p, PluginManager m){
        m.registerEvents(new Geothermal(),p);
        SkillMeta.setMeta(Geothermal.name, Geothermal.description,Geothermal.tree,Geothermal.requiredLevel,Geothermal.icon,Geothermal.slot);
        scheduler();
    }

    // implementation

    public static void scheduler(){
        BukkitScheduler scheduler = Bukkit.getScheduler();
        scheduler.scheduleSyncRepeatingTask(UltraSkills.getPlugin(), () -> {
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                int y = p.getLocation().getBlockY();
                int energy_amount = 0;

                // Players in the End, and players without the ability, are skipped before any food
                // change.
                if(!(hasAbility(p) && p.getWorld().getEnvironment() != World.Environment.THE_END)){continue;}

                if (p.getFoodLevel() < 20) {
                    // Being in the Nether or in lava takes priority over depth and gives 5 points
                    // each run.
                    if (p.getWorld().getEnvironment() == World.Environment.NETHER || p.isInLava()) {
                        energy_amount = 5;
                        }
                    else if (y < 64 && y >= 32) {
                        energy_amount = 1;
                    }
                    else if (y < 32 && y >= 0) {
                        energy_amount = 2;
                    }
                    else if (y < 0 && y >= -32) {
                        energy_amount = 3;
                    }
                    else if (y < -32) {
                        energy_amount = 4;
                    }
                    if (energy_amount > 0) {
                        // Capped at 20; for example, food 17 at y -40 gives min(20, 17 + 4) = 20.
                        p.setFoodLevel(Math.min(20, p.getFoodLevel() + energy_amount));
                    }
                }
                else if(p.getWorld().getEnvironment() == World.Environment.NETHER && p.getSaturation() < p.getFoodLevel()){
                    p.setSaturation(p.getSaturation()+2f);
                    indicators(p);
                    // The message fires on every run that ends with saturation at 20 or more, for
                    // example when 18 goes to 20.
                    if(p.getSaturation() >= 20f){
                        p.sendMessage("You have fully absorbed the mantle's energy.");
                        p.playSound(p.getLocation(), Sound.BLOCK_LAVA_AMBIENT,30f,1f);
                    }
                }
            }
        },0L,80L);
    }
    public static void indicators(Player p){
        // Twenty particles at the eye, each call with its own random offsets between 0 and 1 on
        // each axis.
        for(int i=0;i<20;i++) {
            p.spawnParticle(Particle.COMPOSTER, p.getEyeLocation(), 1, Math.random(), Math.random(), Math.random());
        }
        // Writes one line to the plugin logger each time saturation is raised.
        UltraSkills.getPlugin().getLogger().info(p.getName()+" gains energy from the sun. (4s)");
    }

}
