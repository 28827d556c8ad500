// Part of the stand-in for the Paper server: turns "=="-tagged maps back into ConfigurationSerializable objects.
package org.bukkit.configuration.serialization;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public final class ConfigurationSerialization {
    public static final String SERIALIZED_TYPE_KEY = "==";

    private ConfigurationSerialization() {}

    /** The type tag written for an object: its class name. */
    public static String getAlias(Class<? extends ConfigurationSerializable> clazz) { return clazz.getName(); }

    /**
     * Here any class with this name that implements ConfigurationSerializable is loaded and found,
     * whereas Bukkit's lookup finds only registered aliases.
     */
    public static Class<? extends ConfigurationSerializable> getClassByAlias(String alias) {
        for (ClassLoader loader : new ClassLoader[] {ConfigurationSerialization.class.getClassLoader(), Thread.currentThread().getContextClassLoader()}) {
            try {
                Class<?> found = Class.forName(alias, true, loader);
                if (ConfigurationSerializable.class.isAssignableFrom(found)) return found.asSubclass(ConfigurationSerializable.class);
            } catch (ClassNotFoundException | RuntimeException ignored) {
                // try the next loader
            }
        }
        return null;
    }

    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        Object alias = args.get(SERIALIZED_TYPE_KEY);
        Class<? extends ConfigurationSerializable> clazz = alias == null ? null : getClassByAlias(alias.toString());
        if (clazz == null) throw new IllegalArgumentException("no serializable class named " + alias);
        try {
            for (String name : new String[] {"deserialize", "valueOf"}) {
                try {
                    Method m = clazz.getDeclaredMethod(name, Map.class);
                    if (Modifier.isStatic(m.getModifiers()) && clazz.isAssignableFrom(m.getReturnType())) {
                        m.setAccessible(true);
                        return (ConfigurationSerializable) m.invoke(null, args);
                    }
                } catch (NoSuchMethodException ignored) {
                    // try the next way
                }
            }
            var ctor = clazz.getDeclaredConstructor(Map.class);
            ctor.setAccessible(true);
            return ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            // A deserialize, valueOf or constructor that throws ends in IllegalArgumentException
            // here, whereas Bukkit logs the failure and returns null.
            throw new IllegalArgumentException("rebuilding a " + clazz.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " has no deserialize(Map), valueOf(Map) or Map constructor", e);
        }
    }
}
