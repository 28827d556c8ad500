// Part of the stand-in for the Paper server: base of the noise generators.
package org.bukkit.util.noise;

public abstract class NoiseGenerator {
    public double noise(double x) { return noise(x, 0, 0); }
    public double noise(double x, double y) { return noise(x, y, 0); }
    public abstract double noise(double x, double y, double z);
}
