// Part of the stand-in for the Paper server: the game modes a player can be in.
package org.bukkit;

public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
