// Part of the stand-in for the Paper server: base of the noise generators (a seeded permutation table).
package org.bukkit.util.noise;

public abstract class NoiseGenerator {
    protected final int[] perm = new int[512];

    public double noise(double x) { return noise(x, 0, 0); }
    public double noise(double x, double y) { return noise(x, y, 0); }
    public abstract double noise(double x, double y, double z);
}
