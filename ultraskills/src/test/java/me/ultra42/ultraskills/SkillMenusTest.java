/*
 * Drives the plug-in's skill menus the way a player would, by running commands and firing
 * inventory click events, then reads the results back from the open view's title, the menu's item
 * stacks, the player's messages and AbilityManager. Each test joins a player with its own name,
 * because the server and plug-in are shared by every test in the JVM. Titles read "<Group> <level>
 * <xp>/<next level xp>xp"; the asserted numbers match 100 times the level squared, so level 3
 * shows 900/1600 and level 25 shows 62500/67600.
 */
package me.ultra42.ultraskills;

import static me.ultra42.ultraskills.TestServer.call;
import static me.ultra42.ultraskills.TestServer.join;
import static me.ultra42.ultraskills.TestServer.messages;
import static me.ultra42.ultraskills.TestServer.plain;
import static me.ultra42.ultraskills.TestServer.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.ultra42.ultraskills.skillgroups.SkillGroup;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.entity.StandinPlayer;

class SkillMenusTest {

    /**
     * Fires a left-click pickup on a raw slot of the player's open view and returns the event so
     * callers can check whether the plug-in cancelled it. Raw slots 0 to 53 are the 54-slot menu,
     * and 54 and up are the player's own inventory.
     */
    private static InventoryClickEvent click(StandinPlayer p, int slot) {
        return call(new InventoryClickEvent(p.getOpenInventory(), SlotType.CONTAINER, slot, ClickType.LEFT, InventoryAction.PICKUP_ALL));
    }

    private static String title(StandinPlayer p) {
        return plain(p.getOpenInventory().title());
    }

    /**
     * Gives null for an empty menu slot, which the check that level 25 leaves slot 24 empty
     * depends on.
     */
    private static ItemStack item(StandinPlayer p, int slot) {
        return p.getOpenInventory().getTopInventory().getItem(slot);
    }

    @Test
    void mainMenuShowsLevelsOpensGroupMenuAndKeepsItems() {
        StandinPlayer p = join("MenuMain");
        // Mining is raised from the console first, so the menu opened next already shows level 3.
        server.dispatchCommand(server.getConsoleSender(), "setlevel MenuMain mining 3");
        server.dispatchCommand(p, "skills");
        assertEquals("UltraSkills v1.0", title(p));
        assertEquals(54, p.getOpenInventory().getTopInventory().getSize());
        // Each group's icon sits in a fixed menu slot, with the level as the stack size: mining at
        // level 3 gives 3 pickaxes in slot 13, and a level-0 group in slot 22 still shows one
        // item.
        assertEquals(Material.IRON_PICKAXE, item(p, 13).getType());
        assertEquals(3, item(p, 13).getAmount());
        assertEquals(1, item(p, 22).getAmount());
        // Opening the menu with no argument must not send the usage hint.
        assertFalse(messages(p).contains("/skills ["), messages(p));

        p.getInventory().setItem(13, new ItemStack(Material.IRON_PICKAXE));
        // The click is cancelled even though the player's own slot holds the same item as the
        // mining icon, and the title shows it opened nothing.
        assertTrue(click(p, 54 + 13).isCancelled()); // one's own inventory below the menu
        assertEquals("UltraSkills v1.0", title(p));
        assertTrue(click(p, 13).isCancelled());
        // A click on the mining icon swaps the view for that group's menu.
        assertEquals("Mining 3  900/1600xp", title(p));
    }

    @Test
    void skillsWithGroupFromPlayerAndConsoleAndTabCompletion() {
        StandinPlayer p = join("MenuGroup");
        server.dispatchCommand(p, "skills defense");
        assertEquals("Defense 0  0/100xp", title(p));
        // Group names match without regard to case, since both "defense" and "Agility" open their
        // menus.
        server.dispatchCommand(p, "skills Agility");
        assertEquals("Agility 0  0/100xp", title(p));
        server.dispatchCommand(p, "skills cooking");
        assertTrue(messages(p).contains("Invalid skill group"));
        server.dispatchCommand(server.getConsoleSender(), "skills");
        // Console output is collected in the server's log rather than sent as player messages.
        assertTrue(String.join("\n", server.consoleLog()).contains("You are not a player and have no skills."));
        // Completion lists only the groups that start with the typed prefix.
        assertEquals(List.of("farming", "foraging"), server.tabComplete(p, "skills f"));
    }

    @Test
    void skillMenuLocksUnlocksRemovesTalentsAndGoesBack() {
        StandinPlayer p = join("MenuTalent");
        server.dispatchCommand(p, "skills farming");
        assertEquals("Farming 0  0/100xp", title(p));
        // At level 0 a plain slot shows a black pane, while slot 25, where the level-25 talent
        // Pesticides sits, shows a lime pane.
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, item(p, 1).getType());
        assertEquals(Material.LIME_STAINED_GLASS_PANE, item(p, 25).getType());
        click(p, 25);
        // A click on a talent above the player's level is refused with the level it needs, and the
        // ability stays off.
        assertTrue(messages(p).contains("Need Farming level 25"));
        assertFalse(AbilityManager.hasAbility(p, "Pesticides"));

        server.dispatchCommand(server.getConsoleSender(), "setlevel MenuTalent farming 25");
        // The menu is reopened so its items are rebuilt for the new level.
        server.dispatchCommand(p, "skills farming");
        assertEquals("Farming 25  62500/67600xp", title(p));
        // Once level 25 is reached, the levels already passed show empty slots, the next one shows
        // a black pane stacked to its level number (26), and the reached talent shows its own
        // icon.
        assertEquals(null, item(p, 24));
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, item(p, 26).getType());
        assertEquals(26, item(p, 26).getAmount());
        assertEquals(Material.POISONOUS_POTATO, item(p, 25).getType());

        p.getInventory().setItem(25, new ItemStack(Material.DIRT));
        assertTrue(click(p, 54 + 25).isCancelled()); // one's own inventory below the menu
        assertFalse(AbilityManager.hasAbility(p, "Pesticides"));
        assertTrue(click(p, 25).isCancelled());
        assertTrue(messages(p).contains("Unlocking Pesticides"));
        assertTrue(AbilityManager.hasAbility(p, "Pesticides"));
        // An unlocked talent's icon is marked with the binding curse.
        assertTrue(item(p, 25).containsEnchantment(Enchantment.BINDING_CURSE));
        // A second click on an unlocked talent takes the point back out and drops the ability.
        click(p, 25);
        assertTrue(messages(p).contains("Removing point from Pesticides"));
        assertFalse(AbilityManager.hasAbility(p, "Pesticides"));

        // Slot 53 is the back button to the main menu.
        click(p, 53);
        assertEquals("UltraSkills v1.0", title(p));
    }

    @Test
    void joinedTalentsAreUnlockedOnlyThroughTheMenuAndStayAsLeftAfterARejoin() {
        // Each row is group, talent and level; in these menus the talent's slot equals the level
        // it needs, so the same number serves as both the level and the clicked slot.
        for (String[] t : new String[][] {{"agility", "SkyWalker", "24"}, {"general", "CloudStorage", "10"}, {"defense", "GuardianAngel", "20"}}) {
            StandinPlayer p = join("Joined" + t[1]);
            assertFalse(AbilityManager.hasAbility(p, t[1]), t[1]);
            server.dispatchCommand(server.getConsoleSender(), "setlevel Joined" + t[1] + " " + t[0] + " " + t[2]);
            server.dispatchCommand(p, "skills " + t[0]);
            click(p, Integer.parseInt(t[2]));
            assertTrue(messages(p).contains("Unlocking " + t[1]), messages(p));
            assertTrue(AbilityManager.hasAbility(p, t[1]));
            click(p, Integer.parseInt(t[2]));
            assertTrue(messages(p).contains("Removing point from " + t[1]));
            // Rejoining checks that a talent removed through the menu stays removed while the
            // group level is kept.
            server.quit(p);
            StandinPlayer back = join("Joined" + t[1]);
            assertFalse(AbilityManager.hasAbility(back, t[1]), t[1]);
            server.dispatchCommand(back, "skills");
            assertEquals("UltraSkills v1.0", title(back));
            server.dispatchCommand(back, "skills " + t[0]);
            // The expected title capitalises the group name, so "agility" at 24 must start with
            // "Agility 24".
            assertTrue(title(back).startsWith(t[0].substring(0, 1).toUpperCase() + t[0].substring(1) + " " + t[2]), title(back));
        }
    }

    @Test
    void xpCommandSetsOwnLevelAndAnswersErrors() {
        StandinPlayer p = join("MenuXp");
        server.dispatchCommand(p, "xp mining 4");
        assertEquals(4, SkillGroup.getLevel(p, "Mining"));
        // With no arguments the command asks for a skill tree, and an unknown group gets the
        // invalid-group message.
        server.dispatchCommand(p, "xp");
        server.dispatchCommand(p, "xp cooking 2");
        assertTrue(messages(p).contains("Enter a skill tree."));
        assertTrue(messages(p).contains("Invalid skill group"));
    }
}
