/*
 * Awards Agility XP for jumps and for ongoing movement. A jump listener pays a fixed amount per
 * jump, while a repeating task started from register checks every online player once per second.
 * That task pays for flying or gliding, swimming or sprinting, taking only the first of these that
 * applies. All amounts pass through SkillGroup.giveXP with a source label.
 */
package me.ultra42.ultraskills.skillgroups;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import java.util.ArrayList;
import java.util.HashMap;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.utilities.airborne.Airborne;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Agility extends SkillGroup{

    static String skill_group_name = "Agility";

    @Override
    public void register(Plugin p, PluginManager m) {m.registerEvents(new Agility(), p); m.registerEvents(new Airborne(), p); scheduler(); }

    public static HashMap<Integer, ItemStack> getSkillTree(Player p) {
        HashMap<Integer, ItemStack> skillTree = new HashMap<>();
        ArrayList<Component> coming_soon_lore = new ArrayList<>();
        coming_soon_lore.add(Component.text("Coming soon..."));

        return skillTree;
    }

    public static int getXP(Player p) { return getXP(p, skill_group_name); }

    static HashMap<PlayerMoveEvent, Integer> agilityXPValues = new HashMap<>();
    static double sprinting_multiplier = 1.2;
    static double swimming_multiplier = 1.5;
    static double flying_multiplier = 2;
    /**
     * Base XP per jump, before the sprint multiplier.
     */
    int jump_value = 4;

    public static int getAgilityXPValues(EntityDamageEvent.DamageCause dc) {
        if (agilityXPValues.containsKey(dc)) {
            return agilityXPValues.get(dc);
        } else {
            UltraSkills.getPlugin().getLogger().info(dc.name() +" does not give Defense XP.");
            return 0;
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJump(PlayerJumpEvent e) {
        // The handler runs at MONITOR priority, so it sees the final cancelled state and skips
        // jumps that another listener blocked.
        if (e.isCancelled()) { return; }
        Player p = e.getPlayer();
        int xp = jump_value;
        // The cast truncates: a sprinting jump is 4 × 1.2 = 4.8, paid as 4.
        if (p.isSprinting()) { xp = (int) (xp *sprinting_multiplier); }
        giveXP(p, skill_group_name, xp, "JUMP");
    }

    public static void scheduler() {
        BukkitScheduler scheduler = Bukkit.getScheduler();
        // Runs on the main server thread with no start delay and repeats every 20 ticks.
        scheduler.scheduleSyncRepeatingTask(UltraSkills.getPlugin(), () ->
        {
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                int xp = 0;
                // The checks are ordered, so a player who is gliding while also sprinting gets
                // only flying XP. At a walk speed of 0.2, flying pays (int)(0.2 × 10 × 2) = 4,
                // swimming 3, and sprinting (int)2.4 = 2.
                if (p.isFlying() || p.isGliding()) {
                    xp = (int) (p.getWalkSpeed() * 10 * flying_multiplier);
                    giveXP(p, skill_group_name, xp, "FLYING");
                } else if (p.isSwimming()) {
                    xp = (int) (p.getWalkSpeed() * 10* swimming_multiplier);
                    giveXP(p, skill_group_name, xp, "SWIMMING");
                } else if (p.isSprinting()) {
                    xp = (int) (p.getWalkSpeed() * 10 * sprinting_multiplier);
                    giveXP(p, skill_group_name, xp, "SPRINTING");
                }
            }
        }, 0L, 20L);
    }
}
