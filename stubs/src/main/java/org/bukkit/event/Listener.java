// Part of the stand-in for the Paper server: marks a class holding event handler methods.
package org.bukkit.event;

public interface Listener {
}
