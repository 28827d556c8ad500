// Part of the stand-in for the Paper server: a vex, summoned by an evoker.
package org.bukkit.entity;

public interface Vex extends Mob {
    Mob getSummoner();
}
