/*
 * Gives players who hold the Parry talent a short window, opened by right-clicking with a sword,
 * in which damage from a living attacker, or from a projectile fired by one, is cancelled. The
 * click handler writes the click time into the player's persistent data under "parry-start". The
 * damage handler reads that time back on each hit, so the two listeners share state only through
 * that stored string. A successful parry stuns the attacker and stores its entity id under
 * "parry-target".
 */
package me.ultra42.ultraskills.abilities.melee;

import java.time.Instant;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.effects.Stun;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Parry extends Talent {
    /**
     * The name is the key passed to AbilityManager.hasAbility and SkillMeta.setMeta, so changing
     * it changes which ability the checks look for.
     */
    private static String name = "Parry";
    private static String description = "Right click with a sword to dodge incoming attacks for 0.5 seconds; 5 second cooldown and slows you with weakness on failed parry; attacking something after a successful parry against it reflects the damage (as bonus damage) and greater knockback, and resets parry cooldown.";
    private static String tree = "Melee";
    private static int requiredLevel = 22;
    private static Material icon = Material.IRON_SWORD;
    private static int slot = 22;

    public Parry() {
        super(name, description, tree, requiredLevel);
    }
    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p,name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        // A fresh instance is registered as the listener rather than this one; the handlers keep
        // no instance state, so it makes no difference which instance listens.
        m.registerEvents(new Parry(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onRightClickWeapon(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // The sword test below matches every material name ending in "_SWORD", so every sword tier
        // qualifies without being listed.
        ItemStack item = p.getInventory().getItemInMainHand();
        // Weapon check
        if ((e.getAction().equals(Action.RIGHT_CLICK_AIR) ||
                e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) &&
            hasAbility(p) &&
            item.getType().name().endsWith("_SWORD")) {

            // Start the parry window
            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.0f, 0.5f);
            // Instant.toString writes ISO-8601 text, which is the form Instant.parse in
            // onPlayerTakeDamage expects to read back.
            PersistentDataUtility.store(p, "parry-start", Instant.now().toString());
        }
    }

    @EventHandler
    public void onPlayerTakeDamage(EntityDamageByEntityEvent e) {
        if (e.getEntity() instanceof Player p && hasAbility(p)) {
            // get damager
            LivingEntity target;
            // A melee attacker is the damager itself, and for a projectile the shooter is the
            // target. Anything else, such as a projectile with no living shooter, returns here and
            // the damage goes through.
            if (e.getDamager() instanceof LivingEntity livingDamager)
                target = livingDamager;
            else if (e.getDamager() instanceof Projectile proj &&
                    proj.getShooter() instanceof LivingEntity livingShooter)
                target = livingShooter;
            else return;
            // Reads the stored start time; the window is measured from the last right click, so
            // clicking again restarts it. A player who never right-clicked has no window.
            if (PersistentDataUtility.readString(p,"parry-start").isEmpty()) return;
            // Example: a click at time t and a hit at t + 999 ms is parried, but a hit at t + 1000
            // ms is not, because isAfter is strict.
            Instant parry_start = Instant.parse(PersistentDataUtility.readString(p,"parry-start"));

            // Only parry within one second of the right click
            if (!parry_start.plusMillis(1000).isAfter(Instant.now()))
                return;

            // Stun the attacker
            Stun.stunEntity(target,50);

            // The start time is not cleared on success, so every hit inside the same window is
            // parried, and each one overwrites parry-target with the latest attacker.
            String target_id = "" + target.getEntityId();//shouldnt use target.getName() as mobs can be renamed or have the same name
            // store parried target
            PersistentDataUtility.store(p,"parry-target", target_id);

            // Audiovisual feedback
            p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 0.25f);

            // Dodge the damage
            e.setCancelled(true);

        }
    }





}
