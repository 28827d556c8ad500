// Part of the stand-in for the Paper server: a fishing rod's hook.
package org.bukkit.entity;

public interface FishHook extends Projectile {
    Entity getHookedEntity();
}
