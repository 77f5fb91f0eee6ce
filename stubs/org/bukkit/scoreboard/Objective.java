// Stand-in for the Bukkit API.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    public record Score(Objective objective, String entry) {
        public void setScore(int score) {
            objective.scores.put(entry, score);
        }
    }

    public final String title;
    public DisplaySlot slot;
    public final Map<String, Integer> scores = new LinkedHashMap<>();

    Objective(String title) {
        this.title = title;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        // Other objectives keep this slot, whereas Bukkit takes it from them.
        this.slot = slot;
    }

    public Score getScore(String entry) {
        return new Score(this, entry);
    }
}
