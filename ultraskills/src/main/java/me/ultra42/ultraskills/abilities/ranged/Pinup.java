/*
 * Gives Levitation to any living entity hit by an arrow that a player with the ability shot, and
 * plays a hit sound to that player. The single listener checks, in order, that the projectile is
 * an arrow, that its shooter is a player, that the hit entity is living, and that the player has
 * the ability.
 */
package me.ultra42.ultraskills.abilities.ranged;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public class Pinup extends Talent {
    private static String name = "Pinup";
    private static String description = "Fired projectiles lift targets struck with them into the air.";
    private static String tree = "Ranged";
    private static int requiredLevel = 18;
    private static Material icon = Material.FEATHER;
    private static int slot = 18;

    public Pinup() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Pinup(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onProjectileHit(ProjectileHitEvent event) {
        // Only the plain ARROW entity type passes, so spectral arrows and tridents are left alone.
        if (event.getEntity().getType() == EntityType.ARROW) {
            ProjectileSource shooter = event.getEntity().getShooter();
            if (shooter instanceof Player) {
                Player player = (Player) shooter;
                if (event.getHitEntity() instanceof LivingEntity target) {
                    if (hasAbility(player)) {
                        // Flags the arrow as persistent, so it is saved with its chunk.
                        event.getEntity().setPersistent(true);
                        // 200 ticks is ten seconds; amplifier 1 is Levitation II.
                        target.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, 200, 1));
                        // player.playSound is heard by the shooter alone, placed at the target's
                        // position.
                        player.playSound(target.getLocation(), Sound.ENTITY_ARROW_HIT, 1.0f, 1.0f);
                    }
                }
            }
        }
    }
}
