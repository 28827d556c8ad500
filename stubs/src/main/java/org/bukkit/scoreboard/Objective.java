// Part of the stand-in for the Paper server: a named column of scores on a scoreboard.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.Component;

public interface Objective {
    String getName();
    Component displayName();
    void displayName(Component displayName);
    void setDisplaySlot(DisplaySlot slot);
    Score getScore(String entry);
    Scoreboard getScoreboard();
}
