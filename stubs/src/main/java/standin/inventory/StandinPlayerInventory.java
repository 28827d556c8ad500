// Part of the stand-in for the Paper server: a player's inventory (0-35 storage with 0-8 the hotbar, 36-39 boots to helmet, 40 off hand).
package standin.inventory;

import java.util.Arrays;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandinPlayerInventory extends StandinInventory implements PlayerInventory {
    private static final int BOOTS = 36, LEGS = 37, CHEST = 38, HEAD = 39, OFF_HAND = 40;
    /**
     * Nothing here changes the held slot, so the main hand is always hotbar slot 0; on the server
     * it follows the selected slot.
     */
    private int held;

    public StandinPlayerInventory(HumanEntity owner) {
        super(owner, InventoryType.PLAYER, 41, Component.text("Inventory"));
    }

    @Override public HumanEntity getHolder() { return (HumanEntity) super.getHolder(); }
    @Override protected int storageSize() { return 36; }

    private static ItemStack orAir(ItemStack item) { return item == null ? new ItemStack(Material.AIR) : item; }

    @Override public ItemStack getItemInMainHand() { return orAir(getItem(held)); }
    @Override public void setItemInMainHand(ItemStack item) { setItem(held, item); }
    @Override public ItemStack getItemInOffHand() { return orAir(getItem(OFF_HAND)); }

    @Override public ItemStack getHelmet() { return getItem(HEAD); }
    @Override public void setHelmet(ItemStack item) { setItem(HEAD, item); }
    @Override public ItemStack getChestplate() { return getItem(CHEST); }
    @Override public ItemStack getLeggings() { return getItem(LEGS); }
    @Override public ItemStack getBoots() { return getItem(BOOTS); }
    @Override public void setBoots(ItemStack item) { setItem(BOOTS, item); }

    /** Boots, leggings, chestplate, helmet (null where empty). */
    @Override public ItemStack[] getArmorContents() { return Arrays.copyOfRange(slots, BOOTS, HEAD + 1); }
}
