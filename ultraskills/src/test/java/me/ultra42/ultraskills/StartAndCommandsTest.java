/*
 * Covers the plug-in's start and stop: what it registers at enable, what disable writes to
 * data.yml and what the next enable reads back. It also covers the permission and error paths of
 * setxp and setlevel, the optional HTML skill table, and a small main class. Every disable is
 * followed by an enable before the test returns, so that later tests sharing the JVM-wide server
 * still find a running plug-in. Console replies are checked in the server's collected log and
 * player replies in that player's messages.
 */
package me.ultra42.ultraskills;

import static me.ultra42.ultraskills.TestServer.join;
import static me.ultra42.ultraskills.TestServer.messages;
import static me.ultra42.ultraskills.TestServer.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import me.ultra42.ultraskills.skillgroups.SkillGroup;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.junit.jupiter.api.Test;

import standin.entity.StandinPlayer;

class StartAndCommandsTest {

    @Test
    void startRegistersEverythingAndBindsCommands() {
        // Nothing is set up first, because the plug-in was enabled during the shared server's
        // static start-up, so its load counts are already in the log.
        String log = String.join("\n", server.consoleLog());
        assertTrue(log.contains("Successfully loaded 4 effects"), log);
        assertTrue(log.contains("Successfully loaded 3 tools"), log);
        assertTrue(log.contains("Successfully loaded 12 skill groups"), log);
        assertTrue(log.contains("Successfully loaded 94 skills"), log);
        assertTrue(UltraSkills.getPlugin().isEnabled());
        for (String name : List.of("setxp", "setlevel", "skills")) {
            assertTrue(server.getPluginCommand(name).getExecutor() != null, name);
        }
    }

    @Test
    void stopSavesAndRestartRestoresXpAndTalents() {
        StandinPlayer p = join("Restarter");
        server.dispatchCommand(server.getConsoleSender(), "setxp Restarter mining 500");
        // A zero cooldown is how these tests grant a talent; the cooldown entry is what data.yml
        // stores and what restores the talent afterwards.
        AbilityManager.putCooldown(p, "Pesticides", 0);

        assertTrue(!p.bossBars().isEmpty());
        TestServer.disable();
        // Disabling takes the boss bars off players who are still online.
        assertTrue(p.bossBars().isEmpty());
        // data.yml is read straight from the data folder to see exactly what disable wrote, keyed
        // by the player's UUID.
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(TestServer.dataFolder, "data.yml"));
        String key = "players." + p.getUniqueId();
        assertEquals(500, saved.getInt(key + ".Mining"));
        assertTrue(saved.contains(key + ".cooldowns.Pesticides"));
        assertTrue(String.join("\n", server.consoleLog()).contains("Skill cooldowns saved to file."));

        server.quit(p);
        // This player joins while the plug-in is off, so the following enable starts up with an
        // online player it never saw join.
        StandinPlayer newcomer = join("NewcomerAtEnable");
        TestServer.enable();
        StandinPlayer back = join("Restarter");
        // The XP and talent come back from data.yml when the player joins the new instance.
        assertEquals(500, SkillGroup.getXP(back, "Mining"));
        assertTrue(AbilityManager.hasAbility(back, "Pesticides"));

        // The current log size is kept so that logSince looks only at lines written after this
        // point.
        int from = server.consoleLog().size();
        AbilityManager.putCooldown(back, "Beefcake", 0);
        // With Beefcake, 20 ticks raise health from 14 to 15 out of a 26 maximum, and no failure
        // may be logged while that happens.
        back.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(26);
        back.setHealth(14);
        server.tick(20);
        assertEquals(15, back.getHealth());
        assertFalse(TestServer.logSince(from).contains("failed"), TestServer.logSince(from));
        // Rejoining checks that a talent granted after the restart survives a quit just as the
        // restored one does.
        server.quit(back);
        back = join("Restarter");
        assertTrue(AbilityManager.hasAbility(back, "Pesticides"));
        assertTrue(AbilityManager.hasAbility(back, "Beefcake"));

        server.dispatchCommand(back, "skills farming");
        // Slot 25 of the Farming menu holds Pesticides, and a click on an unlocked talent removes
        // it, even though this player's farming level is 0.
        TestServer.call(new InventoryClickEvent(back.getOpenInventory(), SlotType.CONTAINER, 25, ClickType.LEFT, InventoryAction.PICKUP_ALL));
        assertFalse(AbilityManager.hasAbility(back, "Pesticides"));
        TestServer.disable();
        saved = YamlConfiguration.loadConfiguration(new File(TestServer.dataFolder, "data.yml"));
        // After the next save the removed talent is gone from data.yml and the other one is kept.
        assertFalse(saved.contains(key + ".cooldowns.Pesticides"));
        assertTrue(saved.contains(key + ".cooldowns.Beefcake"));
        // Re-enabled so that the tests that follow find the plug-in running.
        TestServer.enable();
        server.quit(back);
        server.quit(newcomer);
    }

    @Test
    void setXpFromConsoleAndOperatorAndItsErrors() {
        StandinPlayer target = join("XpTarget");
        StandinPlayer op = join("XpOp");
        op.setOp(true);
        StandinPlayer plain = join("XpPlain");

        // The console may set anyone's XP, and the target is told about the change.
        server.dispatchCommand(server.getConsoleSender(), "setxp XpTarget farming 250");
        assertEquals(250, SkillGroup.getXP(target, "Farming"));
        assertTrue(messages(target).contains("Set XpTarget's Farming XP to 250"));

        server.dispatchCommand(op, "setxp XpTarget Defense 40");
        assertEquals(40, SkillGroup.getXP(target, "Defense"));

        // The four calls cover no permission, a missing amount, an unknown player and an unknown
        // group; none of them may change Farming from 250.
        server.dispatchCommand(plain, "setxp XpTarget farming 9");
        server.dispatchCommand(op, "setxp XpTarget farming");
        server.dispatchCommand(op, "setxp Nobody farming 9");
        server.dispatchCommand(op, "setxp XpTarget cooking 9");
        assertEquals(250, SkillGroup.getXP(target, "Farming"));
        assertTrue(messages(plain).contains("You do not have permission to change xp."));
        String toOp = messages(op);
        assertTrue(toOp.contains("/setxp <name> <skill_group> <amount>"), toOp);
        assertTrue(toOp.contains("Cannot find Nobody."), toOp);
        assertTrue(toOp.contains("Invalid skill group"), toOp);
    }

    @Test
    void setLevelSetsThresholdShowsTitlesAndCompletesGroups() {
        StandinPlayer target = join("LevelTarget");
        server.dispatchCommand(server.getConsoleSender(), "setlevel LevelTarget mining 3");
        // setlevel writes exactly the XP threshold of the level, so the level read back is exactly
        // 3.
        assertEquals(SkillGroup.getLevelRequirement(3), SkillGroup.getXP(target, "Mining"));
        assertEquals(3, SkillGroup.getLevel(target, "Mining"));
        // Going from 0 to 3 shows one title for each level gained, in order.
        assertEquals(List.of("Mining 1", "Mining 2", "Mining 3"),
                target.titles().stream().map(t -> TestServer.plain(t.title())).toList());

        StandinPlayer plain = join("LevelPlain");
        server.dispatchCommand(plain, "setlevel LevelTarget mining 5");
        // Here the console is the sender, so the usage and error replies land in the server log.
        server.dispatchCommand(server.getConsoleSender(), "setlevel LevelTarget mining");
        server.dispatchCommand(server.getConsoleSender(), "setlevel Nobody mining 2");
        server.dispatchCommand(server.getConsoleSender(), "setlevel LevelTarget cooking 2");
        assertEquals(3, SkillGroup.getLevel(target, "Mining"));
        assertTrue(messages(plain).contains("You do not have permission to change xp."));
        String log = String.join("\n", server.consoleLog());
        assertTrue(log.contains("Example: /setlevel <name> <skill_tree> <level>"), log);
        assertTrue(log.contains("Cannot find Nobody."), log);
        assertTrue(log.contains("Invalid skill group"), log);

        // Completion of the third argument offers only the groups that match the prefix.
        assertEquals(List.of("mining"), server.tabComplete(server.getConsoleSender(), "setlevel LevelTarget mi"));
    }

    @Test
    void skillTableHasOneRowPerTalentUnderItsOwnNameTreeAndLevel() throws Exception {
        File config = new File(TestServer.dataFolder, "config.yml");
        String original = Files.readString(config.toPath());
        // The config is switched to produce the table before the restart and put back in the
        // finally block, so later enables do not regenerate it.
        Files.writeString(config.toPath(), original.replace("generate-skill-table: false", "generate-skill-table: true"));
        try {
            TestServer.disable();
            TestServer.enable();
        } finally {
            Files.writeString(config.toPath(), original);
        }
        String table = Files.readString(new File(TestServer.dataFolder, "skills.html").toPath());
        // Splitting on the row marker gives one piece more than there are rows, and 94 rows
        // matches the 94 skills in the start-up log.
        assertEquals(94, table.split("<tr bgcolor").length - 1);
        for (String row : List.of("Defense</td><td>Beefcake</td><td>25", "Defense</td><td>GuardianAngel</td><td>20",
                "General</td><td>CloudStorage</td><td>10", "Magic</td><td>Pyro</td><td>15", "Agility</td><td>SkyWalker</td><td>24")) {
            // Each row lists group, talent and required level in that order.
            assertTrue(table.contains("<td>" + row + "</td>"), row);
        }
    }

    @Test
    void testMainPrintsItsName() throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Standard output is captured and restored in the finally block so that a failure cannot
        // leave it redirected for other tests.
        System.setOut(new PrintStream(out, true));
        try {
            TestMain.main(new String[0]);
        } finally {
            System.setOut(original);
        }
        // Carriage returns are removed so the check holds with either kind of line ending.
        assertEquals("Hello\nBlockchain\n", out.toString().replace("\r", ""));
    }
}
