// Part of the stand-in for the Paper server: the items a broken block drops, before they are spawned.
package org.bukkit.event.block;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockDropItemEvent extends BlockEvent implements Cancellable {
    private final Player player;
    private final BlockState blockState;
    private final List<Item> items;
    public BlockDropItemEvent(Block block, BlockState blockState, Player player, List<Item> items) {
        super(block); this.blockState = blockState; this.player = player; this.items = items;
    }
    public Player getPlayer() { return player; }
    public BlockState getBlockState() { return blockState; }
    public List<Item> getItems() { return items; }
    private boolean cancelled;
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
