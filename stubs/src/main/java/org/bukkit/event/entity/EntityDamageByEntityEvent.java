// Part of the stand-in for the Paper server: an entity is damaged by another entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.HandlerList;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;
    private final boolean critical;
    public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause, double damage) { this(damager, damagee, cause, damage, false); }
    public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause, double damage, boolean critical) {
        super(damagee, cause, damage); this.damager = damager; this.critical = critical;
    }
    public Entity getDamager() { return damager; }
    /** Whether the attack was a critical hit (a falling player's melee blow). */
    public boolean isCritical() { return critical; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
