// Part of the stand-in for the Paper server: smooth noise seeded by a world's seed.
package org.bukkit.util.noise;

import org.bukkit.World;

/**
 * The stand-in's own value noise: every whole-number point (x, y, z) gets a value in [-1, 1] from a hash of its
 * coordinates and the seed; a point in between blends the eight corners of its unit cube with smoothstep weights,
 * so the result changes smoothly and stays in [-1, 1].
 */
public class PerlinNoiseGenerator extends NoiseGenerator {
    private final long seed;

    public PerlinNoiseGenerator(World world) { this.seed = world.getSeed(); }

    @Override public double noise(double x, double y, double z) {
        long x0 = (long) Math.floor(x), y0 = (long) Math.floor(y), z0 = (long) Math.floor(z);
        double fx = smooth(x - x0), fy = smooth(y - y0), fz = smooth(z - z0);
        double sum = 0;
        for (int corner = 0; corner < 8; corner++) {
            int cx = corner & 1, cy = corner >> 1 & 1, cz = corner >> 2 & 1;
            double weight = (cx == 1 ? fx : 1 - fx) * (cy == 1 ? fy : 1 - fy) * (cz == 1 ? fz : 1 - fz);
            sum += weight * valueAt(x0 + cx, y0 + cy, z0 + cz);
        }
        return sum;
    }

    /** 0 at 0, 1 at 1, flat at both ends. */
    private static double smooth(double t) { return t * t * (3 - 2 * t); }

    /** A value in [-1, 1] for a whole-number point: its coordinates and the seed, mixed by multiplying and shifting. */
    private double valueAt(long x, long y, long z) {
        long h = seed;
        for (long c : new long[] {x, y, z}) {
            h = (h ^ c) * 0x100000001B3L + 0x9E3779B97F4A7C15L;
            h ^= h >>> 29;
        }
        h *= 0xD6E8FEB86659FD93L;
        h ^= h >>> 32;
        return (h >>> 11) / (double) (1L << 53) * 2 - 1;
    }
}
