// Part of the stand-in for the Paper server: the console sender, the log printer, and the record of what was printed.
package standin.server;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;

public class StandinConsole implements ConsoleCommandSender {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private final List<String> log = new ArrayList<>();

    /**
     * Prints "[HH:mm:ss LEVEL]: text" and records the text; entries above INFO are recorded as "WARN: text" or
     * "ERROR: text", with the stack trace of a thrown exception on the following lines.
     */
    public void print(Level level, String text, Throwable thrown) {
        String name = level.intValue() >= Level.SEVERE.intValue() ? "ERROR" : level.intValue() >= Level.WARNING.intValue() ? "WARN" : "INFO";
        // Colour codes are stripped, so this console prints plain text, unlike the Paper console,
        // which shows them as colours where the terminal supports it.
        text = ChatColor.stripColor(text);
        if (thrown != null) {
            StringWriter sw = new StringWriter();
            thrown.printStackTrace(new PrintWriter(sw));
            text = text + System.lineSeparator() + sw.toString().stripTrailing();
        }
        synchronized (log) {
            log.add(name.equals("INFO") ? text : name + ": " + text);
            System.out.println("[" + LocalTime.now().format(TIME) + " " + name + "]: " + text);
        }
    }

    public List<String> lines() {
        synchronized (log) { return new ArrayList<>(log); }
    }

    /** A logger that prints through this console, each message prefixed with "[prefix] " if a prefix is given. */
    public Logger logger(String prefix) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.ALL);
        SimpleFormatter formatter = new SimpleFormatter();
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                if (r.getLevel().intValue() < Level.INFO.intValue()) return;
                String message = formatter.formatMessage(r);
                print(r.getLevel(), prefix == null ? message : "[" + prefix + "] " + message, r.getThrown());
            }

            @Override public void flush() { System.out.flush(); }
            @Override public void close() {}
        });
        return logger;
    }

    @Override public void sendMessage(String message) { print(Level.INFO, message, null); }
    /**
     * Only the plain text of the component reaches the console.
     */
    @Override public void sendMessage(Component message) { sendMessage(PlainTextComponentSerializer.plainText().serialize(message)); }
    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String permission) { return true; }
    @Override public boolean isOp() { return true; }
    @Override public void setOp(boolean op) { throw new UnsupportedOperationException("Cannot change operator status of the server console"); }
}
