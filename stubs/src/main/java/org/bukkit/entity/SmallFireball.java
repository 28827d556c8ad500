// Part of the stand-in for the Paper server: a small fireball (blaze charge).
package org.bukkit.entity;

public interface SmallFireball extends Fireball {
}
