// Part of the stand-in for the Paper server: thrown when a plugin.yml cannot be read.
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception {
    public InvalidDescriptionException(Throwable cause, String message) { super(message, cause); }
}
