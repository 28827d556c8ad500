// Part of the stand-in for the Paper server: a player's inventory with hotbar, hands and armour.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface PlayerInventory extends Inventory {
    @Override HumanEntity getHolder();
    ItemStack getItemInMainHand();
    void setItemInMainHand(ItemStack item);
    ItemStack getItemInOffHand();
    ItemStack getHelmet();
    void setHelmet(ItemStack item);
    ItemStack getChestplate();
    ItemStack getLeggings();
    ItemStack getBoots();
    void setBoots(ItemStack item);
    ItemStack[] getArmorContents();
}
