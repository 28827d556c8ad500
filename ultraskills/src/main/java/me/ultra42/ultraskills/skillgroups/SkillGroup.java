/*
 * Holds the XP and level logic shared by every skill group, plus each group's look (text colour,
 * bar colour, sound, glass pane) keyed by group name. registerSkillGroups must run first: it fills
 * the level table, registers the system listeners and reflectively instantiates each SkillGroup
 * subclass to call its register override. XP lives in the plugin's data config under
 * players.<uuid>.<group>. giveXP adds to it, mirrors the gain into General, fires level-up titles
 * through checkLevelUp and shows a boss bar. Level n needs 100*n^2 XP, and General needs ten times
 * that.
 */
package me.ultra42.ultraskills.skillgroups;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Objects;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.menusystem.XPBossBars;
import me.ultra42.ultraskills.menusystem.menu.Menu;
import me.ultra42.ultraskills.utilities.BlockXPUtility;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.croptrample.CropTrampleListener;
import me.ultra42.ultraskills.utilities.pressureplate.PressurePlateListener;
import me.ultra42.ultraskills.utilities.ubb.BlockChangeManager;
import me.ultra42.ultraskills.utilities.ubb.UltraBlockBreakListener;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.reflections.Reflections;

public class SkillGroup implements Listener {
    // region getter setters
    protected static int level1 = 1000;
    /**
     * Neither field is read by the level math below, which uses its own base and exponent.
     */
    protected static double scalingFactor = 1.15;

    public static int getLevel1() { return level1; }
    public static double getScalingFactor() { return scalingFactor; }
    /**
     * Unknown names fall back to GRAY, and a null name throws NullPointerException, as any switch
     * on a null String does. The three lookups below follow the same pattern, each with its own
     * fallback.
     */
    public static NamedTextColor getSkillColor(String skill_group_name) {
        switch (skill_group_name) {
            case "General" -> { return NamedTextColor.GRAY; }
            case "Agility" -> { return NamedTextColor.WHITE; }
            case "Mining" -> { return NamedTextColor.DARK_GRAY; }
            case "Farming" -> { return NamedTextColor.GREEN; }
            case "Foraging" -> { return NamedTextColor.DARK_GREEN; }
            case "Defense" -> { return NamedTextColor.BLUE; }
            case "Melee" -> { return NamedTextColor.RED; }
            case "Ranged" -> { return NamedTextColor.GOLD; }
            case "Trinkets" -> { return NamedTextColor.YELLOW; }
            case "Magic" -> { return NamedTextColor.LIGHT_PURPLE; }
            case "Games" -> { return NamedTextColor.DARK_PURPLE; }
            case "Crafting" -> { return NamedTextColor.AQUA; }
        }
        return NamedTextColor.GRAY;
    }
    /**
     * Several groups share a bar colour here, for example Mining and Agility both get WHITE, and
     * unknown names also get WHITE.
     */
    public static BossBar.Color getBarColor(String skill_group_name) {
        switch (skill_group_name) {
            case "General" -> { return BossBar.Color.YELLOW; }
            case "Agility" -> { return BossBar.Color.WHITE; }
            case "Mining" -> { return BossBar.Color.WHITE; }
            case "Farming" -> { return BossBar.Color.GREEN; }
            case "Foraging" -> { return BossBar.Color.GREEN; }
            case "Defense" -> { return BossBar.Color.BLUE; }
            case "Melee" -> { return BossBar.Color.RED; }
            case "Ranged" -> { return BossBar.Color.RED; }
            case "Trinkets" -> { return BossBar.Color.YELLOW; }
            case "Magic" -> { return BossBar.Color.PURPLE; }
            case "Games" -> { return BossBar.Color.PURPLE; }
            case "Crafting" -> { return BossBar.Color.YELLOW; }
        }
        return BossBar.Color.WHITE;
    }
    public static Sound getSkillSound(String skill_group_name) {
        switch (skill_group_name) {
            case "General" -> { return Sound.UI_TOAST_CHALLENGE_COMPLETE; }
            case "Agility" -> { return Sound.ENTITY_DOLPHIN_JUMP; }
            case "Mining" -> { return Sound.ENTITY_VILLAGER_WORK_TOOLSMITH; }
            case "Farming" -> { return Sound.ITEM_HOE_TILL; }
            case "Foraging" -> { return Sound.BLOCK_SWEET_BERRY_BUSH_PICK_BERRIES; }
            case "Defense" -> { return Sound.ITEM_SHIELD_BLOCK; }
            case "Melee" -> { return Sound.ENTITY_PLAYER_ATTACK_CRIT; }
            case "Ranged" -> { return Sound.ENTITY_ARROW_HIT; }
            case "Trinkets" -> { return Sound.ITEM_SPYGLASS_USE; }
            case "Magic" -> { return Sound.BLOCK_BREWING_STAND_BREW; }
            case "Games" -> { return Sound.UI_CARTOGRAPHY_TABLE_TAKE_RESULT; }
            case "Crafting" -> { return Sound.UI_STONECUTTER_TAKE_RESULT; }
        }
        // Fallback for names outside the twelve listed groups.
        return Sound.ENTITY_ENDERMAN_TELEPORT;
    }
    public static Material getSkillGlassPane(String skill_group_name) {
        switch (skill_group_name) {
            case "General" -> { return Material.LIGHT_GRAY_STAINED_GLASS_PANE; }
            case "Agility" -> { return Material.WHITE_STAINED_GLASS_PANE; }
            case "Mining" -> { return Material.GRAY_STAINED_GLASS_PANE; }
            case "Farming" -> { return Material.LIME_STAINED_GLASS_PANE; }
            case "Foraging" -> { return Material.GREEN_STAINED_GLASS_PANE; }
            case "Defense" -> { return Material.BLUE_STAINED_GLASS_PANE; }
            case "Melee" -> { return Material.RED_STAINED_GLASS_PANE; }
            case "Ranged" -> { return Material.ORANGE_STAINED_GLASS_PANE; }
            case "Trinkets" -> { return Material.YELLOW_STAINED_GLASS_PANE; }
            case "Magic" -> { return Material.MAGENTA_STAINED_GLASS_PANE; }
            case "Games" -> { return Material.PURPLE_STAINED_GLASS_PANE; }
            case "Crafting" -> { return Material.CYAN_STAINED_GLASS_PANE; }
        }
        // FIRE is returned for unrecognised names.
        return Material.FIRE;
    }
    // endregion

    public void register(Plugin p, PluginManager m) {
        // Subclasses override this to register their own listener, so reaching the base version
        // only produces a log line.
        UltraSkills.getPlugin().getLogger().info("ERROR - Generic skill group registered");
    }
    /**
     * Returns how many subclasses were registered. The level table and the system listeners are
     * set up before the scan, so they exist even if a group fails. Any reflection failure is
     * rethrown as RuntimeException, which aborts the remaining groups.
     */
    public static int registerSkillGroups(String packageName) {
        int count = 0;

        // TODO move to a utility
        // Register the system listeners
        generateLevelRequirements(first_level, exponent);
        XPBossBars.register(UltraSkills.getPlugin(), Bukkit.getServer().getPluginManager());
        Bukkit.getServer().getPluginManager().registerEvents(new UltraBlockBreakListener(), UltraSkills.getPlugin());
        Bukkit.getServer().getPluginManager().registerEvents(new BlockChangeManager(), UltraSkills.getPlugin());
        BlockXPUtility.registerBlockXP();
        Bukkit.getServer().getPluginManager().registerEvents(new CropTrampleListener(), UltraSkills.getPlugin());
        Bukkit.getServer().getPluginManager().registerEvents(new PressurePlateListener(), UltraSkills.getPlugin());

        // Register all SkillGroups found in the skillgroups package
        Reflections reflections = new Reflections(packageName+".skillgroups");
        // Reflections finds SkillGroup subtypes under packageName + ".skillgroups", and each one
        // needs an accessible no-arg constructor.
        for (Class<?> clazz : reflections.getSubTypesOf(SkillGroup.class)) {
            SkillGroup skillgroup = null;

            Class[] cArg = new Class[2];
            Method m = null;
            try {
                DebugUtility.consoleMessage("[SkillGroups] Registering "+clazz.getName(), 4);

                skillgroup = (SkillGroup) clazz.getDeclaredConstructor().newInstance();
                cArg[0] = Plugin.class; cArg[1] = PluginManager.class;
                // getMethod finds the public register(Plugin, PluginManager) and invoke dispatches
                // to the subclass override. The shown subclasses register a new instance of
                // themselves there, so this instance only serves as the call target.
                m = skillgroup.getClass().getMethod("register", cArg);
                m.invoke(skillgroup, UltraSkills.getPlugin(), Bukkit.getServer().getPluginManager());
                count++;
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException |
                     NoSuchMethodException e) {
                throw new RuntimeException(e);
            }

        }

        return count;
    }
    /**
     * Builds seven header items at keys 1 to 7, each a blank-named pane in the group's colour.
     * They differ only in the last createItem argument: 1, 5, 10, 15, 20, 25, 30.
     */
    public static HashMap<Integer, ItemStack> getSkillTreeHeader(String skill_group_name) {
        HashMap<Integer, ItemStack> skillTreeHeader = new HashMap<>();

        skillTreeHeader.put(1, Menu.createItem(Component.text(""), getSkillGlassPane(skill_group_name), null, 1));
        skillTreeHeader.put(2, Menu.createItem(Component.text(""), getSkillGlassPane(skill_group_name), null, 5));
        skillTreeHeader.put(3, Menu.createItem(Component.text(""), getSkillGlassPane(skill_group_name), null, 10));
        skillTreeHeader.put(4, Menu.createItem(Component.text(""), getSkillGlassPane(skill_group_name), null, 15));
        skillTreeHeader.put(5, Menu.createItem(Component.text(""), getSkillGlassPane(skill_group_name), null, 20));
        skillTreeHeader.put(6, Menu.createItem(Component.text(""), getSkillGlassPane(skill_group_name), null, 25));
        skillTreeHeader.put(7, Menu.createItem(Component.text(""), getSkillGlassPane(skill_group_name), null, 30));

        return skillTreeHeader;
    }
    /**
     * Bukkit's getInt returns 0 when the path is missing, so a player with no record reads as 0
     * XP.
     */
    public static int getXP(Player p, String skill_group_name) {
        return UltraSkills.getData().getConfig().getInt("players." + p.getUniqueId() + "." + skill_group_name);
    }

    /**
     * Gives one point at level 0 plus one per five levels, so level 12 gives 12/5 + 1 = 3.
     */
    public static int getSkillPoints(Player p, String skill_group_name) {
        int lvl = getLevel(p, skill_group_name);
        int points = lvl / 5;
        return points+1;
    }

    /**
     * Only survival and adventure players gain XP, and a zero amount is ignored. Negative amounts
     * pass through and subtract. The data config is saved to disk on every call.
     */
    public static void giveXP(Player p, String skill_group_name, int amount, String reason) {
        if (p.getGameMode() != GameMode.SURVIVAL && p.getGameMode() != GameMode.ADVENTURE) { return; }
        if (amount == 0) { return; }

        int current = 0;
        if (UltraSkills.getData().getConfig().contains("players." + p.getUniqueId() + "." + skill_group_name)) {
            current = UltraSkills.getData().getConfig().getInt("players." + p.getUniqueId() + "." + skill_group_name);
        }

        UltraSkills.getData().getConfig().set("players." + p.getUniqueId() + "." + skill_group_name, current + amount);
        UltraSkills.getData().saveConfig();

        // General stops here after refreshing its own state, which keeps the mirror call below
        // from recursing further.
        if ("General".equals(skill_group_name)) {
            General.updateGeneralXP(p);
            return;
        } else {
            // We're getting xp, so give that to general
            giveXP(p, "General", amount, skill_group_name);

            // Passing the pre-gain total lets checkLevelUp see which thresholds this gain crossed.
            // The General credit above uses the group name as its reason. The boss bar title below
            // shows getLevel(current), which is the level before this gain, on the non-General
            // scale.
            checkLevelUp(p, skill_group_name, current, amount);
            // Boss bar title for the skill that gained xp
            TextComponent bossBarTitle =
                    Component.text(skill_group_name+" ", getSkillColor(skill_group_name)).
                    append(Component.text(String.valueOf(getLevel(current)), NamedTextColor.WHITE)).
                    append(Component.text("     ")).
                    append(Component.text(reason, TextColor.color(0x35383C), TextDecoration.ITALIC)).
                    append(Component.text(" +"+amount+"xp", NamedTextColor.YELLOW));

            BossBar bossBar = BossBar.bossBar(
                    bossBarTitle,
                    getNextLevelPercent(getXP(p, skill_group_name)),
                    getBarColor(skill_group_name),
                    BossBar.Overlay.NOTCHED_10
            );

            XPBossBars.showXPBar(p, skill_group_name, amount, reason);
        }
    }
    /**
     * Checks levels 1 to 30 against the General or the normal scale. Levels already reached are
     * skipped. Each level whose requirement lies between the old total and the new one plays the
     * group sound and shows a title. The first level still out of reach ends the loop. Example:
     * 350 Ranged XP gaining 700 fires level 2 (400) and level 3 (900), with the second subtitle
     * reading 1050/1600 to level 4, and then returns at level 4 (1600).
     */
    public static void checkLevelUp(Player p, String skill_group_name, int currentXP, int incomingXP) {
        for (int i = 1; i <= 30; i++) {
            int requiredXP = getLevelRequirement(i, skill_group_name);

            if (currentXP < requiredXP && currentXP + incomingXP >= requiredXP) {
                p.playSound(p.getLocation(), getSkillSound(skill_group_name), 10, 4);
                Component mainTitle = Component.text(skill_group_name+" " + i, getSkillColor(skill_group_name));
                Component subTitle = Component.text(
                        (currentXP + incomingXP)+"/"+getLevelRequirement(i + 1, skill_group_name) + " to level " + (i + 1),
                        NamedTextColor.WHITE);

                Title levelUpTitle = Title.title(
                        mainTitle,
                        subTitle,
                        Title.Times.times(Duration.ofMillis(500), Duration.ofMillis(3000), Duration.ofMillis(1000)));
                p.showTitle(levelUpTitle);

            } else if (currentXP < requiredXP) {
                return; // Not enough XP for any higher levels
            }
        }
    }

    // Define the level requirements map and constants
    static HashMap<Integer, Integer> level_reqs = new HashMap<>();

    /**
     * getLevelRequirement computes 100*level^2 from these constants directly rather than reading
     * level_reqs.
     */
    private static final int first_level = 100;  // First level requirement
    private static final double exponent = 2.0;  // Exponent for scaling

    // Method to pre-generate the level requirements map
    public static void generateLevelRequirements(int first_level, double exponent) {
        // Base case, level 0 needs no xp
        level_reqs.put(0, 0);

        // Calculate the XP required for each level using a power-based formula
        for (int x = 1; x <= 100; x++) { // Generate for levels 1 to 100
            // Level 3 stores (int)(100 * 3^2) = 900. The map covers levels 0 to 100, with level 0
            // at 0.
            level_reqs.put(x, (int) (first_level * Math.pow(x, exponent)));
        }
    }
    /**
     * On the non-General scale, level 5 needs 2500 XP and level 0 needs 0.
     */
    public static int getLevelRequirement(int level) {
        return (int) (first_level * Math.pow(level, exponent));
    }
    /**
     * General needs ten times the XP, so General level 5 needs 25000.
     */
    public static int getLevelRequirement(int level, String skill_group_name) {
        if (Objects.equals(skill_group_name, "General")) {
            return 10*getLevelRequirement(level);
        } else {
            return getLevelRequirement(level);
        }
    }
    /**
     * Walks up from level 0 until a requirement exceeds the XP, then returns the level before it.
     * 950 Mining XP passes 900 for level 3 and stops at 1600, giving 3. 950 General XP stops at
     * 1000 and gives 0. Because level 0 needs 0, any non-negative XP yields at least 0, while
     * negative XP yields -1.
     */
    public static int getLevel(int experience, String skill_group_name) {
        int level = 0;
        while (true) {
            int requiredExperience = getLevelRequirement(level, skill_group_name);
            if (requiredExperience > experience) {
                return level-1; // Return the highest level that the player has enough XP for
            }
            level++;
        }
    }
    /**
     * Runs the same walk on the non-General scale whatever the group. giveXP's boss bar title and
     * getNextLevelPercent use it.
     */
    public static int getLevel(int experience) {
        int level = 0;
        while (true) {
            int requiredExperience = getLevelRequirement(level);
            if (requiredExperience > experience) {
                return level-1; // Return the highest level that the player has enough XP for
            }
            level++;
        }
    }
    public static int getLevel(Player p, String skillTreeName) {
        int xp = getXP(p, skillTreeName);
        return getLevel(xp, skillTreeName);
    }
    /**
     * Returns the fraction of the way from the current level to the next, on the non-General
     * scale. For example, 1050 XP is level 3 and 150 of the 700 between 900 and 1600, so about
     * 0.21.
     */
    public static float getNextLevelPercent(int currentXP) {
        int level = getLevel(currentXP);
        int xp_max_in_level = getLevelRequirement(level+1) - getLevelRequirement(level);
        int xp_this_level = currentXP - getLevelRequirement(level);
        return (1.0f*xp_this_level)/xp_max_in_level;
    }
    /**
     * Overwrites the stored XP rather than adding to it, and bypasses giveXP, so there is no
     * game-mode check and no General credit. Calling checkLevelUp from 0 replays the title for
     * every level up to the new total, capped at 30.
     */
    public static void setXP(Player p, String skill_group_name, int amount) {
        UltraSkills.getData().getConfig().set("players." + p.getUniqueId() + "." + skill_group_name, amount);

        p.sendMessage("Set "+p.getName()+"\'s "+skill_group_name+" XP to "+amount);
        checkLevelUp(p, skill_group_name, 0, amount);

        UltraSkills.getData().saveConfig();
    }
    /**
     * Sets XP to exactly the threshold on the group's scale, so getLevel then returns that level.
     * Mining level 4 sets 1600, and General level 4 sets 16000.
     */
    public static void setLevel(Player p, String skill_group_name, int level) {
        int xp_amount = getLevelRequirement(level, skill_group_name);
        setXP(p, skill_group_name, xp_amount);
    }
}
