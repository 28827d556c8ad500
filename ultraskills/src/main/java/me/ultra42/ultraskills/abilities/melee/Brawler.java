/*
 * Makes unarmed damage grow with consecutive punches. Each hit by an empty-handed player with the
 * talent raises a stack counter kept in the player's persistent data, up to 5, and adds 2.0 damage
 * per stack. The cooldown entry written after each punch serves as the time of the last punch. If
 * the next punch finds that entry more than 5000 ms old, the counter restarts from 0 first. Sound
 * volume and the number of crit particles grow with the stack count.
 */
package me.ultra42.ultraskills.abilities.melee;

import java.time.Instant;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Brawler extends Talent {
    /**
     * name keys both the ability lookup and the cooldown entry that marks the last punch.
     */
    private static String name = "Brawler";
    private static String description = "Deal more damage with your fists. " +
            "+2.0 damage per stack, up to 5 times. Gain a stack with every punch and lose stacks without attacking for 5 seconds.";
    private static String tree = "Melee";
    private static int requiredLevel = 5;
    private static Material icon = Material.BRICK;
    private static int slot = 5;

    public Brawler() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Brawler(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    // Wombo Combo
    @EventHandler
    public void onPlayerDamage(EntityDamageByEntityEvent e) {
        if (e.getDamager() instanceof Player) {
            Player p = (Player) e.getDamager();
            // Check others
            if (e.getEntity() instanceof LivingEntity) {
                LivingEntity l = (LivingEntity) e.getEntity();
                if (e.isCancelled()) return;
                if (!hasAbility(p)) return;

                // Only an empty main hand counts. Holding any item skips the combo entirely and
                // leaves the stored stacks as they were.
                if (p.getInventory().getItemInMainHand().getType().equals(Material.AIR)) {
                    NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "brawler-stacks");
                    // Creating the entry at 0 when it is missing lets the get calls below unbox an
                    // Integer without a null check.
                    if (!p.getPersistentDataContainer().has(new NamespacedKey(UltraSkills.getPlugin(), "brawler-stacks"), PersistentDataType.INTEGER)) {
                        p.getPersistentDataContainer().set(new NamespacedKey(UltraSkills.getPlugin(), "brawler-stacks"), PersistentDataType.INTEGER, 0);
                    }
                    // All stacks are dropped together, not one at a time. For example, a punch 6
                    // seconds after the previous one resets the counter to 0 and then counts
                    // itself as stack 1.
                    if (AbilityManager.getCooldown(p, Brawler.name).isBefore(Instant.now().minusMillis(5000))) {
                        p.getPersistentDataContainer().set(new NamespacedKey(UltraSkills.getPlugin(), "brawler-stacks"), PersistentDataType.INTEGER, 0);
                    }

                    // The first punch of a chain goes from 0 to 1 for +2.0 damage, and the fifth
                    // reaches 5 for +10.0. A sixth punch stays at 5.
                    if (p.getPersistentDataContainer().get(key, PersistentDataType.INTEGER) < 5) {
                        p.getPersistentDataContainer().set(key, PersistentDataType.INTEGER,
                                p.getPersistentDataContainer().get(key, PersistentDataType.INTEGER) + 1);
                    }

                    int stacks = p.getPersistentDataContainer().get(key, PersistentDataType.INTEGER);
                    e.setDamage(e.getDamage() + (2.0 * stacks));

                    // Writing the cooldown with 0 marks this punch as the latest one for the 5000
                    // ms check on the next punch.
                    AbilityManager.putCooldown(p, Brawler.name, 0);
                    // Volume is stacks times 5, so it ranges from 5 at one stack to 25 at five.
                    p.playSound(e.getEntity().getLocation(), Sound.BLOCK_COMPOSTER_FILL_SUCCESS, stacks * 5, 4f);
                    // Spawns 20 particles per stack, for example 100 at 5 stacks. Each gets random
                    // offsets between 0 and 1 on every axis.
                    for (int i = 0; i < (20 * stacks); i++) {
                        p.spawnParticle(Particle.CRIT, e.getEntity().getLocation(), 1,
                                Math.random(), Math.random(), Math.random());
                    }
                }
            }
        }
    }
}
