// Part of the stand-in for the Paper server: an axis-aligned box, with the ray intersection the ray tracer uses.
package org.bukkit.util;

/**
 * An axis-aligned box whose contains test is half-open, as in Bukkit; unlike Bukkit's BoundingBox,
 * this stub does not override equals or hashCode, so two boxes with the same corners are not
 * equal.
 */
public class BoundingBox implements Cloneable {
    private double minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }
    public static BoundingBox of(Vector a, Vector b) { return new BoundingBox(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ()); }

    public boolean contains(Vector p) {
        return p.getX() >= minX && p.getX() < maxX && p.getY() >= minY && p.getY() < maxY && p.getZ() >= minZ && p.getZ() < maxZ;
    }
    public boolean overlaps(BoundingBox o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    /** Where the ray from start along direction first enters this box within maxDistance, or null. */
    public RayTraceResult rayTrace(Vector start, Vector direction, double maxDistance) {
        // A zero direction gives NaN components here, where Bukkit's rayTrace rejects a
        // zero-length direction with IllegalArgumentException.
        Vector d = direction.clone().normalize();
        double[] s = {start.getX(), start.getY(), start.getZ()}, v = {d.getX(), d.getY(), d.getZ()};
        double[] lo = {minX, minY, minZ}, hi = {maxX, maxY, maxZ};
        double tMin = 0, tMax = maxDistance; int axis = -1; boolean negative = false;
        for (int i = 0; i < 3; i++) {
            if (v[i] == 0) { if (s[i] < lo[i] || s[i] > hi[i]) return null; continue; }
            double t1 = (lo[i] - s[i]) / v[i], t2 = (hi[i] - s[i]) / v[i];
            boolean enterLow = t1 < t2;
            double near = Math.min(t1, t2), far = Math.max(t1, t2);
            if (near > tMin) { tMin = near; axis = i; negative = enterLow; }
            tMax = Math.min(tMax, far);
            if (tMin > tMax) return null;
        }
        org.bukkit.block.BlockFace face = axis < 0 ? null : switch (axis) {
            case 0 -> negative ? org.bukkit.block.BlockFace.WEST : org.bukkit.block.BlockFace.EAST;
            case 1 -> negative ? org.bukkit.block.BlockFace.DOWN : org.bukkit.block.BlockFace.UP;
            default -> negative ? org.bukkit.block.BlockFace.NORTH : org.bukkit.block.BlockFace.SOUTH;
        };
        return new RayTraceResult(start.clone().add(d.multiply(tMin)), face);
    }

    @Override public BoundingBox clone() {
        try { return (BoundingBox) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
    @Override public String toString() { return "BoundingBox[" + minX + "," + minY + "," + minZ + " -> " + maxX + "," + maxY + "," + maxZ + "]"; }
}
