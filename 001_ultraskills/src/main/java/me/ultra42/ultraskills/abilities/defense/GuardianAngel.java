package me.ultra42.ultraskills.abilities.defense;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import me.ultra42.ultraskills.abilities.Skill;
import me.ultra42.ultraskills.utilities.AbilityManager;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class GuardianAngel extends Skill {

    public static Component getName(){
        return Component.text("Guardian Angel");
    }
    public String getSkill_group() {
        return "Defense";
    }

    public static Material getIcon(){
        return Material.TOTEM_OF_UNDYING;
    }
    public static List<Component> getDescription(){
        ArrayList<Component> lore = new ArrayList<>();
        lore.add(Component.text("Taking more than 5 hearts of damage"));
        lore.add(Component.text("that would otherwise be fatal, survive"));
        lore.add(Component.text("with half a heart instead."));
        return lore;
    }
    public int getRequiredLevel(){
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
    public void onPlayerJoin(PlayerJoinEvent e){
        Player p = e.getPlayer();
        // Cooldowns are keyed under "Brawler", not "Guardian Angel". This call only runs for
        // players who lack that ability.
        if (!AbilityManager.hasAbility(p,"Brawler"))
            AbilityManager.putCooldown(p,"Brawler",0);
    }
    @EventHandler
    public void entityDamageEvent(EntityDamageEvent e) {
        if (e.isCancelled()) return;
        if (!(e.getEntity() instanceof Player)) return;
        Player p = (Player) e.getEntity();
        // 10 raw damage equals 5 hearts. Hits below that are never prevented.
        if (e.getDamage() < 10) return;
        // Only hits whose damage after reductions would reach current health can trigger the save.
        if (e.getFinalDamage() < p.getHealth()) return;

        if (AbilityManager.hasAbility(p, "Brawler") && AbilityManager.isOffCooldown(p, "Brawler")) {
            e.setCancelled(true);
            // Health 1 equals half a heart.
            p.setHealth(1);
            p.sendMessage("You have been saved.");
            p.playSound(p.getLocation(), Sound.ITEM_GOAT_HORN_SOUND_1, 10.0F, 4.0F);
            // 300 seconds, converted to milliseconds for putCooldown.
            AbilityManager.putCooldown(p, "Brawler", getBaseCooldown() * 1000);
        }
        else if (AbilityManager.hasAbility(p, "Brawler") && !AbilityManager.isOffCooldown(p, "Brawler")){
            // Shows the whole seconds until the stored cooldown instant.
            p.sendMessage("Guardian Angel cooldown remaining: "+Duration.between(Instant.now(), AbilityManager.getCooldown(p,"Brawler")).getSeconds()+"s");
        }
    }
}
