// Part of the stand-in for the Paper server: a player dies.
package org.bukkit.event.entity;

import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {
    /**
     * The death message is dropped, while Paper keeps it for deathMessage().
     */
    public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp, Component deathMessage) { super(player, drops, droppedExp); }
    @Override public Player getEntity() { return (Player) entity; }
    public Player getPlayer() { return (Player) entity; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
