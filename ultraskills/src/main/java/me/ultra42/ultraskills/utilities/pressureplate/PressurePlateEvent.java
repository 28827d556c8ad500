package me.ultra42.ultraskills.utilities.pressureplate;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player sets off a pressure plate or a tripwire, or a mob a pressure plate.
 */
public class PressurePlateEvent extends Event implements Cancellable {
    /**
     * One handler list is shared by every instance. Bukkit reaches it through the static
     * getHandlerList, which must return the same object as getHandlers.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final Entity entity;
    private final PressCause cause;
    private final Block block;
    private boolean cancelled;

    /**
     * MOB is given to every non-player entity, because the mob handler returns early for players.
     */
    public enum PressCause { MOB, PLAYER }

    public PressurePlateEvent(Entity entity, PressCause cause, Block block) {
        this.entity = entity;
        this.cause = cause;
        this.block = block;
    }

    public Entity getEntity() { return entity; }
    public PressCause getCause() { return cause; }
    public Block getBlock() { return block; }

    @Override
    public boolean isCancelled() { return cancelled; }
    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
