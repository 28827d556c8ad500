// Part of the stand-in for the Paper server: what a JavaPlugin is given while the loader constructs it.
package standin.server;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

public record PluginContext(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader loader, Logger logger) {
    private static final ThreadLocal<PluginContext> CURRENT = new ThreadLocal<>();

    static void set(PluginContext context) { CURRENT.set(context); }

    static void clear() { CURRENT.remove(); }

    /** Called by the JavaPlugin constructor: the context the loader prepared for it. */
    public static PluginContext take() {
        PluginContext c = CURRENT.get();
        if (c == null) throw new IllegalStateException("JavaPlugin can only be created by the server's plugin loader");
        CURRENT.remove();
        return c;
    }
}
