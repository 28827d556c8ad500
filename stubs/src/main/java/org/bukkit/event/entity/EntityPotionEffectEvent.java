// Part of the stand-in for the Paper server: a potion effect on a living entity is added, changed, cleared or removed.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class EntityPotionEffectEvent extends EntityEvent implements Cancellable {
    private final PotionEffect oldEffect, newEffect;
    private final Cause cause;
    private final Action action;
    /**
     * The override flag is dropped and the old and new effects get no getters, while Bukkit offers
     * getOldEffect, getNewEffect, isOverride and setOverride.
     */
    public EntityPotionEffectEvent(LivingEntity livingEntity, PotionEffect oldEffect, PotionEffect newEffect, Cause cause, Action action, boolean override) {
        super(livingEntity);
        this.oldEffect = oldEffect; this.newEffect = newEffect; this.cause = cause; this.action = action;
    }
    @Override public LivingEntity getEntity() { return (LivingEntity) entity; }
    public Cause getCause() { return cause; }
    public Action getAction() { return action; }
    public PotionEffectType getModifiedType() { return (oldEffect == null ? newEffect : oldEffect).getType(); }
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum Action { ADDED, CHANGED, CLEARED, REMOVED }

    public enum Cause {
        AREA_EFFECT_CLOUD, ARROW, ATTACK, AXOLOTL, BEACON, COMMAND, CONDUIT, CONVERSION, DEATH, DOLPHIN, EXPIRATION, FOOD,
        ILLUSION, MILK, PATROL_CAPTAIN, PLUGIN, POTION_DRINK, POTION_SPLASH, SPIDER_SPAWN, TOTEM, TURTLE_HELMET, UNKNOWN,
        VILLAGER_TRADE, WARDEN, WITHER_ROSE
    }
}
