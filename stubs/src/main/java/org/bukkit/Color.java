// Part of the stand-in for the Paper server: an RGB colour (leather armour, dust particles).
package org.bukkit;

public final class Color {
    public static final Color WHITE = fromRGB(0xFFFFFF), BLACK = fromRGB(0x000000), RED = fromRGB(0xFF0000),
            BLUE = fromRGB(0x0000FF), AQUA = fromRGB(0x00FFFF), YELLOW = fromRGB(0xFFFF00);
    private final int rgb;

    /**
     * High bits are masked here; Bukkit's fromRGB rejects them.
     */
    private Color(int rgb) { this.rgb = rgb & 0xFFFFFF; }

    public static Color fromRGB(int rgb) { return new Color(rgb); }
    public int asRGB() { return rgb; }

    @Override public boolean equals(Object o) { return o instanceof Color c && c.rgb == rgb; }
    @Override public int hashCode() { return rgb; }
    @Override public String toString() { return String.format("Color[#%06X]", rgb); }
}
