// Part of the stand-in for the Paper server: a player's open inventory view closes.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent extends InventoryEvent {
    private final Reason reason;
    public InventoryCloseEvent(InventoryView transaction) { this(transaction, Reason.UNKNOWN); }
    public InventoryCloseEvent(InventoryView transaction, Reason reason) { super(transaction); this.reason = reason; }
    public HumanEntity getPlayer() { return transaction.getPlayer(); }
    public Reason getReason() { return reason; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum Reason { UNKNOWN, TELEPORT, CANT_USE, UNLOADED, OPEN_NEW, PLAYER, DISCONNECT, DEATH, PLUGIN }
}
