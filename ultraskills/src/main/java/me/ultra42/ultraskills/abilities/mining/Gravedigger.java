/*
 * Keeps a per-player charge count, stored through PersistentDataUtility under the talent name,
 * that grows by one for each block a player with the talent breaks with a pickaxe in the main hand
 * (vanilla or UltraBlockBreakEvent), up to 20. Hitting an entity with a pickaxe adds the charge as
 * flat damage and sets it back to zero. When the count reaches 1, a repeating task shows sparks at
 * the player's eyes, one per charge, until the charge is spent or the held item changes.
 */
package me.ultra42.ultraskills.abilities.mining;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.tools.Pickaxe;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;
import me.ultra42.ultraskills.utilities.ubb.UltraBlockBreakEvent;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public class Gravedigger extends Talent {
    private static String name = "Gravedigger";
    private static String description = "Digging builds up charge in your pickaxe/shovel. " +
            "Striking something releases this energy to do more damage and increase knockback.";
    private static String tree = "Mining";
    private static int requiredLevel = 18;
    private static Material icon = Material.STONE_SHOVEL;
    private static int slot = 18;

    public Gravedigger() {
        super(name, description, tree, requiredLevel);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        // A fresh instance is registered as the listener; its handlers share only the static
        // fields and the player-stored charge.
        m.registerEvents(new Gravedigger(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p,name);
    }

    @EventHandler
    public void onEquipPickaxe(PlayerItemHeldEvent e){
        Player p = e.getPlayer();
        // Reads the item on the player's cursor; when that is a pickaxe the particle task starts.
        ItemStack item = e.getPlayer().getItemOnCursor();

        if(Pickaxe.isPickaxe(item)){
            this.effects(p);
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event){
        addStack(event.getPlayer());
    }

    @EventHandler
    public void onUltraBlockBreak(UltraBlockBreakEvent event){
        addStack(event.getPlayer());
    }

    @EventHandler
    public void onHitWithPickAxe(EntityDamageByEntityEvent e){
        if (e.getDamager() instanceof Player) {
            Player p = (Player) e.getDamager();
            if(!Pickaxe.isPickaxe(p.getInventory().getItemInMainHand())) return;
            if(getStacks(p) <= 0) return;
            int stacks = this.getStacks(p);
            // Caps the bonus at 20, the same ceiling addStack keeps; e.g. 7 stacks on a 5-damage
            // hit makes it 12.
            if (stacks > 20) stacks = 20;
            e.setDamage(e.getDamage() + stacks);
            DebugUtility.consoleMessage("Gravedigger damage increase: "+ stacks, 4);
            p.playSound(p.getLocation(), Sound.BLOCK_ANVIL_LAND, 1, 0.8f);
            // Zero stacks also end the running particle task at its next run, which checks for
            // zero.
            resetStacks(p);

        }
    }

    private void addStack(Player p){
        if (!hasAbility(p)) {
            return;
        }
        ItemStack item = p.getInventory().getItemInMainHand();
        if(!Pickaxe.isPickaxe(item)) return;
        DebugUtility.consoleMessage("Gravedigger", 4);
        // Stacks only grow below 20, so the count stays within 0..20 and breaks at 20 just repeat
        // the checks below.
        if(getStacks(p) < 20){
            DebugUtility.consoleMessage("Gravedigger + 1", 4);

            PersistentDataUtility.store(p,name,getStacks(p)+1);
            // Pitch follows the new count: at 10 stacks it is 0.5 + 10/20 = 1.0, at 20 it is 1.5.
            p.playSound(p.getLocation(), Sound.BLOCK_ROOTED_DIRT_BREAK, 1, 0.5f+(float)getStacks(p)/20);
        }
        // A count of exactly 1 means it just rose from zero, so one particle task starts per
        // charge cycle rather than one per block.
        if(getStacks(p) == 1){
            DebugUtility.consoleMessage("Gravedigger effects", 4);
            this.effects(p);
        }
    }

    private int getStacks(Player p){
        return PersistentDataUtility.readInt(p,name, 0);
    }

    private void resetStacks(Player p){
        PersistentDataUtility.store(p,name,0);
    }

    private void effects(Player p){
        ItemStack item = p.getInventory().getItemInMainHand();
        // Runs at once and then every 40 ticks; the item captured above is compared on each run.
        new BukkitRunnable() {
            public void run() {
                if(getStacks(p)==0 || !p.getInventory().getItemInMainHand().equals(item)) {
                    this.cancel();
                }
                else{
                    // One spark per stack, each with random spread values between 0 and 1 per
                    // axis, so more charge looks denser.
                    for (int i = 0; i < getStacks(p); i++) {
                        p.spawnParticle(Particle.ELECTRIC_SPARK, p.getEyeLocation(), 1, Math.random(), Math.random(), Math.random());
                    }
                }
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 0, 40);
    }
}
