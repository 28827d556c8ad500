/*
 * Runs a task every 80 ticks that counts the golden armor pieces each Pride holder wears. At 10
 * health or more it applies regeneration; below 10 it applies poison, at a level that rises with
 * the count. The effect lasts 80 ticks, the same as the period, so it keeps renewing while the
 * armor stays on. Players wearing no golden pieces get nothing. The task starts from register.
 */
package me.ultra42.ultraskills.abilities.defense;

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

public class Pride extends Talent {
    private static String name = "Pride";
    private static String description = "Wearing gold amor provides regeneration, which turns into poison while below 5 hearts.";
    private static String tree = "Defense";
    private static int requiredLevel = 16;
    private static Material icon = Material.GOLDEN_CHESTPLATE;
    private static int slot = 16;

    public Pride() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Pride(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
        scheduler();
    }
    public static void scheduler(){
        BukkitScheduler scheduler = Bukkit.getScheduler();
        scheduler.scheduleSyncRepeatingTask(UltraSkills.getPlugin(), () -> {
            for (Player p : Bukkit.getServer().getOnlinePlayers())
                if (hasAbility(p)) {
                    int num_golden_pieces = 0;
                    // Any slot can be empty, hence the null check before getType. The count ends
                    // between 0 and 4.
                    if (p.getInventory().getHelmet() != null && p.getInventory().getHelmet().getType() == Material.GOLDEN_HELMET) num_golden_pieces++;
                    if (p.getInventory().getChestplate() != null && p.getInventory().getChestplate().getType() == Material.GOLDEN_CHESTPLATE) num_golden_pieces++;
                    if (p.getInventory().getLeggings() != null && p.getInventory().getLeggings().getType() == Material.GOLDEN_LEGGINGS) num_golden_pieces++;
                    if (p.getInventory().getBoots() != null && p.getInventory().getBoots().getType() == Material.GOLDEN_BOOTS) num_golden_pieces++;
                    if (num_golden_pieces > 0 && p.getHealth() >= 10) p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION,80, num_golden_pieces-1));
                    else if (num_golden_pieces > 0 && p.getHealth() < 10) {
                        // Example: three pieces at 8 health give Poison III for 80 ticks.
                        p.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 80, num_golden_pieces-1));
                }
            }
        }, 0, 80);
    }
}
