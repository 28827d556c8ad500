// Part of the stand-in for the Paper server: an inventory as an array of slots.
package standin.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandinInventory implements Inventory {
    private final InventoryHolder holder;
    private final InventoryType type;
    private final Component title;
    protected final ItemStack[] slots;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public StandinInventory(InventoryHolder holder, InventoryType type, int size, Component title) {
        if (size < 0) throw new IllegalArgumentException("an inventory cannot have " + size + " slots");
        this.holder = holder;
        this.type = type;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    /** The title shown when this inventory is opened. */
    public Component title() { return title; }
    /** Viewers are kept by the views that open and close this inventory. */
    public List<HumanEntity> viewers() { return viewers; }

    @Override public int getSize() { return slots.length; }
    @Override public InventoryType getType() { return type; }
    @Override public InventoryHolder getHolder() { return holder; }

    private static ItemStack stored(ItemStack item) { return item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item; }

    @Override public ItemStack getItem(int index) { return slots[index]; }
    /**
     * Keeps the given stack object itself, so later changes to the caller's stack show up in the
     * slot, whereas Paper copies the item into the slot.
     */
    @Override public void setItem(int index, ItemStack item) { slots[index] = stored(item); }

    /** Slots that addItem fills and getStorageContents lists (all of them here). */
    protected int storageSize() { return slots.length; }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            int remaining = item.getAmount();
            int max = item.getMaxStackSize();
            for (int s = 0; s < storageSize() && remaining > 0; s++) {
                ItemStack slot = slots[s];
                if (slot == null || !slot.isSimilar(item) || slot.getAmount() >= max) continue;
                int moved = Math.min(remaining, max - slot.getAmount());
                slot.setAmount(slot.getAmount() + moved);
                remaining -= moved;
            }
            for (int s = 0; s < storageSize() && remaining > 0; s++) {
                if (slots[s] != null) continue;
                ItemStack put = item.clone();
                put.setAmount(Math.min(remaining, max));
                slots[s] = put;
                remaining -= put.getAmount();
            }
            if (remaining > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(remaining);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int remaining = items[i].getAmount();
            for (int s = 0; s < slots.length && remaining > 0; s++) {
                ItemStack slot = slots[s];
                if (slot == null || !slot.isSimilar(items[i])) continue;
                int taken = Math.min(remaining, slot.getAmount());
                slot.setAmount(slot.getAmount() - taken);
                if (slot.getAmount() <= 0) slots[s] = null;
                remaining -= taken;
            }
            if (remaining > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(remaining);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override public ItemStack[] getContents() { return slots.clone(); }

    @Override
    public void setContents(ItemStack[] items) {
        if (items.length > slots.length) throw new IllegalArgumentException(items.length + " items do not fit in " + slots.length + " slots");
        for (int i = 0; i < slots.length; i++) slots[i] = i < items.length ? stored(items[i]) : null;
    }

    @Override public ItemStack[] getStorageContents() { return Arrays.copyOf(slots, storageSize()); }

    @Override
    public boolean contains(Material material) {
        for (ItemStack s : slots) if (s != null && s.getType() == material) return true;
        return false;
    }

    @Override
    public HashMap<Integer, ItemStack> all(Material material) {
        HashMap<Integer, ItemStack> found = new HashMap<>();
        for (int i = 0; i < slots.length; i++) if (slots[i] != null && slots[i].getType() == material) found.put(i, slots[i]);
        return found;
    }

    @Override public void clear() { Arrays.fill(slots, null); }
    @Override public Iterator<ItemStack> iterator() { return Arrays.asList(getContents()).iterator(); }
    @Override public String toString() { return "StandinInventory[" + type + ", " + Arrays.toString(slots) + "]"; }
}
