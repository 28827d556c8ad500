/*
 * Checks a remote endpoint for the newest released version of the plugin and reports to the
 * console and to each joining player whether it differs from the running version. An operator's
 * join schedules check() on a scheduler thread. check() calls checkUpdate(), which reads one line
 * from the configured URL with the resource id appended, reduces it to a bare version and compares
 * it with the plugin description. The result goes into a volatile flag, which onPlayerJoin reads
 * on the server thread. Until the first check finishes the flag is false, so every player is told
 * the plugin is current.
 */
package me.ultra42.ultraskills.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import me.ultra42.ultraskills.UltraSkills;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class UpdateChecker implements Listener {

    /**
     * Read once, when the listener is built, so the plugin and its config must already be loaded
     * by then. The id below is appended directly to this value.
     */
    private String url = UltraSkills.getPlugin().getConfig().getString("update-check.url");
    private String id = "106902";
    /**
     * Volatile because the asynchronous check writes it and the server thread reads it in
     * onPlayerJoin.
     */
    private volatile boolean isAvailable;

    public boolean isAvailable() { return isAvailable; }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event){
        // The check runs off the server thread and stores its result for the joins after it; this
        // join is answered from the flag as it stands.
        if(event.getPlayer().isOp())
            Bukkit.getScheduler().runTaskAsynchronously(UltraSkills.getPlugin(), this::check);

        // Every joining player gets one of the two messages, operator or not; only the refresh is
        // limited to operators.
        if (isAvailable) {

            TextComponent message = Component.text("A new version of UltraSkills is available!").color(NamedTextColor.RED);
            message = message.clickEvent(ClickEvent.clickEvent(ClickEvent.Action.OPEN_URL, "https://www.spigotmc.org/resources/ultraskills-rpg-progression-skill-system.106902/"));
            message = message.hoverEvent(HoverEvent.hoverEvent(HoverEvent.Action.SHOW_TEXT, Component.text("https://www.spigotmc.org/resources/ultraskills-rpg-progression-skill-system.106902/")));

            event.getPlayer().sendMessage( message );
        } else {
            event.getPlayer().sendMessage( Component.text("Running the latest version of UltraSkills.").color(NamedTextColor.GREEN) );
        }

    }

    public void check() {
        // A failed or empty fetch writes false here, which also clears a true left by an earlier
        // check.
        isAvailable = checkUpdate();
    }


    private boolean checkUpdate() {
        UltraSkills.getPlugin().getLogger().info("Checking for updates...");
        try {
            //get local version
            String localVersion = UltraSkills.getPlugin().getDescription().getVersion();

            //create http connection
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url + this.id).openConnection();
            connection.setRequestMethod("GET");
            // An endpoint that does not answer counts as a failed connection after five seconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            //get string from built url
            String raw = new BufferedReader(new InputStreamReader(connection.getInputStream())).readLine();
            // A response with no first line is treated as "no update" rather than as an error.
            if(raw == null) return false;

            //is release candidate
            String remoteVersion;
            // Only the text before the first dash is kept, so "1.4.0-RC2" compares as "1.4.0".
            if(raw.contains("-")) {
                String[] split = raw.split("-");
                remoteVersion = split[0].trim();
            }
            else
                remoteVersion = raw;

            String currentVersionText = "Current Version: " + localVersion;
            String latestVersionText = "Latest Version: " + remoteVersion;

            // Any mismatch, ignoring case, counts as a newer release, including a remote version
            // older than the local one.
            if(!localVersion.equalsIgnoreCase(remoteVersion)){
                currentVersionText = ChatColor.RED + currentVersionText;
                latestVersionText = ChatColor.GREEN + latestVersionText;
            }

            Bukkit.getServer().getConsoleSender().sendMessage("[UltraSkills] " + currentVersionText);
            Bukkit.getServer().getConsoleSender().sendMessage("[UltraSkills] " + latestVersionText);

            if(!localVersion.equalsIgnoreCase(remoteVersion)){
                Bukkit.getServer().getConsoleSender().sendMessage("[UltraSkills] " + ChatColor.GREEN + "There is a newer release available!");
                return true;
            }

        } catch (IOException e) {
            // Only I/O failures land here, and they are reported as "no update" so that a join
            // never waits on the network.
            UltraSkills.getPlugin().getLogger().info("Could not connect to Spigot API.");
            return false;
        }
        // Reached only when the two versions match.
        UltraSkills.getPlugin().getLogger().info("Running the latest version of UltraSkills.");
        return false;
    }

}
