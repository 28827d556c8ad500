// Part of the stand-in for the Paper server: a ravager.
package org.bukkit.entity;

public interface Ravager extends Mob {
}
