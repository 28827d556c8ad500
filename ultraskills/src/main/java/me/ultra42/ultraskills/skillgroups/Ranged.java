/*
 * Awards Ranged XP when a player's projectile damages a living entity. The damage dealt is scaled
 * by a per-mob value from Melee, and the result goes through the shared giveXP path in SkillGroup.
 * register hooks a fresh instance into the plugin manager so the damage handler runs, and
 * getSkillTree yields an empty map for any player.
 */
package me.ultra42.ultraskills.skillgroups;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.ultra42.ultraskills.utilities.DebugUtility;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Ranged extends SkillGroup {
    static String skill_group_name = "Ranged";

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Ranged(), p);
    }

    public static HashMap<Integer, ItemStack> getSkillTree(Player p) {
        HashMap<Integer, ItemStack> skillTree = new HashMap<>();

        List<Component> coming_soon_lore = new ArrayList<>();
        coming_soon_lore.add(Component.text("Coming soon..."));

        return skillTree;
    }
    public static int getXP(Player p) { return getXP(p, skill_group_name); }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent e) {
        // Check if the damager is a projectile and the shooter is a player
        if (e.getDamager() instanceof Projectile proj && proj.getShooter() instanceof Player p) {

            LivingEntity l;
            if (e.getEntity() instanceof LivingEntity) {
                l = (LivingEntity) e.getEntity();
            } else { return; }

            if (e.isCancelled()) { return; }
            // Damage caps xp if the entity is going to die
            int xp;
            // Damage beyond the target's remaining health earns nothing. With 4.0 health left, a
            // 6.0 hit and a mob value of 2 gives (int)(4.0*2) = 8. A 3.5 hit at value 3 gives
            // (int)10.5 = 10.
            if (e.getFinalDamage() > l.getHealth()) {
                xp = (int) (l.getHealth() * Melee.getMobXPValues(l.getType()));
            } else {
                xp = (int) (e.getFinalDamage() * Melee.getMobXPValues(l.getType()));
            }

            // The int cast can leave xp at 0 for small hits, and giveXP then records nothing.
            giveXP(p, skill_group_name, xp, l.getName());
            String text = "Giving ranged XP to " + p.getName();
            DebugUtility.consoleMessage(text, 3);
            DebugUtility.devMessage(text, 4);
        }
    }
}
