/*
 * Effect is the base for status effects, which are found and registered by reflection at start-up.
 * registerEffects scans the effects subpackage of the given package for subclasses and builds each
 * with its no-argument constructor. It then calls each one's register method with the plugin and
 * its plugin manager, and subclasses register their listeners and set up state there. The default
 * register only logs an error, so a subclass that does not override it is still counted.
 */
package me.ultra42.ultraskills.effects;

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

public abstract class Effect implements Listener {
    String name;
    Material type;

    public void register(Plugin p, PluginManager m) {
        UltraSkills.getPlugin().getLogger().info("ERROR - Generic effect registered");
    }

    /**
     * Returns the number of effects registered. The first failure to build or register one is
     * rethrown as a RuntimeException, which ends the loop.
     */
    public static int registerEffects(String packageName) {
        int count = 0;
        Reflections reflections = new Reflections(packageName + ".effects");

        for (Class<?> clazz : reflections.getSubTypesOf(Effect.class)) {
            try {
                DebugUtility.consoleMessage("[Effects] Registering " + clazz.getName(), 4);
                Effect effect = (Effect) clazz.getDeclaredConstructor().newInstance();

                Class[] cArg = new Class[2];
                cArg[0] = Plugin.class;
                cArg[1] = PluginManager.class;
                Method m = effect.getClass().getMethod("register", cArg);
                m.invoke(effect, UltraSkills.getPlugin(), Bukkit.getServer().getPluginManager());
                count++;
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException |
                     NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }

        return count;
    }
}
