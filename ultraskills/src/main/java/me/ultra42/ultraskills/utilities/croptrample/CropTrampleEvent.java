package me.ultra42.ultraskills.utilities.croptrample;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player or a mob tramples farmland.
 */
public class CropTrampleEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Entity trampler;
    private final TrampleCause cause;
    /**
     * The block above the farmland, which can be air when nothing grows there.
     */
    private final Block block;
    /**
     * False until a listener cancels; CropTrampleListener then cancels the original interaction.
     */
    private boolean cancelled;

    public enum TrampleCause { MOB, PLAYER }

    /**
     * The trampler is a Player when cause is PLAYER, and any entity when cause is MOB.
     */
    public CropTrampleEvent(Entity trampler, TrampleCause cause, Block block) {
        this.trampler = trampler;
        this.cause = cause;
        this.block = block;
    }

    public Entity getTrampler() { return trampler; }
    public TrampleCause getCause() { return cause; }
    public Block getBlock() { return block; }

    @Override
    public boolean isCancelled() { return cancelled; }
    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
