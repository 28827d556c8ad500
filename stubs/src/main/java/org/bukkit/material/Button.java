// Part of the stand-in for the Paper server: legacy data of a button block (powered or not).
package org.bukkit.material;

import org.bukkit.Material;

public class Button extends MaterialData {
    private boolean powered;

    public Button(Material type) { this(type, false); }
    public Button(Material type, boolean powered) { super(type); this.powered = powered; }

    public boolean isPowered() { return powered; }
    public void setPowered(boolean powered) { this.powered = powered; }
}
