package me.ultra42.ultraskills;

import java.util.HashMap;

import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.abilities.farming.Pesticides;
import me.ultra42.ultraskills.abilities.general.CloudStorage;
import me.ultra42.ultraskills.commands.SetLevel;
import me.ultra42.ultraskills.commands.SetXP;
import me.ultra42.ultraskills.commands.SkillMenuCommand;
import me.ultra42.ultraskills.commands.SkillgroupCommands;
import me.ultra42.ultraskills.effects.Effect;
import me.ultra42.ultraskills.menusystem.MenuListener;
import me.ultra42.ultraskills.menusystem.PlayerMenuUtility;
import me.ultra42.ultraskills.menusystem.XPBossBars;
import me.ultra42.ultraskills.skillgroups.SkillGroup;
import me.ultra42.ultraskills.tools.Tool;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DataManager;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.UpdateChecker;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class, manages core functions
 */
public final class UltraSkills extends JavaPlugin {
    private static UltraSkills plugin;
    public static DataManager data;
    /**
     * Keyed by the Player object; a rejoin brings a new one, so the entry of the player's earlier
     * object is dropped when the new one gets its utility.
     */
    private static final HashMap<Player, PlayerMenuUtility> playerMenuUtilityMap = new HashMap<>();

    @Override
    public void onEnable() {
        // Initialize
        plugin = this;
        // The data manager is created before any command or listener is registered, so getData()
        // is non-null by the time any of them can run.
        data = new DataManager(this);
        saveDefaultConfig();

        // Check for updates
        UpdateChecker updateChecker = new UpdateChecker();
        updateChecker.check();
        // The checker is both run once now and registered as a listener, so it can also react to
        // later events.
        getServer().getPluginManager().registerEvents(updateChecker, this);


        Pesticides p = new Pesticides();

        // Constructing a Pesticides instance here also runs the Talent constructor, which
        // overwrites Talent's shared static name with that skill's name.
        DebugUtility.consoleMessage(SkillGroup.getSkillColor(p.getTree()).asHexString(), 4);



        // Register commands
        getCommand("setxp").setExecutor(new SetXP());
        // getCommand returns null for a command missing from the plugin descriptor, which would
        // make these calls throw and abort enabling.
        getCommand("setlevel").setExecutor(new SetLevel());
        getCommand("skills").setExecutor(new SkillMenuCommand());
        getCommand("xp").setExecutor(new SkillgroupCommands());

        // Register listeners
        getServer().getPluginManager().registerEvents(new MenuListener(), this);

        // Every reflection scan below searches under this package, so the talents must stay in
        // subpackages of the main class's package.
        String packageName = getClass().getPackage().getName();

        // Register effects
        getLogger().info("Successfully loaded " + Effect.registerEffects(packageName) + " effects. (reflection)");

        // Register tools
        getLogger().info("Successfully loaded " + Tool.registerTools(packageName) + " tools. (reflection)");

        // Register skill groups
        getLogger().info("Successfully loaded " + SkillGroup.registerSkillGroups(packageName) + " skill groups. (reflection)");

        // Register skills
        getLogger().info("Successfully loaded " + Talent.registerSkills(packageName) + " skills. (reflection)");
    }

    @Override
    public void onDisable() {
        getLogger().info("Shutting down...");
        // Ability state is closed before the boss bars on shutdown.
        AbilityManager.close();
        CloudStorage.close();
        XPBossBars.close();
    }

    /**
     * @return Instance of the plugin for use elsewhere
     */
    public static UltraSkills getPlugin() {
        return plugin;
    }

    /**
     * @return A data manager instance for use elsewhere
     */
    public static DataManager getData() {
        return data;
    }

    /**
     * @param p Player to receive a PlayerMenuUtility instance
     * @return PlayerMenuUtility instance for given player
     */
    public static PlayerMenuUtility getPlayerMenuUtility(Player p) {
        // Not synchronized; only safe while called from the server thread.
        if (playerMenuUtilityMap.containsKey(p)) { // See if the player has a playermenuutility "saved" for them
            return playerMenuUtilityMap.get(p);
        } else {
            PlayerMenuUtility playerMenuUtility = new PlayerMenuUtility(p);
            playerMenuUtilityMap.keySet().removeIf(old -> old.getUniqueId().equals(p.getUniqueId()));
            playerMenuUtilityMap.put(p, playerMenuUtility);
            return playerMenuUtility;
        }
    }

    /**
     * @param p Player to receive a welcome message
     * @return A chat message telling the player how to use the plugin
     */
    public static Component welcomePlayer(Player p) {
        // The player argument is not used; every player receives the same message.
        return Component.text("Type /skills to access the skills menu.").color(NamedTextColor.GREEN);
    }
}
