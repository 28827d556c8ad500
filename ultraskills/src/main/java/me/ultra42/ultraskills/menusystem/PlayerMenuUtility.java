package me.ultra42.ultraskills.menusystem;

import org.bukkit.entity.Player;

/**
 * Holds the player that a menu is opened for.
 */
public class PlayerMenuUtility {
    /**
     * Final, so one instance always refers to the same player.
     */
    private final Player owner;

    public PlayerMenuUtility(Player owner) {
        this.owner = owner;
    }

    public Player getOwner() {
        return owner;
    }
}
