// Part of the stand-in for the Paper server: a fireball with its explosion strength.
package org.bukkit.entity;

public interface Fireball extends Projectile {
    float getYield();
    void setYield(float yield);
}
