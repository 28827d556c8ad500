// Part of the stand-in for the Paper server: a potion's base type and whether it is extended or upgraded.
package org.bukkit.potion;

import java.util.Objects;

public final class PotionData {
    private final PotionType type;
    private final boolean extended, upgraded;

    public PotionData(PotionType type) { this(type, false, false); }
    public PotionData(PotionType type, boolean extended, boolean upgraded) {
        // Only both flags together are rejected here; Bukkit's PotionData also rejects a flag its
        // type does not allow.
        if (extended && upgraded) throw new IllegalArgumentException("Potion cannot be both extended and upgraded");
        this.type = Objects.requireNonNull(type, "type");
        this.extended = extended;
        this.upgraded = upgraded;
    }

    public PotionType getType() { return type; }
    public boolean isExtended() { return extended; }
    public boolean isUpgraded() { return upgraded; }

    @Override public boolean equals(Object o) { return o instanceof PotionData d && d.type == type && d.extended == extended && d.upgraded == upgraded; }
    @Override public int hashCode() { return Objects.hash(type, extended, upgraded); }
}
