// Part of the stand-in for the Paper server: a dropped item entity (its stack is live, not a copy).
package standin.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandinItem extends StandinEntity implements Item {
    private ItemStack stack = new ItemStack(Material.STONE);
    private int pickupDelay = 10;

    public StandinItem(Location location) { super(EntityType.DROPPED_ITEM, location); }

    @Override public ItemStack getItemStack() { return stack; }
    @Override public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }
    @Override public void setPickupDelay(int delay) { pickupDelay = delay; }
    @Override protected String defaultName() { return "Item"; }
}
