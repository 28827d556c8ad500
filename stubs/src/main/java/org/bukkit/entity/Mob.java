// Part of the stand-in for the Paper server: a mob with a target and awareness.
package org.bukkit.entity;

public interface Mob extends LivingEntity {
    LivingEntity getTarget();
    void setTarget(LivingEntity target);
    void clearLootTable();
}
