/*
 * Tracks Defense skill XP from damage a player takes, and builds the Defense menu layout. register
 * adds a listener instance and then fills a static table of weights per damage cause.
 * onPlayerDamage multiplies the damage by the cause's weight and passes the truncated result to
 * giveXP, with the cause name as the reason. getSkillTree first lays fixed placeholder icons into
 * slot numbers, then overwrites any slot claimed by a SkillMeta entry whose tree is Defense.
 */
package me.ultra42.ultraskills.skillgroups;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.menusystem.menu.Menu;

import net.kyori.adventure.text.Component;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Defense extends SkillGroup {

    /**
     * Used both as the XP key for getXP and giveXP and as the tree value SkillMeta entries must
     * equal to appear in getSkillTree; if it differs from the string SkillMeta reports, no
     * registered Defense skill is shown.
     */
    static String skill_group_name = "Defense";

    @Override
    public void register(Plugin p, PluginManager m) {
        // A fresh instance is registered, so the handler relies only on the static name and weight
        // table, not on the state of the object register was called on.
        m.registerEvents(new Defense(), p);
        // Weights are filled only here; until this runs, getDefenseXPValues returns 0 for every
        // cause, so damage earns nothing.
        createDefenseXPValues();
    }

    public static int getXP(Player p) {
        return getXP(p, skill_group_name);
    }

    /**
     * Builds a map from menu slot number to icon. Placeholders go in first, so a registered skill
     * at the same slot replaces its placeholder; for example, a Defense skill that SkillMeta
     * places at slot 20 would replace the aqua Envy chestplate.
     */
    public static HashMap<Integer, ItemStack> getSkillTree(Player p) {
        HashMap<Integer, ItemStack> skillTree = new HashMap<>();
        ArrayList<Component> coming_soon_lore = new ArrayList<>();
        coming_soon_lore.add(Component.text("Coming soon..."));

        // Healthy is the one placeholder given null lore instead of the Coming soon text.
        skillTree.put(19, Menu.createItem(Component.text("Healthy"), Material.APPLE, null, 0));

        // Envy is built by hand instead of through Menu.createItem because the chestplate must be
        // dyed aqua; the cast holds because a leather chestplate's meta is LeatherArmorMeta.
        ItemStack chestplate = new ItemStack(Material.LEATHER_CHESTPLATE);
        LeatherArmorMeta meta = (LeatherArmorMeta) chestplate.getItemMeta();
        meta.setColor(Color.AQUA);
        meta.displayName(Component.text("Envy"));
        chestplate.setItemMeta(meta);
        chestplate.lore(coming_soon_lore);
        // Amount 0 matches the final 0 passed to createItem for the other placeholders, while
        // registered skills below get 1.
        chestplate.setAmount(0);
        skillTree.put(20, chestplate);

        skillTree.put(21, Menu.createItem(Component.text("Goomba Stomp"), Material.BROWN_MUSHROOM, coming_soon_lore, 0));
        skillTree.put(25, Menu.createItem(Component.text("Gravity Well"), Material.END_GATEWAY, coming_soon_lore, 0));
        skillTree.put(28, Menu.createItem(Component.text("Leatherman"), Material.LEATHER_CHESTPLATE, coming_soon_lore, 0));
        skillTree.put(29, Menu.createItem(Component.text("Pride"), Material.GOLDEN_CHESTPLATE, coming_soon_lore, 0));
        skillTree.put(30, Menu.createItem(Component.text("Bulwark"), Material.IRON_CHESTPLATE, coming_soon_lore, 0));
        skillTree.put(31, Menu.createItem(Component.text("Block Chain"), Material.CHAINMAIL_CHESTPLATE, coming_soon_lore, 0));
        skillTree.put(33, Menu.createItem(Component.text("Extravagant"), Material.DIAMOND_CHESTPLATE, coming_soon_lore, 0));
        skillTree.put(34, Menu.createItem(Component.text("Forged in Fire"), Material.NETHERITE_CHESTPLATE, coming_soon_lore, 0));
        skillTree.put(37, Menu.createItem(Component.text("On Guard"), Material.SHIELD, coming_soon_lore, 0));
        skillTree.put(40, Menu.createItem(Component.text("Turtle Defense"), Material.TURTLE_HELMET, coming_soon_lore, 0));
        skillTree.put(41, Menu.createItem(Component.text("Shish Kebab"), Material.PUFFERFISH, coming_soon_lore, 0));
        skillTree.put(42, Menu.createItem(Component.text("Masochist"), Material.MILK_BUCKET, coming_soon_lore, 0));
        skillTree.put(43, Menu.createItem(Component.text("Stand by Me"), Material.LEAD, coming_soon_lore, 0));


        // Every SkillMeta item is checked, and only those whose tree value equals Defense become
        // icons, each put at the slot SkillMeta gives for it.
        SkillMeta.getAllItemsByTree().forEach((key, value) -> {
            if (Objects.equals(value, skill_group_name)) {
                int amount = 1;
                Component name = SkillMeta.getNameComponent(key);
                Material icon = SkillMeta.getIcon(key);
                ArrayList<Component> description = SkillMeta.getDescriptionComponent(key);
                ItemStack item = Menu.createItem(name, icon, description, amount);

                skillTree.put(SkillMeta.getSlot(key), item);
            }
        });
        return skillTree;
    }

    /**
     * Weight per damage cause; a cause never put here earns 0 XP.
     */
    static HashMap<EntityDamageEvent.DamageCause, Integer> damageCauseXPValues = new HashMap<>();
    public static void createDefenseXPValues() {
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.FIRE_TICK, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.FIRE, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.HOT_FLOOR, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.CONTACT, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.CRAMMING, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.DRAGON_BREATH, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.DROWNING, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.ENTITY_EXPLOSION, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.BLOCK_EXPLOSION, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.FALL, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.FALLING_BLOCK, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.FREEZE, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.LAVA, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.LIGHTNING, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.MAGIC, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.MELTING, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.POISON, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.PROJECTILE, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.STARVATION, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.THORNS, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.VOID, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.WITHER, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.DRYOUT, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.SONIC_BOOM, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.FLY_INTO_WALL, 1);
        damageCauseXPValues.put(EntityDamageEvent.DamageCause.SUICIDE, 1);
    }

    /**
     * containsKey is checked first so that a missing cause returns 0 instead of unboxing a null
     * Integer.
     */
    public static int getDefenseXPValues(EntityDamageEvent.DamageCause dc) {
        if (damageCauseXPValues.containsKey(dc)) {
            return damageCauseXPValues.get(dc);
        }
        return 0;
    }


    /**
     * MONITOR runs after the other priorities, so the cancel check sees the final outcome of the
     * event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDamage(EntityDamageEvent e) {
        if (e.isCancelled()) return;
        // Void damage gives no XP even though createDefenseXPValues lists VOID with weight 1.
        if (e.getCause() == EntityDamageEvent.DamageCause.VOID) return;
        if (e.getEntity() instanceof Player p) {
            // XP scales with the damage taken and the cause's weight
            int xp = (int) (e.getDamage() * getDefenseXPValues(e.getCause()));
            giveXP(p, skill_group_name, xp, e.getCause().name());
        }
    }
}
