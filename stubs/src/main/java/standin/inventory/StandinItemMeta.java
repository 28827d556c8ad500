// Part of the stand-in for the Paper server: item meta (name, lore, enchantments, damage, persistent data).
package standin.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import standin.persistence.StandinPersistentDataContainer;

public class StandinItemMeta implements ItemMeta, Damageable {
    /**
     * Only these five primitive kinds are written by serialize, and a key holding any other kind,
     * such as a float or an array, is left out; Paper saves every entry.
     */
    private static final Map<String, PersistentDataType<?, ?>> PDC_TYPES = new LinkedHashMap<>();
    static {
        PDC_TYPES.put("STRING", PersistentDataType.STRING);
        PDC_TYPES.put("INTEGER", PersistentDataType.INTEGER);
        PDC_TYPES.put("DOUBLE", PersistentDataType.DOUBLE);
        PDC_TYPES.put("LONG", PersistentDataType.LONG);
        PDC_TYPES.put("BYTE", PersistentDataType.BYTE);
    }

    private Component displayName;
    private List<Component> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private int damage;
    private StandinPersistentDataContainer pdc = new StandinPersistentDataContainer();

    /** New, empty meta of the kind the material carries (potion, leather armour or plain). */
    public static StandinItemMeta forType(Material type) {
        // This stub has only three kinds of meta, while Paper gives many materials, such as
        // written books and player heads, a meta of their own kind; here those get plain meta.
        String n = type.name();
        if (n.equals("POTION") || n.equals("SPLASH_POTION") || n.equals("LINGERING_POTION") || n.equals("TIPPED_ARROW")) return new StandinPotionMeta();
        if (n.startsWith("LEATHER_") && !n.equals("LEATHER")) return new StandinLeatherArmorMeta();
        return new StandinItemMeta();
    }

    /** A copy of the meta fitted to the material: same kind kept whole, otherwise the common part carried over. */
    public static StandinItemMeta convert(ItemMeta from, Material type) {
        StandinItemMeta target = forType(type);
        if (target.getClass() == from.getClass()) return (StandinItemMeta) from.clone();
        target.copyCommon((StandinItemMeta) from);
        return target;
    }

    private void copyCommon(StandinItemMeta from) {
        StandinItemMeta c = from.clone();
        displayName = c.displayName;
        lore = c.lore;
        enchants = c.enchants;
        damage = c.damage;
        pdc = c.pdc;
    }

    public boolean isEmpty() { return displayName == null && lore == null && enchants.isEmpty() && damage == 0 && pdc.isEmpty(); }

    @Override public Component displayName() { return displayName; }
    @Override public void displayName(Component name) { displayName = name; }
    /**
     * Gives plain text with all colour and decoration dropped, whereas Paper returns the name with
     * its formatting as legacy colour codes.
     */
    @Override public String getDisplayName() { return displayName == null ? "" : PlainTextComponentSerializer.plainText().serialize(displayName); }
    /**
     * Legacy colour codes in the name stay as literal text here, while Paper parses them into
     * formatting.
     */
    @Override public void setDisplayName(String name) { displayName = name == null || name.isEmpty() ? null : Component.text(name); }

    @Override public List<Component> lore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void lore(List<? extends Component> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }

    @Override public boolean hasEnchant(Enchantment e) { return enchants.containsKey(e); }
    @Override public int getEnchantLevel(Enchantment e) { return enchants.getOrDefault(e, 0); }
    @Override public Map<Enchantment, Integer> getEnchants() { return Collections.unmodifiableMap(new LinkedHashMap<>(enchants)); }
    @Override public boolean hasEnchants() { return !enchants.isEmpty(); }

    @Override
    public boolean addEnchant(Enchantment e, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < e.getStartLevel() || level > e.getMaxLevel())) return false;
        Integer old = enchants.put(e, level);
        return old == null || old != level;
    }

    @Override public boolean hasDamage() { return damage > 0; }
    @Override public int getDamage() { return damage; }
    @Override public void setDamage(int damage) { this.damage = Math.max(0, damage); }

    @Override public PersistentDataContainer getPersistentDataContainer() { return pdc; }

    @Override
    public StandinItemMeta clone() {
        try {
            StandinItemMeta copy = (StandinItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.pdc = new StandinPersistentDataContainer();
            pdc.copyTo(copy.pdc);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandinItemMeta m && m.getClass() == getClass() && Objects.equals(m.displayName, displayName)
                && Objects.equals(m.lore, lore) && m.enchants.equals(enchants) && m.damage == damage && m.pdc.equals(pdc);
    }

    @Override public int hashCode() { return Objects.hash(getClass(), displayName, lore, enchants, damage, pdc); }

    @Override
    public String toString() {
        return getClass().getSimpleName() + serialize();
    }

    /** The meta as plain maps and lists, for the YAML file. */
    public Map<String, Object> serialize() {
        // Unlike Paper's serialized meta, this map has no "meta-type" entry; deserialize takes the
        // kind of meta from the material instead.
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("display-name", ComponentMaps.toMap(displayName));
        if (lore != null) {
            List<Object> lines = new ArrayList<>();
            for (Component line : lore) lines.add(ComponentMaps.toMap(line));
            map.put("lore", lines);
        }
        if (!enchants.isEmpty()) {
            Map<String, Object> e = new LinkedHashMap<>();
            enchants.forEach((k, v) -> e.put(k.getName(), v));
            map.put("enchants", e);
        }
        if (damage != 0) map.put("damage", damage);
        if (!pdc.isEmpty()) {
            Map<String, Object> data = new LinkedHashMap<>();
            for (NamespacedKey key : pdc.getKeys())
                for (Map.Entry<String, PersistentDataType<?, ?>> t : PDC_TYPES.entrySet())
                    if (pdc.has(key, t.getValue())) {
                        data.put(key.asString(), List.of(t.getKey(), pdc.get(key, t.getValue())));
                        break;
                    }
            map.put("persistent-data", data);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static StandinItemMeta deserialize(Map<String, Object> map, Material type) {
        StandinItemMeta meta = forType(type);
        if (map.containsKey("display-name")) meta.displayName = ComponentMaps.fromMap(map.get("display-name"));
        if (map.get("lore") instanceof List<?> lines) {
            meta.lore = new ArrayList<>();
            for (Object line : lines) meta.lore.add(ComponentMaps.fromMap(line));
        }
        if (map.get("enchants") instanceof Map<?, ?> e)
            e.forEach((k, v) -> {
                Enchantment ench = Enchantment.getByName(String.valueOf(k));
                if (ench != null) meta.enchants.put(ench, ((Number) v).intValue());
            });
        if (map.get("damage") instanceof Number n) meta.damage = n.intValue();
        if (map.get("persistent-data") instanceof Map<?, ?> data)
            data.forEach((k, v) -> {
                List<Object> tv = (List<Object>) v;
                String[] nk = String.valueOf(k).split(":", 2);
                putPrimitive(meta.pdc, new NamespacedKey(nk[0], nk[1]), String.valueOf(tv.get(0)), tv.get(1));
            });
        meta.readExtra(map);
        return meta;
    }

    private static void putPrimitive(StandinPersistentDataContainer pdc, NamespacedKey key, String type, Object v) {
        switch (type) {
            case "STRING" -> pdc.set(key, PersistentDataType.STRING, String.valueOf(v));
            case "INTEGER" -> pdc.set(key, PersistentDataType.INTEGER, ((Number) v).intValue());
            case "DOUBLE" -> pdc.set(key, PersistentDataType.DOUBLE, ((Number) v).doubleValue());
            case "LONG" -> pdc.set(key, PersistentDataType.LONG, ((Number) v).longValue());
            case "BYTE" -> pdc.set(key, PersistentDataType.BYTE, ((Number) v).byteValue());
            default -> throw new IllegalArgumentException("Unknown persistent data type " + type);
        }
    }

    /** Kinds of meta with more data read it here (the common part is already read). */
    protected void readExtra(Map<String, Object> map) {}
}
