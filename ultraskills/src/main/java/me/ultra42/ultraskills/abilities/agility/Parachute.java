package me.ultra42.ultraskills.abilities.agility;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.abilities.magic.Catalyst;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.airborne.Airborne;
import me.ultra42.ultraskills.utilities.airborne.PlayerLandingEvent;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Code for Parachute Talent
 */
public class Parachute extends Talent {
    /** Name of Parachute Talent */
    private static String name = "Parachute";
    /** Description of Parachute Talent */
    private static String description = "Crouch while falling to slow your fall until you reach the ground. 1 minute cooldown begins when parachuting ends.";
    /** Skilltree that Parachute Talent is found in */
    private static String tree = "Agility";
    /** Level required for Parachute Talent */
    private static int requiredLevel = 18;
    /** Icon for Parachute Talent */
    private static Material icon = Material.FEATHER;
    /** Tree slot for Parachute Talent */
    private static int slot = 18;

    /**
     * Constructor for Parachute Talent
     */
    public Parachute() {
        super(name, description, tree, requiredLevel);
    }

    /**
     * Check if a player has the Parachute talent
     * @param p Player to check for Talent
     * @return boolean of result
     */
    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Parachute(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    // Messy conditionals:
    // If player is on ground - cancel; don't bother checking anything else
    // When the player sneaks toggle
    // If they sneak and they have the talent
    // If they sneak and are not swimming or gliding or in water or climbing
    // If they sneak and are airborne
    // If they sneak and are more than 8 blocks in the air
    // If they sneak and ability is available, use ability
    // If they stop sneaking and have old information, remove that information
    @EventHandler(ignoreCancelled = true)
    private void onSneakToggle(PlayerToggleSneakEvent e) {
        Player p = e.getPlayer();
        // On-ground players never parachute, and no metadata cleanup is done for them either.
        if (((LivingEntity) p).isOnGround())
            return; // If on ground, stop

        if (e.isSneaking() && hasAbility(p)) {
            if (!p.isSwimming() && !p.isGliding() && !p.isInWater() && !p.isClimbing()) {
                if (Airborne.isAirborne(p)) {
                    // Only opens more than 8 blocks up, as measured by Catalyst.
                    if (Catalyst.getBlocksInAir(p) > 8) {
                        if (AbilityManager.isOffCooldown(p, name)) {
                            // 300 ticks is 15 seconds at 20 ticks per second; amplifier 1 is the
                            // second level.
                            p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 300, 1));
                            p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1.0f, 1.0f);
                            // Gliding was already ruled out above, so this stays false here.
                            if (p.isGliding()) {
                                p.setGliding(false);
                            }
                            // Cooldown starts when the parachute opens, with 1000 * 30 = 30000
                            // passed.
                            AbilityManager.putCooldown(p, name, 1000 * 30);
                        }
                    }
                }
            }
        } else if (!e.isSneaking()) {
            // Letting go of sneak clears any "sneakpos" metadata on the player.
            if (e.getPlayer().hasMetadata("sneakpos")) {
                e.getPlayer().removeMetadata("sneakpos", UltraSkills.getPlugin());
            }
        }
    }

    /**
     * When a player lands, remove the slow falling effect
     * @param e PlayerLandingEvent
     */
    @EventHandler
    private void onPlayerLanding(PlayerLandingEvent e) {
        // Slow falling of any source is removed on landing, not only the one from this talent.
        if (e.getPlayer().hasPotionEffect(PotionEffectType.SLOW_FALLING))
            e.getPlayer().removePotionEffect(PotionEffectType.SLOW_FALLING);
    }
}
