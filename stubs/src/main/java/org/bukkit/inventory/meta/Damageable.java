// Part of the stand-in for the Paper server: item meta carrying wear (damage) of a tool or armour piece.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    boolean hasDamage();
    int getDamage();
    void setDamage(int damage);
}
