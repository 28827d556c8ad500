/*
 * Awards Crafting XP when a player takes a crafted result, scaled by a fixed table of XP per
 * result material. register both registers the listener and fills the static table. The table has
 * to be filled before any craft can earn XP, because materials not in it count as 0. onCraft
 * multiplies the table value by the size of the result stack and passes the result material's name
 * to SkillGroup.giveXP as the source.
 */
package me.ultra42.ultraskills.skillgroups;

import java.util.ArrayList;
import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Crafting extends SkillGroup {

    static String skill_group_name = "Crafting";

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Crafting(), p);
        // Lookups return 0 until this has run; calling it again only rewrites the same values.
        createCraftingXPValues();
    }

    public static HashMap<Integer, ItemStack> getSkillTree(Player p) {
        HashMap<Integer, ItemStack> skillTree = new HashMap<>();
        ArrayList<Component> coming_soon_lore = new ArrayList<>();
        coming_soon_lore.add(Component.text("Coming soon..."));

        return skillTree;
    }

    public static int getXP(Player p) { return getXP(p, skill_group_name); }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onCraft(CraftItemEvent e) {
        // At MONITOR priority the event's final state is known, so crafts cancelled by other
        // listeners give nothing.
        if (e.isCancelled()) { return; }
        // Recipes whose result is an iron block give no Crafting XP at all.
        if (e.getRecipe().getResult().getType().equals(Material.IRON_BLOCK)) { return; }
        ItemStack item = e.getCurrentItem();
        // XP is counted per item: a stick recipe that yields 4 sticks gives 5 × 4 = 20. Materials
        // missing from the table give 0, and giveXP is still called with that 0.
        int xp = getCraftingXPValues(item.getType()) * item.getAmount();
        // The source label is the enum name of the result material, such as "STICK".
        giveXP((Player) e.getWhoClicked(), skill_group_name, xp, e.getRecipe().getResult().getType().toString());
    }

    // SHIFT CRAFT
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getClick().isShiftClick() && event.getSlotType() == InventoryType.SlotType.RESULT) {

        }
    }

    /**
     * Maps a result material to the XP for one crafted item; because the map is static, every
     * Crafting instance shares it.
     */
    static HashMap<Material, Integer> craftingXPValues = new HashMap<>();

    /**
     * Each material is put once, so the order of the entries has no effect on lookups.
     */
    public static void createCraftingXPValues() {
        // Boats
        craftingXPValues.put(Material.ACACIA_BOAT,                  50);
        // Every boat type is worth the same 50.
        craftingXPValues.put(Material.BIRCH_BOAT,                   50);
        craftingXPValues.put(Material.DARK_OAK_BOAT,                50);
        craftingXPValues.put(Material.JUNGLE_BOAT,                  50);
        craftingXPValues.put(Material.MANGROVE_BOAT,                50);
        craftingXPValues.put(Material.OAK_BOAT,                     50);
        craftingXPValues.put(Material.SPRUCE_BOAT,                  50);
        // Combat
        craftingXPValues.put(Material.BOW,                          50);
        // A shield is worth four times as much as a bow.
        craftingXPValues.put(Material.SHIELD,                       200);
        // Tools
        craftingXPValues.put(Material.FISHING_ROD,                  50);
        craftingXPValues.put(Material.CARROT_ON_A_STICK,            100);
        // At 500, the crossbow is the highest of the utility tools in this group.
        craftingXPValues.put(Material.CROSSBOW,                     500);
        craftingXPValues.put(Material.FLINT_AND_STEEL,              50);
        craftingXPValues.put(Material.LEAD,                         50);
        craftingXPValues.put(Material.SPYGLASS,                     100);
        craftingXPValues.put(Material.SHEARS,                       100);
        // Fireworks
        craftingXPValues.put(Material.FIREWORK_ROCKET,              100);
        // Firework parts rise in value from rocket (100) to fire charge (200) to star (300).
        craftingXPValues.put(Material.FIRE_CHARGE,                  200);
        craftingXPValues.put(Material.FIREWORK_STAR,                300);
        // Vehicles
        craftingXPValues.put(Material.MINECART,                     50);
        // Food
        craftingXPValues.put(Material.BUCKET,                       30);
        // Endgames
        craftingXPValues.put(Material.ENDER_EYE,                    100);
        craftingXPValues.put(Material.END_CRYSTAL,                  1000);
        // Outside netherite gear the beacon has the largest value in the table, and it equals a
        // netherite helmet at 2000.
        craftingXPValues.put(Material.BEACON,                       2000);
        // Decorations
        craftingXPValues.put(Material.PAINTING,                     100);
        craftingXPValues.put(Material.ITEM_FRAME,                   100);
        craftingXPValues.put(Material.GLOW_ITEM_FRAME,              100);
        // Misc
        craftingXPValues.put(Material.STICK,                        5);
        // Sticks just above are the cheapest entry at 5, while arrows and bowls give 25.
        craftingXPValues.put(Material.ARROW,                        25);
        craftingXPValues.put(Material.BOOK,                         50);
        craftingXPValues.put(Material.WRITABLE_BOOK,                150);
        craftingXPValues.put(Material.BOWL,                         25);
        craftingXPValues.put(Material.BUNDLE,                       250);
        craftingXPValues.put(Material.NAME_TAG,                     100);
        craftingXPValues.put(Material.GLASS_BOTTLE,                 50);
        craftingXPValues.put(Material.MAP,                          200);
        // Foods
        craftingXPValues.put(Material.BEETROOT_SOUP,                100);
        craftingXPValues.put(Material.BREAD,                        50);
        craftingXPValues.put(Material.SUSPICIOUS_STEW,              100);
        craftingXPValues.put(Material.MUSHROOM_STEW,                100);
        craftingXPValues.put(Material.PUMPKIN_PIE,                  100);
        craftingXPValues.put(Material.RABBIT_STEW,                  100);
        craftingXPValues.put(Material.GOLDEN_CARROT,                200);
        // At 900, the golden apple is the highest food value, more than four times the golden
        // carrot.
        craftingXPValues.put(Material.GOLDEN_APPLE,                 900);
        // Manual tables
        craftingXPValues.put(Material.BONE_MEAL,                    25);
        // Armour (leather, chain, iron, gold)
        craftingXPValues.put(Material.LEATHER_HELMET,               125);
        // Leather armour gives half the iron value piece for piece, e.g. a leather chestplate 200
        // against an iron one 400; in every armour tier the chestplate gives the most XP, then the
        // leggings, the helmet and the boots.
        craftingXPValues.put(Material.LEATHER_CHESTPLATE,           200);
        craftingXPValues.put(Material.LEATHER_LEGGINGS,             175);
        craftingXPValues.put(Material.LEATHER_BOOTS,                100);

        craftingXPValues.put(Material.IRON_HELMET,                  250);
        craftingXPValues.put(Material.IRON_CHESTPLATE,              400);
        craftingXPValues.put(Material.IRON_LEGGINGS,                350);
        craftingXPValues.put(Material.IRON_BOOTS,                   200);

        // Chainmail and gold both give double the iron value, so a chainmail helmet is 2 × 250 =
        // 500.
        craftingXPValues.put(Material.CHAINMAIL_HELMET,             500);
        craftingXPValues.put(Material.CHAINMAIL_CHESTPLATE,         800);
        craftingXPValues.put(Material.CHAINMAIL_LEGGINGS,           700);
        craftingXPValues.put(Material.CHAINMAIL_BOOTS,              400);

        craftingXPValues.put(Material.GOLDEN_HELMET,                500);
        craftingXPValues.put(Material.GOLDEN_CHESTPLATE,            800);
        craftingXPValues.put(Material.GOLDEN_LEGGINGS,              700);
        craftingXPValues.put(Material.GOLDEN_BOOTS,                 400);
        // Armour (diamond, netherite)
        craftingXPValues.put(Material.DIAMOND_HELMET,               1000);
        // Diamond armour gives four times the iron value, so the chestplate is 4 × 400 = 1600.
        craftingXPValues.put(Material.DIAMOND_CHESTPLATE,           1600);
        craftingXPValues.put(Material.DIAMOND_LEGGINGS,             1400);
        craftingXPValues.put(Material.DIAMOND_BOOTS,                800);
        // Netherite is x2 xp
        craftingXPValues.put(Material.NETHERITE_HELMET,             2000);
        craftingXPValues.put(Material.NETHERITE_CHESTPLATE,         3200);
        craftingXPValues.put(Material.NETHERITE_LEGGINGS,           2800);
        craftingXPValues.put(Material.NETHERITE_BOOTS,              1600);
        // Tools (wood, stone. iron, gold) (all) (axe, hoe, sword, shovel, pickaxe)
        craftingXPValues.put(Material.WOODEN_SWORD,                 50);
        // In every tool tier the pickaxe and axe give 1.5 times the sword, the shovel half of it,
        // and the hoe the same; wooden and stone tools share the same values.
        craftingXPValues.put(Material.WOODEN_PICKAXE,               75);
        craftingXPValues.put(Material.WOODEN_AXE,                   75);
        craftingXPValues.put(Material.WOODEN_SHOVEL,                25);
        craftingXPValues.put(Material.WOODEN_HOE,                   50);

        craftingXPValues.put(Material.STONE_SWORD,                  50);
        craftingXPValues.put(Material.STONE_PICKAXE,                75);
        craftingXPValues.put(Material.STONE_AXE,                    75);
        craftingXPValues.put(Material.STONE_SHOVEL,                 25);
        craftingXPValues.put(Material.STONE_HOE,                    50);

        craftingXPValues.put(Material.IRON_SWORD,                   100);
        craftingXPValues.put(Material.IRON_PICKAXE,                 150);
        craftingXPValues.put(Material.IRON_AXE,                     150);
        craftingXPValues.put(Material.IRON_SHOVEL,                  50);
        craftingXPValues.put(Material.IRON_HOE,                     100);

        craftingXPValues.put(Material.GOLDEN_SWORD,                 200);
        // Gold tools give double the iron value, e.g. 2 × 150 = 300 for a pickaxe.
        craftingXPValues.put(Material.GOLDEN_PICKAXE,               300);
        craftingXPValues.put(Material.GOLDEN_AXE,                   300);
        craftingXPValues.put(Material.GOLDEN_SHOVEL,                100);
        craftingXPValues.put(Material.GOLDEN_HOE,                   200);

        // Diamond and Netherite have x4 and x8 xp than iron respectively
        craftingXPValues.put(Material.DIAMOND_SWORD,                400);
        craftingXPValues.put(Material.DIAMOND_PICKAXE,              600);
        craftingXPValues.put(Material.DIAMOND_AXE,                  600);
        craftingXPValues.put(Material.DIAMOND_SHOVEL,               200);
        craftingXPValues.put(Material.DIAMOND_HOE,                  400);

        craftingXPValues.put(Material.NETHERITE_SWORD,              800);
        // The netherite pickaxe is 8 × 150 = 1200, in line with the ratio stated above the diamond
        // entries.
        craftingXPValues.put(Material.NETHERITE_PICKAXE,            1200);
        craftingXPValues.put(Material.NETHERITE_AXE,                1200);
        craftingXPValues.put(Material.NETHERITE_SHOVEL,             400);
        craftingXPValues.put(Material.NETHERITE_HOE,                800);
        // Muckability
        craftingXPValues.put(Material.TURTLE_HELMET,                500);
    }

    public static int getCraftingXPValues(Material mat) {
        // HashMap.containsKey is false for any material not in the table, null included, so those
        // materials give 0 instead of unboxing a missing value.
        if (craftingXPValues.containsKey(mat)) {
            return craftingXPValues.get(mat);
        } else {
            return 0;
        }
    }
}
