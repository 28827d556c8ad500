// Part of the stand-in for the Paper server: a stack of items (type, amount, meta), storable in YAML.
package org.bukkit.inventory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import net.kyori.adventure.text.Component;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import standin.inventory.StandinItemMeta;

public class ItemStack implements Cloneable, ConfigurationSerializable {
    private static final Random RANDOM = new Random();
    private Material type;
    private int amount;
    private StandinItemMeta meta; // null while the item has no meta

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = Objects.requireNonNull(type, "type");
        this.amount = amount;
    }

    public Material getType() { return type; }

    public void setType(Material type) {
        this.type = Objects.requireNonNull(type, "type");
        if (meta != null) meta = StandinItemMeta.convert(meta, type);
    }

    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    /** A copy of the meta (new meta of the right kind if none is set); null for air, as on the server. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta == null ? StandinItemMeta.forType(type) : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null || type.isAir()) {
            meta = null;
            return itemMeta == null;
        }
        StandinItemMeta m = StandinItemMeta.convert(itemMeta, type);
        meta = m.isEmpty() ? null : m;
        return true;
    }

    /** Sets the lore on the item's meta (Paper's shortcut). */
    public void lore(List<? extends Component> lore) {
        ItemMeta m = getItemMeta();
        if (m == null) return;
        m.lore(lore);
        setItemMeta(m);
    }

    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }

    public Map<Enchantment, Integer> getEnchantments() { return meta == null ? Collections.emptyMap() : meta.getEnchants(); }
    public int getEnchantmentLevel(Enchantment enchantment) { return meta == null ? 0 : meta.getEnchantLevel(enchantment); }
    public boolean containsEnchantment(Enchantment enchantment) { return getEnchantmentLevel(enchantment) > 0; }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        ItemMeta m = getItemMeta();
        if (m == null) return;
        m.addEnchant(enchantment, level, true);
        setItemMeta(m);
    }

    /**
     * Wears the item by amount uses as the entity would (Unbreaking may spare each use; creative players wear nothing).
     * An item worn past its durability breaks: one fewer in the stack. Returns this stack.
     */
    public ItemStack damage(int amount, LivingEntity entity) {
        int max = type.getMaxDurability();
        // Here every item, armour included, takes wear from a use with chance 1/(level+1), so
        // Unbreaking III wears on about one use in four; the server uses that rule for tools, but
        // armour there takes wear more often, at 60% plus 40%/(level+1), about 70% for level III.
        if (max <= 0 || amount <= 0 || entity instanceof Player p && p.getGameMode() == GameMode.CREATIVE) return this;
        int unbreaking = getEnchantmentLevel(Enchantment.DURABILITY);
        int wear = 0;
        for (int i = 0; i < amount; i++) if (unbreaking == 0 || RANDOM.nextInt(unbreaking + 1) == 0) wear++;
        if (wear == 0) return this;
        Damageable meta = (Damageable) getItemMeta();
        meta.setDamage(meta.getDamage() + wear);
        if (meta.getDamage() >= max) {
            meta.setDamage(0);
            this.amount = Math.max(0, this.amount - 1);
        }
        setItemMeta(meta);
        return this;
    }

    /** Same type and meta, any amount. */
    public boolean isSimilar(ItemStack other) {
        if (other == null) return false;
        if (other == this) return true;
        return type == other.type && Objects.equals(hasItemMeta() ? meta : null, other.hasItemMeta() ? other.meta : null);
    }

    @Override public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }
    @Override public int hashCode() { return Objects.hash(type, amount, hasItemMeta() ? meta : null); }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            if (meta != null) copy.meta = meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        // Unlike Bukkit, which also writes a "v" entry holding the server's data version, this map
        // holds only type, amount (left out when 1) and meta.
        map.put("type", type.name());
        if (amount != 1) map.put("amount", amount);
        if (hasItemMeta()) map.put("meta", meta.serialize());
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> args) {
        Material type = Material.valueOf(String.valueOf(args.get("type")));
        ItemStack item = new ItemStack(type, args.get("amount") instanceof Number n ? n.intValue() : 1);
        if (args.get("meta") instanceof Map<?, ?> m) item.setItemMeta(StandinItemMeta.deserialize((Map<String, Object>) m, type));
        return item;
    }

    @Override public String toString() { return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}"; }
}
