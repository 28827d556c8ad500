// Part of the stand-in for the Paper server: a task that can schedule and cancel itself.
package org.bukkit.scheduler;

import java.util.function.Function;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    /** The task this runnable was handed to the scheduler as; null until then. A runnable is handed over once. */
    private BukkitTask task;

    public synchronized boolean isCancelled() { return current().isCancelled(); }
    public synchronized void cancel() { Bukkit.getScheduler().cancelTask(getTaskId()); }
    public synchronized int getTaskId() { return current().getTaskId(); }

    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
        return handOver(s -> s.runTaskLater(plugin, this, delay));
    }
    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return handOver(s -> s.runTaskTimer(plugin, this, delay, period));
    }
    public synchronized BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        return handOver(s -> s.runTaskTimerAsynchronously(plugin, this, delay, period));
    }

    private BukkitTask handOver(Function<BukkitScheduler, BukkitTask> schedule) {
        if (task != null) throw new IllegalStateException(getClass().getName() + " is task " + task.getTaskId() + " already; it cannot be handed over twice");
        task = schedule.apply(Bukkit.getScheduler());
        return task;
    }

    private BukkitTask current() {
        if (task == null) throw new IllegalStateException(getClass().getName() + " has not been handed to the scheduler");
        return task;
    }
}
