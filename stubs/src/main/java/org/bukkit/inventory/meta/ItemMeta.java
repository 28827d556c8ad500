// Part of the stand-in for the Paper server: an item's name, lore, enchantments and persistent data.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;
import net.kyori.adventure.text.Component;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.persistence.PersistentDataHolder;

public interface ItemMeta extends Cloneable, PersistentDataHolder {
    Component displayName();
    void displayName(Component name);
    String getDisplayName();
    void setDisplayName(String name);
    List<Component> lore();
    void lore(List<? extends Component> lore);
    boolean hasEnchant(Enchantment enchantment);
    int getEnchantLevel(Enchantment enchantment);
    Map<Enchantment, Integer> getEnchants();
    boolean hasEnchants();
    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);
    ItemMeta clone();
}
