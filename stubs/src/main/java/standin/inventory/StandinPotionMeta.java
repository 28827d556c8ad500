// Part of the stand-in for the Paper server: meta of potions and tipped arrows.
package standin.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

public class StandinPotionMeta extends StandinItemMeta implements PotionMeta {
    private static final PotionData NONE = new PotionData(PotionType.UNCRAFTABLE);
    private PotionData base = NONE;
    private List<PotionEffect> effects = new ArrayList<>();

    @Override public PotionData getBasePotionData() { return base; }
    @Override public void setBasePotionData(PotionData data) { base = Objects.requireNonNull(data, "data"); }
    /**
     * Returns a changeable copy, while Paper returns an unmodifiable list; in both, changes to the
     * list do not reach the meta.
     */
    @Override public List<PotionEffect> getCustomEffects() { return new ArrayList<>(effects); }

    @Override public boolean isEmpty() { return super.isEmpty() && base.equals(NONE) && effects.isEmpty(); }

    @Override
    public StandinPotionMeta clone() {
        StandinPotionMeta copy = (StandinPotionMeta) super.clone();
        copy.effects = new ArrayList<>(effects);
        return copy;
    }

    @Override public boolean equals(Object o) { return super.equals(o) && ((StandinPotionMeta) o).base.equals(base) && ((StandinPotionMeta) o).effects.equals(effects); }
    @Override public int hashCode() { return Objects.hash(super.hashCode(), base, effects); }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        if (!base.equals(NONE)) map.put("potion", List.of(base.getType().name(), base.isExtended(), base.isUpgraded()));
        if (!effects.isEmpty()) {
            List<Object> list = new ArrayList<>();
            for (PotionEffect e : effects) list.add(List.of(e.getType().getName(), e.getDuration(), e.getAmplifier(), e.isAmbient(), e.hasParticles(), e.hasIcon()));
            map.put("custom-effects", list);
        }
        return map;
    }

    @Override
    protected void readExtra(Map<String, Object> map) {
        if (map.get("potion") instanceof List<?> p)
            base = new PotionData(PotionType.valueOf(String.valueOf(p.get(0))), (Boolean) p.get(1), (Boolean) p.get(2));
        if (map.get("custom-effects") instanceof List<?> list)
            for (Object o : list) {
                List<?> e = (List<?>) o;
                effects.add(new PotionEffect(PotionEffectType.getByName(String.valueOf(e.get(0))), ((Number) e.get(1)).intValue(), ((Number) e.get(2)).intValue(),
                        (Boolean) e.get(3), (Boolean) e.get(4), (Boolean) e.get(5)));
            }
    }
}
