// Part of the stand-in for the Paper server: a block event that drops experience.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.HandlerList;

public class BlockExpEvent extends BlockEvent {
    /**
     * exp is ignored here; Bukkit keeps it for getExpToDrop.
     */
    public BlockExpEvent(Block block, int exp) { super(block); }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
