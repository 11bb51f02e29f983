// Stand-in for the Bukkit API, not the real one: runs tasks on server ticks, which move only when the server stand-in steps them.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 1, -1);
    }

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1);
    }

    /** A period of -1 runs the task once. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** One server tick: runs every task that is due. */
    public void tick() {
        currentTick++;
        tasks.removeIf(BukkitTask::isCancelled);
        for (BukkitTask task : List.copyOf(tasks)) {
            if (task.isCancelled() || task.nextRun > currentTick) {
                continue;
            }
            if (task.period > 0) {
                task.nextRun += task.period;
            } else {
                tasks.remove(task);
            }
            task.task.run();
        }
    }
}
