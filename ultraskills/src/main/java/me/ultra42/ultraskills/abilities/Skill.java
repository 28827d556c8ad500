/*
 * Declares an abstract event listener whose subclasses must supply a skill's display name, group,
 * menu icon, required level, secret flag, rank cap and base cooldown.
 */
package me.ultra42.ultraskills.abilities;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.event.Listener;

/**
 * Classes that extend this abstract class represent a single skill.
 */

public abstract class Skill implements Listener {
    public abstract Component getName();
    public abstract String getSkill_group();
    public abstract Material getIcon();
    public abstract int getRequiredLevel();
    public abstract boolean isSecret();
    public abstract int getMaxRanks();
    public abstract int getBaseCooldown();
}
