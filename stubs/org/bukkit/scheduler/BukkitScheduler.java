// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long tick;

    /** The first run comes delay ticks from now, and never on the current tick. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(runnable, tick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public void tick() {
        tick++;
        // A copy, since a task may schedule another while it runs.
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.nextTick != tick) continue;
            task.nextTick += task.period;
            task.runnable.run();
        }
        tasks.removeIf(task -> task.cancelled);
    }
}
