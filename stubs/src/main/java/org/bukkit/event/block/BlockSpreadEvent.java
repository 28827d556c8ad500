// Part of the stand-in for the Paper server: a block spreads from a source (vines, cane, bamboo...).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.HandlerList;

public class BlockSpreadEvent extends BlockFormEvent {
    /**
     * The source is dropped here; Paper keeps it for getSource.
     */
    public BlockSpreadEvent(Block block, Block source, BlockState newState) { super(block, newState); }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
