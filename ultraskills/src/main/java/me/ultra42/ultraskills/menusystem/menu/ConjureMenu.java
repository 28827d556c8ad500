/*
 * Inventory menu that offers 54 tools and armour pieces for conjuring, one per slot. The stack
 * size in each slot shows the item's cost, which rises by one for each row of nine. A click passes
 * the clicked material and that stack size to Conjure.conjure. getItemCost computes the same cost
 * from the list position without needing the inventory.
 */
package me.ultra42.ultraskills.menusystem.menu;

import java.util.ArrayList;
import java.util.List;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.magic.Conjure;
import me.ultra42.ultraskills.menusystem.PlayerMenuUtility;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class ConjureMenu extends Menu {

    public ConjureMenu(PlayerMenuUtility playerMenuUtility) {
        super(playerMenuUtility);
    }

    @Override
    public TextComponent getMenuName() {
        // The plugin version is appended straight after the full stop, with no separator.
        return Component.text("Conjure tools, weapons, and armor."+UltraSkills.getPlugin().getDescription().getVersion(), NamedTextColor.DARK_PURPLE);
    }

    @Override
    public int getSlots() {
        // Equals the size of getConjurables, so every material gets exactly one slot.
        return 54;
    }

    @Override
    public void handleMenu(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();
        // The clicked stack's amount is the cost set in setMenuItems, so it reaches
        // Conjure.conjure as the price.
        Material clicked = e.getCurrentItem().getType();
        Conjure.conjure(p, clicked, e.getCurrentItem().getAmount());
    }

    /**
     * A new list is built on each call, and its order fixes both slot layout and cost. Each group
     * of nine is one tier (five tools, then four armour pieces), with six tiers from
     * wooden/leather up to netherite.
     */
    public static List<Material> getConjurables() {
        List<Material> conjureables = new ArrayList<>();
        conjureables.add(Material.WOODEN_SWORD);
        conjureables.add(Material.WOODEN_PICKAXE);
        conjureables.add(Material.WOODEN_AXE);
        conjureables.add(Material.WOODEN_SHOVEL);
        conjureables.add(Material.WOODEN_HOE);
        conjureables.add(Material.LEATHER_HELMET);
        conjureables.add(Material.LEATHER_CHESTPLATE);
        conjureables.add(Material.LEATHER_LEGGINGS);
        conjureables.add(Material.LEATHER_BOOTS);
        conjureables.add(Material.STONE_SWORD);
        conjureables.add(Material.STONE_PICKAXE);
        conjureables.add(Material.STONE_AXE);
        conjureables.add(Material.STONE_SHOVEL);
        conjureables.add(Material.STONE_HOE);
        conjureables.add(Material.CHAINMAIL_HELMET);
        conjureables.add(Material.CHAINMAIL_CHESTPLATE);
        conjureables.add(Material.CHAINMAIL_LEGGINGS);
        conjureables.add(Material.CHAINMAIL_BOOTS);
        conjureables.add(Material.IRON_SWORD);
        conjureables.add(Material.IRON_PICKAXE);
        conjureables.add(Material.IRON_AXE);
        conjureables.add(Material.IRON_SHOVEL);
        conjureables.add(Material.IRON_HOE);
        conjureables.add(Material.IRON_HELMET);
        conjureables.add(Material.IRON_CHESTPLATE);
        conjureables.add(Material.IRON_LEGGINGS);
        conjureables.add(Material.IRON_BOOTS);
        conjureables.add(Material.GOLDEN_SWORD);
        conjureables.add(Material.GOLDEN_PICKAXE);
        conjureables.add(Material.GOLDEN_AXE);
        conjureables.add(Material.GOLDEN_SHOVEL);
        conjureables.add(Material.GOLDEN_HOE);
        conjureables.add(Material.GOLDEN_HELMET);
        conjureables.add(Material.GOLDEN_CHESTPLATE);
        conjureables.add(Material.GOLDEN_LEGGINGS);
        conjureables.add(Material.GOLDEN_BOOTS);
        conjureables.add(Material.DIAMOND_SWORD);
        conjureables.add(Material.DIAMOND_PICKAXE);
        conjureables.add(Material.DIAMOND_AXE);
        conjureables.add(Material.DIAMOND_SHOVEL);
        conjureables.add(Material.DIAMOND_HOE);
        conjureables.add(Material.DIAMOND_HELMET);
        conjureables.add(Material.DIAMOND_CHESTPLATE);
        conjureables.add(Material.DIAMOND_LEGGINGS);
        conjureables.add(Material.DIAMOND_BOOTS);
        conjureables.add(Material.NETHERITE_SWORD);
        conjureables.add(Material.NETHERITE_PICKAXE);
        conjureables.add(Material.NETHERITE_AXE);
        conjureables.add(Material.NETHERITE_SHOVEL);
        conjureables.add(Material.NETHERITE_HOE);
        conjureables.add(Material.NETHERITE_HELMET);
        conjureables.add(Material.NETHERITE_CHESTPLATE);
        conjureables.add(Material.NETHERITE_LEGGINGS);
        conjureables.add(Material.NETHERITE_BOOTS);

        return conjureables;
    }

    @Override
    public void setMenuItems(Player p) {

        int slot = 0;
        for (Material material : getConjurables()) {
            // For slot 20, which holds IRON_AXE, 20/9 is 2, so the stack shows 3; every slot in
            // the first row shows 1 and every slot in the last row shows 6.
            ItemStack item = new ItemStack(material, (slot/9)+1);
            inventory.setItem(slot, item);
            slot++;
        }

    }

    public static int getItemCost(Material material) {
        // Uses the same index formula as the slots, so DIAMOND_SWORD at index 36 costs 36/9+1 = 5.
        // A material not in the list gives -1, which integer division truncates to 0, so it costs
        // 1.
        return (getConjurables().indexOf(material))/9+1;
    }

}
