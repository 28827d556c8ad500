/*
 * Runs the built server and plug-in jars in a separate JVM and checks the merged output for the
 * plug-in's start, its console command replies, a player's join and quit, and shutdown.
 */
package me.ultra42.ultraskills;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The start as the README gives it: the stand-in server's jar in a folder whose plugins/ holds the
 * built plug-in jar, with console commands on standard input.
 */
class StartJarIT {

    @Test
    void serverLoadsThePluginJarAndRunsConsoleCommands() throws Exception {
        Path root = Files.createTempDirectory("ultraskills-start");
        Path data = Files.createDirectories(root.resolve("plugins/UltraSkills"));
        Files.copy(Path.of("target/UltraSkills.jar"), root.resolve("plugins/UltraSkills.jar"));
        // The update check points at port 9 on the local host, where nothing answers, so start-up
        // logs the failed-connection message checked below.
        Files.writeString(data.resolve("config.yml"), "update-check:\n  url: https://127.0.0.1:9/?resource=\n");

        Process server = new ProcessBuilder("java", "-jar", new File("../stubs/target/stubs-server.jar").getAbsolutePath())
                .directory(root.toFile()).redirectErrorStream(true).start();
        // Each line is one console command, and closing the stream after them ends the input, so
        // the final stop shuts the server down.
        server.getOutputStream().write("setlevel Nobody mining 2\nsetxp\njoin Steve\nsneak Steve\nquit Steve\nstop\n".getBytes(StandardCharsets.UTF_8));
        server.getOutputStream().close();
        // Reading to the end of the stream returns only once the process closes its output;
        // standard error is merged in, so all messages are seen.
        String out = new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(server.waitFor(60, TimeUnit.SECONDS), out);

        assertTrue(out.contains("Could not connect to Spigot API."), out);
        // The (?s) flag lets .* cross line breaks, and the pattern accepts any nonzero skill
        // count.
        assertTrue(out.matches("(?s).*Successfully loaded [1-9]\\d* skills.*"), out);
        assertTrue(out.contains("Cannot find Nobody."), out);
        assertTrue(out.contains("Retrieving Steve's cooldowns."), out);
        assertTrue(out.contains("Steve left the game"), out);
        assertTrue(out.contains("/setxp <name> <skill_group> <amount>"), out);
        assertTrue(out.contains("Shutting down..."), out);
    }
}
