// Part of the stand-in for the Paper server: a boat.
package org.bukkit.entity;

public interface Boat extends Vehicle {
}
