/*
 * Magic talent with two mana-priced fire casts: the primary spends 1 mana to spawn a large
 * fireball ahead of the player's eyes that inherits the player's motion, and the secondary spends
 * 0.25 to launch a small fireball. Either cast plays a burnout sound and stops when
 * Mana.manaConsume refuses payment.
 */
package me.ultra42.ultraskills.abilities.magic;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.entity.SmallFireball;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Fireball extends Talent {

    private static String name = "Fireball";
    private static String description = "Shoot fireballs. ";
    private static String tree = "Magic";
    private static int requiredLevel = 25;
    private static Material icon = Material.FIRE_CHARGE;
    private static int slot = 25;

    public Fireball() {
        super(name, description,  tree,
                requiredLevel);
    }

    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Fireball(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    private static float mana_cost = 1f;

    /**
     * isSecondary picks the cast; each branch checks and spends its own mana.
     */
    public static void cast(PlayerInteractEvent e, boolean isSecondary) {
        if(isSecondary) {
            secondary(e);
        }
        else {
            primary(e);
        }
    }

    public static void primary(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        if(!Mana.manaConsume(p, mana_cost, name)){
            p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1, 1);
            return;
        }
        // Spawn fireball 2 blocks in front of player
        Location loc = p.getEyeLocation().toVector().add(p.getLocation().getDirection().multiply(2)).toLocation(p.getWorld(), p.getLocation().getYaw(), p.getLocation().getPitch());
        // Written in full because this class is itself named Fireball and would shadow the entity
        // type.
        org.bukkit.entity.Fireball fireball = p.getWorld().spawn(loc, org.bukkit.entity.Fireball.class);
        //Take player motion into account
        fireball.setVelocity(fireball.getVelocity().add(p.getVelocity()));
        // It can blow up some things
        fireball.setYield(2);
        // Attribute the fireball to the player
        fireball.setShooter(p);

        // Pitch 0.25 plays the ghast shot deep, setting it apart from the small cast's blaze
        // sound.
        p.playSound(p.getLocation(), Sound.ENTITY_GHAST_SHOOT, 1, 0.25f);
    }

    public static void secondary(PlayerInteractEvent e){
        Player p = e.getPlayer();

        if(!Mana.manaConsume(p, .25f, name)){
            p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1, 1);
            return;
        }

        // Launch a small fireball in the direction the player is looking
        SmallFireball fb = p.launchProjectile(SmallFireball.class);
        // Overrides the launch speed with the look direction at length 0.5, half a block per tick
        // or 10 blocks a second.
        fb.setVelocity(p.getLocation().getDirection().multiply(0.5));
        p.playSound(p.getLocation(), Sound.ENTITY_BLAZE_SHOOT, 1, 1);

    }

}
