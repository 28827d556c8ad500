// Part of the stand-in for the Paper server: an object that can be stored in a configuration as a map.
// Implementations also provide a static deserialize(Map<String, Object>) (or valueOf, or a Map constructor).
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
