// Part of the stand-in for the Paper server: bone meal is applied to a block.
package org.bukkit.event.block;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockFertilizeEvent extends BlockEvent implements Cancellable {
    private final Player player;
    /**
     * The blocks list is ignored here, whereas Bukkit keeps it and returns it from getBlocks.
     */
    public BlockFertilizeEvent(Block theBlock, Player player, List<BlockState> blocks) { super(theBlock); this.player = player; }
    public Player getPlayer() { return player; }
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
