// Part of the stand-in for the Paper server: the enchantments the plug-in names, with their maximum levels.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    public static final Enchantment ARROW_DAMAGE = of("ARROW_DAMAGE", 5), ARROW_FIRE = of("ARROW_FIRE", 1),
            ARROW_INFINITE = of("ARROW_INFINITE", 1), ARROW_KNOCKBACK = of("ARROW_KNOCKBACK", 2),
            BINDING_CURSE = of("BINDING_CURSE", 1), DAMAGE_ALL = of("DAMAGE_ALL", 5),
            DAMAGE_ARTHROPODS = of("DAMAGE_ARTHROPODS", 5), DAMAGE_UNDEAD = of("DAMAGE_UNDEAD", 5),
            DURABILITY = of("DURABILITY", 3), FIRE_ASPECT = of("FIRE_ASPECT", 2), IMPALING = of("IMPALING", 5),
            KNOCKBACK = of("KNOCKBACK", 2), LOOT_BONUS_MOBS = of("LOOT_BONUS_MOBS", 3), SILK_TOUCH = of("SILK_TOUCH", 1),
            SWEEPING_EDGE = of("SWEEPING_EDGE", 3), VANISHING_CURSE = of("VANISHING_CURSE", 1);

    private final String name;
    private final int maxLevel;

    private Enchantment(String name, int maxLevel) { this.name = name; this.maxLevel = maxLevel; }

    private static Enchantment of(String name, int maxLevel) {
        Enchantment e = new Enchantment(name, maxLevel);
        BY_NAME.put(name, e);
        return e;
    }

    /**
     * Only the enchantments declared above are found; names of other vanilla enchantments give
     * null here, though Bukkit knows them.
     */
    public static Enchantment getByName(String name) { return name == null ? null : BY_NAME.get(name); }

    public String getName() { return name; }
    public int getMaxLevel() { return maxLevel; }
    public int getStartLevel() { return 1; }

    @Override public String toString() { return "Enchantment[" + name + "]"; }
}
