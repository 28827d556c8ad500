// Part of the stand-in for the Paper server: the particles the plug-in shows.
package org.bukkit;

public enum Particle {
    ASH, CLOUD, COMPOSTER, CRIT, ELECTRIC_SPARK, FLAME, HEART, REDSTONE, SLIME, SMOKE_NORMAL, SNOWFLAKE, SOUL, SPELL_WITCH,
    VILLAGER_ANGRY, WAX_ON;

    /** Colour and size of a REDSTONE dust particle. */
    public static class DustOptions {
        private final float size;
        /** The colour is not kept: nothing is rendered. */
        public DustOptions(Color color, float size) { this.size = size; }
        public float getSize() { return size; }
    }
}
