// Stand-in for the Bukkit API, not the real one: a scheduled task that can be cancelled.
package org.bukkit.scheduler;

public class BukkitTask {
    final Runnable task;
    final long period;
    long nextRun;
    private boolean cancelled;

    BukkitTask(Runnable task, long nextRun, long period) {
        this.task = task;
        this.nextRun = nextRun;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
