/*
 * Counts block breaks with a pickaxe or shovel in survival mode, in the player's persistent data
 * container under the plugin key momentum-stacks, and grants Haste of rising level at every 10
 * stacks. Each break schedules a check 10 seconds later that resets the count if no further break
 * changed it. Joining sets the count to zero, and the break handler ignores players whose
 * container lacks the key.
 */
package me.ultra42.ultraskills.abilities.mining;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Momentum extends Talent {
    private static String name = "Momentum";
    private static String description = "Gain stacking haste for continuous mining and digging";
    private static String tree = "Mining";
    private static int requiredLevel = 15;
    private static Material icon = Material.GOLDEN_BOOTS;
    private static int slot = 15;

    public Momentum() {
        super(name, description, tree, requiredLevel);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Momentum(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);

    }

    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p,name);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event){
        Player player = event.getPlayer();
        ItemStack tool = player.getInventory().getItemInMainHand();
        Block block = event.getBlock();
        Material m = block.getType();
        if (hasAbility(player)
                && player.getGameMode().equals(GameMode.SURVIVAL)
                && (tool.getType().name().endsWith("_PICKAXE") || tool.getType().name().endsWith("_SHOVEL"))) {
            // Every method builds the same key from the plugin and the fixed name; they must match
            // for reads, writes and the join reset to refer to one value.
            NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "momentum-stacks");

            // skip players without momentum stacks
            if(!player.getPersistentDataContainer().has(key, PersistentDataType.INTEGER)){
                return;
            }

            //increment the stacks by one
            player.getPersistentDataContainer().set(key, PersistentDataType.INTEGER,getStacks(player)+1);
            // Tiers by the new count: 10-19 gives amplifier 0 (Haste I), 20-29 gives 1, 30-39
            // gives 2, 40 and up gives 3, each for 80 ticks so steady mining keeps refreshing it;
            // below 10 nothing is applied.
            if (getStacks(player) >= 40){
                player.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING,80,3));
            }else if (getStacks(player) >= 30){
                player.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING,80,2));
            }else if (getStacks(player) >= 20){
                player.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING,80,1));
            }else if (getStacks(player) >= 10){
                player.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING,80,0));
            }
            // The count is captured now so the delayed task can tell whether any later break
            // happened.
            int current_stacks = getStacks(player);
            // Runs 200 ticks (10 s) later; e.g. breaks taking the count to 12 and then stopping
            // leave twelve pending checks, of which only the last still sees 12 and resets to
            // zero.
            Bukkit.getScheduler().scheduleSyncDelayedTask(UltraSkills.getPlugin(), () -> {
                if(getStacks(player) == current_stacks) resetStacks(player);
            },200);
        }
    }
    int getStacks(Player p){
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "momentum-stacks");
        // The stored Integer is unboxed, so this relies on the key existing, which onJoin ensures
        // and onBlockBreak checks before calling.
        return p.getPersistentDataContainer().get(key, PersistentDataType.INTEGER);
    }

    void resetStacks(Player p){
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "momentum-stacks");
        p.getPersistentDataContainer().set(key, PersistentDataType.INTEGER,0);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e){
        Player p = e.getPlayer();
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "momentum-stacks");
        if(!p.getPersistentDataContainer().has(new NamespacedKey(UltraSkills.getPlugin(), "momentum-stacks"), PersistentDataType.INTEGER)){
            p.getPersistentDataContainer().set(new NamespacedKey(UltraSkills.getPlugin(), "momentum-stacks"), PersistentDataType.INTEGER,0);
        }
        // The block above guarantees the key exists, so this unboxing has a value; any count left
        // in the stored data is cleared.
        if (p.getPersistentDataContainer().get(key, PersistentDataType.INTEGER) != 0){
            p.getPersistentDataContainer().set(new NamespacedKey(UltraSkills.getPlugin(), "momentum-stacks"), PersistentDataType.INTEGER,0);
        }
    }
}
