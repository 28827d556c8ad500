/*
 * Lets players with the Careful ability walk over farmland and pressure plates without setting
 * them off. Their crop trampling is cancelled, and plate presses they cause are cancelled unless
 * they are sneaking. Both handlers listen for the plugin's own trample and pressure-plate events
 * and check the ability through AbilityManager.
 */
package me.ultra42.ultraskills.abilities.farming;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.croptrample.CropTrampleEvent;
import me.ultra42.ultraskills.utilities.pressureplate.PressurePlateEvent;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Careful extends Talent {
    private static String name = "Careful";
    private static String description = "You no longer trample crops... or set off tripwires and pressure plates (crouch to intentionally trigger them).";
    private static String tree = "Farming";
    private static int requiredLevel = 15;
    private static Material icon = Material.LEATHER_BOOTS;
    private static int slot = 15;

    public Careful() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(final Player p) {
        return AbilityManager.hasAbility(p, name);
    }


    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Careful(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onCropTrample(CropTrampleEvent e) {
        // Only a player trampler is affected; mobs and other entities trample crops as usual.
        if (e.getTrampler() instanceof Player p) {
            if (!hasAbility(p)) {
                return;
            }

            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onPressurePlate(PressurePlateEvent e) {
        e.getBlock();
        // A press is considered only when its cause is PLAYER and its entity is a player.
        if (e.getCause().equals(PressurePlateEvent.PressCause.PLAYER) && e.getEntity() instanceof Player p) {
            if (hasAbility(p)) {
                // Sneaking lets the press through, which is how a player triggers the plate on
                // purpose.
                if (!p.isSneaking()) {
                    e.setCancelled(true);
                }
            }
        }
    }
}
