/*
 * Grants night vision, from two sources, to players who hold the ability. A right click with a
 * spyglass in the main hand gives a 30-second effect and starts a per-tick task that removes it
 * once the spyglass is no longer in use, unless a carved pumpkin is worn. Putting on a carved
 * pumpkin gives an effect of practically endless length, taking it off removes it, and joining
 * while wearing one reapplies it. Both the spyglass click and putting on a pumpkin award 25
 * Trinkets XP.
 */
package me.ultra42.ultraskills.abilities.trinkets;

import com.destroystokyo.paper.event.player.PlayerArmorChangeEvent;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.skillgroups.Trinkets;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class NightVision extends Talent {
    private static String name = "NightVision";
    private static String description = "Receive night vision wile looking through a spyglass or wearing a carved pumpkin.";
    private static String tree = "Trinkets";
    private static int requiredLevel = 4;

    private static Material icon = Material.SPYGLASS;
    private static int slot = 4;

    public NightVision() {super(name, description, tree, requiredLevel);}

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new NightVision(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    /**
     * Checks the item currently being used, not the one in hand, so it turns false as soon as the
     * player stops looking through the glass.
     */
    public boolean isPlayerLookingGlass(Player p) {
        return p.getActiveItem().getType().equals(Material.SPYGLASS);
    }

    @EventHandler
    public void playerActivateSpyglass(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        if (!hasAbility(p)) return;
        if (!p.getInventory().getItemInMainHand().getType().equals(Material.SPYGLASS)) return;
        if (!(e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK))) return;

        // 20 ticks per second times 30 gives 600 ticks at amplifier 1; if the glass is still in
        // use after that, the effect runs out on its own while the task keeps polling.
        p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 20 * 30, 1));
        // Polls every tick, starting one tick after the click, and stops itself on the first tick
        // the spyglass isn't in use.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!isPlayerLookingGlass(p)) {
                    // A worn carved pumpkin keeps its night vision.
                    if (p.getInventory().getHelmet() == null || !p.getInventory().getHelmet().getType().equals(Material.CARVED_PUMPKIN)) p.removePotionEffect(PotionEffectType.NIGHT_VISION);
                    cancel();
                }

                DebugUtility.consoleMessage(name);
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 1, 1);
        Trinkets.giveXP(p, tree, 25, "NIGHT-VISION");
    }

    @EventHandler
    public void playerWearPumpkin(PlayerArmorChangeEvent e) {
        Player p = e.getPlayer();

        // Armor changes that neither put on nor take off a carved pumpkin are dropped before the
        // ability lookup.
        if (!(e.getNewItem().getType().equals(Material.CARVED_PUMPKIN)) &&
                !(e.getOldItem().getType().equals(Material.CARVED_PUMPKIN))) return;
        if (!hasAbility(p)) return;

        if (e.getNewItem().getType().equals(Material.CARVED_PUMPKIN)) {
            // Integer.MAX_VALUE ticks keeps the effect on for as long as the helmet stays.
            p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, Integer.MAX_VALUE, 1));
            Trinkets.giveXP(p, tree, 25, "NIGHT-VISION");
        } else if (e.getOldItem().getType().equals(Material.CARVED_PUMPKIN)) {
            // Taking the pumpkin off removes any night vision, whatever its source.
            p.removePotionEffect(PotionEffectType.NIGHT_VISION);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();

        if (!hasAbility(p)) return;

        // Applies the same endless effect as putting on a pumpkin, but awards no XP.
        if (p.getInventory().getHelmet() != null) {
            if (p.getInventory().getHelmet().getType().equals(Material.CARVED_PUMPKIN)) {
                p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, Integer.MAX_VALUE, 1));
            }
        }
    }
}
