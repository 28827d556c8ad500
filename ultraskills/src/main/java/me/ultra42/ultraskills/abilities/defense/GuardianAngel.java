/*
 * Saves players with the GuardianAngel ability from a large hit that would kill them. A raw hit of
 * 10 or more whose final damage reaches their health is cancelled, their health is set to 1, and
 * the ability goes on cooldown. If such a hit lands during the cooldown, the player is told the
 * seconds left and takes the damage normally.
 */
package me.ultra42.ultraskills.abilities.defense;

import java.time.Duration;
import java.time.Instant;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class GuardianAngel extends Talent {

    public static String getName(){
        return "GuardianAngel";
    }
    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new GuardianAngel(), p);
        SkillMeta.setMeta(getName(), getDescription(), getSkill_group(), getRequiredLevel(), getIcon(), getRequiredLevel());
    }
    public GuardianAngel() {
        super(getName(), null, getSkill_group(), getRequiredLevel());
    }
    public static String getSkill_group() {
        return "Defense";
    }

    public static Material getIcon(){
        return Material.TOTEM_OF_UNDYING;
    }
    public String getDescription(){
        return "Taking more than 5 hearts of damage that would otherwise be fatal, survive with half a heart instead.";
    }
    public static int getRequiredLevel(){
        return 20;
    }
    public boolean isSecret() {
        return false;
    }
    public int getMaxRanks() {
        return 1;
    }
    public int getBaseCooldown() {
        return 300;
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        if (e.isCancelled()) return;
        if (!(e.getEntity() instanceof Player)) return;
        Player p = (Player) e.getEntity();
        // Raw damage below 10, which is five hearts, never triggers the save.
        if (e.getDamage() < 10) return;
        // getFinalDamage includes reductions, so only hits that would bring health to zero or
        // below go on. For example, 12 damage reduced to 7 against 9 health stops here.
        if (e.getFinalDamage() < p.getHealth()) return;

        if (AbilityManager.hasAbility(p, getName()) && AbilityManager.isOffCooldown(p, getName())) {
            e.setCancelled(true);
            // Health 1 is half a heart, and because the event is cancelled none of the hit's
            // damage applies.
            p.setHealth(1);
            p.sendMessage("You have been saved.");
            p.playSound(p.getLocation(), Sound.ITEM_GOAT_HORN_SOUND_1, 10.0F, 4.0F);
            // The 300 from getBaseCooldown is multiplied by 1000 before it is stored.
            AbilityManager.putCooldown(p, getName(), getBaseCooldown() * 1000);
        }
        else if (AbilityManager.hasAbility(p, getName()) && !AbilityManager.isOffCooldown(p, getName())){
            // Prints the whole seconds between now and the stored cooldown instant.
            p.sendMessage("Guardian Angel cooldown remaining: "+Duration.between(Instant.now(), AbilityManager.getCooldown(p,getName())).getSeconds()+"s");
        }
    }
}
