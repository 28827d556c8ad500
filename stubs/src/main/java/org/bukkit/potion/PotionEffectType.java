// Part of the stand-in for the Paper server: the kinds of potion effect, by their API names.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = of("SPEED"), SLOW = of("SLOW"), FAST_DIGGING = of("FAST_DIGGING"),
            SLOW_DIGGING = of("SLOW_DIGGING"), INCREASE_DAMAGE = of("INCREASE_DAMAGE"), HEAL = of("HEAL"),
            HARM = of("HARM"), JUMP = of("JUMP"), CONFUSION = of("CONFUSION"), REGENERATION = of("REGENERATION"),
            DAMAGE_RESISTANCE = of("DAMAGE_RESISTANCE"), FIRE_RESISTANCE = of("FIRE_RESISTANCE"),
            WATER_BREATHING = of("WATER_BREATHING"), INVISIBILITY = of("INVISIBILITY"), BLINDNESS = of("BLINDNESS"),
            NIGHT_VISION = of("NIGHT_VISION"), HUNGER = of("HUNGER"), WEAKNESS = of("WEAKNESS"), POISON = of("POISON"),
            WITHER = of("WITHER"), HEALTH_BOOST = of("HEALTH_BOOST"), SATURATION = of("SATURATION"),
            LEVITATION = of("LEVITATION"), LUCK = of("LUCK"), UNLUCK = of("UNLUCK"), SLOW_FALLING = of("SLOW_FALLING"),
            DOLPHINS_GRACE = of("DOLPHINS_GRACE"), BAD_OMEN = of("BAD_OMEN"), DARKNESS = of("DARKNESS");

    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    private static PotionEffectType of(String name) {
        PotionEffectType t = new PotionEffectType(name);
        BY_NAME.put(name, t);
        return t;
    }

    /**
     * A null name gives null in this stub, where Bukkit's getByName rejects it with
     * IllegalArgumentException.
     */
    public static PotionEffectType getByName(String name) { return name == null ? null : BY_NAME.get(name.toUpperCase()); }

    public String getName() { return name; }
    /** Effects applied at once rather than lasting (instant health/damage, saturation). */
    public boolean isInstant() { return this == HEAL || this == HARM || this == SATURATION; }

    @Override public String toString() { return "PotionEffectType[" + name + "]"; }
}
