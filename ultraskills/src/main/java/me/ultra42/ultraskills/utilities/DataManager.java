package me.ultra42.ultraskills.utilities;

import java.io.File;
import java.io.IOException;

import me.ultra42.ultraskills.UltraSkills;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps the players' data (XP, cooldowns, vaults) in data.yml in the plugin's data folder.
 */
public class DataManager {
    private final UltraSkills plugin;
    private final File file;
    private FileConfiguration dataConfig;

    public DataManager(UltraSkills plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "data.yml");
        reloadConfig();
    }

    public void reloadConfig() {
        // Replaces the in-memory config, so changes that were never saved are dropped.
        dataConfig = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Every caller shares this one object; changes reach disk only through saveConfig.
     */
    public FileConfiguration getConfig() {
        return dataConfig;
    }

    public void saveConfig() {
        try {
            dataConfig.save(file);
        } catch (IOException e) {
            // A failed save is only logged, and the in-memory data stays as it is.
            plugin.getLogger().severe("Could not save " + file + ": " + e.getMessage());
        }
    }
}
