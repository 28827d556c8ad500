/*
 * Links pickaxes to a mode kept in the player's stored data under "pickaxe_mode", and sends block
 * breaks to that mode's mining ability. The swap-hands key cycles the modes the player owns, shows
 * a sidebar and starts a cooldown, following the same pattern as the bow. Left-clicking a block
 * with a pickaxe stores the clicked face under "mining_face".
 */
package me.ultra42.ultraskills.tools;

import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.mining.Boring;
import me.ultra42.ultraskills.abilities.mining.Quarry;
import me.ultra42.ultraskills.abilities.mining.TunnelRat;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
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
import org.bukkit.util.Vector;

public class Pickaxe extends Tool {

    /**
     * Cooldown key used by the mode swap.
     */
    private static String name = "Pickaxe";

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Pickaxe(), p);
        loadModes();
    }

    /**
     * Covers all six pickaxe materials. Other tools, and a null item, return false.
     */
    public static boolean isPickaxe(ItemStack itemStack) {
        if (itemStack == null)
            return false;
        Material material = itemStack.getType();
        return material == Material.WOODEN_PICKAXE ||
                material == Material.STONE_PICKAXE ||
                material == Material.IRON_PICKAXE ||
                material == Material.GOLDEN_PICKAXE ||
                material == Material.DIAMOND_PICKAXE ||
                material == Material.NETHERITE_PICKAXE;
    }

    @EventHandler
    private void onMineWithPickaxe(BlockBreakEvent e) {
        Player p = e.getPlayer();
        // Only the main hand counts. A pickaxe held in the off hand casts no mode.
        if (!isPickaxe(p.getInventory().getItemInMainHand())) {
            return;
        }

        // The mode follows the player, not the item, and defaults to None when unset.
        String mode = PersistentDataUtility.readString(p, "pickaxe_mode", "None");
        assert mode != null;
        // Breaking blocks only ever casts the primary effect.
        cast(e, mode, false);
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
            // getItem is the item used in the interaction, which may be in either hand.
            if (isPickaxe(event.getItem())) {
                Player player = event.getPlayer();
                Block block = event.getClickedBlock();
                BlockFace face = event.getBlockFace();
                // Blocks that are null or air are skipped, so the stored face always belongs to a
                // real block. It is stored as the enum name, such as UP or NORTH.
                if (block != null && block.getType() != Material.AIR) {
                    PersistentDataUtility.store(player, "mining_face", face.name());
                }
            }
        }
    }

    //modes for tool
    static HashMap<String, String> mode_rotation = new HashMap<>();
    /**
     * The cycle and sidebar order is None, TunnelRat, Boring, Quarry. None must stay in the list,
     * because rotation always accepts it.
     */
    static List<String> mode_list = Arrays.asList("None", "TunnelRat", "Boring", "Quarry");

    //load data
    public static void loadModes() {
        // Builds the successor map with a wrap at the end: None to TunnelRat, TunnelRat to Boring,
        // Boring to Quarry, Quarry to None.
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
        Scoreboard board = manager.getNewScoreboard();
        Objective obj = board.registerNewObjective("ToolScoreboard", Criteria.DUMMY, Component.text("Mode Selected:"));
        obj.setDisplaySlot(DisplaySlot.SIDEBAR);
        int count = 0;
        // Modes the player lacks are left out, apart from None, and the remaining ones get scores
        // 0, 1, 2 in order. For example, a player owning only Quarry with it selected sees None at
        // 0 in white and Quarry at 1 in yellow.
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
     * Ignores abilities, and returns null for an unknown mode.
     */
    public static String rotateMode(String mode) {
        return mode_rotation.get(mode);
    }

    /**
     * The mode must be in mode_list. Unowned modes are skipped by recursing, and None ends the
     * recursion. For example, a player owning only Boring who reverses from None wraps to Quarry,
     * skips it, then steps back from index 3 to Boring.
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

    public void cast(BlockBreakEvent e, String mode, boolean isSecondary) {
        // A mode name without a case does nothing. None only logs at level 5.
        switch (mode) {
            case "None" ->
                DebugUtility.consoleMessage("Block mined normally.", 5);
            case "TunnelRat" ->
                TunnelRat.cast(e, isSecondary);
            case "Boring" ->
                Boring.cast(e, isSecondary);
            case "Quarry" ->
                Quarry.cast(e, isSecondary);
        }
    }

    //Listens for player to toggle item, then toggles tool mode whilst setting a cooldown on adjusting tool modes
    @EventHandler
    public void onPlayerSwitchItem(PlayerSwapHandItemsEvent e) {
        Player p = e.getPlayer();
        if (isPickaxe(e.getMainHandItem()) || isPickaxe(e.getOffHandItem())) {
            // Cancelling keeps both hands as they were.
            e.setCancelled(true);
            // Standing still steps backward, and sneaking steps forward.
            String mode = rotateMode(p, PersistentDataUtility.readString(p, "pickaxe_mode", "None"), !p.isSneaking());
            PersistentDataUtility.store(p, "pickaxe_mode", mode);
            displayToolUI(p, mode);
            AbilityManager.putCooldown(p, name, 500);
            p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 0.5f);
            // Checks every 20 ticks and clears the sidebar with an empty scoreboard once the
            // cooldown time plus five seconds is past, then cancels itself.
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

    /**
     * Names the dominant axis of the vector and its sign. y must be strictly larger than both
     * other parts, and a tie between x and z goes to z. For example, (0.2, 0.9, -0.1) gives top,
     * and (1, 0, 1) gives south.
     */
    private String getBlockFace(Vector direction) {
        double x = Math.abs(direction.getX());
        double y = Math.abs(direction.getY());
        double z = Math.abs(direction.getZ());

        if (y > x && y > z) {
            return direction.getY() > 0 ? "top" : "bottom";
        }
        else if (x > z) {
            return direction.getX() > 0 ? "east" : "west";
        }
        else {
            return direction.getZ() > 0 ? "south" : "north";
        }
    }

}
