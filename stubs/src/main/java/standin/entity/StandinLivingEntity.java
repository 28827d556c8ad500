// Part of the stand-in for the Paper server: a living entity (health, attributes, potion effects, AI, targeting).
package standin.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;
import standin.world.StandinWorld;

public class StandinLivingEntity extends StandinEntity implements LivingEntity {
    private static final Set<EntityType> UNDEAD = EnumSet.of(EntityType.ZOMBIE, EntityType.HUSK, EntityType.DROWNED,
            EntityType.ZOMBIE_VILLAGER, EntityType.ZOMBIFIED_PIGLIN, EntityType.ZOGLIN, EntityType.ZOMBIE_HORSE, EntityType.SKELETON,
            EntityType.STRAY, EntityType.WITHER_SKELETON, EntityType.SKELETON_HORSE, EntityType.PHANTOM, EntityType.WITHER);
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health;
    private boolean ai = true, gliding, swimming, sleeping, jumping;
    private Player killer;
    private int remainingAir = 300, maximumAir = 300;
    private ItemStack activeItem;

    public StandinLivingEntity(EntityType type, Location location) { this(type, UUID.randomUUID(), location); }

    public StandinLivingEntity(EntityType type, UUID uuid, Location location) {
        super(type, uuid, location);
        for (Attribute a : Attribute.values())
            attributes.put(a, new StandinAttributeInstance(a, a == Attribute.GENERIC_MAX_HEALTH ? type.getMaxHealth() : a.getDefaultValue(),
                    () -> health = Math.min(health, maxHealth()), a == Attribute.GENERIC_MAX_HEALTH ? this::healthBoost : () -> 0));
        health = type.getMaxHealth();
    }

    @Override public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }
    private double maxHealth() { return attributes.get(Attribute.GENERIC_MAX_HEALTH).getValue(); }
    /** Health boost adds 4 max health per level (amplifier 0 is level 1). */
    private double healthBoost() { PotionEffect e = effects.get(PotionEffectType.HEALTH_BOOST); return e == null ? 0 : 4 * (e.getAmplifier() + 1); }

    @Override public double getHealth() { return health; }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > maxHealth()) throw new IllegalArgumentException("health " + health + " is outside 0.." + maxHealth());
        this.health = health;
        if (health == 0) die();
    }

    @Override public void damage(double amount) { damage(amount, null); }

    @Override
    public void damage(double amount, Entity source) {
        if (isDead() || amount <= 0) return;
        if (source instanceof Player p) killer = p;
        else if (source instanceof Projectile pr && pr.getShooter() instanceof Player p) killer = p;
        // Here the whole amount comes straight off health, with no armor reduction, no
        // EntityDamageEvent and no invulnerability ticks, unlike Paper, which applies all three.
        health = Math.max(0, getHealth() - amount);
        if (health == 0) die();
    }

    /** Health reached zero: a mob is taken out of its world (a player stays, dead, until respawned). */
    protected void die() { remove(); }

    @Override public boolean isDead() { return isRemoved() || health <= 0; }

    /** The kind's own death sound where the server has one, else the generic one. */
    @Override
    public Sound getDeathSound() {
        for (Sound s : Sound.values()) if (s.name().equals("ENTITY_" + getType().name() + "_DEATH")) return s;
        return Sound.ENTITY_GENERIC_DEATH;
    }

    @Override
    public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffectType t = effect.getType();
        // instant health and harm move health by 4 points per level (amplifier 0 is level 1);
        // undead mobs take them the other way round
        boolean undead = UNDEAD.contains(getType());
        if (t == (undead ? PotionEffectType.HARM : PotionEffectType.HEAL)) {
            // Instant health here heals 4 per level, growing linearly; vanilla Minecraft heals 4
            // at level 1 and doubles the amount with each further level.
            health = Math.min(maxHealth(), getHealth() + 4 * (effect.getAmplifier() + 1));
            return true;
        }
        if (t == (undead ? PotionEffectType.HEAL : PotionEffectType.HARM)) {
            // Instant harm here deals 4 per level through the same damage path; vanilla Minecraft
            // deals 6 at level 1 and doubles the amount with each further level.
            damage(4 * (effect.getAmplifier() + 1));
            return true;
        }
        if (t.isInstant()) return applyInstant(effect);
        PotionEffect old = effects.get(t);
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) return false;
        effects.put(t, effect);
        return true;
    }

    /** Instant effects other than health and harm (saturation, for players). */
    protected boolean applyInstant(PotionEffect effect) { return true; }

    @Override public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    @Override public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    @Override public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    @Override public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    /** One game tick: effects count down and end (Integer.MAX_VALUE lasts forever). */
    @Override
    public void tick() {
        super.tick();
        effects.replaceAll((t, e) -> e.getDuration() == Integer.MAX_VALUE || e.getDuration() < 0 ? e : e.withDuration(e.getDuration() - 1));
        effects.values().removeIf(e -> e.getDuration() == 0);
    }

    @Override public boolean hasAI() { return ai; }
    @Override public void setAI(boolean ai) { this.ai = ai; }
    @Override public Player getKiller() { return killer; }
    @Override public int getRemainingAir() { return remainingAir; }
    @Override public void setRemainingAir(int ticks) { remainingAir = Math.min(ticks, maximumAir); }
    @Override public void setMaximumAir(int ticks) { maximumAir = ticks; }
    @Override public boolean isGliding() { return gliding; }
    @Override public void setGliding(boolean gliding) { this.gliding = gliding; }
    @Override public boolean isSwimming() { return swimming; }
    @Override public void setSwimming(boolean swimming) { this.swimming = swimming; }
    @Override public boolean isSleeping() { return sleeping; }
    @Override public boolean isJumping() { return jumping; }

    @Override
    public boolean isClimbing() {
        String n = getLocation().getBlock().getType().name();
        return n.contains("LADDER") || n.contains("VINE") || n.equals("SCAFFOLDING");
    }

    /** The item being used (a drawn bow, a raised spyglass); air when nothing is in use. */
    @Override public ItemStack getActiveItem() { return activeItem == null ? new ItemStack(Material.AIR) : activeItem.clone(); }
    /** Set by a test or the server when the entity starts (item) or stops (null) using an item. */
    public void setActiveItem(ItemStack item) { activeItem = item == null ? null : item.clone(); }

    @Override
    public boolean hasLineOfSight(Entity other) {
        if (other.getWorld() != getWorld()) return false;
        Location eye = getEyeLocation();
        Location to = other instanceof LivingEntity l ? l.getEyeLocation() : other.getLocation();
        Vector dir = to.toVector().subtract(eye.toVector());
        double dist = dir.length();
        return dist == 0 || getWorld().rayTraceBlocks(eye, dir, dist) == null;
    }

    @Override
    public RayTraceResult rayTraceBlocks(double maxDistance) {
        Location eye = getEyeLocation();
        return getWorld().rayTraceBlocks(eye, eye.getDirection(), maxDistance);
    }

    @Override
    public Block getTargetBlock(int maxDistance) {
        RayTraceResult r = rayTraceBlocks(maxDistance);
        return r == null ? null : r.getHitBlock();
    }

    @Override
    public BlockFace getTargetBlockFace(int maxDistance) {
        RayTraceResult r = rayTraceBlocks(maxDistance);
        return r == null ? null : r.getHitBlockFace();
    }

    @Override
    public Entity getTargetEntity(int maxDistance) {
        Location eye = getEyeLocation();
        RayTraceResult hit = getWorld().rayTraceEntities(eye, eye.getDirection(), maxDistance, e -> e != this && !e.isDead());
        if (hit == null || hit.getHitEntity() == null) return null;
        RayTraceResult block = rayTraceBlocks(maxDistance);
        if (block != null && block.getHitPosition().distanceSquared(eye.toVector()) < hit.getHitPosition().distanceSquared(eye.toVector())) return null;
        return hit.getHitEntity();
    }

    /** Shot from the eyes along the view, with this as shooter; fires ProjectileLaunchEvent (cancelled: removed). */
    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
        EntityType kind = null;
        for (EntityType t : EntityType.values()) if (t.getEntityClass() == projectile) kind = t;
        if (kind == null) throw new IllegalArgumentException("Not a projectile kind this server launches: " + projectile.getName());
        Location eye = getEyeLocation();
        T p = projectile.cast(Entities.create(kind, eye));
        p.setShooter(this);
        // Arrows leave at speed 3 and every other kind at 1, exactly along the view; Paper also
        // adds a small random spread and throws items such as snowballs at 1.5.
        p.setVelocity(eye.getDirection().multiply(kind == EntityType.ARROW ? 3.0 : 1.0));
        if (getWorld() instanceof StandinWorld w) w.addEntity(p);
        ProjectileLaunchEvent launch = new ProjectileLaunchEvent(p);
        // With no server installed, no ProjectileLaunchEvent is fired at all, so nothing can
        // cancel the launch; Paper always fires it.
        if (Bukkit.getServer() != null) Bukkit.getPluginManager().callEvent(launch);
        if (launch.isCancelled()) p.remove();
        return p;
    }
}
