// Part of the stand-in for the Paper server: a world with blocks in a map (air by default), chunks, entities, time and weather.
package standin.world;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;
import standin.entity.Entities;
import standin.entity.StandinEntity;

public class StandinWorld implements World {
    /** What is stored at a non-air position: type, data, and block-entity state (container items, record, lid). */
    static final class Cell {
        Material type;
        BlockData data;
        Inventory inventory;
        Material record = Material.AIR;
        boolean lidOpen;
        Cell(Material type, BlockData data) { this.type = type; this.data = data; }
    }

    public record Explosion(Location location, float power, boolean setFire, boolean breakBlocks, Entity source) { }
    public record Lightning(Location location) { }
    public record PlayedSound(Location location, Sound sound, float volume, float pitch) { }
    public record SpawnedParticle(Particle particle, Location location, int count, Object data) { }

    private final String name;
    private final Environment environment;
    private final long seed;
    final Random random;
    private final Map<Long, TreeMap<Integer, Cell>> columns = new HashMap<>();
    private final Map<Long, StandinChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long fullTime;
    private boolean storm;
    private final List<Explosion> explosions = new ArrayList<>();
    private final List<Lightning> lightning = new ArrayList<>();
    private final List<PlayedSound> sounds = new ArrayList<>();
    private final List<SpawnedParticle> particles = new ArrayList<>();

    public StandinWorld(String name, Environment environment) { this(name, environment, name.hashCode()); }
    public StandinWorld(String name, Environment environment, long seed) {
        this.name = name; this.environment = environment; this.seed = seed; this.random = new Random(seed);
    }

    // ---- test-facing state ----
    public List<Explosion> explosions() { return explosions; }
    public List<Lightning> lightningStrikes() { return lightning; }
    public List<PlayedSound> sounds() { return sounds; }
    public List<SpawnedParticle> particles() { return particles; }

    /** One game tick: the clock advances and every entity ticks. */
    public void tick() {
        fullTime++;
        for (Entity e : new ArrayList<>(entities)) if (e instanceof StandinEntity se) se.tick();
    }

    /** Calls an event through the server's plug-in manager (if a server runs) and returns it. */
    static <T extends Event> T fire(T event) {
        if (Bukkit.getServer() != null) Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    // ---- identity ----
    @Override public String getName() { return name; }
    @Override public Environment getEnvironment() { return environment; }
    @Override public long getSeed() { return seed; }
    @Override public int getMinHeight() { return environment == Environment.NORMAL ? -64 : 0; }
    @Override public String toString() { return "StandinWorld{name=" + name + "}"; }

    // ---- blocks ----
    private static long column(int x, int z) { return ((long) x << 32) | (z & 0xffffffffL); }

    Cell cell(int x, int y, int z) {
        TreeMap<Integer, Cell> col = columns.get(column(x, z));
        return col == null ? null : col.get(y);
    }

    /** Sets the type and data at a position; block-entity state is kept only while the type stays the same. */
    void set(int x, int y, int z, Material type, BlockData data) {
        if (!type.isBlock()) throw new IllegalArgumentException(type + " is not a block");
        if (type.isAir()) {
            TreeMap<Integer, Cell> col = columns.get(column(x, z));
            if (col != null) col.remove(y);
            return;
        }
        TreeMap<Integer, Cell> col = columns.computeIfAbsent(column(x, z), k -> new TreeMap<>());
        Cell c = col.get(y);
        if (c != null && c.type == type) c.data = data;
        else col.put(y, new Cell(type, data));
    }

    /** The cells above a position in its column, lowest first. */
    Collection<Cell> above(int x, int y, int z) {
        TreeMap<Integer, Cell> col = columns.get(column(x, z));
        return col == null ? List.of() : col.tailMap(y, false).values();
    }

    @Override public Block getBlockAt(int x, int y, int z) { return new StandinBlock(this, x, y, z); }
    @Override public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    /** The highest block that is solid or liquid (the world's floor when the column is empty). */
    @Override public int getHighestBlockYAt(int x, int z) {
        TreeMap<Integer, Cell> col = columns.get(column(x, z));
        if (col != null) for (Map.Entry<Integer, Cell> e : col.descendingMap().entrySet()) {
            Material m = e.getValue().type;
            if (m.isSolid() || m == Material.WATER || m == Material.LAVA) return e.getKey();
        }
        return getMinHeight();
    }

    @Override public Chunk getChunkAt(int x, int z) { return chunks.computeIfAbsent(column(x, z), k -> new StandinChunk(this, x, z)); }
    @Override public Chunk getChunkAt(Location l) { return getChunkAt(l.getBlockX() >> 4, l.getBlockZ() >> 4); }
    @Override public Chunk getChunkAt(Block b) { return getChunkAt(b.getX() >> 4, b.getZ() >> 4); }

    // ---- entities ----
    public void addEntity(Entity e) { if (!entities.contains(e)) entities.add(e); }
    public void removeEntity(Entity e) { entities.remove(e); }

    @Override public List<Entity> getEntities() { return new ArrayList<>(entities); }
    @Override public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof LivingEntity l) out.add(l);
        return out;
    }
    @Override public Entity getEntity(UUID id) {
        for (Entity e : entities) if (e.getUniqueId().equals(id)) return e;
        return null;
    }

    /** Entities whose box overlaps the box of half-sizes x, y, z around the location. */
    @Override public Collection<Entity> getNearbyEntities(Location l, double x, double y, double z) {
        BoundingBox box = new BoundingBox(l.getX() - x, l.getY() - y, l.getZ() - z, l.getX() + x, l.getY() + y, l.getZ() + z);
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (e.getBoundingBox().overlaps(box)) out.add(e);
        return out;
    }

    /** Adds a new entity and calls its spawn (or launch) event; a cancelled spawn removes it again. */
    private <T extends Entity> T added(T e) {
        addEntity(e);
        // Always a plain EntitySpawnEvent, even for mobs; Paper calls CreatureSpawnEvent for
        // those, so listeners for that subclass never hear spawns here.
        Cancellable ev = fire(e instanceof Projectile ? new ProjectileLaunchEvent(e) : new EntitySpawnEvent(e));
        if (ev.isCancelled()) e.remove();
        return e;
    }

    @Override public Entity spawnEntity(Location l, EntityType type) { return added(Entities.create(type, withWorld(l))); }

    @Override public <T extends Entity> T spawn(Location l, Class<T> clazz) {
        EntityType match = null;
        for (EntityType t : EntityType.values()) {
            if (t.getEntityClass() == clazz) { match = t; break; }
            if (match == null && clazz.isAssignableFrom(t.getEntityClass()) && t != EntityType.PLAYER) match = t;
        }
        if (match == null) throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        return added(clazz.cast(Entities.create(match, withWorld(l))));
    }

    @Override public Item dropItem(Location l, ItemStack stack) {
        Item item = (Item) Entities.create(EntityType.DROPPED_ITEM, withWorld(l));
        item.setItemStack(stack.clone());
        item.setPickupDelay(10);
        return added(item);
    }

    @Override public Item dropItemNaturally(Location l, ItemStack stack) {
        Location at = l.clone().add(random.nextDouble() * 0.5 + 0.25, random.nextDouble() * 0.5 + 0.25, random.nextDouble() * 0.5 + 0.25);
        return dropItem(at, stack);
    }

    private Location withWorld(Location l) { Location c = l.clone(); c.setWorld(this); return c; }

    // ---- time and weather ----
    @Override public long getTime() { return Math.floorMod(fullTime, 24000L); }
    /** Moves the clock forward to the given time of day. */
    @Override public void setTime(long time) { fullTime += Math.floorMod(time - fullTime, 24000L); }
    /** Day from sunrise to sunset (the sky is light enough between ticks 23460 and 12542). */
    @Override public boolean isDayTime() { long t = getTime(); return t < 12542 || t >= 23460; }
    @Override public boolean hasStorm() { return storm; }

    // ---- explosions and lightning ----
    @Override public boolean createExplosion(Location l, float power) { return createExplosion(l, power, false, true, null); }
    @Override public boolean createExplosion(Location l, float power, boolean setFire) { return createExplosion(l, power, setFire, true, null); }
    @Override public boolean createExplosion(Location l, float power, boolean setFire, boolean breakBlocks) { return createExplosion(l, power, setFire, breakBlocks, null); }

    /**
     * Records the explosion, breaks the blocks within its power (each dropping what it yields), optionally lights
     * fires, and damages living entities within twice its power: four times the power at the centre, falling
     * evenly to nothing at the edge.
     */
    @Override public boolean createExplosion(Location l, float power, boolean setFire, boolean breakBlocks, Entity source) {
        Location at = withWorld(l);
        // No EntityExplodeEvent or BlockExplodeEvent is called and the result is always true,
        // unlike Paper, where a cancelled explosion returns false.
        explosions.add(new Explosion(at.clone(), power, setFire, breakBlocks, source));
        int r = (int) Math.ceil(power);
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            if (dx * dx + dy * dy + dz * dz > power * power) continue;
            Block b = getBlockAt(at.getBlockX() + dx, at.getBlockY() + dy, at.getBlockZ() + dz);
            Material m = b.getType();
            if (breakBlocks && !m.isAir() && !b.isLiquid() && BlockKinds.hardness(m) >= 0 && BlockKinds.hardness(m) < 20) {
                for (ItemStack drop : b.getDrops()) dropItemNaturally(b.getLocation(), drop);
                b.setType(Material.AIR);
            }
            if (setFire && b.getType().isAir() && b.getRelative(0, -1, 0).getType().isSolid() && random.nextInt(3) == 0) b.setType(Material.FIRE);
        }
        double reach = power * 2;
        for (LivingEntity e : getLivingEntities()) {
            double d = e.getLocation().distance(at);
            if (e == source || d > reach || e.isDead()) continue;
            // Falls off linearly with no shielding by blocks, unlike vanilla, where cover between
            // the blast and an entity lowers the damage.
            double damage = 4 * power * (1 - d / reach);
            EntityDamageEvent ev = fire(source == null ? new EntityDamageEvent(e, DamageCause.BLOCK_EXPLOSION, damage)
                : new EntityDamageByEntityEvent(source, e, DamageCause.ENTITY_EXPLOSION, damage));
            if (ev.isCancelled()) continue;
            e.setLastDamageCause(ev);
            e.damage(ev.getFinalDamage());
        }
        return true;
    }

    /** Records the strike (the stand-in has no lightning entity, so nothing is returned). */
    @Override public void strikeLightning(Location l) { lightning.add(new Lightning(withWorld(l))); }

    // ---- ray traces ----
    @Override public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance) {
        return RayTracer.blocks(this, start, direction, maxDistance, false);
    }
    @Override public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, Predicate<Entity> filter) {
        return RayTracer.entities(this, start, direction, maxDistance, filter);
    }

    // ---- sounds and particles (recorded) ----
    /** Keeps the most recent records only, so a long-running server does not grow without end. */
    private static <T> void record(List<T> list, T entry) {
        if (list.size() >= 4096) list.subList(0, 2048).clear();
        list.add(entry);
    }
    @Override public void playSound(Location l, Sound sound, float volume, float pitch) { record(sounds, new PlayedSound(l.clone(), sound, volume, pitch)); }
    private void particle(Particle p, double x, double y, double z, int count, Object data) { record(particles, new SpawnedParticle(p, new Location(this, x, y, z), count, data)); }
    @Override public void spawnParticle(Particle p, Location l, int count) { particle(p, l.getX(), l.getY(), l.getZ(), count, null); }
    @Override public void spawnParticle(Particle p, double x, double y, double z, int count) { particle(p, x, y, z, count, null); }
    @Override public <T> void spawnParticle(Particle p, double x, double y, double z, int count, T data) { particle(p, x, y, z, count, data); }
    /**
     * The offsets and extra are dropped here; Bukkit uses them to spread the particles and set
     * their speed.
     */
    @Override public void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz) { particle(p, l.getX(), l.getY(), l.getZ(), count, null); }
    @Override public void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, double extra) { particle(p, l.getX(), l.getY(), l.getZ(), count, null); }
    @Override public <T> void spawnParticle(Particle p, Location l, int count, double ox, double oy, double oz, double extra, T data) { particle(p, l.getX(), l.getY(), l.getZ(), count, data); }
    @Override public void spawnParticle(Particle p, double x, double y, double z, int count, double ox, double oy, double oz, double extra) { particle(p, x, y, z, count, null); }
}
