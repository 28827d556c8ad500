// Part of the stand-in for the Paper server: a mob picks (or drops) a target.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityTargetEvent extends EntityEvent implements Cancellable {
    private Entity target;
    private final TargetReason reason;
    public EntityTargetEvent(Entity entity, Entity target, TargetReason reason) { super(entity); this.target = target; this.reason = reason; }
    public Entity getTarget() { return target; }
    public void setTarget(Entity target) { this.target = target; }
    public TargetReason getReason() { return reason; }
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum TargetReason {
        TARGET_DIED, CLOSEST_PLAYER, TARGET_ATTACKED_ENTITY, PIG_ZOMBIE_TARGET, FORGOT_TARGET, TARGET_ATTACKED_OWNER,
        OWNER_ATTACKED_TARGET, RANDOM_TARGET, DEFEND_VILLAGE, TARGET_ATTACKED_NEARBY_ENTITY, REINFORCEMENT_TARGET,
        COLLISION, CUSTOM, CLOSEST_ENTITY, FOLLOW_LEADER, TEMPT, UNKNOWN
    }
}
