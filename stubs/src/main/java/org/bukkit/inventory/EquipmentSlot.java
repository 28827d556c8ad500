// Part of the stand-in for the Paper server: the two hands.
package org.bukkit.inventory;

/**
 * Bukkit also has the armour slots.
 */
public enum EquipmentSlot { HAND, OFF_HAND }
