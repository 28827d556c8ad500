// Part of the stand-in for the Paper server: turns "=="-tagged maps back into ConfigurationSerializable objects.
package org.bukkit.configuration.serialization;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigurationSerialization {
    public static final String SERIALIZED_TYPE_KEY = "==";
    private static final Map<String, Class<? extends ConfigurationSerializable>> ALIASES = new ConcurrentHashMap<>();

    private ConfigurationSerialization() {}

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz) { registerClass(clazz, clazz.getName()); }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) { ALIASES.put(alias, clazz); }

    public static String getAlias(Class<? extends ConfigurationSerializable> clazz) {
        for (Map.Entry<String, Class<? extends ConfigurationSerializable>> e : ALIASES.entrySet())
            if (e.getValue() == clazz && !e.getKey().equals(clazz.getName())) return e.getKey();
        return clazz.getName();
    }

    public static Class<? extends ConfigurationSerializable> getClassByAlias(String alias) {
        Class<? extends ConfigurationSerializable> c = ALIASES.get(alias);
        if (c != null) return c;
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
        if (clazz == null) throw new IllegalArgumentException("Specified class does not exist ('" + alias + "')");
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
            throw new IllegalArgumentException("Could not deserialize " + clazz.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " has no deserialize(Map), valueOf(Map) or Map constructor", e);
        }
    }
}
