// Part of the stand-in for the Paper server: a task that can schedule and cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized boolean isCancelled() { return checkScheduled().isCancelled(); }
    public synchronized void cancel() { Bukkit.getScheduler().cancelTask(getTaskId()); }
    public synchronized int getTaskId() { return checkScheduled().getTaskId(); }

    public synchronized BukkitTask runTask(Plugin plugin) { checkNotYetScheduled(); return task = Bukkit.getScheduler().runTask(plugin, (Runnable) this); }
    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) { checkNotYetScheduled(); return task = Bukkit.getScheduler().runTaskLater(plugin, (Runnable) this, delay); }
    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) { checkNotYetScheduled(); return task = Bukkit.getScheduler().runTaskTimer(plugin, (Runnable) this, delay, period); }
    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) { checkNotYetScheduled(); return task = Bukkit.getScheduler().runTaskAsynchronously(plugin, (Runnable) this); }
    public synchronized BukkitTask runTaskLaterAsynchronously(Plugin plugin, long delay) { checkNotYetScheduled(); return task = Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, (Runnable) this, delay); }
    public synchronized BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) { checkNotYetScheduled(); return task = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, (Runnable) this, delay, period); }

    private BukkitTask checkScheduled() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        return task;
    }

    private void checkNotYetScheduled() {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
    }
}
