/*
 * Base class for inventory menus. Each subclass supplies a title, a slot count, the contents and
 * the click handling. open builds the inventory with this object as its holder, lets the subclass
 * fill it, then shows it to the owner from the PlayerMenuUtility. createItem is a shared helper
 * for building named items with lore.
 */
package me.ultra42.ultraskills.menusystem.menu;

import java.util.ArrayList;
import java.util.List;

import me.ultra42.ultraskills.menusystem.PlayerMenuUtility;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class Menu implements InventoryHolder {

    /**
     * Stays null until open runs, and each call to open replaces it.
     */
    protected Inventory inventory;
    protected PlayerMenuUtility playerMenuUtility;

    public Menu(PlayerMenuUtility playerMenuUtility) {
        this.playerMenuUtility = playerMenuUtility;
    }

    public abstract TextComponent getMenuName();

    public abstract int getSlots();

    public abstract void handleMenu(InventoryClickEvent e);

    public abstract void setMenuItems(Player p);

    public static ItemStack createItem(Component name, Material mat, List<Component> lore, int amount) {

        // A non-positive amount gives a single tinted glass instead of the requested material, so
        // createItem(name, DIAMOND, null, 0) returns one tinted glass.
        if (amount <= 0) {
            amount = 1;
            mat = Material.TINTED_GLASS;
        }

        ItemStack item = new ItemStack(mat, amount);
        ItemMeta meta = item.getItemMeta();

        meta.displayName(name);
        // Null lore becomes a single grey space line, so every item built here has lore.
        if (lore == null) {
            List<Component> null_lore = new ArrayList<>();
            null_lore.add(Component.text(" ", NamedTextColor.GRAY));
            meta.lore(null_lore);
        } else {
            meta.lore(lore);
        }

        item.setItemMeta(meta);

        return item;

    }

    public static ItemStack createItem(Component name, Material mat, List<Component> lore) {

        return createItem(name, mat, lore, 1);

    }

    public void open(Player p) {

        // Making this object the holder lets code that receives inventory events reach this Menu
        // through the inventory's getHolder. Bukkit requires chest sizes to be a multiple of nine.
        inventory = Bukkit.createInventory(this, getSlots(), getMenuName());

        setMenuItems(p);

        // The owner stored in playerMenuUtility sees the inventory, while p only supplies the data
        // used to fill it.
        playerMenuUtility.getOwner().openInventory(inventory);

    }

    public Inventory getInventory() {
        return inventory;
    }

}
