/*
 * Base type for tools, and the place where tool subclasses are found and registered. registerTools
 * scans a package for Tool subclasses, builds each with its no-argument constructor and calls its
 * register method with the plugin and the server's plugin manager.
 */
package me.ultra42.ultraskills.tools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.reflections.Reflections;

public abstract class Tool implements Listener {

    String name;
    Material type;

    /**
     * Subclasses override this. The base version only logs an error.
     */
    public void register(Plugin p, PluginManager m) {
        UltraSkills.getPlugin().getLogger().info("ERROR - Generic tool registered");
    }

    //Registers every Tool subclass found in the tools package and returns how many were registered
    public static int registerTools(String packageName) {
        // The scan covers packageName plus ".tools", so the caller passes the parent package.
        Reflections reflections = new Reflections(packageName + ".tools");

        int count = 0;
        for (Class<? extends Tool> clazz : reflections.getSubTypesOf(Tool.class)) {
            try {
                DebugUtility.consoleMessage("[Tools] Registering " + clazz.getName(), 4);
                // An abstract subclass, or one without a no-argument constructor, throws here.
                // That stops the loop, so later tools are never registered.
                Tool t = clazz.getDeclaredConstructor().newInstance();
                Method m = t.getClass().getMethod("register", Plugin.class, PluginManager.class);
                // Each subclass's register adds its own new instance as the listener, so the
                // instance built here only serves to make the call.
                m.invoke(t, UltraSkills.getPlugin(), Bukkit.getServer().getPluginManager());
                count++;
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }
        return count;
    }

}
