/*
 * Turns any stick into a spell wand. Swapping hands with a stick in either hand moves the player's
 * selection to the next spell they own, shows their owned spells in a sidebar for a few seconds
 * and stores the choice in the player's persistent data under "wand_mode". Left and right clicks
 * read that stored name and pass the event to the matching spell class, with right clicks cast as
 * secondary. Ownership and cooldowns come from AbilityManager, so a player's cooldown map must
 * exist before these handlers run. register sets up both the listener and the spell ring.
 */
package me.ultra42.ultraskills.tools;

import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.magic.Catalyst;
import me.ultra42.ultraskills.abilities.magic.Conjure;
import me.ultra42.ultraskills.abilities.magic.Fireball;
import me.ultra42.ultraskills.abilities.magic.IceCapades;
import me.ultra42.ultraskills.abilities.magic.Illuminate;
import me.ultra42.ultraskills.abilities.magic.InvisibleHand;
import me.ultra42.ultraskills.abilities.magic.LightningInABottle;
import me.ultra42.ultraskills.abilities.magic.Medic;
import me.ultra42.ultraskills.abilities.magic.Necromancy;
import me.ultra42.ultraskills.abilities.magic.Pyro;
import me.ultra42.ultraskills.abilities.magic.Spy;
import me.ultra42.ultraskills.abilities.magic.WebCrawler;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class Wand extends Tool {
    /**
     * Serves as the ability and cooldown key in AbilityManager and as the value seeded into
     * "wand_mode" when a player has none; no case in cast matches it, so casting with it does
     * nothing.
     */
    private static String name = "Wand";
    /**
     * Any item of this material counts as a wand; no other item data is checked.
     */
    private static Material type = Material.STICK;

    @Override
    public void register(Plugin p, PluginManager m) {
        // Registers a fresh instance as the listener, so the three handlers live on that object
        // while the spell tables are static and shared.
        m.registerEvents(new Wand(), p);
        // Fills spell_rotation; until this runs, the one-argument rotateSpell returns null for
        // every name.
        loadSpells();
    }

    public static boolean isType(Material m) {
        return m.equals(type);
    }

    /**
     * Null-safe form of isType, used by the right-click and hand-swap handlers.
     */
    public static boolean isWand(ItemStack item) {
        if(item == null) { return false; }
        return item.getType().equals(type);
    }

    @EventHandler
    private void onRightClickWand(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        // Only right clicks cast here; left clicks for the same event go through onLeftClickWand.
        if(e.getAction().equals(Action.RIGHT_CLICK_BLOCK) || e.getAction().equals(Action.RIGHT_CLICK_AIR)) {

            // Passes only when the hand that fired this event holds a stick, so a stick in one
            // hand does not fire on the other hand's event.
            if(Objects.equals(e.getHand(), EquipmentSlot.HAND) && isWand(e.getPlayer().getInventory().getItemInMainHand()) ||
                    Objects.equals(e.getHand(), EquipmentSlot.OFF_HAND) && isWand(e.getPlayer().getInventory().getItemInOffHand())) {

                if(e.getHand().equals(EquipmentSlot.HAND) && e.getPlayer().getInventory().getItemInMainHand().getType().equals(type)) {
                    ItemStack wand = e.getPlayer().getInventory().getItemInMainHand();
                } else if (e.getHand().equals(EquipmentSlot.OFF_HAND) && e.getPlayer().getInventory().getItemInOffHand().getType().equals(type)) {
                    ItemStack wand = e.getPlayer().getInventory().getItemInMainHand();
                } else {
                    return;
                }

                // Same namespaced key that PersistentDataUtility builds from "wand_mode", so this
                // handler and the hand-swap handler share one stored selection.
                NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "wand_mode");

                // A player with no selection is seeded with "Wand", which matches no case in cast,
                // so right clicks do nothing until a hand swap picks a spell.
                if(!p.getPersistentDataContainer().has(key, PersistentDataType.STRING)) {
                    p.getPersistentDataContainer().set(key, PersistentDataType.STRING, name);
                }

                //Get spell from the player's PDC tag
                String spell = p.getPersistentDataContainer().get(key, PersistentDataType.STRING);

                //Cast the selected spell
                assert spell != null;
                // true marks the secondary cast; no Wand ability or cooldown check runs on this
                // path, as it does for left clicks.
                cast(e, spell, true);
            }
        }
    }

    //Maps each spell to the next one in the rotation
    static HashMap<String, String> spell_rotation = new HashMap<String, String>();
    /**
     * Fixed order of the wheel, followed by loadSpells, displayWandUI and both rotation methods; a
     * name acts only if it also has a case in cast.
     */
    static List<String> spell_list = Arrays.asList("Catalyst", "Conjure", "Fireball", "IceCapades", "Illuminate", "InvisibleHand",
            "LightningInABottle", "Medic", "Necromancy", "Pyro", "Spy", "WebCrawler");

    /**
     * Links each name to the one after it, with the last wrapping to the first, e.g. Pyro to Spy
     * and WebCrawler to Catalyst; running it again rewrites the same pairs.
     */
    public static void loadSpells() {
        for (int i = 0; i < spell_list.size(); i++)
        {
            String str = spell_list.get(i);
            if(i == spell_list.size()-1) {
                spell_rotation.put(spell_list.get(i), spell_list.get(0));
            } else {
                spell_rotation.put(spell_list.get(i), spell_list.get(i+1));
            }
        }
    }

    //Show the player's spells in a sidebar, highlighting the selected one
    public static void displayWandUI(Player p, String spell) {
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        // A new board per call replaces whatever scoreboard the player had, so the sidebar shows
        // only this objective.
        Scoreboard board = manager.getNewScoreboard();

        Objective obj = board.registerNewObjective("WandScoreboard", Criteria.DUMMY, Component.text("Spell Selected:"));
        obj.setDisplaySlot(DisplaySlot.SIDEBAR);

        int count = 0;
        for (String s : spell_list) {
            // Unowned spells are skipped, and outside survival and adventure modes hasAbility is
            // false for all, leaving the sidebar empty.
            if(!AbilityManager.hasAbility(p, s)) { continue; }

            Score score;
            // The selected spell is yellow only if it is owned; otherwise every entry is white.
            if(s.equals(spell)) {
                score = obj.getScore(ChatColor.YELLOW + s);
            } else {
                score = obj.getScore(ChatColor.WHITE + s);
            }
            // Scores count up from 0 over owned spells in list order; owning Fireball and Medic
            // gives Fireball 0 and Medic 1.
            score.setScore(count);
            count++;
        }

        p.setScoreboard(board);
    }

    //Return the "next" spell in the wheel
    public static String rotateSpell(String spell) {
        // Follows the ring from loadSpells and ignores ownership; an unlisted name, or a call
        // before loadSpells, gives null.
        return spell_rotation.get(spell);
    }

    public static String rotateSpell(Player p, String spell, boolean reverse) {
        // Starts the step budget at the list size, 12, which is exactly one full turn.
        return rotateSpell(p, spell, reverse, spell_list.size());
    }

    /**
     * Moves one place per call and recurses while the landing spell is unowned and budget remains.
     * Example: forward from Fireball, owning only Fireball and Medic, it visits IceCapades,
     * Illuminate, InvisibleHand and LightningInABottle, then returns Medic. With nothing owned,
     * twelve steps bring a listed spell back to itself.
     */
    private static String rotateSpell(Player p, String spell, boolean reverse, int left) {
        // A spell not in the list gives -1; going forward that moves to index 0, going backward
        // to the last spell.
        int i = spell_list.indexOf(spell);

        //Reverse + First Element
        if(reverse && i <= 0) {
            spell = spell_list.get(spell_list.size() - 1);
        }

        //Reverse
        else if(reverse) {
            spell = spell_list.get(i - 1);
        }

        //Last Element
        else if(i == spell_list.size() - 1) {
            spell = spell_list.get(0);
        }

        //Element
        else {
            spell = spell_list.get(i + 1);
        }

        //Recursively rotate spell until it finds one we have, for at most one full turn of the list
        if(!AbilityManager.hasAbility(p, spell) && left > 1) {
            return rotateSpell(p, spell, reverse, left - 1);
        }

        // May be unowned when the budget runs out, so callers check ownership again.
        return spell;
    }

    @EventHandler
    private void onLeftClickWand(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        // Left-click casts need the Wand ability, meaning a "Wand" entry in the player's cooldown
        // map, and that entry's time must be past; the hand swap sets it 500 ms ahead, so left
        // clicks within half a second of changing spells are ignored.
        if(!AbilityManager.hasAbility(p, name)) { return; }

        //Check if offCooldown
        if(AbilityManager.isOffCooldown(p, name)) {
            if(e.getAction().equals(Action.LEFT_CLICK_BLOCK) || e.getAction().equals(Action.LEFT_CLICK_AIR)) {
                //Check if holding in mainhand / offhand

                ItemStack wand;

                if(e.getHand().equals(EquipmentSlot.HAND) && e.getPlayer().getInventory().getItemInMainHand().getType().equals(type) ||
                        e.getHand().equals(EquipmentSlot.OFF_HAND) && e.getPlayer().getInventory().getItemInOffHand().getType().equals(type)) {

                    if(e.getHand().equals(EquipmentSlot.HAND) && e.getPlayer().getInventory().getItemInMainHand().getType().equals(type)) {
                        wand = e.getPlayer().getInventory().getItemInMainHand();
                    } else if (e.getHand().equals(EquipmentSlot.OFF_HAND) && e.getPlayer().getInventory().getItemInOffHand().getType().equals(type)) {
                        wand = e.getPlayer().getInventory().getItemInMainHand();
                    } else {
                        return;
                    }

                    NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "wand_mode");

                    // Seeds "Wand" as the right-click handler does, so a player who never swapped
                    // hands casts nothing.
                    if(!p.getPersistentDataContainer().has(key, PersistentDataType.STRING)) {
                        p.getPersistentDataContainer().set(key, PersistentDataType.STRING, name);
                    }

                    String spell = p.getPersistentDataContainer().get(key, PersistentDataType.STRING);
                    // false marks the primary cast.
                    cast(e, spell, false);
                }
            }
        }
    }

    /**
     * Dispatches on the exact, case-sensitive name; "Wand" and any other unmatched name fall
     * through and nothing happens, so a spell added to spell_list also needs a case here.
     */
    public void cast(PlayerInteractEvent e, String spell, boolean isSecondary) {
        switch (spell) {
            case "InvisibleHand": {
                InvisibleHand.cast(e, isSecondary);
                break;
            }
            case "Fireball": {
                Fireball.cast(e, isSecondary);
                break;
            }
            case "LightningInABottle": {
                LightningInABottle.cast(e, isSecondary);
                break;
            }
            case "Illuminate": {
                Illuminate.cast(e, isSecondary);
                break;
            }
            case "Spy": {
                Spy.cast(e, isSecondary);
                break;
            }
            case "Catalyst": {
                Catalyst.cast(e, isSecondary);
                break;
            }
            case "IceCapades": {
                IceCapades.cast(e, isSecondary);
                break;
            }
            case "Conjure": {
                Conjure.cast(e, isSecondary);
                break;
            }
            case "WebCrawler": {
                WebCrawler.cast(e, isSecondary);
                break;
            }
            case "Medic": {
                Medic.cast(e, isSecondary);
                break;
            }
            case "Necromancy": {
                Necromancy.cast(e, isSecondary);
                break;
            }
            case "Pyro": {
                Pyro.cast(e, isSecondary);
                break;
            }
        }
    }

    @EventHandler
    public void onPlayerSwitchItem(PlayerSwapHandItemsEvent e) {
        Player p = e.getPlayer();

        // Either item counts, so a stick in either hand triggers a spell change.
        if(!isWand(e.getMainHandItem()) && !isWand(e.getOffHandItem())) {
            return;
        }

        // Cancelling keeps both items where they were, so the swap key only changes spells.
        e.setCancelled(true);

        // Player is an Entity, so this resolves to the three-argument Entity overload: a missing
        // entry gives "InvisibleHand" without writing it, while a stored "Wand" is returned as is
        // and, being unlisted, rotates to Catalyst going forward or WebCrawler going back.
        String spell = PersistentDataUtility.readString(p,"wand_mode", "InvisibleHand");

        if(spell.equals("")) {
            spell = "InvisibleHand";
        }

        //Rotate to the next spell the player has; sneaking rotates forward
        spell = rotateSpell(p, spell,!p.isSneaking());

        // Shows the new candidate even if it is unowned, in which case no entry is yellow.
        displayWandUI(p, spell);
        // Besides pausing left-click casts for 500 ms, this adds a "Wand" entry if absent, which
        // makes hasAbility(p, "Wand") true from then on.
        AbilityManager.putCooldown(p, name, 500);
        // With no owned spell the selection stays as it was.
        if(AbilityManager.hasAbility(p, spell)) { PersistentDataUtility.store(p, "wand_mode", spell); }
        p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 0.5f);
        // Logged only when debug messages are on and the debug level is at least 3.
        DebugUtility.consoleMessage(p.getName() + " " + name + " switching wand to " + spell, 3);

        //Clear the scoreboard once 5 seconds have passed since the cooldown ended
        new BukkitRunnable() {
            @Override
            public void run() {

                // Each swap starts its own timer, first run after 20 ticks and then every 20
                // ticks. All of them read the same Wand cooldown, so after quick repeated swaps
                // each timer waits until five seconds past the latest cooldown, about 5.5 s after
                // the last swap.
                Instant cd = AbilityManager.getCooldown(p, name).plusSeconds(5L);

                // A new empty board removes the sidebar, and cancel stops this timer so it does
                // not clear later boards.
                if(cd != null && cd.isBefore(Instant.now())) {
                    ScoreboardManager scoreboardManager = Bukkit.getScoreboardManager();
                    Scoreboard scoreboard = scoreboardManager.getNewScoreboard();
                    p.setScoreboard(scoreboard);
                    cancel();
                } else if (cd == null) {
                    ScoreboardManager scoreboardManager = Bukkit.getScoreboardManager();
                    Scoreboard scoreboard = scoreboardManager.getNewScoreboard();
                    p.setScoreboard(scoreboard);
                    cancel();
                }


                // Sent on every run, including the last, at debug level 4 or higher.
                DebugUtility.consoleMessage(p.getName() + " " + name + " menu", 4);
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 20, 20);
    }
}
