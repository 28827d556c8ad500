/*
 * Reacts to UltraBlockBreakEvent by giving the event's XP to the player through SkillGroup, but
 * only when the amount is positive. It then spawns the block's drops for the given tool and player
 * at the block's location. Finally it fires a BlockDropItemEvent with the spawned items. The
 * damage handler is empty.
 */
package me.ultra42.ultraskills.utilities.ubb;

import java.util.ArrayList;
import java.util.List;

import me.ultra42.ultraskills.skillgroups.SkillGroup;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemStack;

public class UltraBlockBreakListener implements Listener {

  @EventHandler
  public void onUltraBlockBreak(UltraBlockBreakEvent e){
    Player player = e.getPlayer();
    Block block = e.getBlock();
    // The state is read before any drops spawn and is handed to BlockDropItemEvent as the block's
    // state.
    BlockState blockState = e.getBlock().getState();
    int xp = e.getXp_amount();

    // GIVE XP to USER
    if (xp > 0) {
      SkillGroup.giveXP(player,e.getXp_category(),xp,e.getType().toString());
    }

    // Each drop is spawned right away, and the resulting Item entity is kept so it can go into the
    // drop event.
    List<Item> items = new ArrayList<>();
    for(ItemStack i:block.getDrops(e.getTool(),player)) {
      items.add(player.getWorld().dropItemNaturally(block.getLocation(), i));
    }

    // The event fires after the items already exist in the world, so listeners receive the spawned
    // Item entities.
    Bukkit.getServer().getPluginManager().callEvent(new BlockDropItemEvent(block, blockState, player, items));

  }

  // Damage Listener
  @EventHandler
  public void onItemDamage(PlayerItemDamageEvent e) {
  }

}
