// Part of the stand-in for the Paper server: meta of a potion (base potion data and custom effects).
package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;

public interface PotionMeta extends ItemMeta {
    PotionData getBasePotionData();
    void setBasePotionData(PotionData data);
    List<PotionEffect> getCustomEffects();
}
