// Part of the stand-in for the Paper server: a player's worn armour piece changes.
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerArmorChangeEvent extends PlayerEvent {
    private final SlotType slotType;
    private final ItemStack oldItem, newItem;
    public PlayerArmorChangeEvent(Player player, SlotType slotType, ItemStack oldItem, ItemStack newItem) {
        super(player); this.slotType = slotType; this.oldItem = oldItem; this.newItem = newItem;
    }
    public SlotType getSlotType() { return slotType; }
    public ItemStack getOldItem() { return oldItem; }
    public ItemStack getNewItem() { return newItem; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum SlotType { HEAD, CHEST, LEGS, FEET }
}
