/*
 * Gives talent holders one forward dash per airborne stretch, armed only when they leave the
 * ground without sprinting. The flag lives in the player's persistent data under the talent name
 * as "true" or "false". The airborne handler arms it, and the move handler fires it, clearing it
 * after a dash or on landing.
 */
package me.ultra42.ultraskills.abilities.agility;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;
import me.ultra42.ultraskills.utilities.airborne.Airborne;
import me.ultra42.ultraskills.utilities.airborne.PlayerAirborneEvent;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.util.Vector;

public class Dash extends Talent {
    private static String name = "Dash";
    private static String description = "Beginning a sprint while mid-air makes you dash forward.";
    private static String tree = "Agility";
    private static int requiredLevel = 7;
    private static Material icon = Material.RABBIT_FOOT;
    private static int slot = 7;
    public Dash() { super(name, description, tree, requiredLevel); }

    public static boolean hasAbility(Player p) { return AbilityManager.hasAbility(p, name);}

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Dash(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event){
        Player p = event.getPlayer();
        // This check does not test hasAbility; the flag only becomes "true" through the airborne
        // handler, which does.
        if (p.isSprinting() && Airborne.isAirborne(p) && (PersistentDataUtility.readString(p, name,"false")).equals("true")) {
            Vector velocity = p.getLocation().getDirection();
            // Keeps the horizontal parts of the look direction and replaces its vertical part with
            // 0.3, so looking level gives a horizontal speed of 1 plus a small lift.
            p.setVelocity(new Vector(velocity.getX(), 0.3, velocity.getZ()));
            p.playSound(p.getLocation(), Sound.ENTITY_CAMEL_DASH, 1f, 1f);
            p.setFoodLevel(p.getFoodLevel() -1);
            PersistentDataUtility.store(p,name, "false");
        } else if (Airborne.isOnGround(p)) {
            PersistentDataUtility.store(p, name,"false");
        }
    }

    @EventHandler
    public void onPlayerAirborne(PlayerAirborneEvent e){
        Player p = e.getPlayer();
        if(!hasAbility(p)) { return; }
        if(p.isSprinting()){
            // Leaving the ground while already sprinting disarms the dash, so it needs a sprint
            // started in the air.
            PersistentDataUtility.store(p, name, "false");
        } else {
            PersistentDataUtility.store(p,name, "true");
        }
    }
}
