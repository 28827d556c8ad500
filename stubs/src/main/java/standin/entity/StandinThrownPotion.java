// Part of the stand-in for the Paper server: a thrown potion and the potion item it carries.
package standin.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.inventory.ItemStack;

public class StandinThrownPotion extends StandinProjectile implements ThrownPotion {
    private ItemStack item = new ItemStack(Material.SPLASH_POTION);

    public StandinThrownPotion(Location location) { super(EntityType.SPLASH_POTION, location); }

    @Override public ItemStack getItem() { return item.clone(); }
    /**
     * Any item is accepted here, unlike the server, which rejects an item that is not a splash or
     * lingering potion.
     */
    @Override public void setItem(ItemStack item) { this.item = item.clone(); }
}
