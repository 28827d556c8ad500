// Part of the stand-in for the Paper server: base of the events about a player.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {
    protected Player player;
    public PlayerEvent(Player who) { this.player = who; }
    public final Player getPlayer() { return player; }
}
