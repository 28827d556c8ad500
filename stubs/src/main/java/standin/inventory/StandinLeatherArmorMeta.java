// Part of the stand-in for the Paper server: meta of dyeable leather armour.
package standin.inventory;

import java.util.Map;
import java.util.Objects;
import org.bukkit.Color;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class StandinLeatherArmorMeta extends StandinItemMeta implements LeatherArmorMeta {
    /** Undyed leather. */
    private static final Color DEFAULT = Color.fromRGB(0xA06540);
    private Color color = DEFAULT;

    @Override public void setColor(Color color) { this.color = color == null ? DEFAULT : color; }

    @Override public boolean isEmpty() { return super.isEmpty() && color.equals(DEFAULT); }
    @Override public boolean equals(Object o) { return super.equals(o) && ((StandinLeatherArmorMeta) o).color.equals(color); }
    @Override public int hashCode() { return Objects.hash(super.hashCode(), color); }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        // Writes the colour as one RGB number, where Paper stores a serialized Color with separate
        // red, green and blue entries.
        if (!color.equals(DEFAULT)) map.put("color", color.asRGB());
        return map;
    }

    @Override
    protected void readExtra(Map<String, Object> map) {
        if (map.get("color") instanceof Number n) color = Color.fromRGB(n.intValue());
    }
}
