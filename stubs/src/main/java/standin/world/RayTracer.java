// Part of the stand-in for the Paper server: ray traces that step along a direction through a world's block map and entity boxes.
package standin.world;

import java.util.function.Predicate;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public final class RayTracer {
    private RayTracer() { }

    /**
     * The first non-air block the ray enters within maxDistance (fluids only when includeFluids), with the face it
     * enters through, or null. Walks the grid cell by cell, so no block is skipped.
     */
    public static RayTraceResult blocks(World world, Location start, Vector direction, double maxDistance, boolean includeFluids) {
        if (direction.lengthSquared() == 0) return null;
        Vector d = direction.clone().normalize();
        double[] p = {start.getX(), start.getY(), start.getZ()}, v = {d.getX(), d.getY(), d.getZ()};
        int[] cell = new int[3], step = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(p[i]);
            step[i] = v[i] > 0 ? 1 : v[i] < 0 ? -1 : 0;
            delta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(v[i]);
            next[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : (step[i] > 0 ? cell[i] + 1 - p[i] : p[i] - cell[i]) * delta[i];
        }
        double t = 0;
        int axis = -1;
        while (t <= maxDistance) {
            Block b = world.getBlockAt(cell[0], cell[1], cell[2]);
            // Every non-air block counts as a full cube in this stub; the server tests the ray
            // against each block's own shape, so it can pass by plants, slabs or fences.
            if (!b.isEmpty() && (includeFluids || !b.isLiquid())) {
                BlockFace face = axis < 0 ? entryFace(v) : faceOf(axis, step[axis]);
                return new RayTraceResult(start.toVector().add(d.clone().multiply(t)), b, face);
            }
            axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[axis];
            next[axis] += delta[axis];
            cell[axis] += step[axis];
        }
        return null;
    }

    /** The nearest entity (passing the filter) whose box the ray enters within maxDistance, or null. */
    public static RayTraceResult entities(World world, Location start, Vector direction, double maxDistance, Predicate<Entity> filter) {
        if (direction.lengthSquared() == 0) return null;
        Vector from = start.toVector();
        RayTraceResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity e : world.getEntities()) {
            if (filter != null && !filter.test(e)) continue;
            RayTraceResult hit = e.getBoundingBox().rayTrace(from, direction, maxDistance);
            if (hit == null) continue;
            double dist = hit.getHitPosition().distanceSquared(from);
            if (dist < bestDistance) {
                bestDistance = dist;
                best = new RayTraceResult(hit.getHitPosition(), e, hit.getHitBlockFace());
            }
        }
        return best;
    }

    /** The face crossed when stepping along an axis (stepping east enters through the west face). */
    private static BlockFace faceOf(int axis, int step) {
        return switch (axis) {
            case 0 -> step > 0 ? BlockFace.WEST : BlockFace.EAST;
            case 1 -> step > 0 ? BlockFace.DOWN : BlockFace.UP;
            default -> step > 0 ? BlockFace.NORTH : BlockFace.SOUTH;
        };
    }

    /** For a ray starting inside a block: the face it looks out of backwards, along its main axis. */
    private static BlockFace entryFace(double[] v) {
        int axis = Math.abs(v[0]) >= Math.abs(v[1]) ? (Math.abs(v[0]) >= Math.abs(v[2]) ? 0 : 2) : (Math.abs(v[1]) >= Math.abs(v[2]) ? 1 : 2);
        return faceOf(axis, v[axis] > 0 ? 1 : -1);
    }
}
