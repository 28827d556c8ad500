/*
 * Checks that Crafting talents lock their recipes and station commands to owners. A recipe is
 * looked up by its namespaced key, and a craft is simulated by opening a workbench, putting the
 * result in slot 0 and firing a CraftItemEvent. Each check joins two players, and only one of them
 * gets a cooldown entry of 0 under the talent's name, which the tests treat as owning it. The
 * tests then compare the craft outcome, Crafting XP, open inventory type and chat text of the two
 * players.
 */
package me.ultra42.ultraskills;

import static me.ultra42.ultraskills.TestServer.call;
import static me.ultra42.ultraskills.TestServer.join;
import static me.ultra42.ultraskills.TestServer.messages;
import static me.ultra42.ultraskills.TestServer.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import me.ultra42.ultraskills.skillgroups.SkillGroup;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Material;
import org.bukkit.event.Event.Result;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.junit.jupiter.api.Test;

import standin.entity.StandinPlayer;

class CraftingTalentsTest {

    /**
     * Every server recipe is read as shaped or shapeless, and its key must equal "ultraskills:"
     * plus the given key; when nothing matches, the test fails with an AssertionError naming the
     * key.
     */
    private static Recipe recipe(String key) {
        return server.recipes().stream().filter(r -> (r instanceof ShapedRecipe s ? s.key() : ((ShapelessRecipe) r).key())
                .asString().equals("ultraskills:" + key)).findFirst().orElseThrow(() -> new AssertionError("no recipe " + key));
    }

    /** Crafts the recipe as the player; true when the craft went through. */
    private static boolean craft(StandinPlayer p, Recipe recipe) {
        // The workbench is opened with no location and force set to true, so no crafting table
        // block is needed.
        InventoryView table = p.openWorkbench(null, true);
        // Slot 0 of a workbench's top inventory is its result slot, which is where the event
        // expects the crafted item.
        table.getTopInventory().setItem(0, recipe.getResult());
        // The craft counts as done unless a listener set the event result to DENY.
        return call(new CraftItemEvent(recipe, table, InventoryType.SlotType.RESULT, 0, ClickType.LEFT,
                InventoryAction.PICKUP_ALL)).getResult() != Result.DENY;
    }

    private static void assertGated(String talent, int level, Recipe recipe) {
        // Spaces are removed from the player names, so "Mob boss" gives the players CraftNoMobboss
        // and CraftYesMobboss.
        StandinPlayer without = join("CraftNo" + talent.replace(" ", "")), owner = join("CraftYes" + talent.replace(" ", ""));
        AbilityManager.putCooldown(owner, talent, 0);
        // One assertion covers both sides: it fails if the player without the talent could craft
        // or if the owner could not.
        assertTrue(!craft(without, recipe) && craft(owner, recipe), talent);
        assertEquals(0, SkillGroup.getXP(without, "Crafting"), talent);
        // This message has no colon after "skill", unlike the station command message checked
        // below.
        assertTrue(messages(without).contains("You must have the Crafting skill " + talent + " (lvl " + level + ")"), talent);
    }

    @Test
    void recipeTalentsAddTheirRecipesAndOnlyOwnersCraftThem() {
        // Each value is "level recipe". For example, "44 totem_of_undying" gives level 44 and the
        // key synthetic_totem_of_undying. Map.of has no fixed order, but each talent uses its own
        // pair of players, so the order does not matter.
        Map.of("Endgame", "50 end_portal_frame", "FalseIdols", "44 totem_of_undying", "LabelMaker", "16 name_tag",
                "Mob boss", "42 spawner", "NoTimeToDye", "7 orange_dye", "SeaSponge", "10 sponges", "StarForge", "48 nether_star",
                "Unchained", "20 chainmail_boots", "UnderPressure", "32 diamond", "Wingman", "40 elytra").forEach((talent, v) ->
                assertGated(talent, Integer.parseInt(v.split(" ")[0]), recipe("synthetic_" + v.split(" ")[1])));
        assertEquals(Material.ORANGE_DYE, recipe("synthetic_orange_dye").getResult().getType());
        // The Unchained owner is found by exact name, and only its successful craft can have given
        // it Crafting XP.
        assertTrue(SkillGroup.getXP(server.getPlayerExact("CraftYesUnchained"), "Crafting") > 0);
    }

    @Test
    void sandCastleMakesConcretePowderOfEachDyeFromSand() {
        for (String colour : new String[] {"white", "red", "black", "light_blue"}) {
            // The colour builds the key, so light_blue gives synthetic_light_blue_concrete_powder.
            ShapedRecipe r = (ShapedRecipe) recipe("synthetic_" + colour + "_concrete_powder");
            assertEquals(Material.valueOf(colour.toUpperCase() + "_CONCRETE_POWDER"), r.getResult().getType());
            // In the shape, 'D' stands for the dye of the same colour and 'S' for sand.
            assertEquals(Material.valueOf(colour.toUpperCase() + "_DYE"), r.getIngredientMap().get('D').getType());
            assertEquals(Material.SAND, r.getIngredientMap().get('S').getType());
        }
        assertGated("SandCastle", 2, recipe("synthetic_red_concrete_powder"));
    }

    @Test
    void stationCommandsOpenForOwnersAndDenyOthers() {
        // Each value is "talent level inventoryType". For example, "Crafty 28 WORKBENCH" splits
        // into t[0] = Crafty, t[1] = 28 and t[2] = WORKBENCH.
        Map.of("stonecutter", "Artisan 14 STONECUTTER", "loom", "Weaver 4 LOOM", "craft", "Crafty 28 WORKBENCH").forEach((cmd, v) -> {
            String[] t = v.split(" ");
            StandinPlayer without = join("NoStation" + t[0]), owner = join("Station" + t[0]);
            AbilityManager.putCooldown(owner, t[0], 0);
            server.dispatchCommand(owner, cmd);
            server.dispatchCommand(without, cmd);
            assertEquals(InventoryType.valueOf(t[2]), owner.getOpenInventory().getType());
            // A denied player keeps the CRAFTING type of their own inventory view, because no
            // station was opened for them.
            assertEquals(InventoryType.CRAFTING, without.getOpenInventory().getType());
            // Here the message has a colon after "skill", unlike the recipe gate message.
            assertTrue(messages(without).contains("You must have the Crafting skill: " + t[0] + " (lvl " + t[1] + ")"), cmd);
        });
    }
}
