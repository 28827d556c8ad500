package me.ultra42.ultraskills.menusystem;

import me.ultra42.ultraskills.menusystem.menu.Menu;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Hands clicks in a menu to that menu; menu items can't be taken, and clicks in the player's own
 * inventory below it stay cancelled so nothing moves into the menu.
 */
public class MenuListener implements Listener {
    @EventHandler
    public void onMenuClick(InventoryClickEvent e) {
        if (e.getClickedInventory() == null || !(e.getInventory().getHolder() instanceof Menu menu)) {
            return;
        }
        // Cancelled before the checks below, so clicks on empty slots or in the player's inventory
        // still move nothing.
        e.setCancelled(true);
        // Only clicks on an item in the top menu inventory reach handleMenu.
        if (e.getCurrentItem() == null || e.getClickedInventory() != e.getInventory()) {
            return;
        }
        menu.handleMenu(e);
    }
}
