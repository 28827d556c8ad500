/*
 * Defines the Sloth general skill: a display name, group, cobweb icon and three-line lore, open
 * from level 0 with one rank and no base cooldown. Unlocking records a cooldown of 0 under the key
 * "Sloth" through AbilityManager.
 */
package me.ultra42.ultraskills.abilities.general;

import java.util.ArrayList;

import me.ultra42.ultraskills.abilities.Skill;
import me.ultra42.ultraskills.utilities.AbilityManager;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class Sloth extends Skill{

    @Override
    public Component getName() {
        return Component.text("Sloth");
    }

    @Override
    public String getSkill_group() {
        return "General";
    }

    @Override
    public Material getIcon() {
        return Material.COBWEB;
    }

    /**
     * Static and returned as separate Component lines, unlike the talents here that build their
     * description as one string.
     */
    public static ArrayList<Component> getDescription() {

        ArrayList<Component> lore = new ArrayList<>();
        lore.add(Component.text("While afk, gain knockback"));
        lore.add(Component.text("resistance and a massive"));
        lore.add(Component.text("shield."));

        return lore;
    }

    @Override
    public int getRequiredLevel() {
        return 0;
    }

    @Override
    public boolean isSecret() {
        return false;
    }

    @Override
    public int getMaxRanks() {
        return 1;
    }

    @Override
    public int getBaseCooldown() {
        return 0;
    }

    public static void unlockAbility(Player p){
        AbilityManager.putCooldown(p, "Sloth",0);
    }

}
