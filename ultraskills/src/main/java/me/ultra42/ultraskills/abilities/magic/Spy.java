/*
 * Makes a player invisible for as long as mana is paid. The primary cast toggles an effectively
 * endless invisibility and starts a per-player task that charges mana every 4 ticks, scaled by
 * what the player is doing. That task stops once invisibility is gone or the ability is lost, and
 * failing to pay also strips the invisibility. The secondary cast spends 5 mana to make a targeted
 * living entity invisible for 30 seconds. A map keyed by player UUID holds each player's current
 * drain task, so a new toggle cancels the old one.
 */
package me.ultra42.ultraskills.abilities.magic;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Spy extends Talent
{
    private static String name = "Spy";
    private static String description = "Turn invisible at the cost of mana over time; exit invisibility if performing any action (higher levels are enough to sustain this indefinitely)";
    private static String tree = "Magic";
    private static int requiredLevel = 12;
    private static Material icon = Material.GLASS;
    private static int slot = 12;

    public Spy()
    {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p)
    {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin plugin, PluginManager manager)
    {
        manager.registerEvents(new Spy(), plugin);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    private static boolean manaConsume(Player p, float mana_cost)
    {
        return Mana.manaConsume(p, mana_cost, name);
    }

    private static float mana_cost_per_second = 0.05f;
    /**
     * 0.05 / 20 = 0.0025 per tick; manaDrain multiplies it by its 4-tick period.
     */
    private static float mana_cost_per_tick = mana_cost_per_second / 20;

    public static void cast(PlayerInteractEvent e, boolean isSecondary)
    {
        if (isSecondary) secondary(e);
        else primary(e);
    }

    public static void primary(PlayerInteractEvent e)
    {
        Player p = e.getPlayer();

        // The toggle tests for any invisibility effect, so invisibility from another source is
        // also removed by a cast.
        if (p.hasPotionEffect(PotionEffectType.INVISIBILITY))
        {
            p.removePotionEffect(PotionEffectType.INVISIBILITY);
            p.playSound(p.getLocation(), Sound.ENTITY_ILLUSIONER_CAST_SPELL, 1, 1);
        }
        else
        {
            // A duration of Integer.MAX_VALUE ticks keeps the effect on until it is removed here
            // or by manaDrain.
            p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0));
            p.playSound(p.getLocation(), Sound.ENTITY_EVOKER_CAST_SPELL, 1, 1);
            manaDrain(p, mana_cost_per_tick);
        }
    }

    public static void secondary(PlayerInteractEvent e)
    {
        Player p = e.getPlayer();
        // Looks up to 100 blocks; a null target fails the instanceof test and returns.
        Entity target = p.getTargetEntity(100);
        if (!(target instanceof LivingEntity)) return;

        if (manaConsume(p, 5))
        {
            ((LivingEntity) target).addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 30 * 20, 0));
            p.playSound(target.getLocation(), Sound.ENTITY_EVOKER_CAST_SPELL, 1, 1);
        }
        else
        {
            p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1, 1);
        }
    }

    /** Each player's running drain, so that a new toggle's drain replaces the old one. */
    private static final Map<UUID, BukkitTask> drains = new HashMap<>();

    public static void manaDrain(Player p, float amount)
    {
        // put returns the task stored earlier for this player, and that task is cancelled only
        // after the new one has been stored.
        BukkitTask old = drains.put(p.getUniqueId(), new BukkitRunnable()
        {
            public void run()
            {
                // After a second primary cast removes invisibility, or the ability is lost, the
                // task ends on its next run without charging.
                if (!(hasAbility(p) && p.hasPotionEffect(PotionEffectType.INVISIBILITY)))
                {
                    cancel();
                }
                else
                {
                    // The base charge per run is four ticks' worth, 0.0025 * 4 = 0.01, or 0.05 per
                    // second. Moving states quadruple it to 0.04, and sneaking or sleeping quarter
                    // it to 0.0025; movement is tested first, so it wins when both hold.
                    float cost = amount * 4;
                    if (p.isSprinting() || p.isFlying() || p.isJumping() || p.isSwimming()) cost *= 4;
                    else if (p.isSneaking() || p.isSleeping()) cost /= 4;

                    if (!manaConsume(p, cost))
                    {
                        // A failed payment strips invisibility and ends the drain.
                        p.removePotionEffect(PotionEffectType.INVISIBILITY);
                        p.playSound(p.getLocation(), Sound.ENTITY_ILLUSIONER_CAST_SPELL, 1, 1);
                        cancel();
                    }
                }
                DebugUtility.consoleMessage(name);
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 0, 4));
        if (old != null) old.cancel();
    }

}
