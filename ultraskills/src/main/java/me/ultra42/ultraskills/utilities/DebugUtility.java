/*
 * Gates console and in-game debug output on plugin config values, read again on every call.
 * test.debug-messages switches console output on, and test.debug-level sets the highest priority
 * that gets through.
 */
package me.ultra42.ultraskills.utilities;

import java.util.Set;

import me.ultra42.ultraskills.UltraSkills;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class DebugUtility {
    //Simple debug message that sends a debug message from our main class only if debugMessages are turned on in config.yml
    public static void consoleMessage(String text) {
        String debugEnabled = UltraSkills.getPlugin().getConfig().getString("test.debug-messages");

        //Boolean.parseBoolean() never returns null
        if(Boolean.parseBoolean(debugEnabled)) {
            UltraSkills.getPlugin().getLogger().info("[Debug] " + text);
        }
    }
    /**
     * A missing or non-numeric level gives 0, so only priorities of 0 or below pass.
     */
    public static int getDebugLevel() {
        String debugLevelString = UltraSkills.getPlugin().getConfig().getString("test.debug-level");

        int debugLevel = 0;

        try {
            debugLevel = Integer.parseInt(debugLevelString);
        } catch(NumberFormatException e) {
            consoleMessage("Debug level invalid: [" + debugLevelString + "] Default is 1.");
        }

        return debugLevel;
    }
    public static void consoleMessage(String text, int priority) {
        // Example: at level 3, priority 3 passes and priority 4 is dropped; console output still
        // needs debug-messages set to true.
        if(getDebugLevel() >= priority) {
            consoleMessage(text);
        }
    }
    public static final Set<String> DEVELOPERS = Set.of("DevPlayerOne", "DevPlayerTwo");
    /**
     * Sends to each listed name whose player is online under that exact name; unlike
     * consoleMessage, it ignores debug-messages.
     */
    public static void devMessage(String text, int priority) {
        if(getDebugLevel() < priority) { return; }

        for (String playerName : DEVELOPERS) {
            Player player = Bukkit.getPlayerExact(playerName);
            if (player != null && player.isOnline()) {
                player.sendMessage(text);
            }
        }
    }
}
