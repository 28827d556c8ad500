package me.ultra42.ultraskills.abilities.magic;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.effects.Stun;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Bring lightning down on your target
 */
public class LightningInABottle extends Talent {
    /**
     * The same name string keys the talent in AbilityManager, the cooldown lookup in
     * Mana.manaConsume and SkillMeta, so renaming it changes all three.
     */
    private static String name = "LightningInABottle";
    private static String description = "Bring lightning down on your target; 10% casting cost during thunderstorms. When striking yourself, get saturation, resistance, and strength.";
    private static String tree = "Magic";
    private static int requiredLevel = 35;
    private static Material icon = Material.GLASS_BOTTLE;
    private static int slot = 35;

    public LightningInABottle() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) { // register events and skill meta
        // A fresh instance is registered as the listener, so onEntityDamage runs on that
        // object, not on the one register was called on.
        m.registerEvents(new LightningInABottle(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    /**
     * One cost is charged both for charging a stack (secondary) and for releasing the stacks
     * (primary).
     */
    private static float mana_cost = 5;

    /**
     * Cast a secondary spell if isSecondary is true, else cast a primary spell.
     * @param e the PlayerInteractEvent
     * @param isSecondary if true, then secondary spell, if false, then primary spell
     */
    public static void cast(PlayerInteractEvent e, boolean isSecondary) {
        if (isSecondary) {
            secondary(e);
        } else {
            primary(e);
        }
    }

    public static void primary(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        Block target_block = p.getTargetBlock(100);
        Entity target_entity = p.getTargetEntity(100);
        // Built on every cast; keys with the same plugin and name match, so primary and secondary
        // share one stack counter.
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "lightning-stacks");

        // check container for current lightning
        if (!p.getPersistentDataContainer().has(key, PersistentDataType.INTEGER)) {
            // Seeding 0 lets the get below be unboxed to int without a null on a player's first
            // cast.
            p.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, 0);
        }
        int strikes = p.getPersistentDataContainer().get(key, PersistentDataType.INTEGER);

        // striking an entity
        if (target_entity instanceof LivingEntity) {
            if (Mana.manaConsume(p, mana_cost, name)) { // mana ok
                // Strikes equals the stored stacks, so with no charged stacks no lightning falls.
                lightningStrike(p, target_entity, strikes);
                p.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, 0);
                p.playSound(p.getLocation(), Sound.BLOCK_GLASS_BREAK, 1.0f, 1.0f);
            } else { // mana failed
                // Without mana the stacks are still released, one fewer; with 0 stacks nothing
                // happens and the stacks are kept.
                if (strikes > 0) { // strike one fewer time and reset the stacks
                    // Example: 3 stored stacks and no mana give 2 strikes, then the counter goes
                    // back to 0.
                    lightningStrike(p, target_entity, strikes - 1);
                    p.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, 0);
                    p.playSound(p.getLocation(), Sound.BLOCK_GLASS_BREAK, 1.0f, 1.0f);
                }
            }

        } else { // striking a block or no target
            // No block in range is refused like a cast into air. Only AIR is checked, so a target
            // of any other block type, including other air variants, is accepted.
            if (target_block != null && target_block.getType() != Material.AIR) { // no casting into air
                if (Mana.manaConsume(p, mana_cost, name)) { // mana ok
                    lightningStrike(target_block.getLocation(), strikes);
                    p.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, 0);
                    p.playSound(p.getLocation(), Sound.BLOCK_GLASS_BREAK, 1.0f, 1.0f);
                } else { // mana failed
                    if (strikes > 0) { // strike one fewer time and reset the stacks
                        lightningStrike(target_block.getLocation(), strikes - 1);
                        p.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, 0);
                        p.playSound(p.getLocation(), Sound.BLOCK_GLASS_BREAK, 1.0f, 1.0f);
                    }
                }
            } else { // redstone torch sound
                p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1.0f, 1.0f);
            }
        }
    }

    /**
     * Strike lightning at a location a certain amount of times. Stuns mobs for 5 seconds
     *
     * @param loc     Location to strike the lightning
     * @param strikes int to strike this location
     */
    public static void lightningStrike(Location loc, int strikes) {
        // Each strike runs on the main thread one second apart; the count is bounded by a second
        // task that cancels this one.
        if (strikes <= 0) return;
        BukkitScheduler scheduler = Bukkit.getScheduler();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // strike lightning at the target location
                loc.getWorld().strikeLightning(loc);
                // Everything within 3 blocks on each axis is stunned, the caster included when
                // standing that close.
                for (Entity entity : loc.getWorld().getNearbyEntities(loc, 3, 3, 3)) {
                    if (entity instanceof LivingEntity l) {
                        // 100 is passed to Stun as is; at 20 ticks a second this would be 5
                        // seconds, as the javadoc says.
                        Stun.stunEntity(l, 100);
                    }
                }
            }
        };

        // Delay 0 fires the first strike on the next tick, and then every 20 ticks.
        int taskId = scheduler.scheduleSyncRepeatingTask(UltraSkills.getPlugin(), task, 0L, 20L);

        // schedule a task to cancel the repeating task after one second per strike
        scheduler.scheduleSyncDelayedTask(UltraSkills.getPlugin(), new Runnable() {
            @Override
            public void run() {
                scheduler.cancelTask(taskId);
            }
        }, strikes * 20L);
    }

    /**
     * Strike LightningInABottle a certain amount of times on this entity
     *
     * @param p       the casting player
     * @param e       the entity to strike lightning
     * @param strikes number of strikes
     */
    public static void lightningStrike(Player p, Entity e, long strikes) {
        if (strikes <= 0) return;
        BukkitScheduler scheduler = Bukkit.getScheduler();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // strike lightning at the target location
                Location loc = e.getLocation();
                loc.getWorld().strikeLightning(loc);
                // Only Withers get extra damage credited to the player; the lightning itself hits
                // them as well.
                if (e.getType().equals(EntityType.WITHER)) {
                    // Safe only because primary passes only LivingEntity targets.
                    LivingEntity target = (LivingEntity) e;
                    target.damage(5, p);
                }

                for (Entity entity : loc.getWorld().getNearbyEntities(loc, 3, 3, 3)) {
                    if (entity instanceof LivingEntity l) {
                        Stun.stunEntity(l, 100);
                    }
                }
            }
        };

        int taskId = scheduler.scheduleSyncRepeatingTask(UltraSkills.getPlugin(), task, 0L, 20L);

        // schedule a task to cancel the repeating task after one second per strike
        scheduler.scheduleSyncDelayedTask(UltraSkills.getPlugin(), new Runnable() {
            @Override
            public void run() {
                scheduler.cancelTask(taskId);
            }
        }, strikes * 20L);
    }

    public static void secondary(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "lightning-stacks");

        // check container for current lightning
        if (!p.getPersistentDataContainer().has(key, PersistentDataType.INTEGER)) {
            p.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, 0);
        }
        int stacks = p.getPersistentDataContainer().get(key, PersistentDataType.INTEGER);

        // check mana costs
        if (!Mana.manaConsume(p, mana_cost, name)) {
            p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1.0f, 1.0f);
            return;
        }

        // Stacks have no upper bound; every paid secondary cast adds one more strike to the next
        // release.
        stacks++;

        p.playSound(p.getLocation(), Sound.ITEM_BOTTLE_FILL_DRAGONBREATH, 1.0f, 1.0f);
        p.getPersistentDataContainer().set(key, PersistentDataType.INTEGER, stacks);
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        // Cancelled damage gives no buffs, which keeps them from being granted when other plugins
        // block the hit.
        if (e.isCancelled()) return;

        if (!(e.getEntity() instanceof Player p)) return;

        if (e.getCause() == EntityDamageEvent.DamageCause.LIGHTNING && hasAbility(p)) {
            // Duration 20 * 10 ticks is 10 seconds; amplifier 3 is level IV.
            p.addPotionEffect(new PotionEffect(PotionEffectType.SATURATION, 20 * 10, 3));
            p.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 20 * 10, 3));
            p.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 20 * 10, 3));
        }
    }
}
