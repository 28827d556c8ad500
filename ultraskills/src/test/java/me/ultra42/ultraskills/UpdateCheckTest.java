/*
 * Tests the plug-in's update check against a local UpdateEndpoint, whose reported version each
 * test sets before re-enabling the plug-in through restart. restart writes the check address into
 * the config, re-enables the plug-in and returns only the console lines logged during that enable,
 * so each assertion sees one startup's output. Join messages are read through TestServer.join and
 * messages, and each test quits the players it joined.
 */
package me.ultra42.ultraskills;

import static me.ultra42.ultraskills.TestServer.join;
import static me.ultra42.ultraskills.TestServer.messages;
import static me.ultra42.ultraskills.TestServer.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import net.kyori.adventure.text.event.ClickEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.entity.StandinPlayer;
import standin.server.UpdateEndpoint;

class UpdateCheckTest {
    static UpdateEndpoint endpoint;
    static String closedUrl;

    @BeforeAll
    static void startEndpoint() throws IOException {
        // Port 0 asks for any free port, and endpoint.url() later supplies the resulting address.
        endpoint = UpdateEndpoint.start(0, "1.0");
        // Binding to port 0 and closing the socket at the end of the try block yields a port that
        // was free and now has no listener, so closedUrl makes the connection fail.
        try (ServerSocket socket = new ServerSocket(0)) { closedUrl = "https://127.0.0.1:" + socket.getLocalPort() + "/?resource="; }
    }

    @AfterAll
    static void restore() throws IOException {
        endpoint.close();
        // Leaves the plug-in enabled but pointed at closedUrl, since the endpoint it used is now
        // closed.
        restart(closedUrl);
    }

    /** Re-enables the plug-in with the update check at the address; returns what the console showed meanwhile. */
    static String restart(String url) throws IOException {
        TestServer.disable();
        // Written while the plug-in is disabled so that the next enable reads the new address.
        TestServer.writeConfig(url);
        // Taking the log size before enabling limits the returned text to what this enable logged;
        // with 40 earlier lines, for example, it joins subList(40, size).
        int from = server.consoleLog().size();
        TestServer.enable();
        List<String> log = server.consoleLog();
        return String.join("\n", log.subList(from, log.size()));
    }

    @Test
    void newerRemoteVersionIsAnnounced() throws IOException {
        endpoint.setVersion("1.1");
        String log = restart(endpoint.url());
        assertTrue(log.contains("Current Version: 1.0") && log.contains("Latest Version: 1.1"), log);
        assertTrue(log.contains("There is a newer release available!"), log);
        StandinPlayer p = join("UpdNewer");
        assertTrue(messages(p).contains("A new version of UltraSkills is available!"), messages(p));
        // get() would throw if no such message existed, but the assertion above already requires
        // one.
        ClickEvent link = p.messages().stream().filter(m -> TestServer.plain(m).startsWith("A new version")).findFirst().get().clickEvent();
        assertEquals(ClickEvent.Action.OPEN_URL, link.action());
        server.quit(p);
    }

    @Test
    void anOperatorJoiningChecksAgainForTheJoinsAfter() throws IOException {
        endpoint.setVersion("1.0");
        restart(endpoint.url());
        endpoint.setVersion("1.1");
        StandinPlayer op = join("UpdOp");
        op.setOp(true);
        // Quitting and rejoining makes the second join happen with operator status, and the remote
        // version changed to 1.1 only after startup, so only that join can have learned of it.
        server.quit(op);
        op = join("UpdOp");
        server.tick(1);
        StandinPlayer later = join("UpdAfterOp");
        assertTrue(messages(later).contains("A new version of UltraSkills is available!"), messages(later));
        server.quit(op);
        server.quit(later);
    }

    @Test
    void sameVersionAlsoWithSuffixIsTheLatest() throws IOException {
        // 1.0-RC2 must count as current against the running 1.0, so a suffix after the same number
        // is not announced as newer.
        for (String version : List.of("1.0", "1.0-RC2")) {
            endpoint.setVersion(version);
            String log = restart(endpoint.url());
            assertTrue(log.contains("Latest Version: 1.0") && log.contains("Running the latest version of UltraSkills."), log);
            assertFalse(log.contains("newer release"), log);
            StandinPlayer p = join("UpdSame" + version);
            assertTrue(messages(p).contains("Running the latest version of UltraSkills."), messages(p));
            server.quit(p);
        }
    }

    @Test
    void noAnswerOrAnEmptyOneStillStarts() throws IOException {
        String log = restart(closedUrl);
        assertTrue(log.contains("Could not connect to Spigot API."), log);
        assertTrue(UltraSkills.getPlugin().isEnabled());

        // An empty remote version must not disable the plug-in, and players are still told they
        // run the latest version.
        endpoint.setVersion("");
        restart(endpoint.url());
        assertTrue(UltraSkills.getPlugin().isEnabled());
        StandinPlayer p = join("UpdEmpty");
        assertTrue(messages(p).contains("Running the latest version of UltraSkills."), messages(p));
        server.quit(p);
    }
}
