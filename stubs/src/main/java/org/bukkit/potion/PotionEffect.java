// Part of the stand-in for the Paper server: one potion effect (type, duration in ticks, amplifier).
package org.bukkit.potion;

import java.util.Objects;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration, amplifier;
    private final boolean ambient, particles, icon;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) { this(type, duration, amplifier, false, true, true); }
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) { this(type, duration, amplifier, ambient, true, true); }
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) { this(type, duration, amplifier, ambient, particles, particles); }
    /**
     * A null type throws NullPointerException here, while Bukkit throws IllegalArgumentException.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        this.type = Objects.requireNonNull(type, "type");
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
        this.icon = icon;
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isAmbient() { return ambient; }
    public boolean hasParticles() { return particles; }
    public boolean hasIcon() { return icon; }
    /** A copy with another duration (used when effects count down). */
    public PotionEffect withDuration(int duration) { return new PotionEffect(type, duration, amplifier, ambient, particles, icon); }

    @Override public boolean equals(Object o) {
        return o instanceof PotionEffect e && e.type == type && e.duration == duration && e.amplifier == amplifier
                && e.ambient == ambient && e.particles == particles && e.icon == icon;
    }
    @Override public int hashCode() { return Objects.hash(type, duration, amplifier, ambient, particles, icon); }
    @Override public String toString() { return type.getName() + (amplifier > 0 ? " x" + (amplifier + 1) : "") + ":" + duration + "t"; }
}
