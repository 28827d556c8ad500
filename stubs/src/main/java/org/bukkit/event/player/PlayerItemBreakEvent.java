// Part of the stand-in for the Paper server: a player's item breaks from wear.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class PlayerItemBreakEvent extends PlayerEvent {
    private final ItemStack brokenItem;
    public PlayerItemBreakEvent(Player player, ItemStack brokenItem) { super(player); this.brokenItem = brokenItem; }
    public ItemStack getBrokenItem() { return brokenItem; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
