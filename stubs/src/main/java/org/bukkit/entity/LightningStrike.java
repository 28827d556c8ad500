// Part of the stand-in for the Paper server: a lightning bolt (real, or only an effect).
package org.bukkit.entity;

public interface LightningStrike extends Entity {
}
