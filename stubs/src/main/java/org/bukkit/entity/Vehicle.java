// Part of the stand-in for the Paper server: a rideable vehicle.
package org.bukkit.entity;

public interface Vehicle extends Entity {
}
