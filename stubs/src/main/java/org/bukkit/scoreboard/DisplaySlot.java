// Part of the stand-in for the Paper server: where an objective is shown.
package org.bukkit.scoreboard;

public enum DisplaySlot { BELOW_NAME, PLAYER_LIST, SIDEBAR }
