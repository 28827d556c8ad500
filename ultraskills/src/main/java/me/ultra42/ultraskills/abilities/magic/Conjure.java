/*
 * Conjures tagged items for a magic player and tracks the mana they owe as a loan stored in the
 * player's persistent data under loan_mana. The secondary cast opens ConjureMenu. conjure charges
 * mana, gives an item carrying Curse of Vanishing and a CONJURED_ name, and adds the cost to the
 * loan. Dropping or breaking such an item returns its ConjureMenu cost, and death returns the
 * whole loan. manaDrain runs a repeating task that charges for invisibility while it lasts.
 */
package me.ultra42.ultraskills.abilities.magic;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.menusystem.menu.ConjureMenu;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Conjure extends Talent {

    private static String name = "Conjure";
    private static String description = "Right click: create magical tools and spellcasting artifacts; items disappear if you drop them and cannot be placed; useful for summoning artifacts needed to cast other spells; active conjures reduce maximum mana (starting with wood/leather)";
    private static String tree = "Magic";
    private static int requiredLevel = 10;
    private static Material icon = Material.GOLDEN_AXE;
    private static int slot = 10;

    public Conjure() {
        super(name, description,  tree,
                requiredLevel);
    }

    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Conjure(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    private static boolean manaConsume(Player p, float mana_cost){
        return Mana.manaConsume(p, mana_cost, name);
    }

    private static float mana_cost_per_second =  0.05f;
    private static float mana_cost_per_tick = mana_cost_per_second / 20;

    public static void cast(PlayerInteractEvent e, boolean isSecondary) {
        if(isSecondary) {
            secondary(e);
        }
        else {
            primary(e);
        }
    }

    public static void primary(PlayerInteractEvent e) {
        Player p = e.getPlayer();
    }

    public static void secondary(PlayerInteractEvent e){
        Player p = e.getPlayer();
        // Opens the menu with the player's menu utility from UltraSkills; opening it spends no
        // mana.
        new ConjureMenu(UltraSkills.getPlayerMenuUtility(p)).open(p);
    }

    public static void manaDrain(Player p, float amount){
        // Runs every 4 ticks starting at once, five times a second, until cancelled.
        new BukkitRunnable() {
            @Override
            public void run() {
                if(hasAbility(p)) {
                    if (p.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
                        // The base charge is four times amount, raised fourfold while moving and
                        // cut by four while sneaking or sleeping: amount 0.05 gives 0.2 standing,
                        // 0.8 sprinting and 0.05 sneaking per run.
                        float cost = amount * 4;
                        if ((p.isSprinting()) || (p.isFlying()) || (p.isJumping()) || (p.isSwimming())) {
                            cost *= 4;
                        } else if ((p.isSneaking()) || (p.isSleeping())) {
                            cost /= 4;
                        }
                        // Failing to pay strips the invisibility and stops the task; losing the
                        // talent or the effect stops it on the next run.
                        if (!Mana.manaConsume(p, cost, name)){
                            p.removePotionEffect(PotionEffectType.INVISIBILITY);
                            p.playSound(p.getLocation(), Sound.ENTITY_ILLUSIONER_CAST_SPELL, 1, 1);
                            this.cancel();
                        }
                    } else this.cancel();
                } else this.cancel();
                // cancel only prevents later runs, so this line still runs on the pass that
                // cancels.
                DebugUtility.consoleMessage(name);
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 0L, 4);
    }

    public static void loanMana(Player p, int amount){
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "loan_mana");
        // A missing value, or a player without the talent, is set to 0 before the amount is added.
        if(!p.getPersistentDataContainer().has(key, PersistentDataType.INTEGER) || !AbilityManager.hasAbility(p, name)){
            p.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, 0);
        }
        int loan_mana = p.getPersistentDataContainer().get(key, PersistentDataType.INTEGER) + amount;
        // A result below zero is stored as 0, e.g. a loan of 3 with 5 returned ends at 0, not -2.
        if(loan_mana < 0){
            p.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, 0);
            return;
        }
        p.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, loan_mana);
    }

    public static void returnMana(Player p, int amount){
        loanMana(p, -1 * amount);
    }

    public static void returnMana(Player p){
        // Subtracts whatever Mana.getLoanMana reports for the player; the floor in loanMana keeps
        // the stored value from going below 0.
        returnMana(p, Mana.getLoanMana(p));
    }

    public static void conjure(Player p, Material m, int cost){
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "loan_mana");
        // The item is refused only when payment fails and an existing loan is already at least
        // cost; every other path gives the item and grows the loan.
        if(!Mana.manaConsume(p, cost, name)){
            if(p.getPersistentDataContainer().has(key)) {
                if (p.getPersistentDataContainer().get(key, PersistentDataType.INTEGER) >= cost) {
                    p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1, 1);
                    return;
                }
            }
        }
        ItemStack item = new ItemStack(m, 1);
        ItemMeta meta = item.getItemMeta();
        // The drop and break handlers recognise conjured items only by the CONJURED_ display-name
        // prefix set below.
        meta.addEnchant(Enchantment.VANISHING_CURSE, 1, true);
        meta.setDisplayName("CONJURED_" + m.toString());
        item.setItemMeta(meta);
        p.getInventory().addItem(item);
        loanMana(p, cost);
        p.playSound(p.getLocation(), Sound.BLOCK_ENCHANTMENT_TABLE_USE, 1, 1);
        p.playSound(p.getLocation(), Sound.BLOCK_ANVIL_USE, 1, 1);
    }

    @EventHandler
    public static void onItemDrop(PlayerDropItemEvent e){
        Player p = e.getPlayer();
        ItemStack i = e.getItemDrop().getItemStack();
        ItemMeta meta = i.getItemMeta();
        String name = meta.getDisplayName();
        if(name.startsWith("CONJURED_")) {
            // The refund is the material's current ConjureMenu cost, looked up by item type at
            // drop time.
            returnMana(p, ConjureMenu.getItemCost(i.getType()));
            // Setting the amount to 0 empties the stack.
            i.setAmount(0);
            p.playSound(p.getLocation(), Sound.BLOCK_ENCHANTMENT_TABLE_USE, 1, 1);
            p.playSound(p.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 1);
        }
        return;
    }

    @EventHandler
    public static void onItemBreak(PlayerItemBreakEvent e){
        Player p = e.getPlayer();
        ItemStack i = e.getBrokenItem();
        ItemMeta meta = i.getItemMeta();
        String name = meta.getDisplayName();
        if(name.startsWith("CONJURED_")) {
            returnMana(p, ConjureMenu.getItemCost(i.getType()));
            i.setAmount(0);
            p.playSound(p.getLocation(), Sound.BLOCK_ENCHANTMENT_TABLE_USE, 1, 1);
            p.playSound(p.getLocation(), Sound.ENTITY_ITEM_BREAK, 1, 1);
        }
        return;
    }

    @EventHandler
    public static void onPlayerDeath(PlayerDeathEvent e){
        Player p = e.getPlayer();
        // Players without the talent keep their loan value through death.
        if(!hasAbility(p)) {return;}
        returnMana(p);
    }

}
