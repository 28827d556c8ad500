// Part of the stand-in for the Paper server: thrown when a disabled plug-in registers listeners or tasks.
package org.bukkit.plugin;

public class IllegalPluginAccessException extends RuntimeException {
    public IllegalPluginAccessException(String message) { super(message); }
}
