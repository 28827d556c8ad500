/*
 * Keeps, per player UUID string, a map from ability name to the Instant that ability's cooldown
 * ends, and treats a name's presence in that map as owning the ability. A player's map is created
 * on first join in a server run or by restoreCooldowns, and the other lookups expect it to exist.
 * saveCooldowns writes every map to the plugin data config under players.<uuid>.cooldowns, and
 * restoreCooldowns parses it back; close saves when any map exists.
 */
package me.ultra42.ultraskills.utilities;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import me.ultra42.ultraskills.UltraSkills;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class AbilityManager implements Listener {
    /**
     * Keyed by UUID string rather than Player, so an entry outlives a rejoin within the same run.
     */
    private static HashMap<String, HashMap<String, Instant>> playerCooldowns = new HashMap<>();

    public static Instant getCooldown(Player p, String s) {
        HashMap<String, Instant> cds = playerCooldowns.get(p.getUniqueId().toString());
        // Null when the ability has no entry.
        return cds.get(s);
    }

    public static boolean isOffCooldown(Player p, String s) {
        HashMap<String, Instant> cds = playerCooldowns.get(p.getUniqueId().toString());

        // True only once the end time is strictly before now.
        return cds.get(s).isBefore(Instant.now());
    }

    public static void putCooldown(Player p, String s, int milliseconds) {
        HashMap<String, Instant> cds = playerCooldowns.get(p.getUniqueId().toString());
        // Also adds the name if absent, which makes hasAbility true for it.
        cds.put(s, Instant.now().plusMillis(milliseconds));
    }

    public static void removeCooldown(Player p, String s) {
        if(playerCooldowns.get(p.getUniqueId().toString()).containsKey(s)) {
            // Dropping the entry also removes the ability as far as hasAbility is concerned.
            playerCooldowns.get(p.getUniqueId().toString()).remove(s);
        }
    }

    public static void createPlayerCooldowns(Player p) {
        //Add player to playerCooldowns
        HashMap<String, Instant> cds = new HashMap<>();
        // Replaces any existing map, discarding its entries.
        playerCooldowns.put(p.getUniqueId().toString(), cds);
    }

    public static boolean hasAbility(Player p, String s) {
        // Outside survival and adventure modes a player owns nothing.
        if(p.getGameMode() != GameMode.SURVIVAL && p.getGameMode() != GameMode.ADVENTURE) { return false; }
        return playerCooldowns.get(p.getUniqueId().toString()).containsKey(s);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        //Add player to playerCooldowns if not exist. Load if exists.
        if(!playerCooldowns.containsKey(e.getPlayer().getUniqueId().toString())) {
            // Only a player without a map is loaded from the config; a rejoin in the same run
            // keeps the in-memory map.
            createPlayerCooldowns(e.getPlayer());
            restoreCooldowns(e.getPlayer());
        }

        //Show welcome message
        e.getPlayer().sendMessage(UltraSkills.welcomePlayer(e.getPlayer()));
    }


    //------------------------------------------|  Static Save/Close Methods  |------------------------------------------

    public static void saveCooldowns() {
        for (Map.Entry<String,HashMap<String, Instant>> entry : playerCooldowns.entrySet())
        {
            // The saved list is replaced whole, so an ability removed since it was saved is gone.
            UltraSkills.getData().getConfig().set("players." + entry.getKey() + ".cooldowns", null);
            for (Map.Entry<String, Instant> entry2 : entry.getValue().entrySet())
            {
                // Stored as Instant.toString text, the ISO-8601 form that Instant.parse reads back
                // in restoreCooldowns.
                UltraSkills.getData().getConfig().set("players." + entry.getKey() + ".cooldowns." + entry2.getKey(), entry2.getValue().toString());
            }
        }

        // Writes the data file once, after every player's entries are set.
        UltraSkills.getData().saveConfig();
    }

    //Restore player cooldowns from config file
    public static void restoreCooldowns(Player p) {
        UltraSkills.getPlugin().getLogger().info("Retrieving " + p.getName() + "'s cooldowns.");
        // Without a saved section, the map the caller created stays empty.
        if(UltraSkills.getData().getConfig().contains("players." + p.getUniqueId() + ".cooldowns")) {
            //Reset cooldowns to be fresh
            createPlayerCooldowns(p);

            HashMap<String, Instant> cd_map = new HashMap<>();

            // A one-element array so the lambda can increment the count.
            int[] count = {0};
            UltraSkills.getData().getConfig().getConfigurationSection("players." + p.getUniqueId() + ".cooldowns")
                    .getKeys(false).forEach(key -> {
                        Instant cd_instant = Instant.parse(UltraSkills.getData().getConfig().get("players." + p.getUniqueId()
                                + ".cooldowns." + key).toString());
                        cd_map.put(key, cd_instant);
                        count[0]++;
                    });

            UltraSkills.getPlugin().getLogger().info("Added " + count[0] + " cooldown for " + p.getName());

            // The parsed map replaces the one created above.
            playerCooldowns.put(p.getUniqueId().toString(), cd_map);
        }
    }
    public static void restoreCooldowns(){
        for(Player p : UltraSkills.getPlugin().getServer().getOnlinePlayers()) {
            // Skips players already loaded, so calling this again keeps in-memory cooldowns.
            if(!playerCooldowns.containsKey(p.getUniqueId().toString())) {
                createPlayerCooldowns(p);
                restoreCooldowns(p);
            }
        }
    }

    /**
     * True whenever at least one player map exists, even if every map is empty.
     */
    public static boolean close() {
        // If we have cooldowns, save them.
        if(!playerCooldowns.isEmpty()) {
            saveCooldowns();
            UltraSkills.getPlugin().getLogger().info("Skill cooldowns saved to file. Closed successfully!");
            return true;
        } else {
            UltraSkills.getPlugin().getLogger().info("No skill cooldowns to save. Closed successfully.");
        }
        return false;
    }
}
