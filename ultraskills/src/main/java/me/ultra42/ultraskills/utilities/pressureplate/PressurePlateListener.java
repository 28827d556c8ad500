/*
 * Turns physical triggers of pressure plates into a single PressurePlateEvent. Player steps are
 * tagged PLAYER and, for players only, also include tripwire. Triggers by any other entity are
 * tagged MOB. When a listener cancels the custom event, the underlying Bukkit event is cancelled
 * too.
 */
package me.ultra42.ultraskills.utilities.pressureplate;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class PressurePlateListener implements Listener {
    @EventHandler
    public void onPlayerPressurePlate(PlayerInteractEvent event) {
        Block b = event.getClickedBlock();

        // PHYSICAL means the block was triggered by stepping, not clicked. The clicked block is
        // read only after this check.
        if (event.getAction() == Action.PHYSICAL && (isPressurePlate(b) || b.getType().equals(Material.TRIPWIRE))) {

            PressurePlateEvent pressurePlateEvent = new PressurePlateEvent(event.getPlayer(), PressurePlateEvent.PressCause.PLAYER, event.getClickedBlock());
            Bukkit.getPluginManager().callEvent(pressurePlateEvent);

            if (pressurePlateEvent.isCancelled()) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onMobPressurePlate(EntityInteractEvent event) {

        // Players are handled by onPlayerPressurePlate, so each press is reported on only one
        // path.
        if (event.getEntity() instanceof Player)
            return;

        Block b = event.getBlock();
        if (isPressurePlate(b)) {

            PressurePlateEvent pressurePlateEvent = new PressurePlateEvent(event.getEntity(), PressurePlateEvent.PressCause.MOB, event.getBlock());
            Bukkit.getPluginManager().callEvent(pressurePlateEvent);

            if (pressurePlateEvent.isCancelled()) {
                event.setCancelled(true);
            }
        }
    }

    public static boolean isPressurePlate(Block b) {
        // Matches by material name suffix, which covers every plate kind, e.g. OAK_PRESSURE_PLATE
        // or HEAVY_WEIGHTED_PRESSURE_PLATE.
        return b.getType().name().endsWith("_PRESSURE_PLATE");
    }

}
