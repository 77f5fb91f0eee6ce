// Stand-in for the Bukkit API.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;

public class Scoreboard {
    public final List<Objective> objectives = new ArrayList<>();

    public Objective registerNewObjective(String name, String criteria, String title) {
        Objective objective = new Objective(title);
        objectives.add(objective);
        return objective;
    }

    /** The objective shown in the sidebar, or null. */
    public Objective sidebar() {
        for (Objective o : objectives)
            if (o.slot == DisplaySlot.SIDEBAR) return o;
        return null;
    }
}
