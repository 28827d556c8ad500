// Part of the stand-in for the Paper server: a player tries to lie in a bed.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerBedEnterEvent extends PlayerEvent implements Cancellable {
    private final Block bed;
    /**
     * The stub has no getters for this or for useBed, while Bukkit offers getBedEnterResult and
     * useBed().
     */
    private final BedEnterResult bedEnterResult;
    private Result useBed = Result.DEFAULT;
    public PlayerBedEnterEvent(Player who, Block bed, BedEnterResult bedEnterResult) { super(who); this.bed = bed; this.bedEnterResult = bedEnterResult; }
    public Block getBed() { return bed; }
    public void setUseBed(Result useBed) { this.useBed = useBed; }
    @Override public boolean isCancelled() { return useBed == Result.DENY || useBed == Result.DEFAULT && bedEnterResult != BedEnterResult.OK; }
    @Override public void setCancelled(boolean cancel) { setUseBed(cancel ? Result.DENY : useBed == Result.DENY ? Result.DEFAULT : useBed); }
    private static final HandlerList HANDLERS = new HandlerList();
    @Override public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum BedEnterResult { OK, NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, NOT_SAFE, OTHER_PROBLEM }
}
