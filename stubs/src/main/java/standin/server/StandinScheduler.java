// Part of the stand-in for the Paper server: tasks kept by id and run when the server ticks.
package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandinScheduler implements BukkitScheduler {
    private final Logger logger;
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private long currentTick;

    public StandinScheduler(Logger logger) { this.logger = logger; }

    private final class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable runnable;
        final long period;
        long nextRun;
        volatile boolean cancelled;

        Task(int id, Plugin owner, Runnable runnable, long nextRun, long period) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override public int getTaskId() { return id; }
        @Override public Plugin getOwner() { return owner; }
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void cancel() { cancelTask(id); }
    }

    private synchronized Task schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        if (plugin == null) throw new IllegalArgumentException("schedule: no plug-in given");
        if (runnable == null) throw new IllegalArgumentException("schedule: no task given");
        if (!plugin.isEnabled()) throw new IllegalPluginAccessException(plugin.getName() + " is not enabled, so it cannot schedule tasks");
        if (period == 0) period = 1;
        else if (period < -1) period = -1;
        Task t = new Task(nextId++, plugin, runnable, currentTick + Math.max(0, delay), period);
        tasks.put(t.id, t);
        return t;
    }

    /** Advances one tick: runs, in order, every task due by now; repeating tasks are put back period ticks later. */
    public void tick() {
        List<Task> due;
        synchronized (this) {
            currentTick++;
            due = new ArrayList<>(tasks.values().stream().filter(t -> t.nextRun <= currentTick).toList());
        }
        due.sort(Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id));
        for (Task t : due) {
            if (t.cancelled) continue;
            try {
                t.runnable.run();
            } catch (Throwable e) {
                logger.log(Level.WARNING, t.owner.getName() + ": scheduled task " + t.id + " failed", e);
            }
            synchronized (this) {
                if (t.period > 0 && !t.cancelled) t.nextRun = currentTick + t.period;
                else tasks.remove(t.id);
            }
        }
    }

    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, -1); }
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, delay, period); }
    /**
     * Asynchronous tasks, here and in runTaskTimerAsynchronously, run on whichever thread calls
     * tick. They start one tick after scheduling, not on a separate worker thread as in Bukkit.
     */
    @Override public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, -1); }
    @Override public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, delay, period); }
    @Override public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, -1).id; }
    @Override public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, -1).id; }
    @Override public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, delay, period).id; }

    @Override
    public synchronized void cancelTask(int taskId) {
        Task t = tasks.remove(taskId);
        if (t != null) t.cancelled = true;
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        tasks.values().removeIf(t -> {
            if (t.owner == plugin) t.cancelled = true;
            return t.owner == plugin;
        });
    }
}
