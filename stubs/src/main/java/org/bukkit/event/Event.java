// Part of the stand-in for the Paper server: the base of every event.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }
    public abstract HandlerList getHandlers();

    /** Whether an action goes ahead: DENY stops it, DEFAULT leaves it to the game, ALLOW forces it. */
    public enum Result { DENY, DEFAULT, ALLOW }
}
