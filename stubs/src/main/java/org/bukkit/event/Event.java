// Part of the stand-in for the Paper server: the base of every event.
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    public Event() { this(false); }
    public Event(boolean isAsync) { this.async = isAsync; }

    public String getEventName() { return getClass().getSimpleName(); }
    public final boolean isAsynchronous() { return async; }
    public abstract HandlerList getHandlers();

    /** Whether an action goes ahead: DENY stops it, DEFAULT leaves it to the game, ALLOW forces it. */
    public enum Result { DENY, DEFAULT, ALLOW }
}
