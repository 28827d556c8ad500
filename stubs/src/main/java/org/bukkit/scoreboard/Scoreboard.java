// Part of the stand-in for the Paper server: a set of objectives shown to players.
package org.bukkit.scoreboard;

import java.util.Set;
import net.kyori.adventure.text.Component;

public interface Scoreboard {
    Objective registerNewObjective(String name, Criteria criteria, Component displayName);
    Objective getObjective(String name);
    Objective getObjective(DisplaySlot slot);
    Set<String> getEntries();
}
