// Part of the stand-in for the Paper server: a living entity shoots a bow or crossbow.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class EntityShootBowEvent extends EntityEvent implements Cancellable {
    private final Entity projectile;
    private final EquipmentSlot hand;
    public EntityShootBowEvent(LivingEntity shooter, ItemStack bow, Entity projectile, float force) { this(shooter, bow, null, projectile, EquipmentSlot.HAND, force, true); }
    /**
     * The bow, consumable, force and consumeItem are ignored, while Bukkit keeps them for getBow,
     * getConsumable, getForce and shouldConsumeItem.
     */
    public EntityShootBowEvent(LivingEntity shooter, ItemStack bow, ItemStack consumable, Entity projectile, EquipmentSlot hand, float force, boolean consumeItem) {
        super(shooter); this.projectile = projectile; this.hand = hand;
    }
    @Override public LivingEntity getEntity() { return (LivingEntity) entity; }
    public Entity getProjectile() { return projectile; }
    public EquipmentSlot getHand() { return hand; }
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
