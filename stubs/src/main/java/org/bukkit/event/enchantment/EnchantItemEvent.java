// Part of the stand-in for the Paper server: a player enchants an item at an enchanting table.
package org.bukkit.event.enchantment;

import java.util.Map;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends InventoryEvent implements Cancellable {
    private final Player enchanter;
    private final ItemStack item;
    /**
     * The cost is fixed here, while Bukkit also offers setExpLevelCost.
     */
    private final int level;
    private final Map<Enchantment, Integer> enchants;
    private boolean cancelled;
    /**
     * The table and the button index are ignored, while Bukkit returns them from getEnchantBlock
     * and whichButton.
     */
    public EnchantItemEvent(Player enchanter, InventoryView view, Block table, ItemStack item, int level, Map<Enchantment, Integer> enchants, int i) {
        super(view);
        this.enchanter = enchanter; this.item = item; this.level = level; this.enchants = enchants;
    }
    public Player getEnchanter() { return enchanter; }
    public ItemStack getItem() { return item; }
    public int getExpLevelCost() { return level; }
    /** The enchantments to add; changes to the map change the result. */
    public Map<Enchantment, Integer> getEnchantsToAdd() { return enchants; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
