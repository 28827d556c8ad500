package me.ultra42.ultraskills.abilities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.WikiMaker;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.reflections.Reflections;
import org.reflections.scanners.Scanner;

/**
 * Classes that extend this abstract class represent a single player talent.
 */

public abstract class Talent implements Listener {
    /**
     * The name is static, as getName() is (talents hide it with a static getName() of their own),
     * so it is shared by all talents and holds the one constructed last; the skills table reads it
     * right after constructing each talent. The other fields belong to each talent.
     */
    private static String name;
    private String description;
    private String tree;
    private int requiredLevel;
    private Material icon;
    private int slot;
    public Talent(String name, String description, String tree, int requiredLevel) {
        Talent.name = name;
        this.description = description;
        this.tree = tree;
        this.requiredLevel = requiredLevel;
    }
    public Talent() {}

    /**
     * This is what must be implemented by all derivative classes to
     * register the skill listeners etc. So reflection can use it.
     * @param plugin Instance of plugin
     * @param pluginManager Instance of plugin manager
     */
    public abstract void register(Plugin plugin, PluginManager pluginManager);

    /**
     * @return Name of derivative skill class
     */
    public static String getName() {
        return name;
    }

    /**
     * Set skill name
     * @param name Name to set
     */
    public void setName(String name) {
        Talent.name = name;
    }

    /**
     * @return Skill's tree
     */
    public String getTree() {
        return tree;
    }

    /**
     * @return Level needed to obtain skill
     */
    public int getLevelRequirement() {
        return requiredLevel;
    }

    /**
     * @return Text-friendly description of skill
     */
    public String getDescription() {
        return description;
    }

    /**
     * Registers all skill meta and creates skills table
     *
     * @param packageName Used to initiate reflection
     * @return How many skills were registers
     */
    public static int registerSkills(String packageName) {
        // The wiki table is built, cooldowns restored and the AbilityManager listener registered
        // before any talent is instantiated.
        DebugUtility.consoleMessage("[Wiki] Created skills table for " + WikiMaker.generateSkillsTable(packageName) + " skills.",3);
        AbilityManager.restoreCooldowns();
        Bukkit.getServer().getPluginManager().registerEvents(new AbilityManager(), UltraSkills.getPlugin());
        int count = 0;
        Reflections reflections = new Reflections(packageName + ".abilities", new Scanner[0]);
        // Only subclasses under the abilities package are found. Each must be concrete and have a
        // public no-argument constructor.
        Set<Class<? extends Talent>> classes = reflections.getSubTypesOf(Talent.class);
        for (Class<?> clazz : classes) {
            try {
                DebugUtility.consoleMessage("[Talents] Registering " + clazz.getName(), 4);
                var t = (Talent) clazz.getDeclaredConstructor().newInstance();
                Class<?>[] cArg = new Class[2];
                cArg[0] = Plugin.class;
                cArg[1] = PluginManager.class;
                Method m = t.getClass().getMethod("register", cArg);
                // register is called on a throwaway instance; the listener it registers is another
                // new instance.
                m.invoke(t, UltraSkills.getPlugin(), Bukkit.getServer().getPluginManager());
                count++;
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException |
                     NoSuchMethodException e) {
                // Any single failure aborts the whole registration loop, and the exception escapes
                // onEnable.
                throw new RuntimeException(e);
            }
        }
        return count;
    }
}
