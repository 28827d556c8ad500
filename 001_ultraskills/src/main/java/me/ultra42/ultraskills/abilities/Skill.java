package me.ultra42.ultraskills.abilities;

import org.bukkit.event.Listener;

/**
 * Classes that extend this abstract class represent a single skill.
 */

public abstract class Skill implements Listener {

}
