/*
 * Shows each player a temporary boss bar with their skill XP, and keeps three static maps keyed by
 * player UUID: the reusable bar, the audience it is shown to, and the time after which it may be
 * hidden. Entries are created when a player joins, or for everyone already online when register
 * runs; showXPBar and showBar look them up and expect them to exist. showBar shows the bar at once
 * and schedules a single delayed check that hides it only if no later showing has pushed the
 * deadline back. close hides all stored bars and empties the bar map.
 */
package me.ultra42.ultraskills.menusystem;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.skillgroups.SkillGroup;
import me.ultra42.ultraskills.utilities.DebugUtility;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public class XPBossBars implements Listener {

    /**
     * One bar object per player, created by welcomeBar and then changed in place by showXPBar
     * rather than replaced.
     */
    private static HashMap<UUID, BossBar> playerXPBars = new HashMap<>();
    /**
     * The latest moment each player's bar should stay up; every showBar call overwrites it.
     */
    private static HashMap<UUID, Instant> playerXPTimers = new HashMap<>();
    /**
     * The audience each player's bar is shown to and hidden from; each value is the Player itself.
     */
    private static HashMap<UUID, Audience> playerXPAudiences = new HashMap<>();

    public static void register(Plugin plugin, PluginManager pluginManager) {
        pluginManager.registerEvents(new XPBossBars(), plugin);
        // Join events only reach players who join later, so anyone already online at registration
        // gets their map entries here.
        createPlayerXPAudiences();
    }

    public static void close() {
        // Every stored bar is hidden from every online player before the map is emptied, so a hide
        // check still pending afterwards finds no bar and does nothing.
        for (Player p : UltraSkills.getPlugin().getServer().getOnlinePlayers()) {
            for (Map.Entry<UUID, BossBar> entry : playerXPBars.entrySet()) {
                p.hideBossBar(entry.getValue());
            }
        }
        playerXPBars.clear();
    }

    /*
    ██████╗ ██╗      █████╗ ██╗   ██╗███████╗██████╗  ██████╗ ██╗███╗   ██╗
    ██╔══██╗██║     ██╔══██╗╚██╗ ██╔╝██╔════╝██╔══██╗██╔════╝ ██║████╗  ██║
    ██████╔╝██║     ███████║ ╚████╔╝ █████╗  ██████╔╝██║  ███╗██║██╔██╗ ██║
    ██╔═══╝ ██║     ██╔══██║  ╚██╔╝  ██╔══╝  ██╔══██╗██║   ██║██║██║╚██╗██║
    ██║     ███████╗██║  ██║   ██║   ███████╗██║  ██║╚██████╔╝██║██║ ╚████║
    ╚═╝     ╚══════╝╚═╝  ╚═╝   ╚═╝   ╚══════╝╚═╝  ╚═╝ ╚═════╝ ╚═╝╚═╝  ╚═══╝
    */

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // The audience is stored before showBar runs, because showBar reads it back from the map
        // instead of taking it as an argument.
        playerXPAudiences.put(p.getUniqueId(), p);
        BossBar bar = welcomeBar(p);
        playerXPBars.put(p.getUniqueId(),  bar);
        showBar(p, bar);
    }

    public static void createPlayerXPAudiences() {
        for (Player p : UltraSkills.getPlugin().getServer().getOnlinePlayers()) {
            playerXPAudiences.put(p.getUniqueId(), p);
            // Same seeding as a join, except the welcome bar is only stored, not shown.
            BossBar bar = welcomeBar(p);
            playerXPBars.put(p.getUniqueId(), bar);
        }
    }

    public static void showXPBar(Player p, String skill_group_name, int amount, String reason) {

        // The title reads the group name in its skill colour, the level for the stored XP plus
        // amount, five spaces, the reason in grey italics, then for amount 3 a yellow " +3xp".
        TextComponent bossBarTitle = Component.text(skill_group_name + " ", SkillGroup.getSkillColor(skill_group_name))
                .append(Component.text(SkillGroup.getLevel(SkillGroup.getXP(p, skill_group_name)+amount), NamedTextColor.WHITE))
                .append(Component.text("     "))
                .append(Component.text(reason, NamedTextColor.GRAY, TextDecoration.ITALIC))
                .append(Component.text(" +" + amount + "xp", NamedTextColor.YELLOW));
        // Progress comes from the stored XP alone, without adding amount.
        float progress = SkillGroup.getNextLevelPercent(SkillGroup.getXP(p, skill_group_name));
        BossBar.Color color = SkillGroup.getBarColor(skill_group_name);
        // The player must already have a bar from a join or from registration; that same object is
        // restyled here, so its earlier look is overwritten.
        BossBar bar = playerXPBars.get(p.getUniqueId());
        bar.color(color);
        bar.progress(progress);
        bar.name(bossBarTitle);
        // The welcome bar uses PROGRESS; once an XP gain has been shown, the bar keeps the
        // ten-notch overlay.
        bar.overlay(BossBar.Overlay.NOTCHED_10);

        Audience audience = playerXPAudiences.get(p.getUniqueId());

        showBar(p, bar);

    }

    public static BossBar welcomeBar(Player p) {
        TextComponent bossBarTitle = Component.text("General ", SkillGroup.getSkillColor("General"))
                .append(Component.text(SkillGroup.getLevel(SkillGroup.getXP(p, "General")), NamedTextColor.WHITE));
        // Float division against a fixed ceiling: if getLevelRequirement(50) returned 1000, the
        // divisor would be 10000 and 2500 General XP would give 0.25.
        float progress = SkillGroup.getXP(p, "General") / (SkillGroup.getLevelRequirement(50)*10.0f);
        // Adventure rejects boss bar progress outside 0 to 1, so the ratio is clamped before the
        // bar is built.
        if (progress > 1.0f) {
            progress = 1.0f;
        } else if (progress < 0.0f) {
            progress = 0.0f;
        }
        BossBar.Color color = SkillGroup.getBarColor("General");

        return BossBar.bossBar(bossBarTitle, progress, color, BossBar.Overlay.PROGRESS);
    }

    public static void showBar(Player p, BossBar bar) {

        DebugUtility.consoleMessage("XPBossBar displaying for "+p.getName(), 4);
        // Each call pushes the deadline to two seconds from now; the hide check compares against
        // whatever value is stored when it runs.
        playerXPTimers.put(p.getUniqueId(), Instant.now().plusMillis(2000));
        Audience audience = playerXPAudiences.get(p.getUniqueId());

        audience.showBossBar(bar);
        // Starts 45 ticks later, about 2.25 s at 20 ticks per second. With showings at 0 ms and
        // 1000 ms, the deadline becomes 3000 ms, so the first check at about 2250 ms leaves the
        // bar up and the second check at about 3250 ms hides it.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (playerXPTimers.get(p.getUniqueId()).isBefore(Instant.now())) {
                    DebugUtility.consoleMessage("XPBossBar hiding for "+p.getName(), 4);
                    // The bar is fetched again when the check runs, so after close has cleared the
                    // map the check hides nothing.
                    BossBar bossBar = playerXPBars.get(p.getUniqueId());
                    if (bossBar != null) {
                        try {
                            audience.hideBossBar(bossBar);
                        } catch (NullPointerException e) {}
                    }
                }
                // The task cancels after its first run whether or not it hid the bar, so the
                // 20-tick period never repeats.
                cancel();
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 45, 20);

    }

}
