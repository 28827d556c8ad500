package me.ultra42.ultraskills.utilities.croptrample;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Turns trampling of farmland into a CropTrampleEvent for the crop on it, passing cancellation
 * back to the original event.
 */
public class CropTrampleListener implements Listener {
    @EventHandler
    public void onPlayerTrample(PlayerInteractEvent event) {
        // PHYSICAL also covers pressure plates and tripwire; the type check keeps only farmland.
        if (event.getAction() == Action.PHYSICAL && event.getClickedBlock() != null
                && event.getClickedBlock().getType() == Material.FARMLAND) {
            // The event names the crop block one above the farmland, not the farmland itself.
            CropTrampleEvent cropTrampleEvent = new CropTrampleEvent(event.getPlayer(), CropTrampleEvent.TrampleCause.PLAYER, event.getClickedBlock().getRelative(BlockFace.UP));
            Bukkit.getPluginManager().callEvent(cropTrampleEvent);
            if (cropTrampleEvent.isCancelled()) {
                // Cancelling the interaction keeps the farmland from turning to dirt.
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onMobTrample(EntityInteractEvent event) {
        // Every entity that reaches this handler is reported as MOB, whatever its kind.
        if (event.getBlock().getType() == Material.FARMLAND) {
            CropTrampleEvent cropTrampleEvent = new CropTrampleEvent(event.getEntity(), CropTrampleEvent.TrampleCause.MOB, event.getBlock().getRelative(BlockFace.UP));
            Bukkit.getPluginManager().callEvent(cropTrampleEvent);
            if (cropTrampleEvent.isCancelled()) {
                event.setCancelled(true);
            }
        }
    }
}
