// Part of the stand-in for the Paper server: a mutable 3D vector with the usual arithmetic.
package org.bukkit.util;

import java.util.Objects;
import org.bukkit.Location;
import org.bukkit.World;

public class Vector implements Cloneable {
    private static final double EPSILON = 1.0E-6;
    protected double x, y, z;

    public Vector() { }
    public Vector(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public Vector(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Vector setX(double x) { this.x = x; return this; }
    public Vector setY(double y) { this.y = y; return this; }
    public Vector setZ(double z) { this.z = z; return this; }

    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
    public Vector multiply(Vector v) { x *= v.x; y *= v.y; z *= v.z; return this; }
    public Vector multiply(int m) { return multiply((double) m); }
    public Vector multiply(float m) { return multiply((double) m); }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public Vector zero() { x = 0; y = 0; z = 0; return this; }

    public double length() { return Math.sqrt(lengthSquared()); }
    public double lengthSquared() { return x * x + y * y + z * z; }
    public double distance(Vector o) { return Math.sqrt(distanceSquared(o)); }
    public double distanceSquared(Vector o) { double dx = x - o.x, dy = y - o.y, dz = z - o.z; return dx * dx + dy * dy + dz * dz; }
    public double dot(Vector o) { return x * o.x + y * o.y + z * o.z; }
    public float angle(Vector o) { return (float) Math.acos(Math.max(-1, Math.min(1, dot(o) / (length() * o.length())))); }
    public Vector normalize() { double len = length(); x /= len; y /= len; z /= len; return this; }

    public Location toLocation(World world) { return new Location(world, x, y, z); }
    public Location toLocation(World world, float yaw, float pitch) { return new Location(world, x, y, z, yaw, pitch); }

    @Override public Vector clone() {
        try { return (Vector) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
    @Override public boolean equals(Object o) {
        // Any subclass of Vector can be equal here, where Bukkit's Vector.equals also requires
        // both to be of the same class.
        if (!(o instanceof Vector v)) return false;
        return Math.abs(x - v.x) < EPSILON && Math.abs(y - v.y) < EPSILON && Math.abs(z - v.z) < EPSILON;
    }
    @Override public int hashCode() { return Objects.hash(x, y, z); }
    /**
     * Gives "(x, y, z)", unlike Bukkit's Vector, whose toString joins the three numbers with bare
     * commas.
     */
    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
