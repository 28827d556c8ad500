// Part of the stand-in for the Paper server: a scoreboard with its objectives and scores in maps.
package standin.server;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.kyori.adventure.text.Component;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class StandinScoreboard implements Scoreboard {
    private final Map<String, StandinObjective> objectives = new LinkedHashMap<>();
    private final Map<DisplaySlot, StandinObjective> slots = new EnumMap<>(DisplaySlot.class);

    @Override
    public Objective registerNewObjective(String name, Criteria criteria, Component displayName) {
        // A null name or display name is accepted here, while Bukkit rejects each with
        // IllegalArgumentException. A repeated name is rejected in both.
        if (objectives.containsKey(name)) throw new IllegalArgumentException("this scoreboard has an objective " + name + " already");
        StandinObjective o = new StandinObjective(name, criteria, displayName);
        objectives.put(name, o);
        return o;
    }

    @Override public Objective getObjective(String name) { return objectives.get(name); }
    @Override public Objective getObjective(DisplaySlot slot) { return slots.get(slot); }

    @Override
    public Set<String> getEntries() {
        Set<String> out = new LinkedHashSet<>();
        objectives.values().forEach(o -> out.addAll(o.scores.keySet()));
        return out;
    }

    public class StandinObjective implements Objective {
        private final String name;
        private final Criteria criteria;
        private Component displayName;
        private final Map<String, StandinScore> scores = new LinkedHashMap<>();

        StandinObjective(String name, Criteria criteria, Component displayName) {
            this.name = name;
            this.criteria = criteria;
            this.displayName = displayName;
        }

        private void checkRegistered() {
            if (objectives.get(name) != this) throw new IllegalStateException("objective " + name + " is no longer on its scoreboard");
        }

        @Override public String getName() { return name; }
        @Override public Component displayName() { return displayName; }
        @Override public void displayName(Component displayName) { this.displayName = displayName; }
        @Override public Scoreboard getScoreboard() { return StandinScoreboard.this; }

        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            checkRegistered();
            slots.values().removeIf(o -> o == this);
            if (slot != null) slots.put(slot, this);
        }

        @Override
        public Score getScore(String entry) {
            checkRegistered();
            return scores.computeIfAbsent(entry, e -> new StandinScore(this, e));
        }

    }

    public static class StandinScore implements Score {
        private final StandinObjective objective;
        private final String entry;
        private Integer score;

        StandinScore(StandinObjective objective, String entry) {
            this.objective = objective;
            this.entry = entry;
        }

        @Override public Objective getObjective() { return objective; }
        @Override public int getScore() { return score == null ? 0 : score; }
        @Override public void setScore(int score) { this.score = score; }
    }

    /** Hands out the main scoreboard and fresh ones. */
    public static class Manager implements ScoreboardManager {
        private final StandinScoreboard main = new StandinScoreboard();

        @Override public Scoreboard getMainScoreboard() { return main; }
        @Override public Scoreboard getNewScoreboard() { return new StandinScoreboard(); }
    }
}
