package me.ultra42.ultraskills;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.event.Event;

import standin.entity.StandinPlayer;
import standin.server.StandinServer;

/**
 * Starts the stand-in server once per test JVM, with the plug-in enabled from the built classes and
 * plugin.yml; the update check points at a local port where nothing answers.
 */
public final class TestServer {
    public static final StandinServer server;
    public static final File dataFolder;

    static {
        // Runs once per JVM, on first use of this class. Every test class shares this server, data
        // folder and plug-in.
        try {
            File root = Files.createTempDirectory("ultraskills-server").toFile();
            server = StandinServer.start(root);
            dataFolder = new File(root, "plugins/UltraSkills");
            dataFolder.mkdirs();
            int port;
            // A free port is picked and its socket closed at once, so the update check finds
            // nothing listening there.
            try (ServerSocket socket = new ServerSocket(0)) { port = socket.getLocalPort(); }
            writeConfig("https://127.0.0.1:" + port + "/?resource=");
            enable();
        } catch (IOException e) {
            // A static initialiser cannot throw a checked exception, so the IOException is
            // wrapped.
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestServer() { }

    /** Writes the plug-in's config.yml into its data folder with the update check pointed at the given address. */
    public static void writeConfig(String updateUrl) throws IOException {
        // Every "url: " line is rewritten to its end. The address is used as a regex replacement,
        // so it must hold no $ or backslash.
        String config = new String(resource("config.yml").readAllBytes(), StandardCharsets.UTF_8)
                .replaceAll("url: .*", "url: " + updateUrl);
        Files.writeString(new File(dataFolder, "config.yml").toPath(), config);
    }

    /** Enables a new instance of the plug-in, as the server does at its start. */
    public static UltraSkills enable() {
        // Loaded with the test class loader so the built classes are the ones that run.
        return (UltraSkills) server.enablePlugin(TestServer.class.getClassLoader(), resource("plugin.yml"), dataFolder);
    }

    /** Disables the running plug-in, as the server does when it stops. */
    public static void disable() {
        server.getPluginManager().disablePlugin(UltraSkills.getPlugin());
    }

    public static StandinPlayer join(String name) {
        return server.join(name);
    }

    /**
     * Returns the event so a test can check it afterwards, for example whether it was cancelled.
     */
    public static <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** What the server logged since the log held the given number of lines. */
    public static String logSince(int from) {
        // from must not exceed the current log size, or subList throws.
        return String.join("\n", server.consoleLog().subList(from, server.consoleLog().size()));
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    /** Everything the player was sent, as plain text. */
    public static String messages(StandinPlayer player) {
        StringBuilder text = new StringBuilder();
        player.messages().forEach(m -> text.append(plain(m)).append('\n'));
        return text.toString();
    }

    private static InputStream resource(String name) {
        // Null when the name is not on the class path.
        return TestServer.class.getClassLoader().getResourceAsStream(name);
    }
}
