// Part of the stand-in for the Paper server: the kinds of entity, with their API class, base health and size.
package org.bukkit.entity;

public enum EntityType {
    PLAYER(Player.class, 20, 0.6, 1.8),
    DROPPED_ITEM(Item.class, 0, 0.25, 0.25), ARROW(Arrow.class, 0, 0.5, 0.5), FIREBALL(Fireball.class, 0, 1, 1),
    SMALL_FIREBALL(SmallFireball.class, 0, 0.3125, 0.3125), SPLASH_POTION(ThrownPotion.class, 0, 0.25, 0.25),
    FISHING_HOOK(FishHook.class, 0, 0.25, 0.25), BOAT(Boat.class, 0, 1.375, 0.5625), MINECART(Minecart.class, 0, 0.98, 0.7),
    LIGHTNING(LightningStrike.class, 0, 0, 0),
    VEX(Vex.class, 14, 0.4, 0.8), RAVAGER(Ravager.class, 100, 1.95, 2.2),
    AXOLOTL(14, 0.75, 0.42), BAT(6, 0.5, 0.9), BEE(10, 0.7, 0.6), BLAZE(20, 0.6, 1.8), CAT(10, 0.6, 0.7),
    CAVE_SPIDER(12, 0.7, 0.5), CHICKEN(4, 0.4, 0.7), COD(3, 0.5, 0.3), CREEPER(20, 0.6, 1.7), DOLPHIN(10, 0.9, 0.6),
    DONKEY(30, 1.4, 1.5), DROWNED(20, 0.6, 1.95), ELDER_GUARDIAN(80, 2, 2), ENDERMAN(40, 0.6, 2.9),
    ENDERMITE(8, 0.4, 0.3), ENDER_DRAGON(200, 16, 8), EVOKER(24, 0.6, 1.95), FOX(10, 0.6, 0.7), FROG(10, 0.5, 0.5),
    GHAST(10, 4, 4), GLOW_SQUID(10, 0.8, 0.8), GOAT(10, 0.9, 1.3), GUARDIAN(30, 0.85, 0.85), HOGLIN(40, 1.4, 1.4),
    HORSE(20, 1.4, 1.6), HUSK(20, 0.6, 1.95), ILLUSIONER(32, 0.6, 1.95), IRON_GOLEM(100, 1.4, 2.7), LLAMA(20, 0.9, 1.87),
    MAGMA_CUBE(16, 2.04, 2.04), MULE(20, 1.4, 1.6), MUSHROOM_COW(10, 0.9, 1.4), PANDA(20, 1.3, 1.25), PARROT(6, 0.5, 0.9),
    PHANTOM(20, 0.9, 0.5), PIGLIN(16, 0.6, 1.95), PIGLIN_BRUTE(50, 0.6, 1.95), PILLAGER(24, 0.6, 1.95),
    POLAR_BEAR(30, 1.4, 1.4), PUFFERFISH(3, 0.7, 0.7), RABBIT(3, 0.4, 0.5), SALMON(3, 0.7, 0.4), SHEEP(8, 0.9, 1.3),
    SHULKER(30, 1, 1), SILVERFISH(8, 0.4, 0.3), SKELETON(20, 0.6, 1.99), SKELETON_HORSE(15, 1.4, 1.6),
    SLIME(16, 2.04, 2.04), SNOWMAN(4, 0.7, 1.9), SPIDER(16, 1.4, 0.9), SQUID(10, 0.8, 0.8), STRAY(20, 0.6, 1.99),
    STRIDER(20, 0.9, 1.7), TRADER_LLAMA(20, 0.9, 1.87), TROPICAL_FISH(3, 0.5, 0.4), TURTLE(30, 1.2, 0.4), VILLAGER(20, 0.6, 1.95),
    VINDICATOR(24, 0.6, 1.95), WANDERING_TRADER(20, 0.6, 1.95), WARDEN(500, 0.9, 2.9), WITCH(26, 0.6, 1.95),
    WITHER(300, 0.9, 3.5), WITHER_SKELETON(20, 0.7, 2.4), WOLF(8, 0.6, 0.85), ZOGLIN(40, 1.4, 1.4),
    ZOMBIE(20, 0.6, 1.95), ZOMBIE_HORSE(15, 1.4, 1.6), ZOMBIE_VILLAGER(20, 0.6, 1.95), ZOMBIFIED_PIGLIN(20, 0.6, 1.95);

    private final Class<? extends Entity> entityClass;
    private final double maxHealth, width, height;

    /**
     * Kinds built with this constructor report Mob.class from getEntityClass, whereas Bukkit gives
     * their own interface, such as Zombie.class for ZOMBIE.
     */
    EntityType(double maxHealth, double width, double height) { this(Mob.class, maxHealth, width, height); }
    EntityType(Class<? extends Entity> entityClass, double maxHealth, double width, double height) {
        this.entityClass = entityClass;
        this.maxHealth = maxHealth;
        this.width = width;
        this.height = height;
    }

    public Class<? extends Entity> getEntityClass() { return entityClass; }
    /** Base maximum health of this kind (0 for entities that are not alive). */
    public double getMaxHealth() { return maxHealth; }
    /**
     * Bukkit's EntityType has no getWidth, getHeight or getMaxHealth; these values exist only in
     * this stub.
     */
    public double getWidth() { return width; }
    public double getHeight() { return height; }
}
