/*
 * Links the bow to a mode kept in the player's stored data under "bow_mode", and sends bow events
 * to that mode's ability. Right clicks and projectile launches cast the primary effect. Left
 * clicks cast the secondary effect, but only when the player has the Bow ability and it is off
 * cooldown. Pressing the swap-hands key with a bow in either hand moves to the next mode the
 * player owns. It stores that mode, shows a sidebar listing the modes and starts a cooldown. A
 * repeating task then clears the sidebar once that cooldown is five seconds old.
 */
package me.ultra42.ultraskills.tools;

import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.ranged.Cupid;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class Bow extends Tool {

    /**
     * Ability and cooldown key for the tool. The same key gates left-click casting and gets a
     * cooldown on every mode swap.
     */
    private static String name = "Bow";
    /**
     * The only material treated as a bow, so crossbows fail both isType and isBow.
     */
    private static Material type = Material.BOW;

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Bow(), p);
        loadModes();
    }

    public static boolean isType(Material m) {
        return m.equals(type);
    }

    public static boolean isBow(ItemStack item) {
        // A missing item counts as not a bow instead of throwing.
        if (item == null) {
            return false;
        }
        return item.getType().equals(type);
    }

    @EventHandler
    private void onRightClickBow(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // Only right clicks pass. Left clicks and physical actions return here.
        if (!e.getAction().equals(Action.RIGHT_CLICK_BLOCK) && !e.getAction().equals(Action.RIGHT_CLICK_AIR)) {
            return;
        }
        // Objects.equals keeps a null hand from throwing. The event fires once per hand, so only
        // the hand that holds the bow goes on.
        if ((Objects.equals(e.getHand(), EquipmentSlot.HAND) && isBow(e.getPlayer().getInventory().getItemInMainHand())) || (Objects.equals(e.getHand(), EquipmentSlot.OFF_HAND) && isBow(e.getPlayer().getInventory().getItemInOffHand()))) {
            ItemStack item;
            if (e.getHand().equals(EquipmentSlot.HAND) && e.getPlayer().getInventory().getItemInMainHand().getType().equals(type)) {
                item = e.getPlayer().getInventory().getItemInMainHand();
            }
            else if (e.getHand().equals(EquipmentSlot.OFF_HAND) && e.getPlayer().getInventory().getItemInOffHand().getType().equals(type)) {
                item = e.getPlayer().getInventory().getItemInMainHand();
            }
            else {
                return;
            }
            // The mode comes from the player's data, not from the item, so every bow the player
            // holds shares one mode. An unset value falls back to None.
            String mode = PersistentDataUtility.readString(p, "bow_mode", "None");
            assert mode != null;
            cast(e, mode, false);
        }
    }

    @EventHandler
    private void onLeftClickTool(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        // This check runs before the action check. The key is Bow, which onPlayerSwitchItem puts a
        // 500 cooldown on, so secondary casts are blocked right after a mode swap.
        if (!AbilityManager.hasAbility(p, name) || !AbilityManager.isOffCooldown(p, name)) {
            return;
        }

        if (!e.getAction().equals(Action.LEFT_CLICK_BLOCK) && !e.getAction().equals(Action.LEFT_CLICK_AIR)) {
            return;
        }
        if ((e.getHand().equals(EquipmentSlot.HAND) && e.getPlayer().getInventory().getItemInMainHand().getType().equals(type)) || (e.getHand().equals(EquipmentSlot.OFF_HAND) && e.getPlayer().getInventory().getItemInOffHand().getType().equals(type))) {
            ItemStack item;
            if (e.getHand().equals(EquipmentSlot.HAND) && e.getPlayer().getInventory().getItemInMainHand().getType().equals(type)) {
                item = e.getPlayer().getInventory().getItemInMainHand();
            }
            else if (e.getHand().equals(EquipmentSlot.OFF_HAND) && e.getPlayer().getInventory().getItemInOffHand().getType().equals(type)) {
                item = e.getPlayer().getInventory().getItemInMainHand();
            }
            else {
                return;
            }
            String mode = PersistentDataUtility.readString(p, "bow_mode", "None");
            assert mode != null;
            cast(e, mode, true);
        }
    }

    @EventHandler
    private void onProjectileLaunch(ProjectileLaunchEvent event) {
        // Runs for any projectile a player launches, whatever item is in hand. Shooters that are
        // not players are ignored.
        if (event.getEntity().getShooter() instanceof Player p) {
            String mode = PersistentDataUtility.readString(p, "bow_mode", "None");
            assert mode != null;
            cast(event, mode, false);
        }
    }

    //modes for tool
    static HashMap<String, String> mode_rotation = new HashMap<>();
    /**
     * This order sets both the cycle order and the order in the sidebar. None must stay in the
     * list, because rotation always accepts it.
     */
    static List<String> mode_list = Arrays.asList("None", "Cupid");

    //load data
    public static void loadModes() {
        // Each mode maps to the next, and the last wraps to the first: None goes to Cupid, and
        // Cupid goes to None. Running it again puts the same pairs, so registering twice leaves
        // the map the same.
        for (int i = 0; i < mode_list.size(); i++) {
            String str = mode_list.get(i);
            if (i == mode_list.size()-1) {
                mode_rotation.put(mode_list.get(i), mode_list.get(0));
            }
            else {
                mode_rotation.put(mode_list.get(i), mode_list.get(i+1));
            }
        }
    }

    public static void displayToolUI(Player p, String mode) {
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        // A new scoreboard is built on each call and replaces the one the player was shown.
        Scoreboard board = manager.getNewScoreboard();
        Objective obj = board.registerNewObjective("ToolScoreboard", Criteria.DUMMY, Component.text("Mode Selected:"));
        obj.setDisplaySlot(DisplaySlot.SIDEBAR);
        int count = 0;
        // Only modes the player owns, plus None, are listed. count gives them scores 0, 1, 2 in
        // list order, so skipped modes leave no gap. For example, with Cupid selected and owned,
        // None gets 0 in white and Cupid gets 1 in yellow.
        for (String s : mode_list) {
            if (AbilityManager.hasAbility(p, s) || s.equals("None")) {
                Score score;
                if (s.equals(mode)) {
                    score = obj.getScore(ChatColor.YELLOW + s);
                }
                else {
                    score = obj.getScore(ChatColor.WHITE + s);
                }
                score.setScore(count);
                count++;
            }
        }
        p.setScoreboard(board);
    }

    /**
     * Returns null for a mode not in the map, or before loadModes has run. It does not check
     * abilities.
     */
    public static String rotateMode(String mode) {
        return mode_rotation.get(mode);
    }

    /**
     * The mode must be in mode_list. reverse steps back and otherwise steps forward, wrapping at
     * both ends. A mode the player lacks is skipped by recursing from it, which ends because None
     * always passes. For example, reversing from None without Cupid wraps index 0 to Cupid, skips
     * Cupid, then steps back from index 1 to None.
     */
    public static String rotateMode(Player p, String mode, boolean reverse) {
        int i = mode_list.indexOf(mode);
        if (reverse && i == 0) {
            mode = mode_list.get(mode_list.size()-1);
        }
        else if (reverse) {
            mode = mode_list.get(i-1);
        }
        else if (i == mode_list.size()-1) {
            mode = mode_list.get(0);
        }
        else {
            mode = mode_list.get(i+1);
        }
        if (!AbilityManager.hasAbility(p, mode) && !mode.equals("None")) {
                return rotateMode(p, mode, reverse);
        }
        return mode;
    }

    public void cast(Event e, String mode, boolean isSecondary) {
        // A mode with no matching case does nothing. None only logs a message at level 5.
        switch (mode) {
            case "None" -> DebugUtility.consoleMessage("Projectile primed normally.", 5);
            case "Cupid" -> Cupid.cast(e, isSecondary);
        }
    }

    //Listens for player to toggle item, then toggles tool mode whilst setting a cooldown on adjusting tool modes
    @EventHandler
    public void onPlayerSwitchItem(PlayerSwapHandItemsEvent e) {
        Player p = e.getPlayer();
        // A bow in either hand triggers the switch, whether it is moving into the main hand or out
        // of it.
        if (isBow(e.getMainHandItem()) || isBow(e.getOffHandItem())) {
            // Cancelling leaves the items where they were, so the key acts only as a mode switch.
            e.setCancelled(true);
            // Standing still steps backward through the list, and sneaking steps forward.
            String mode = rotateMode(p, PersistentDataUtility.readString(p, "bow_mode", "None"), !p.isSneaking());
            PersistentDataUtility.store(p, "bow_mode", mode);
            displayToolUI(p, mode);
            // This cooldown is the time the cleanup task below counts from.
            AbilityManager.putCooldown(p, name, 500);
            p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 0.5f);
            // Every 20 ticks after a first delay of 20, the task checks whether the cooldown time
            // plus five seconds has passed. When it has, the sidebar is swapped for an empty
            // scoreboard and the task stops. Each swap starts its own task.
            new BukkitRunnable() {
                @Override
                public void run() {
                    Instant cd = AbilityManager.getCooldown(p, name).plusSeconds(5);
                    if (cd != null && cd.isBefore(Instant.now())) {
                        ScoreboardManager scoreboardManager = Bukkit.getScoreboardManager();
                        Scoreboard scoreboard = scoreboardManager.getNewScoreboard();
                        p.setScoreboard(scoreboard);
                        cancel();
                    }
                    else if (cd == null) {
                        ScoreboardManager scoreboardManager = Bukkit.getScoreboardManager();
                        Scoreboard scoreboard = scoreboardManager.getNewScoreboard();
                        p.setScoreboard(scoreboard);
                        cancel();
                    }
                    DebugUtility.consoleMessage(name);
                }
            }.runTaskTimer(UltraSkills.getPlugin(), 20L, 20L);
        }
    }
}
