// Part of the stand-in for the Paper server: the contents of a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name, version, main, description;
    private final Map<String, Map<String, Object>> commands, permissions;

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Map<String, Object> map;
        try {
            map = new Yaml().load(stream);
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException(e, "plugin.yml is not valid YAML");
        }
        if (map == null) throw new InvalidDescriptionException(null, "plugin.yml is empty");
        name = required(map, "name");
        version = required(map, "version");
        main = required(map, "main");
        if (!name.matches("[A-Za-z0-9 _.-]+")) throw new InvalidDescriptionException(null, "plugin.yml: a name may hold letters, digits, spaces, '_', '.' and '-', not '" + name + "'");
        description = map.get("description") == null ? null : String.valueOf(map.get("description"));
        commands = sections(map.get("commands"));
        permissions = sections(map.get("permissions"));
    }

    private static String required(Map<String, Object> map, String key) throws InvalidDescriptionException {
        Object v = map.get(key);
        if (v == null) throw new InvalidDescriptionException(null, "plugin.yml has no " + key);
        return String.valueOf(v);
    }

    private static Map<String, Map<String, Object>> sections(Object raw) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        if (raw instanceof Map<?, ?> m) {
            m.forEach((k, v) -> {
                Map<String, Object> entry = new LinkedHashMap<>();
                if (v instanceof Map<?, ?> vm) vm.forEach((a, b) -> entry.put(String.valueOf(a), b));
                out.put(String.valueOf(k), entry);
            });
        }
        return out;
    }

    /**
     * The name comes back as written, spaces included; Bukkit's getName gives it with each space
     * turned into '_' and keeps the written form for getRawName.
     */
    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public String getDescription() { return description; }
    public String getFullName() { return name + " v" + version; }
    /** Each command's name mapped to its keys (usage, permission, aliases, description, permission-message). */
    public Map<String, Map<String, Object>> getCommands() { return commands; }
    /** Each declared permission's name mapped to its keys (default, description, children). */
    public Map<String, Map<String, Object>> getPermissions() { return permissions; }
}
