// Part of the stand-in for the Paper server: an open inventory as seen by one player.
package standin.inventory;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class StandinInventoryView extends InventoryView {
    private final Inventory top, bottom;
    private final HumanEntity player;
    private final Component title;

    public StandinInventoryView(Inventory top, Inventory bottom, HumanEntity player, Component title) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
        this.title = title;
    }

    @Override public Inventory getTopInventory() { return top; }
    @Override public Inventory getBottomInventory() { return bottom; }
    @Override public HumanEntity getPlayer() { return player; }
    @Override public InventoryType getType() { return top.getType(); }
    @Override public Component title() { return title; }
    @Override public String toString() { return "InventoryView[" + getType() + " \"" + getTitle() + "\" of " + player.getName() + "]"; }
}
