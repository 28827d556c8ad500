/*
 * Wraps the persistent data container of players and other entities, building keys from the plugin
 * namespace so that a name such as "wand_mode" means the same entry everywhere. Reads without a
 * default create an empty or zero entry when the key is missing, so a read can write. The
 * overloads that take a default only check and return it, and the store methods report whether the
 * key was new.
 */
package me.ultra42.ultraskills.utilities;

import me.ultra42.ultraskills.UltraSkills;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;

public class PersistentDataUtility {
    /**
     * Returns true when no string was stored under the key before this call.
     */
    public static boolean store(Player p, String key, String value) {
        boolean fresh = false;

        NamespacedKey k = new NamespacedKey(UltraSkills.getPlugin(), key);

        if(!p.getPersistentDataContainer().has(k, PersistentDataType.STRING)) {
            p.getPersistentDataContainer().set(k, PersistentDataType.STRING, "");
            fresh = true;
        }

        p.getPersistentDataContainer().set(k, PersistentDataType.STRING, value);

        return fresh;
    }

    public static String readString(Player p, String key) {
        NamespacedKey k = new NamespacedKey(UltraSkills.getPlugin(), key);

        // A missing key is written as an empty string and that value is returned, so the entry
        // exists after any read.
        if(!p.getPersistentDataContainer().has(k, PersistentDataType.STRING)) {
            p.getPersistentDataContainer().set(k, PersistentDataType.STRING, "");
        }

        return p.getPersistentDataContainer().get(k, PersistentDataType.STRING);
    }



    /**
     * Integer counterpart of the string store; returns true on the key's first write.
     */
    public static boolean store(Entity entity, String key, int value) {
        boolean fresh = false;

        NamespacedKey k = new NamespacedKey(UltraSkills.getPlugin(), key);

        if(!entity.getPersistentDataContainer().has(k, PersistentDataType.INTEGER)) {
            entity.getPersistentDataContainer().set(k, PersistentDataType.INTEGER, 0);
            fresh = true;
        }

        entity.getPersistentDataContainer().set(k, PersistentDataType.INTEGER, value);

        return fresh;
    }

    public static int readInt(Entity entity, String key) {
        NamespacedKey k = new NamespacedKey(UltraSkills.getPlugin(), key);

        // A missing key becomes 0 and reads as 0, so a stored 0 looks the same as an absent one;
        // hasInt or the default overload tells them apart.
        if(!entity.getPersistentDataContainer().has(k, PersistentDataType.INTEGER)) {
            entity.getPersistentDataContainer().set(k, PersistentDataType.INTEGER, 0);
        }

        return entity.getPersistentDataContainer().get(k, PersistentDataType.INTEGER);
    }

    public static int readInt(Entity entity, String key, int def) {
        // Checks first, so a missing key returns def without writing; e.g. no entry with def 5
        // gives 5.
        if(hasInt(entity ,key)) {
            return readInt(entity, key);
        }
        return def;
    }

    public static boolean hasInt(Entity entity, String key) {
        NamespacedKey k = new NamespacedKey(UltraSkills.getPlugin(), key);
        // has checks the key under the INTEGER type, so a string stored under the same name does
        // not count.
        return entity.getPersistentDataContainer().has(k, PersistentDataType.INTEGER);
    }

    public static boolean store(Entity entity, String key, String value) {
        boolean fresh = false;

        NamespacedKey k = new NamespacedKey(UltraSkills.getPlugin(), key);

        if(!entity.getPersistentDataContainer().has(k, PersistentDataType.STRING)) {
            entity.getPersistentDataContainer().set(k, PersistentDataType.STRING, "");
            fresh = true;
        }

        entity.getPersistentDataContainer().set(k, PersistentDataType.STRING, value);

        return fresh;
    }

    public static String readString(Entity entity, String key) {
        NamespacedKey k = new NamespacedKey(UltraSkills.getPlugin(), key);

        if(!entity.getPersistentDataContainer().has(k, PersistentDataType.STRING)) {
            entity.getPersistentDataContainer().set(k, PersistentDataType.STRING, "");
        }

        return entity.getPersistentDataContainer().get(k, PersistentDataType.STRING);
    }

    public static String readString(Entity entity, String key, String def) {
        // Three-argument calls with a Player land here, since no Player overload takes a default;
        // a missing string returns def, as Wand relies on for "InvisibleHand".
        if(hasString(entity ,key)) {
            return readString(entity, key);
        }
        return def;
    }

    public static boolean hasString(Entity entity, String key) {
        NamespacedKey k = new NamespacedKey(UltraSkills.getPlugin(), key);
        return entity.getPersistentDataContainer().has(k, PersistentDataType.STRING);
    }


}
