// Part of the stand-in for the Paper server: the `java -jar` start; ticks 20 times a second and reads console commands.
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Main {
    private static final String END = new String("end of input");

    private Main() {}

    public static void main(String[] args) throws InterruptedException, IOException {
        // -Dstandin.update.version=V (and -Dstandin.update.port, default 8443) serves V as the latest version.
        String version = System.getProperty("standin.update.version");
        if (version != null) UpdateEndpoint.start(Integer.getInteger("standin.update.port", 8443), version);
        StandinServer server = StandinServer.start(new File(args.length > 0 ? args[0] : "."));
        server.getLogger().info("Done. Type a command, or stop to shut down.");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException e) {
                server.getLogger().warning("Console input failed: " + e);
            }
            lines.add(END);
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        long tickNanos = TimeUnit.MILLISECONDS.toNanos(50), next = System.nanoTime();
        running:
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line == END || line.trim().equalsIgnoreCase("stop") || line.trim().equalsIgnoreCase("/stop")) break running;
                if (!line.isBlank()) server.dispatchCommand(server.getConsoleSender(), line.trim());
            }
            server.tick(1);
            next += tickNanos;
            long wait = next - System.nanoTime();
            if (wait > 0) TimeUnit.NANOSECONDS.sleep(wait);
            else next = System.nanoTime();
        }
        server.getLogger().info("Stopping the server");
        server.stop();
        System.exit(0);
    }
}
