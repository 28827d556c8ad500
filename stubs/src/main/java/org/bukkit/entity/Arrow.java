// Part of the stand-in for the Paper server: a shot arrow.
package org.bukkit.entity;

public interface Arrow extends Projectile {
}
