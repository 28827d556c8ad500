/*
 * Implements a remote-interaction talent that reaches up to 100 blocks. The primary cast charges
 * 0.25 mana. A living entity in sight costs 0.25 more and takes 1 damage credited to the player.
 * Otherwise, a torch or fire in sight is broken. The secondary cast is free: it opens a chest's
 * inventory, toggles an oak door, or toggles a stone or oak button, and plays a fallback sound for
 * any other block.
 */
package me.ultra42.ultraskills.abilities.magic;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Openable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.material.Button;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class InvisibleHand extends Talent{
    private static String name = "InvisibleHand";
    private static String description ="" +
        "Wands: Named sticks are now wands. Right click to cycle spells and left click to cast. You start with one spell, Invisible Hand: from afar, you can open containers, flick switches/buttons/pressure plates, open doors, or punch entities for zero damage (mk2 punches do some damage and have extra knockback)"
    ;
    private static String tree = "Magic";
    private static int requiredLevel = 5;
    private static Material icon = Material.STICK;
    private static int slot = 5;

    public InvisibleHand(){
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p, name);
    }

    public void register(Plugin p, PluginManager m){
        m.registerEvents(new InvisibleHand(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    public static void cast (PlayerInteractEvent e, boolean isSecondary) {
        if (isSecondary) secondary(e);
        else primary(e);

    }
    public static void primary(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // This charge applies to every primary cast, even when nothing is hit.
        if (!Mana.manaConsume(p, 0.25f, name)) return;

        // Get target entity
        Entity target_entity = p.getTargetEntity(100);
        Block target_block = p.getTargetBlock(100);
        if (target_entity instanceof LivingEntity) {
            // An entity hit costs 0.50 in total.
            if (!Mana.manaConsume(p, 0.25f, name)) return;
            ((LivingEntity) target_entity).damage(1, p);
            // One sound plays at the target and one at the caster, so the hit can be heard at both
            // ends of a long reach.
            p.playSound(target_entity.getLocation(), Sound.ENTITY_PLAYER_ATTACK_KNOCKBACK, 1f, 1f);
            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_ATTACK_KNOCKBACK, 1f, 1f);
        }
        else {
            if (target_block == null) return;
            if (target_block.getType().equals(Material.TORCH) || target_block.getType().equals(Material.FIRE)) {
                p.playSound(p.getLocation(), Sound.BLOCK_CALCITE_HIT, 1f, 1f);
                // Breaks the block as if mined, including any drops.
                target_block.breakNaturally();
            }
        }
    }

    public static void secondary(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        Block target_block = p.getTargetBlock(100);
        if (target_block == null) return;
        // Matches only Material.CHEST. The cast to Chest relies on this type check.
        if (target_block.getType().equals(Material.CHEST)) {
            Chest chest = (Chest) target_block.getState();
            Inventory inventory = chest.getInventory();
            p.openInventory(inventory);
            chest.open();
            chest.close();
            p.playSound(p.getLocation(), Sound.BLOCK_CHEST_OPEN, 1f, 1f);
        }
        else if (target_block.getType().equals(Material.OAK_DOOR)) {
            // The open flag is flipped on the block data, and the data is written back to take
            // effect.
            BlockData data = target_block.getBlockData();
            Openable openable = (Openable) data;
            openable.setOpen(!openable.isOpen());
            target_block.setBlockData(data);
            target_block.getState().update();
            p.playSound(p.getLocation(), Sound.BLOCK_WOODEN_DOOR_OPEN, 1f, 1f);
        }
        else if (target_block.getType().equals(Material.STONE_BUTTON) || target_block.getType().equals(Material.OAK_BUTTON)) {
            target_block.getBlockData();
            // Buttons use the legacy MaterialData API: state.getData is cast to Button, its
            // powered flag is flipped, and state.update writes it back.
            org.bukkit.block.BlockState state = target_block.getState();

            Button button = (Button) state.getData();
            button.setPowered(!button.isPowered());
            state.setData(button);
            state.update();
        }
        else p.playSound(p.getLocation(), Sound.BLOCK_CALCITE_HIT, 1f,1f);
    }
}
