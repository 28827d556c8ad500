package me.ultra42.ultraskills.utilities.airborne;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Fired when a player leaves the ground.
 */
public class PlayerAirborneEvent extends Event {
    /**
     * Bukkit needs both getHandlers and the static getHandlerList before this event can be called.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    /**
     * The move that detected the takeoff; Airborne passes it on to the landing event.
     */
    private final PlayerMoveEvent playerMoveEvent;

    public PlayerAirborneEvent(PlayerMoveEvent playerMoveEvent) {
        this.playerMoveEvent = playerMoveEvent;
    }

    public Player getPlayer() { return playerMoveEvent.getPlayer(); }
    public PlayerMoveEvent getPlayerMoveEvent() { return playerMoveEvent; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
