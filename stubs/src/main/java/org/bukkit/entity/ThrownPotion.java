// Part of the stand-in for the Paper server: a thrown splash or lingering potion.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ThrownPotion extends Projectile {
    ItemStack getItem();
    void setItem(ItemStack item);
}
