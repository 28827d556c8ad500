/*
 * A custom Bukkit event for a player breaking a block that carries the block, the player, the
 * block's material, whether it was player-made, and the XP amount and category from
 * BlockXPUtility. All of these values are computed once in the constructor, and listeners read
 * them through the getters.
 */
package me.ultra42.ultraskills.utilities.ultrablockbreak;

import me.ultra42.ultraskills.utilities.BlockXPUtility;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class UltraBlockBreakEvent extends Event {
    /**
     * One static handler list is shared by every instance, and both getHandlers and getHandlerList
     * return it as Bukkit event dispatch expects.
     */
    private static final HandlerList handlers = new HandlerList();
    private Player player;
    private Block block;
    private Material type;
    private Boolean isManMade;
    private int xp_amount;
    private String xp_category;

    /**
     * Must be built while the block still holds its broken type, because the material and the
     * player-made check are read from the block here, and isManMade reports false once the block
     * is air.
     */
    public UltraBlockBreakEvent(Block block, Player player){
        this.player = player;
        this.block = block;
        this.type = block.getType();
        this.isManMade = BlockChangeManager.isManMade(block.getLocation(), block.getWorld());

        this.xp_amount = BlockXPUtility.getBlockXP(this.type, this.isManMade);
        this.xp_category = BlockXPUtility.getBlockXPType(this.type, this.isManMade);
    }

    public Player getPlayer() {
        return player;
    }

    public Material getType(){
        return type;
    }

    public Boolean getManMade() {
        return isManMade;
    }

    public int getXp_amount() {
        return xp_amount;
    }

    public String getXp_category() {
        return xp_category;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public Block getBlock() {
        return block;
    }
}
