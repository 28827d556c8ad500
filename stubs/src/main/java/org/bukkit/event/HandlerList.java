// Part of the stand-in for the Paper server: the handler list each event class declares
// (the stand-in's plugin manager dispatches by the handler's parameter type instead).
package org.bukkit.event;

/**
 * Empty here; Bukkit's HandlerList keeps the registered listeners.
 */
public class HandlerList {
}
