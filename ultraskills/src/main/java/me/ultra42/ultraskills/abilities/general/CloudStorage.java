/*
 * Keeps one vault inventory per player in a static map keyed by UUID string, filled when a player
 * closes their own "<name>'s Cloud" window. register wires the close listener and the /cs command,
 * then calls open, which reads saved vaults from the plugin's data config under
 * players.<uuid>.CloudStorage into the map. close writes the map back to the same paths and saves
 * the file. Saving sets only keys present in the map, so vaults not loaded or stored in this run
 * keep what the file already holds.
 */
package me.ultra42.ultraskills.abilities.general;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.commands.CloudStorageCommand;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class CloudStorage extends Talent {

    public static String getName() {
        return "CloudStorage";
    }

    public CloudStorage() {
        // Passes null as the description; the text shown comes from getDescription, which register
        // hands to SkillMeta.
        super(getName(), null, getSkill_group(), getRequiredLevel());
    }

    public static String getSkill_group() {
        return "General";
    }

    public Material getIcon() {
        return Material.ENDER_CHEST;
    }

    @Override
    public String getDescription() {

        ArrayList<String> lore = new ArrayList<>();
        lore.add("Gain access to an extra-dimensional");
        lore.add("vault for safe keeping. (1x9 row per");
        lore.add("skill point invested.)");

        // The three fragments are joined with single spaces into one sentence, so the line breaks
        // in the source do not appear in the result.
        return String.join(" ", lore);
    }

    public static int getRequiredLevel() {
        return 10;
    }

    public boolean isSecret() {
        return false;
    }

    public int getMaxRanks() {
        return 1;
    }

    public int getBaseCooldown() {
        return 0;
    }

    /**
     * Registers the handlers and the /cs command, and loads the saved vaults.
     */
    @Override
    public void register(Plugin p, PluginManager m) {
        // Events go to a fresh instance rather than this one, so the listener shares state with
        // the rest of the class only through the static map.
        m.registerEvents(new CloudStorage(), p);
        // The final 10 sits where the other talents pass their menu slot to setMeta.
        SkillMeta.setMeta(getName(), getDescription(), getSkill_group(), getRequiredLevel(), getIcon(), 10);
        UltraSkills.getPlugin().getCommand("cs").setExecutor(new CloudStorageCommand());
        // Loading at registration puts saved vaults in the map before any close event can replace
        // a player's entry.
        open();
    }

    /**
     * Keyed by the player's UUID as a string, the same key used under players.<key> in the data
     * file; each qualifying close replaces the player's whole array.
     */
    public static Map<String, ItemStack[]> cloudInventories = new HashMap<>();

    @EventHandler
    public void onGUIClose(InventoryCloseEvent event) {
        // The check goes by the plain-text window title and the holder, which is the player only
        // for the vault that /cs opens; a container named "<name>'s Cloud" is not stored.
        String closedName = PlainTextComponentSerializer.plainText().serialize(event.getView().title());
        String cloudName = event.getPlayer().getName() + "'s Cloud";
        if(closedName.equals(cloudName) && event.getPlayer().equals(event.getInventory().getHolder())) {
            UltraSkills.getPlugin().getLogger().info("storing inventory");
            cloudInventories.put(event.getPlayer().getUniqueId().toString(), event.getInventory().getContents());
        }
    }

    public static void saveInvs() {
        for (Map.Entry<String, ItemStack[]> entry : cloudInventories.entrySet()) {
            // Each array is written as-is under players.<uuid>.CloudStorage.
            UltraSkills.getData().getConfig().set("players." + entry.getKey() + ".CloudStorage", entry.getValue());
        }
        // A single saveConfig after the loop writes all players to disk at once.
        UltraSkills.getData().saveConfig();
    }

    public static void restoreInvs() {
        // Reads the players section directly, relying on open having checked that it exists.
        UltraSkills.getData().getConfig().getConfigurationSection("players").getKeys(false).forEach(key -> {
            if (UltraSkills.getData().getConfig().contains("players." + key + ".CloudStorage")) {
                // The stored value comes back as a list and is copied into an ItemStack array of
                // the same length, in slot order.
                ItemStack[] content = ((List<?>) UltraSkills.getData().getConfig().get("players." + key + ".CloudStorage")).toArray(new ItemStack[0]);
                cloudInventories.put(key, content);
            }
        });
    }

    public static boolean open() {
        // Returns true when a players section was present and restored, false when the file has
        // none.
        if (UltraSkills.getData().getConfig().contains("players")) {
            restoreInvs();
            UltraSkills.getPlugin().getLogger().info("CloudStorage skill saved player's extra-dimensional inventories. Loaded successfully!");
            return true;
        } else {
            UltraSkills.getPlugin().getLogger().info("No saved inventories to load for CloudStorage skill.");
            return false;
        }
    }

    public static boolean close() {
        // An empty map skips the write and returns false, leaving the file as it was.
        if (!cloudInventories.isEmpty()) {
            saveInvs();
            UltraSkills.getPlugin().getLogger().info("CloudStorage skill saved player's extra-dimensional inventories. Closed successfully!");
            return true;
        } else {
            UltraSkills.getPlugin().getLogger().info("No data to save for CloudStorage skill. Closed successfully.");
            return false;
        }
    }
}
