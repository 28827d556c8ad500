/*
 * Turns a qualifying hit into a ride-and-strike combo. When a player with the talent lands a
 * critical hit, or any hit on an ender dragon or wither, they are mounted on the target and a
 * repeating task strikes it every 20 ticks. Each strike's damage comes from
 * calculateItemAttackDamage. That method looks up a fixed base value for the held item and adds a
 * strength bonus; for enchanted items it also adds sharpness and fire aspect bonuses. A second
 * listener cancels damage that the ridden entity deals to its rider. register wires up both
 * listeners and records the talent's menu metadata.
 */
package me.ultra42.ultraskills.abilities.melee;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Execute extends Talent {

    /**
     * name is the key passed to AbilityManager.hasAbility and the text the strike task logs.
     */
    private static String name = "Execute";
    private static String description = "Jump critting a creature makes you ride them and strike them repeatedly.";
    private static String tree = "Melee";
    private static int requiredLevel = 37;
    private static Material icon = Material.SADDLE;
    private static int slot = 37;

    public Execute() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Execute(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onPlayerDamage(EntityDamageByEntityEvent e) {
        if (e.getDamager() instanceof Player) {
            Player p = (Player) e.getDamager();
            if (e.getEntity() instanceof LivingEntity) {
                LivingEntity l = (LivingEntity) e.getEntity();
                // A hit already cancelled when this listener sees it starts no ride.
                if (e.isCancelled()) return;
                // Hits on the ender dragon or the wither trigger even when the hit is not
                // critical. A hit by a player already riding the target, the task's own strikes
                // too, starts no second task.
                if ((e.isCritical()) || l.getType().equals(EntityType.ENDER_DRAGON) || l.getType().equals(EntityType.WITHER)) {
                    if(hasAbility(p) && !l.getPassengers().contains(p)) {
                        // Mounting happens before the task is created. The task's first run, which
                        // has no delay, therefore finds the target carrying a passenger and
                        // strikes instead of cancelling.
                        rideEntity(p, l);
                        new BukkitRunnable() {
                            public void run() {
                                // The task continues while the target is alive and carries any
                                // passenger at all, not only this player. When either condition
                                // fails, it cancels itself on that run without striking.
                                if (!l.isDead() && !l.getPassengers().isEmpty()) {
                                    double amount;
                                    // Items without item meta strike for a flat 1. Only items with
                                    // meta are priced through the damage table.
                                    if (p.getInventory().getItemInMainHand().hasItemMeta() && p.getInventory().getItemInMainHand().getItemMeta() != null) {
                                        amount = calculateItemAttackDamage(p, l, p.getInventory().getItemInMainHand());
                                    } else {
                                        amount = 1;
                                    }
                                    // Passing p as the damager attributes each strike to the
                                    // player.
                                    l.damage(amount, p);
                                    // The main-hand item is read again at each strike, so
                                    // switching items mid-ride wears whatever is held at that
                                    // moment.
                                    damageItem(p, l);
                                    p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 1f, 1f);
                                } else {
                                    cancel();
                                }

                                // Logs the ability name on every run, including the run that
                                // cancels the task.
                                DebugUtility.consoleMessage(Execute.name);
                            }
                        }.runTaskTimer(UltraSkills.getPlugin(), 0, 20);
                    }
                }
            }
        }
    }

    /**
     * Only the player's first passenger is removed before the player is added as a passenger of
     * the entity.
     */
    public void rideEntity(Player player, Entity entity) {
        Entity passenger = player.getPassengers().isEmpty() ? null : player.getPassengers().get(0);
        if (passenger != null) {
            player.removePassenger(passenger);
        }
        entity.addPassenger(player);
    }

    public void damageItem(Player player, LivingEntity entity) {
        ItemStack item = player.getInventory().getItemInMainHand();
        // Each strike calls ItemStack.damage with 1 on the held item, passing the struck entity.
        item.damage(1, entity);
    }

    /**
     * Both branches use the same material table and strength bonus; only the enchanted branch adds
     * sharpness and fire aspect. Example: an enchanted diamond sword with Sharpness III and Fire
     * Aspect II, held under Strength I, gives 7 + 3 + 2.0 + 7 = 19.
     */
    double calculateItemAttackDamage(Player player, LivingEntity victim, ItemStack item) {
        // Items with meta but no enchantments, such as a renamed tool, take the else branch.
        if (item != null && item.getItemMeta().hasEnchants()) {
            double attackDamage = 0.0;

            // The same table appears again in the unenchanted branch below. A value changed here
            // must also be changed there, or enchanted and plain items of one material will
            // differ.
            if (item.getType().equals(Material.NETHERITE_SWORD)) {
                attackDamage = 8.0;
            } else if (item.getType().equals(Material.DIAMOND_SWORD)) {
                attackDamage = 7.0;
            } else if (item.getType().equals(Material.IRON_SWORD)) {
                attackDamage = 6.0;
            } else if (item.getType().equals(Material.STONE_SWORD)) {
                attackDamage = 5.0;
            } else if (item.getType().equals(Material.GOLDEN_SWORD)) {
                attackDamage = 4.0;
            } else if (item.getType().equals(Material.WOODEN_SWORD)) {
                attackDamage = 4.0;
            } else if (item.getType().equals(Material.NETHERITE_AXE)) {
                attackDamage = 10.0;
            } else if (item.getType().equals(Material.DIAMOND_AXE)) {
                attackDamage = 9.0;
            } else if (item.getType().equals(Material.IRON_AXE)) {
                attackDamage = 9.0;
            } else if (item.getType().equals(Material.STONE_AXE)) {
                attackDamage = 9.0;
            } else if (item.getType().equals(Material.GOLDEN_AXE)) {
                attackDamage = 7.0;
            } else if (item.getType().equals(Material.WOODEN_AXE)) {
                attackDamage = 7.0;
            } else if (item.getType().equals(Material.NETHERITE_PICKAXE)) {
                attackDamage = 6.0;
            } else if (item.getType().equals(Material.DIAMOND_PICKAXE)) {
                attackDamage = 5.0;
            } else if (item.getType().equals(Material.IRON_PICKAXE)) {
                attackDamage = 4.0;
            } else if (item.getType().equals(Material.STONE_PICKAXE)) {
                attackDamage = 3.0;
            } else if (item.getType().equals(Material.GOLDEN_PICKAXE)) {
                attackDamage = 2.0;
            } else if (item.getType().equals(Material.WOODEN_PICKAXE)) {
                attackDamage = 2.0;
            } else if (item.getType().equals(Material.NETHERITE_SHOVEL)) {
                attackDamage = 6.5D;
            } else if (item.getType().equals(Material.DIAMOND_SHOVEL)) {
                attackDamage = 5.5D;
            } else if (item.getType().equals(Material.IRON_SHOVEL)) {
                attackDamage = 4.5D;
            } else if (item.getType().equals(Material.STONE_SHOVEL)) {
                attackDamage = 3.5D;
            } else if (item.getType().equals(Material.GOLDEN_SHOVEL)) {
                attackDamage = 2.5D;
            } else if (item.getType().equals(Material.WOODEN_SHOVEL)) {
                attackDamage = 2.5D;
            } else if (item.getType().equals(Material.NETHERITE_HOE)) {
                attackDamage = 1D;
            } else if (item.getType().equals(Material.DIAMOND_HOE)) {
                attackDamage = 1D;
            } else if (item.getType().equals(Material.IRON_HOE)) {
                attackDamage = 1D;
            } else if (item.getType().equals(Material.STONE_HOE)) {
                attackDamage = 1D;
            } else if (item.getType().equals(Material.GOLDEN_HOE)) {
                attackDamage = 1D;
            } else if (item.getType().equals(Material.WOODEN_HOE)) {
                attackDamage = 1D;
            } else if (item.getType().equals(Material.TRIDENT)) {
                attackDamage = 9D;
            } else {
                // Unknown item
                attackDamage = 1.0D;
            }

            if (player.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE)) {
                int strenghteffectLVL = player.getPotionEffect(PotionEffectType.INCREASE_DAMAGE).getAmplifier() + 1;
                attackDamage += 3 * strenghteffectLVL;
            }

            // getEnchantmentLevel gives 0 when sharpness is absent, which skips this block. Levels
            // 1 to 5 add 0.5 per level plus 0.5, while a level above 5 matches no case and adds
            // nothing.
            int sharpnessLVL = item.getEnchantmentLevel(Enchantment.DAMAGE_ALL);
            if (sharpnessLVL > 0) {
                if(sharpnessLVL == 1)  // Sharpness I
                    attackDamage += 1.0D;
                else if(sharpnessLVL == 2) // Sharpness II
                    attackDamage += 1.5D;
                else if(sharpnessLVL == 3) // Sharpness III
                    attackDamage += 2.0D;
                else if(sharpnessLVL == 4) // Sharpness IV
                    attackDamage += 2.5D;
                else if(sharpnessLVL == 5) // Sharpness V
                    attackDamage += 3.0D;
            }

            int fireaspectLVL = item.getEnchantmentLevel(Enchantment.FIRE_ASPECT);
            if (fireaspectLVL > 0) {
                // Each fire aspect level adds 4, minus 1 overall, so level 1 adds 3 and level 2
                // adds 7.
                attackDamage += (fireaspectLVL * 4) - 1;
            }

            return attackDamage;
        } else {
            // NO ENCHANTMENT
            double attackDamage = 0.0;

            // The values here match the enchanted table above, entry for entry.
            if (item.getType().equals(Material.NETHERITE_SWORD)) {
                attackDamage = 8.0;
            } else if (item.getType().equals(Material.DIAMOND_SWORD)) {
                attackDamage = 7.0;
            } else if (item.getType().equals(Material.IRON_SWORD)) {
                attackDamage = 6.0;
            } else if (item.getType().equals(Material.STONE_SWORD)) {
                attackDamage = 5.0;
            } else if (item.getType().equals(Material.GOLDEN_SWORD)) {
                attackDamage = 4.0;
            } else if (item.getType().equals(Material.WOODEN_SWORD)) {
                attackDamage = 4.0;
            } else if (item.getType().equals(Material.NETHERITE_AXE)) {
                attackDamage = 10.0;
            } else if (item.getType().equals(Material.DIAMOND_AXE)) {
                attackDamage = 9.0;
            } else if (item.getType().equals(Material.IRON_AXE)) {
                attackDamage = 9.0;
            } else if (item.getType().equals(Material.STONE_AXE)) {
                attackDamage = 9.0;
            } else if (item.getType().equals(Material.GOLDEN_AXE)) {
                attackDamage = 7.0;
            } else if (item.getType().equals(Material.WOODEN_AXE)) {
                attackDamage = 7.0;
            } else if (item.getType().equals(Material.NETHERITE_PICKAXE)) {
                attackDamage = 6.0;
            } else if (item.getType().equals(Material.DIAMOND_PICKAXE)) {
                attackDamage = 5.0;
            } else if (item.getType().equals(Material.IRON_PICKAXE)) {
                attackDamage = 4.0;
            } else if (item.getType().equals(Material.STONE_PICKAXE)) {
                attackDamage = 3.0;
            } else if (item.getType().equals(Material.GOLDEN_PICKAXE)) {
                attackDamage = 2.0;
            } else if (item.getType().equals(Material.WOODEN_PICKAXE)) {
                attackDamage = 2.0;
            } else if (item.getType().equals(Material.NETHERITE_SHOVEL)) {
                attackDamage = 6.5D;
            } else if (item.getType().equals(Material.DIAMOND_SHOVEL)) {
                attackDamage = 5.5D;
            } else if (item.getType().equals(Material.IRON_SHOVEL)) {
                attackDamage = 4.5D;
            } else if (item.getType().equals(Material.STONE_SHOVEL)) {
                attackDamage = 3.5D;
            } else if (item.getType().equals(Material.GOLDEN_SHOVEL)) {
                attackDamage = 2.5D;
            } else if (item.getType().equals(Material.WOODEN_SHOVEL)) {
                attackDamage = 2.5D;
            } else if (item.getType().equals(Material.NETHERITE_HOE)) {
                attackDamage = 1D;
            } else if (item.getType().equals(Material.DIAMOND_HOE)) {
                attackDamage = 1D;
            } else if (item.getType().equals(Material.IRON_HOE)) {
                attackDamage = 1D;
            } else if (item.getType().equals(Material.STONE_HOE)) {
                attackDamage = 1D;
            } else if (item.getType().equals(Material.GOLDEN_HOE)) {
                attackDamage = 1D;
            } else if (item.getType().equals(Material.WOODEN_HOE)) {
                attackDamage = 1D;
            } else if (item.getType().equals(Material.TRIDENT)) {
                attackDamage = 9D;
            } else {
                // Unknown item
                attackDamage = 1.0D;
            }

            //Calculates for Strenght damage addition
            if (player.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE)) {
                int strenghteffectLVL = player.getPotionEffect(PotionEffectType.INCREASE_DAMAGE).getAmplifier() + 1;
                attackDamage += 3 * strenghteffectLVL;
            }

            // The plain result is the base value plus strength only. For example, an unenchanted
            // iron axe with meta under Strength II gives 9 + 6 = 15.
            return attackDamage;

        }
    }

    /**
     * Stops a mount from hurting its rider. When a player with the talent takes damage from a
     * living entity they are riding, the event is cancelled. This covers any ride, not only one
     * started by this talent, because the check only looks at the passenger list.
     */
    @EventHandler
    public void onPlayerHitByMount(EntityDamageByEntityEvent e) {
        if (e.getEntity() instanceof Player) {
            Player p = (Player) e.getEntity();
            // Check others
            if (e.getDamager() instanceof LivingEntity) {
                LivingEntity l = (LivingEntity) e.getDamager();
                if (!hasAbility(p)) return;
                if (e.isCancelled()) return;

                if (l.getPassengers().contains(p)) {
                    // Only the damage is cancelled; the player stays mounted.
                    e.setCancelled(true);
                }
            }
        }
    }
}
