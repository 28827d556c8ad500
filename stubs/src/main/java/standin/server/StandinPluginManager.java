// Part of the stand-in for the Paper server: the plug-in list, listener registration and event dispatch.
package standin.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandinPluginManager implements PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, Class<?> type, EventPriority priority, boolean ignoreCancelled, long order) {}

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final Logger logger;
    private final StandinScheduler scheduler;
    private long registered;

    public StandinPluginManager(Logger logger, StandinScheduler scheduler) {
        this.logger = logger;
        this.scheduler = scheduler;
    }

    void addPlugin(Plugin plugin) {
        Plugin loaded = plugins.get(plugin.getName());
        if (loaded != null && loaded.isEnabled()) throw new IllegalArgumentException("another enabled plug-in has the name " + plugin.getName());
        plugins.put(plugin.getName(), plugin);
    }

    @Override
    public synchronized void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) throw new IllegalPluginAccessException(plugin.getName() + " is not enabled, so it cannot add listeners");
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        List<Handler> found = new ArrayList<>();
        for (Method m : methods) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            if (eh == null || m.isBridge() || m.isSynthetic()) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                logger.severe(plugin.getName() + ": skipped " + m.toGenericString() + ", which is marked @EventHandler but does not take one event");
                continue;
            }
            m.setAccessible(true);
            found.add(new Handler(plugin, listener, m, m.getParameterTypes()[0], eh.priority(), eh.ignoreCancelled(), registered++));
        }
        handlers.addAll(found);
        List<Handler> sorted = new ArrayList<>(handlers);
        sorted.sort(Comparator.comparing(Handler::priority).thenComparingLong(Handler::order));
        handlers.clear();
        handlers.addAll(sorted);
    }

    @Override
    public void callEvent(Event event) {
        // A handler gets every event that is an instance of its parameter type, whereas Bukkit
        // delivers only through the HandlerList that the fired event's class uses, so there a
        // handler for a parent event class misses subclasses that declare their own list. Nor is
        // Event.isAsynchronous checked against the calling thread, which Bukkit enforces by
        // throwing IllegalStateException.
        for (Handler h : handlers) {
            if (!h.type().isInstance(event) || !h.plugin().isEnabled()) continue;
            if (h.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                logger.log(Level.SEVERE, "Event handler failed: " + h.plugin().getName() + " on " + event.getEventName(), e.getCause());
            } catch (IllegalAccessException e) {
                logger.log(Level.SEVERE, "Event handler could not be invoked: " + h.plugin().getName() + " " + h.method(), e);
            }
        }
    }

    @Override public Plugin getPlugin(String name) { return plugins.get(name); }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        logger.info("[" + plugin.getName() + "] Shutting down " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "onDisable of " + plugin.getDescription().getFullName() + " failed", t);
        }
        // Bukkit also fires PluginDisableEvent and drops the plug-in's services and messaging
        // channels. This stub does neither and clears only the plug-in's tasks and listeners.
        scheduler.cancelTasks(plugin);
        handlers.removeIf(h -> h.plugin() == plugin);
    }
}
