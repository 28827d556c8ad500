// Part of the stand-in for the Paper server: a configuration section kept in a linked map.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Configuration root;
    private final String name, fullPath;

    protected MemorySection() {
        if (!(this instanceof Configuration c)) throw new IllegalStateException("A root section must be a Configuration");
        root = c;
        name = fullPath = "";
    }

    protected MemorySection(ConfigurationSection parent, String name) {
        this.name = name;
        this.root = parent.getRoot();
        this.fullPath = parent.getCurrentPath().isEmpty() ? name : parent.getCurrentPath() + "." + name;
    }

    @Override public String getCurrentPath() { return fullPath; }
    @Override public String getName() { return name; }
    @Override public Configuration getRoot() { return root; }

    @Override
    public Set<String> getKeys(boolean deep) {
        // Lists only keys set under this section; Bukkit also adds the defaults' keys when the
        // root's options copy defaults, and this stub has no options.
        return new LinkedHashSet<>(getValues(deep).keySet());
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> {
            out.put(k, v);
            if (deep && v instanceof ConfigurationSection s) s.getValues(true).forEach((k2, v2) -> out.put(k + "." + k2, v2));
        });
        return out;
    }

    @Override public boolean contains(String path) { return get(path) != null; }

    protected Object getDefault(String path) {
        Configuration defaults = root.getDefaults();
        return defaults == null ? null : defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path);
    }

    @Override public Object get(String path) { return get(path, getDefault(path)); }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        int dot = path.indexOf('.');
        if (dot < 0) {
            Object v = map.get(path);
            return v == null ? def : v;
        }
        return map.get(path.substring(0, dot)) instanceof ConfigurationSection s ? s.get(path.substring(dot + 1), def) : def;
    }

    @Override
    public void set(String path, Object value) {
        // Paths always split on '.' here, and an empty path is stored under the empty key; Bukkit
        // takes the separator from the root's options and rejects an empty path.
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) map.remove(path); else map.put(path, value);
            return;
        }
        String head = path.substring(0, dot);
        ConfigurationSection child = map.get(head) instanceof ConfigurationSection s ? s : null;
        if (child == null) {
            if (value == null) return;
            child = createSection(head);
        }
        child.set(path.substring(dot + 1), value);
    }

    @Override
    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            MemorySection s = new MemorySection(this, path);
            map.put(path, s);
            return s;
        }
        String head = path.substring(0, dot);
        ConfigurationSection child = map.get(head) instanceof ConfigurationSection s ? s : createSection(head);
        return child.createSection(path.substring(dot + 1));
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection s = createSection(path);
        values.forEach((k, v) -> {
            if (v instanceof Map<?, ?> m) s.createSection(String.valueOf(k), m); else s.set(String.valueOf(k), v);
        });
        return s;
    }

    @Override
    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def == null ? null : def.toString());
    }

    @Override
    public String getString(String path, String def) {
        Object v = get(path, def);
        return v == null || v instanceof ConfigurationSection ? def : v.toString();
    }

    @Override public int getInt(String path) { return getInt(path, getDefault(path) instanceof Number n ? n.intValue() : 0); }
    @Override public int getInt(String path, int def) { return get(path, def) instanceof Number n ? n.intValue() : def; }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object v = get(path, null);
        if (v != null) return v instanceof ConfigurationSection s ? s : null;
        return get(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[path='" + fullPath + "', values=" + map + "]"; }
}
