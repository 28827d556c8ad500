/*
 * Makes melee hits with shears cause bleeding. When a player who holds the ability strikes a
 * living entity with shears in the main hand, the target gets two bleed stacks through Bleed. A
 * short task then plays the shear sound twice to the attacker.
 */
package me.ultra42.ultraskills.abilities.trinkets;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.effects.Bleed;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public class Slice extends Talent {
    private static String name = "Slice";
    private static String description = "Attacking things with shears applies two stacks of bleeding.";
    private static String tree = "Trinkets";
    private static int requiredLevel = 14;

    private static Material icon = Material.SHEARS;
    private static int slot = 14;

    public Slice() {super(name, description, tree, requiredLevel);}

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Slice(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onPlayerDamage(EntityDamageByEntityEvent e) {
        if (!(e.getDamager() instanceof Player p)) return;
        if (!(e.getEntity() instanceof LivingEntity l)) return;
        if (e.isCancelled()) return;
        if (!hasAbility(p)) return;
        if (!p.getInventory().getItemInMainHand().getType().equals(Material.SHEARS)) return;

        Bleed.bleedEntity(l, 2);

        // A one-element array lets the anonymous task decrement a counter declared in this method,
        // since captured locals must be effectively final.
        final int[] count = {2};
        BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                if (count[0] <= 0) cancel();
                else {
                    p.playSound(
                            p.getLocation(),
                            Sound.ENTITY_SHEEP_SHEAR,
                            1,
                            1
                    );
                    count[0]--;
                }
            }
        };

        // With no delay and a 3-tick period, sounds play at ticks 0 and 3; at tick 6 the count is
        // 0 and the task cancels, so there are two sounds in all.
        task.runTaskTimer(UltraSkills.getPlugin(), 0, 3);
    }
}
