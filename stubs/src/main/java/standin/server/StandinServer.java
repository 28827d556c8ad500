// Part of the stand-in for the Paper server: the server itself (players, worlds, plug-ins, commands, ticks).
package standin.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import standin.entity.StandinPlayer;
import standin.inventory.StandinInventory;
import standin.world.StandinWorld;

public class StandinServer implements Server {
    private final File root;
    private final StandinConsole console = new StandinConsole();
    private final Logger logger = console.logger(null);
    private final StandinScheduler scheduler = new StandinScheduler(logger);
    private final StandinPluginManager pluginManager = new StandinPluginManager(logger, scheduler);
    private final StandinScoreboard.Manager scoreboards = new StandinScoreboard.Manager();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, StandinPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<Recipe> recipes = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();

    private StandinServer(File root) { this.root = root; }

    /** Creates the server and its three worlds, makes it Bukkit's server, and loads and enables root/plugins/*.jar. */
    public static StandinServer start(File root) {
        StandinServer server = new StandinServer(root);
        Bukkit.setServer(server);
        server.worlds.put("world", new StandinWorld("world", World.Environment.NORMAL));
        server.worlds.put("world_nether", new StandinWorld("world_nether", World.Environment.NETHER));
        server.worlds.put("world_the_end", new StandinWorld("world_the_end", World.Environment.THE_END));
        File[] jars = new File(root, "plugins").listFiles((d, n) -> n.endsWith(".jar"));
        if (jars != null) {
            // Each jar is loaded and enabled before the next, in file-name order. The depend,
            // softdepend and loadbefore entries of plugin.yml are not consulted. Paper orders
            // plug-ins by those entries and calls onLoad on all of them before enabling any.
            Arrays.sort(jars);
            for (File jar : jars) {
                try {
                    server.loadPlugin(jar);
                } catch (Exception e) {
                    server.logger.log(Level.SEVERE, "Skipped " + jar + ": it could not be loaded as a plug-in", e);
                }
            }
        }
        return server;
    }

    /** Loads a plug-in jar in its own class loader (parent: the server's) and enables it; data folder plugins/<name>. */
    public void loadPlugin(File jar) throws IOException, InvalidDescriptionException {
        PluginDescriptionFile description;
        try (JarFile jf = new JarFile(jar)) {
            var entry = jf.getJarEntry("plugin.yml");
            if (entry == null) throw new InvalidDescriptionException(null, "no plugin.yml in the jar");
            try (InputStream in = jf.getInputStream(entry)) {
                description = new PluginDescriptionFile(in);
            }
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandinServer.class.getClassLoader()) {
            @Override
            public URL getResource(String name) {
                URL own = findResource(name);
                return own != null ? own : super.getResource(name);
            }
        };
        enable(loader, description, new File(new File(root, "plugins"), description.getName()));
    }

    /** Enables a plug-in whose classes the given loader already sees (as in tests), described by that plugin.yml. */
    public JavaPlugin enablePlugin(ClassLoader loader, InputStream pluginYml, File dataFolder) {
        try {
            return enable(loader, new PluginDescriptionFile(pluginYml), dataFolder);
        } catch (InvalidDescriptionException e) {
            throw new IllegalArgumentException("plugin.yml could not be read", e);
        }
    }

    private JavaPlugin enable(ClassLoader loader, PluginDescriptionFile description, File dataFolder) {
        JavaPlugin plugin;
        try {
            Class<? extends JavaPlugin> main = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class);
            var constructor = main.getDeclaredConstructor();
            constructor.setAccessible(true);
            PluginContext.set(new PluginContext(this, description, dataFolder, loader, console.logger(description.getName())));
            plugin = constructor.newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("main class " + description.getMain() + " of " + description.getName() + " could not be loaded", e);
        } finally {
            PluginContext.clear();
        }
        pluginManager.addPlugin(plugin);
        plugins.add(plugin);
        registerCommands(plugin, description);
        plugin.getLogger().info("Loaded " + description.getFullName());
        plugin.onLoad();
        plugin.getLogger().info("Starting " + description.getFullName());
        try {
            plugin.setEnabled(true);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "onEnable of " + description.getFullName() + " failed; it is turned off again", t);
            pluginManager.disablePlugin(plugin);
        }
        return plugin;
    }

    private void registerCommands(JavaPlugin plugin, PluginDescriptionFile description) {
        String prefix = description.getName().toLowerCase(Locale.ROOT) + ":";
        description.getCommands().forEach((name, keys) -> {
            PluginCommand command = new PluginCommand(name, plugin);
            if (keys.get("description") != null) command.setDescription(String.valueOf(keys.get("description")));
            if (keys.get("usage") != null) command.setUsage(String.valueOf(keys.get("usage")));
            if (keys.get("permission") != null) command.setPermission(String.valueOf(keys.get("permission")));
            if (keys.get("permission-message") != null) command.setPermissionMessage(String.valueOf(keys.get("permission-message")));
            Object aliases = keys.get("aliases");
            List<String> aliasList = new ArrayList<>();
            if (aliases instanceof List<?> l) l.forEach(a -> aliasList.add(String.valueOf(a)));
            else if (aliases != null) aliasList.add(String.valueOf(aliases));
            List<String> labels = new ArrayList<>(List.of(name));
            labels.addAll(aliasList);
            for (String label : labels) {
                label = label.toLowerCase(Locale.ROOT);
                PluginCommand old = commands.get(label);
                if (old == null || !old.getPlugin().isEnabled()) commands.put(label, command);
                commands.put(prefix + label, command);
            }
        });
    }

    /**
     * Whether a player (an operator or not) has a permission: operators have every permission; others have the
     * permissions that a loaded plugin.yml declares with default true or "not op".
     */
    public static boolean permits(boolean op, String permission) {
        // Operators get every permission here, including ones declared with default false or not
        // op, which Bukkit withholds from operators. Children of a granted permission are not
        // granted either, unlike Bukkit.
        if (op) return true;
        if (!(Bukkit.getServer() instanceof StandinServer s)) return false;
        for (JavaPlugin p : s.plugins) {
            Map<String, Object> declared = p.getDescription().getPermissions().get(permission);
            if (declared == null) continue;
            String def = String.valueOf(declared.getOrDefault("default", "op")).toLowerCase(Locale.ROOT);
            return def.equals("true") || def.equals("not op") || def.equals("notop") || def.equals("!op");
        }
        return false;
    }

    /** The operators' UUIDs: a player stays an operator when they quit and join again. */
    public Set<UUID> operators() { return operators; }

    /** Creates a player in "world" at 0.5, 64, 0.5, puts them online and fires PlayerJoinEvent. */
    public StandinPlayer join(String name) {
        if (getPlayerExact(name) != null) throw new IllegalStateException(name + " is already online");
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        StandinWorld world = (StandinWorld) getWorld("world");
        StandinPlayer player = new StandinPlayer(name, id, new Location(world, 0.5, 64, 0.5));
        players.put(id, player);
        world.addEntity(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, Component.text(name + " joined the game", NamedTextColor.YELLOW));
        // Only PlayerJoinEvent is fired. The pre-login and login events that Paper fires before it
        // are not, so a listener cannot refuse the join.
        pluginManager.callEvent(event);
        broadcast(event.joinMessage());
        return player;
    }

    /** Fires PlayerQuitEvent, then takes the player offline and out of their world. */
    public void quit(Player player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, Component.text(player.getName() + " left the game", NamedTextColor.YELLOW));
        pluginManager.callEvent(event);
        players.remove(player.getUniqueId());
        if (player.getWorld() instanceof StandinWorld w) w.removeEntity(player);
        broadcast(event.quitMessage());
    }

    private void broadcast(Component message) {
        if (message == null) return;
        players.values().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
    }

    /** Advances the server n ticks, running the scheduler's due tasks on each. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            scheduler.tick();
            worlds.values().forEach(w -> ((standin.world.StandinWorld) w).tick());
        }
    }

    /** Disables every enabled plug-in, last enabled first. */
    public void stop() {
        for (int i = plugins.size() - 1; i >= 0; i--) pluginManager.disablePlugin(plugins.get(i));
    }

    /** What the console was sent and what the loggers printed, oldest first (see StandinConsole.print). */
    public List<String> consoleLog() { return console.lines(); }

    /** The recipes added so far, in order. */
    public List<Recipe> recipes() { return Collections.unmodifiableList(recipes); }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = line.split(" ");
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand command = commands.get(label);
        if (command == null && sender == console && serverCommand(parts)) return true;
        if (command == null || label.isEmpty()) {
            sender.sendMessage("No such command: /" + label);
            return false;
        }
        try {
            command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (CommandException e) {
            logger.log(Level.SEVERE, "Command /" + line + " failed", e.getCause() != null ? e.getCause() : e);
            sender.sendMessage("That command failed; the server log has the details.");
        }
        return true;
    }

    /** The stand-in's own console commands: join NAME, quit NAME, sneak NAME [true|false], sprint NAME [true|false]. */
    private boolean serverCommand(String[] parts) {
        if (parts.length < 2) return false;
        Player p = getPlayerExact(parts[1]);
        boolean on = parts.length < 3 || Boolean.parseBoolean(parts[2]);
        switch (parts[0].toLowerCase(Locale.ROOT)) {
            case "join" -> { if (p == null) join(parts[1]); }
            case "quit" -> { if (p != null) quit(p); }
            case "sneak" -> { if (p != null) p.setSneaking(on); }
            case "sprint" -> { if (p != null) p.setSprinting(on); }
            default -> { return false; }
        }
        if (p == null && !parts[0].equalsIgnoreCase("join")) console.sendMessage("No player named " + parts[1] + " is online.");
        return true;
    }

    /** Completions for a partly typed command line (without or with a leading "/"). */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        int space = line.indexOf(' ');
        if (space < 0) {
            TreeSet<String> out = new TreeSet<>();
            commands.forEach((label, c) -> { if (label.startsWith(line.toLowerCase(Locale.ROOT)) && c.testPermissionSilent(sender)) out.add(label); });
            return new ArrayList<>(out);
        }
        String label = line.substring(0, space).toLowerCase(Locale.ROOT);
        PluginCommand command = commands.get(label);
        if (command == null) return List.of();
        try {
            return command.tabComplete(sender, label, line.substring(space + 1).split(" ", -1));
        } catch (CommandException e) {
            logger.log(Level.SEVERE, "Completing /" + line + " failed", e.getCause() != null ? e.getCause() : e);
            return List.of();
        }
    }

    @Override public Logger getLogger() { return logger; }
    @Override public StandinPluginManager getPluginManager() { return pluginManager; }
    @Override public BukkitScheduler getScheduler() { return scheduler; }
    @Override public ScoreboardManager getScoreboardManager() { return scoreboards; }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    /**
     * A snapshot is returned, whereas Bukkit returns a live, unmodifiable view of the online
     * players.
     */
    @Override public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }
    @Override public Player getPlayer(UUID id) { return id == null ? null : players.get(id); }

    @Override
    public Player getPlayerExact(String name) {
        if (name == null) return null;
        for (StandinPlayer p : players.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null || name == null) return exact;
        Player best = null;
        for (StandinPlayer p : players.values()) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))
                    && (best == null || p.getName().length() < best.getName().length())) best = p;
        }
        return best;
    }

    /**
     * The lookup is case-sensitive, whereas Bukkit lower-cases the name first, so "World" finds
     * nothing here.
     */
    @Override public World getWorld(String name) { return worlds.get(name); }
    @Override public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    @Override
    public Entity getEntity(UUID id) {
        Player p = getPlayer(id);
        if (p != null) return p;
        for (World w : worlds.values()) for (Entity e : w.getEntities()) if (e.getUniqueId().equals(id)) return e;
        return null;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Chest inventory size must be a multiple of 9 from 9 to 54, got " + size);
        return new StandinInventory(owner, InventoryType.CHEST, size, title);
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        // Every recipe is kept and true returned, even when its key repeats an earlier recipe's,
        // which Bukkit refuses.
        recipes.add(recipe);
        return true;
    }

    @Override
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }

    /** Plug-ins loaded, in load order. */
    public List<Plugin> plugins() { return List.copyOf(plugins); }
}
