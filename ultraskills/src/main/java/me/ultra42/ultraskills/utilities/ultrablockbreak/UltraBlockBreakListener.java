/*
 * Turns every vanilla block break into an UltraBlockBreakEvent, and for that event awards the
 * computed XP to the player through SkillGroup.giveXP.
 */
package me.ultra42.ultraskills.utilities.ultrablockbreak;

import me.ultra42.ultraskills.skillgroups.SkillGroup;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class UltraBlockBreakListener implements Listener {
    public UltraBlockBreakListener(){

    }

    @EventHandler
    public void onUltraBlockBreak(UltraBlockBreakEvent e) {
        Player p = e.getPlayer();
        int xp = e.getXp_amount();
        // XP is granted only when the amount is positive, so zero-XP blocks give nothing.
        if(xp > 0) {
            SkillGroup.giveXP(p, e.getXp_category(), xp, e.getType().toString());
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        Block b = e.getBlock();
        Player p = e.getPlayer();

        // callEvent dispatches synchronously while the block still exists, so the new event reads
        // the block's original type.
        Bukkit.getServer().getPluginManager().callEvent(new UltraBlockBreakEvent(b, p));
    }
}
