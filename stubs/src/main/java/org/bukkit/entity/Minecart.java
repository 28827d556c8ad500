// Part of the stand-in for the Paper server: a minecart with its damage and top speed.
package org.bukkit.entity;

public interface Minecart extends Vehicle {
    double getDamage();
    void setDamage(double damage);
    double getMaxSpeed();
    void setMaxSpeed(double speed);
}
