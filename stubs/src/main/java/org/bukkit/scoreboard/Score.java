// Part of the stand-in for the Paper server: one entry's score in an objective.
package org.bukkit.scoreboard;

public interface Score {
    Objective getObjective();
    int getScore();
    void setScore(int score);
}
