/*
 * Protects blocks placed by a player who has Pesticides. Trample events on those blocks are
 * cancelled. Once a second, any non-player living entity standing in such a crop gets a wither
 * effect. Both paths look up the block's maker through BlockChangeManager, resolve the maker to an
 * online player and check the ability. The repeating task also requires the block to be in
 * Combine.CROPS.
 */
package me.ultra42.ultraskills.abilities.farming;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.croptrample.CropTrampleEvent;
import me.ultra42.ultraskills.utilities.ubb.BlockChangeManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;

public class Pesticides extends Talent {
    private static final String name = "Pesticides";
    private static final String description = "Crops you plant cannot be trampled by mobs and instead apply poison to hostile mobs.";
    private static final String tree = "Farming";
    private static final int requiredLevel = 25;
    private static final Material icon = Material.POISONOUS_POTATO;
    private static final int slot = 25;

    public Pesticides() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(final Player p) {
        // An offline planter is null, and their crops get no protection.
        return p != null && AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Pesticides(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
        // Starts the once-per-second mob scan alongside the listener.
        scheduler();
    }

    @EventHandler
    public void onCropTrample(CropTrampleEvent e) {
        Block b = e.getBlock();
        // Only blocks recorded as placed by someone are considered; the maker is resolved through
        // the server, so when no player is found the trample goes ahead.
        if (BlockChangeManager.isManMade(b)) {
            Player p = UltraSkills.getPlugin().getServer().getPlayer(BlockChangeManager.getMaker(b));
            if (Pesticides.hasAbility(p)) {
                e.setCancelled(true);
            }
        }
    }

    public static void scheduler() {
        BukkitScheduler scheduler = Bukkit.getScheduler();
        // Main-thread task that runs at once and then every 20 ticks, walking every entity in
        // every loaded world on each run.
        scheduler.scheduleSyncRepeatingTask(UltraSkills.getPlugin(), () -> {
            for (World w : Bukkit.getServer().getWorlds()) {
                for (Entity e : w.getEntities()) {
                    // Players are skipped, so only non-player living entities are affected.
                    if (e instanceof LivingEntity && !(e instanceof Player)) {
                        LivingEntity mob = (LivingEntity)e;
                        // Raising the position by 0.25 picks the block the mob is standing in; a
                        // mob at y 64.0 reads the block at y 64.
                        Block b = mob.getLocation().add(0.0, 0.25, 0.0).getBlock();
                        if (Combine.CROPS.contains(b.getType()) && BlockChangeManager.isManMade(b)) {
                            Player p = UltraSkills.getPlugin().getServer().getPlayer(BlockChangeManager.getMaker(b));
                            if (Pesticides.hasAbility(p)) {
                                // Wither for 20 ticks at amplifier 1, which is level II; with a
                                // 20-tick period the effect is renewed on each run while the mob
                                // stays in the crop.
                                mob.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 20, 1));
                            }
                        }
                    }
                }
            }

        }, 0L, 20l);
    }
}
