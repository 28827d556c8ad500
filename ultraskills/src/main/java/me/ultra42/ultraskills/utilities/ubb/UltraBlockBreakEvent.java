/*
 * Defines a custom Bukkit event that carries a broken block, the player and the tool, and works
 * out the XP reward once when the event is built. The constructor reads the block's type and asks
 * BlockChangeManager whether that location is man-made. It then passes both to BlockXPUtility to
 * get the XP amount and category. The getters only return these stored values.
 */
package me.ultra42.ultraskills.utilities.ubb;

import me.ultra42.ultraskills.utilities.BlockXPUtility;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class UltraBlockBreakEvent extends Event {

  private static final HandlerList handlers = new HandlerList();
  private final Player player;
  private final ItemStack tool;
  private final Block block;
  private final Material type;
  private final Boolean isManMade;
  private final int xp_amount;
  private final String xp_category;

  public UltraBlockBreakEvent(Block block, Player player, ItemStack tool) {
    this.player = player;
    this.tool = tool;
    this.block = block;
    // The material is stored at construction, so getType keeps the value read here even if the
    // block changes afterwards.
    this.type = block.getType();
    // This must run before the two XP lines, because both lookups depend on the man-made flag.
    this.isManMade = BlockChangeManager.isManMade(block.getLocation(),block.getWorld());
    this.xp_amount = BlockXPUtility.getBlockXP(type,isManMade);
    this.xp_category = BlockXPUtility.getBlockXPType(type,isManMade);
  }

  public Player getPlayer() {
    return this.player;
  }

  public ItemStack getTool() {
    return this.tool;
  }

  public Material getType() {
    return this.type;
  }

  public Boolean getManMade() {
    return this.isManMade;
  }

  public int getXp_amount() {
    return this.xp_amount;
  }

  public String getXp_category() {
    return this.xp_category;
  }
  
  public HandlerList getHandlers() {
    return handlers;
  }

  /**
   * Bukkit looks up this static method to register listeners, and it shares the same handler list
   * as getHandlers.
   */
  public static HandlerList getHandlerList() {
    return handlers;
  }

  public Block getBlock() {
    return this.block;
  }

}
