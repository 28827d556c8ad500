// Part of the stand-in for the Paper server: an entity's state (place, motion, flags, riders, persistent data).
package standin.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;
import standin.persistence.StandinPersistentDataContainer;
import standin.world.StandinWorld;

public class StandinEntity implements Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final int entityId = IDS.incrementAndGet();
    private final UUID uuid;
    private final EntityType type;
    private Location location;
    private Vector velocity = new Vector();
    private final StandinPersistentDataContainer pdc = new StandinPersistentDataContainer();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private Component customName;
    private EntityDamageEvent lastDamageCause;
    private int fireTicks, freezeTicks;
    private float fallDistance;
    private boolean glowing, gravity = true, persistent = true, removed;

    public StandinEntity(EntityType type, Location location) { this(type, UUID.randomUUID(), location); }

    public StandinEntity(EntityType type, UUID uuid, Location location) {
        this.type = type;
        this.uuid = uuid;
        this.location = location.clone();
    }

    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }

    @Override
    public boolean teleport(Location to) {
        if (removed) return false;
        World from = getWorld();
        location = to.clone();
        if (from != to.getWorld()) {
            if (from instanceof StandinWorld w) w.removeEntity(this);
            if (to.getWorld() instanceof StandinWorld w) w.addEntity(this);
        }
        // Riders move along here and a ridden vehicle is kept, where Bukkit's teleport refuses an
        // entity that carries passengers and dismounts one that rides before moving it.
        for (Entity p : passengers) p.teleport(to);
        return true;
    }

    @Override public boolean teleport(Entity destination) { return teleport(destination.getLocation()); }
    @Override public Vector getVelocity() { return velocity.clone(); }
    @Override public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }

    private Material typeAt(double dy) { return location.clone().add(0, dy, 0).getBlock().getType(); }

    /** Height of the eyes above the feet. */
    public double getEyeHeight() { return type.getHeight() * 0.85; }

    /**
     * Read from the block 0.01 below the feet being solid, where Bukkit reports the game's own
     * on-ground flag kept by its movement code.
     */
    @Override public boolean isOnGround() { return typeAt(-0.01).isSolid(); }
    @Override public boolean isInWater() { return typeAt(0) == Material.WATER; }
    @Override public boolean isInLava() { return typeAt(0) == Material.LAVA; }
    @Override public boolean isUnderWater() { return typeAt(getEyeHeight()) == Material.WATER; }

    /** In water, or out in the open while it rains. */
    @Override
    public boolean isInWaterOrRain() {
        return isInWater() || getWorld().hasStorm() && getWorld().getHighestBlockYAt(location.getBlockX(), location.getBlockZ()) <= location.getBlockY();
    }

    @Override public BoundingBox getBoundingBox() {
        double w = type.getWidth() / 2;
        return new BoundingBox(location.getX() - w, location.getY(), location.getZ() - w,
                location.getX() + w, location.getY() + type.getHeight(), location.getZ() + w);
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> found = new ArrayList<>(getWorld().getNearbyEntities(location, x, y, z));
        found.remove(this);
        return found;
    }

    @Override public int getEntityId() { return entityId; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public EntityType getType() { return type; }

    @Override
    public String getName() {
        return customName != null ? PlainTextComponentSerializer.plainText().serialize(customName) : defaultName();
    }

    /** The kind's name, as "Zombie Villager". */
    protected String defaultName() {
        StringBuilder sb = new StringBuilder();
        for (String w : type.name().split("_")) sb.append(sb.length() > 0 ? " " : "").append(w.charAt(0)).append(w.substring(1).toLowerCase());
        return sb.toString();
    }

    @Override public Component customName() { return customName; }
    @Override public void customName(Component name) { customName = name; }
    @Override public int getFireTicks() { return fireTicks; }
    @Override public void setFireTicks(int ticks) { fireTicks = ticks; }
    @Override public int getFreezeTicks() { return freezeTicks; }
    /**
     * A negative count becomes 0 here, where Bukkit's setFreezeTicks rejects it with
     * IllegalArgumentException.
     */
    @Override public void setFreezeTicks(int ticks) { freezeTicks = Math.max(0, ticks); }
    @Override public void setFallDistance(float distance) { fallDistance = distance; }

    @Override
    public void remove() {
        if (removed) return;
        eject();
        leaveVehicle();
        removed = true;
        if (getWorld() instanceof StandinWorld w) w.removeEntity(this);
    }

    /** Whether remove() was called. */
    public boolean isRemoved() { return removed; }
    @Override public boolean isDead() { return removed; }
    @Override public boolean isValid() { return !isDead(); }
    @Override public boolean isGlowing() { return glowing; }
    @Override public void setGlowing(boolean glowing) { this.glowing = glowing; }
    @Override public boolean hasGravity() { return gravity; }
    @Override public void setGravity(boolean gravity) { this.gravity = gravity; }
    @Override public void setPersistent(boolean persistent) { this.persistent = persistent; }
    @Override public List<Entity> getPassengers() { return new ArrayList<>(passengers); }

    @Override
    public boolean addPassenger(Entity passenger) {
        // Riding itself gives false here, where Bukkit's addPassenger throws
        // IllegalArgumentException for an entity that would ride itself.
        if (passenger == this || passengers.contains(passenger) || removed) return false;
        passenger.leaveVehicle();
        passengers.add(passenger);
        ((StandinEntity) passenger).vehicle = this;
        return true;
    }

    @Override
    public boolean removePassenger(Entity passenger) {
        if (!passengers.remove(passenger)) return false;
        ((StandinEntity) passenger).vehicle = null;
        return true;
    }

    @Override
    public boolean eject() {
        if (passengers.isEmpty()) return false;
        for (Entity p : getPassengers()) removePassenger(p);
        return true;
    }

    @Override public Entity getVehicle() { return vehicle; }
    @Override public boolean isInsideVehicle() { return vehicle != null; }
    @Override public boolean leaveVehicle() { return vehicle != null && vehicle.removePassenger(this); }
    @Override public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }
    @Override public void setLastDamageCause(EntityDamageEvent event) { lastDamageCause = event; }
    /** No metadata can be set in this stand-in, so none is ever present and removing does nothing. */
    @Override public boolean hasMetadata(String key) { return false; }
    @Override public void removeMetadata(String key, Plugin owner) {}

    // As command senders, entities other than players read no messages and hold no permissions.
    @Override public void sendMessage(String message) {}
    @Override public boolean hasPermission(String permission) { return isOp(); }
    @Override public boolean isOp() { return false; }
    @Override public void setOp(boolean op) { throw new UnsupportedOperationException("Only players can be operators"); }
    @Override public PersistentDataContainer getPersistentDataContainer() { return pdc; }

    /** One game tick: fire burns down. */
    public void tick() {
        if (fireTicks > 0) fireTicks--;
    }

    /** One entity is one object: a player who leaves and joins again is a new entity with the same UUID. */
    @Override public boolean equals(Object o) { return o instanceof StandinEntity e && e.entityId == entityId; }
    @Override public int hashCode() { return entityId; }
    @Override public String toString() { return getClass().getSimpleName() + "[" + getName() + " " + type + " at " + location + "]"; }
}
