/*
 * Exercises each magic talent by sending Bukkit events to the shared test server and then checking
 * the world, the caster's levels and the caster's persistent data. A test builds a caster with
 * mage or mageBeforeAnySwap, which places each caster at its own spot so that one test's spells
 * don't reach another test's mobs. The test then sends swap-hand events to choose a spell and
 * interact events through click to cast it. Levels act as mana, so a cost or a gain shows as a
 * change from the 20 the helper gives. After each test, every entity past x 9990 is removed and
 * every player there quits.
 */
package me.ultra42.ultraskills;

import static me.ultra42.ultraskills.TestServer.call;
import static me.ultra42.ultraskills.TestServer.join;
import static me.ultra42.ultraskills.TestServer.messages;
import static me.ultra42.ultraskills.TestServer.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;

import me.ultra42.ultraskills.abilities.magic.Mana;
import me.ultra42.ultraskills.effects.Charm;
import me.ultra42.ultraskills.menusystem.menu.ConjureMenu;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Powerable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.SmallFireball;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.entity.StandinPlayer;
import standin.world.StandinWorld;

/** Magic talents cast through the Wand (issue 10), each player at their own spot from x 10000, facing +z. */
class MagicTalentsTest {
    /**
     * Held as the concrete world type so the lightning test can read lightningStrikes.
     */
    private static final StandinWorld world = (StandinWorld) server.getWorld("world");
    /**
     * Counts the casters placed so far and is never reset, so each spot stays unique for the whole
     * run; the third caster, with spots at 2, stands at x 10080.5.
     */
    private static int spots;

    /** A fresh player holding a stick, with 20 levels of mana, the talents unlocked as the menu does and the first spell chosen. */
    private static StandinPlayer mage(String name, String... talents) {
        StandinPlayer p = mageBeforeAnySwap(name, talents);
        // One swap picks the first owned talent as the wand mode; the Fireball/Pyro test reads
        // wand_mode back to confirm it.
        swap(p);
        return p;
    }

    /**
     * Leaves wand_mode unset so a test can cast before any spell has been chosen.
     */
    private static StandinPlayer mageBeforeAnySwap(String name, String... talents) {
        StandinPlayer p = join(name);
        // Spots are 40 blocks apart, which is beyond the 3-block search in near and the ranges
        // these tests use; the .5 offsets centre the caster on a block, high above the ground.
        p.teleport(new Location(world, 10000 + 40 * spots++ + 0.5, 100, 0.5));
        p.getInventory().setItemInMainHand(new ItemStack(Material.STICK));
        for (String t : talents) AbilityManager.putCooldown(p, t, 0);
        // The 20 levels are the mana budget, so asserting 20 afterwards shows that nothing was
        // spent.
        p.setLevel(20);
        return p;
    }

    private static void swap(Player p) {
        // The offhand receives the stick and the main hand air, as in a real swap key press; the
        // wand listener reacts to this by cycling the spell.
        call(new PlayerSwapHandItemsEvent(p, new ItemStack(Material.AIR), new ItemStack(Material.STICK)));
    }

    /** Left click (primary) once the Wand's swap cooldown has passed, or right click (secondary). */
    private static void click(Player p, boolean secondary) {
        while (!secondary && !AbilityManager.isOffCooldown(p, "Wand")) LockSupport.parkNanos(10_000_000);
        // No clicked block or face is given, so the spell must find its own target along the
        // caster's facing, +z.
        call(new PlayerInteractEvent(p, secondary ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR,
                p.getInventory().getItemInMainHand(), null, null, EquipmentSlot.HAND));
    }

    /**
     * Offsets are taken from the block the caster stands in, so (0, -1, 0) is the block under the
     * feet and (0, 1, z) is at head height.
     */
    private static Block at(Player p, int dx, int dy, int dz) {
        return p.getLocation().getBlock().getRelative(dx, dy, dz);
    }

    private static LivingEntity zombie(Player p, int dz) {
        // Places the zombie dz blocks straight ahead in the +z facing; tests rely on its default
        // 20 health.
        return (LivingEntity) world.spawnEntity(p.getLocation().add(0, 0, dz), EntityType.ZOMBIE);
    }

    private static <T extends Entity> List<T> near(Location l, Class<T> kind) {
        // isInstance also matches subclasses, so a search for Fireball includes SmallFireball as
        // well.
        return world.getNearbyEntities(l, 3, 3, 3).stream().filter(kind::isInstance).map(kind::cast).toList();
    }

    @AfterEach
    void leaveArea() {
        for (Entity e : world.getEntities()) {
            if (e.getLocation().getX() < 9990) continue;
            // Players go through server.quit so that quit handlers run, rather than being removed
            // as entities.
            if (e instanceof Player p) server.quit(p); else e.remove();
        }
    }

    @Test
    void wandSwapCyclesOwnedSpellsAndShowsTheChosenOne() {
        StandinPlayer p = mage("WandUser", "Catalyst", "Fireball", "Spy");
        swap(p);
        p.setSneaking(true);
        swap(p);
        // The sidebar lists every owned spell, with only the chosen one in yellow.
        assertEquals(Set.of(ChatColor.WHITE + "Catalyst", ChatColor.YELLOW + "Fireball", ChatColor.WHITE + "Spy"),
                p.getScoreboard().getEntries());
        assertEquals("Fireball", PersistentDataUtility.readString(p, "wand_mode"));
        swap(p);
        assertEquals("Spy", PersistentDataUtility.readString(p, "wand_mode"));

        // A caster with no talents still gets a sidebar, but a left click neither harms the mob
        // nor spends mana.
        StandinPlayer none = mage("WandNoSpells");
        assertEquals(Set.of(), none.getScoreboard().getEntries());
        assertTrue(none.getScoreboard().getObjective(DisplaySlot.SIDEBAR) != null);
        LivingEntity mob = zombie(none, 4);
        click(none, false);
        assertEquals(20, mob.getHealth());
        assertEquals(20, none.getLevel());

        StandinPlayer first = mageBeforeAnySwap("WandClickFirst", "Fireball");
        // This right click, sent before any swap, casts nothing; the single small fireball
        // asserted below comes from the click after Fireball has been chosen.
        click(first, true);
        swap(first);
        assertEquals("Fireball", PersistentDataUtility.readString(first, "wand_mode"));
        click(first, true);
        assertEquals(1, near(first.getLocation(), SmallFireball.class).size());
    }

    @Test
    void manaRefillsUpToMagicLevelLessTheConjureLoan() {
        StandinPlayer p = mage("ManaUser", "Mana", "Conjure");
        // Sets the magic skill to 10, which caps how far mana refills.
        server.dispatchCommand(server.getConsoleSender(), "setlevel ManaUser magic 10");
        p.setLevel(0);
        p.setExp(0);
        // One second of ticks with no mana brings the experience bar to about a tenth of a level.
        server.tick(20);
        assertEquals(0.1f, p.getExp(), 0.01f);

        click(p, true);
        // The right click opens the conjure menu, and the click on slot 9 conjures an item that
        // puts 2 levels on loan.
        call(new InventoryClickEvent(p.getOpenInventory(), InventoryType.SlotType.CONTAINER, 9, ClickType.LEFT, InventoryAction.PICKUP_ALL));
        assertEquals(2, Mana.getLoanMana(p));
        server.tick(2000);
        // After a long wait, the refill stops at 8, which is magic level 10 less the 2 on loan.
        assertEquals(8, p.getLevel());

        // Breaking the conjured stone sword repays the loan, so the refill can reach the full 10.
        call(new PlayerItemBreakEvent(p, p.getInventory().all(Material.STONE_SWORD).values().iterator().next()));
        server.tick(500);
        assertEquals(10, p.getLevel());
    }

    @Test
    void spellCostingMoreManaThanHeldFailsAndTakesNone() {
        StandinPlayer p = mage("Pauper", "Necromancy");
        LivingEntity mob = zombie(p, 5);
        // A mark that costs more than the caster holds (3 against 2) is refused outright.
        mob.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(30); // the mark costs 3 levels
        p.setLevel(2);
        click(p, true);
        assertEquals(2, p.getLevel());
        // At 15 max health the cost is 1.5 levels; holding 1 level still fails, and the level
        // stays the same.
        mob.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(15); // 1.5 levels
        p.setLevel(1);
        click(p, true);
        assertEquals(1, p.getLevel());
        assertFalse(mob.hasPotionEffect(PotionEffectType.WITHER));
    }

    @Test
    void timeIsManaCostsCooldownInsteadOfMana() {
        StandinPlayer p = mage("TimeMage", "TimeIsMana", "Fireball");
        click(p, true);
        // With TimeIsMana, the small fireball costs no levels.
        assertEquals(20, p.getLevel());
        assertEquals(1, near(p.getLocation(), SmallFireball.class).size());
        // Instead of mana, the cast puts Fireball on a cooldown of between 2.5 and 2.75 seconds
        // from now.
        long ms = Duration.between(Instant.now(), AbilityManager.getCooldown(p, "Fireball")).toMillis();
        assertTrue(ms > 2500 && ms <= 2750, "cooldown " + ms);
        // This cast comes during that cooldown, so it adds no second fireball.
        click(p, true);
        assertEquals(1, near(p.getLocation(), SmallFireball.class).size());
    }

    @Test
    void catalystSlowsTargetForManaAndBoostsMovement() {
        StandinPlayer p = mage("Catalyst1", "Catalyst");
        LivingEntity target = zombie(p, 5);
        click(p, false);
        // The left click gives the target Slowness II (amplifier 1) and grants the caster mana,
        // raising the level from 20 to 24.
        assertEquals(1, target.getPotionEffect(PotionEffectType.SLOW).getAmplifier());
        assertEquals(24, p.getLevel());

        p.setSprinting(true);
        p.setSwimming(true);
        // Sprinting while swimming gives both Speed and Dolphin's Grace.
        click(p, true);
        assertTrue(p.hasPotionEffect(PotionEffectType.SPEED) && p.hasPotionEffect(PotionEffectType.DOLPHINS_GRACE));
        p.setSwimming(false);
        p.setGliding(true);
        click(p, true);
        // While gliding, the cast sets the caster's velocity to length 2.
        assertEquals(2, p.getVelocity().length(), 1e-9);
        p.setGliding(false);
        p.setVelocity(new Vector(0, 0.5, 0));
        // Rising with upward velocity, the caster gets Levitation instead.
        click(p, true);
        assertTrue(p.hasPotionEffect(PotionEffectType.LEVITATION));
        p.setVelocity(new Vector(0, -1, 0));
        // Falling with no block found below still gives Slow Falling.
        click(p, true); // over the void
        assertTrue(p.hasPotionEffect(PotionEffectType.SLOW_FALLING));
        p.removePotionEffect(PotionEffectType.SLOW_FALLING);
        // A block 20 below is placed, and falling toward it also gives Slow Falling.
        at(p, 0, -20, 0).setType(Material.STONE);
        p.setVelocity(new Vector(0, -1, 0));
        click(p, true);
        assertTrue(p.hasPotionEffect(PotionEffectType.SLOW_FALLING));
    }

    @Test
    void conjureMenuGivesLoanedVanishingItemsUntilDroppedBrokenOrDeath() {
        StandinPlayer p = mage("Conjurer", "Conjure");
        click(p, true);
        // The right click opens the conjure menu.
        assertInstanceOf(ConjureMenu.class, p.getOpenInventory().getTopInventory().getHolder());
        // A click on one's own inventory below the menu conjures nothing.
        p.getInventory().setItem(18, new ItemStack(Material.DIAMOND));
        // Raw slot numbers run through the top inventory first, so this index is slot 18 of the
        // player's own inventory below the menu.
        int below = p.getOpenInventory().getTopInventory().getSize() + 18;
        assertTrue(call(new InventoryClickEvent(p.getOpenInventory(), InventoryType.SlotType.CONTAINER, below, ClickType.LEFT, InventoryAction.PICKUP_ALL)).isCancelled());
        assertEquals(20, p.getLevel());
        // Each click on menu slot 18 conjures one iron sword and puts 3 levels on loan: 20 - 3 * 3
        // = 11 left, with 9 on loan.
        for (int i = 0; i < 3; i++) {
            call(new InventoryClickEvent(p.getOpenInventory(), InventoryType.SlotType.CONTAINER, 18, ClickType.LEFT, InventoryAction.PICKUP_ALL));
        }
        List<ItemStack> swords = List.copyOf(p.getInventory().all(Material.IRON_SWORD).values());
        assertEquals(3, swords.size());
        assertEquals(1, swords.get(0).getEnchantmentLevel(Enchantment.VANISHING_CURSE));
        assertEquals(11, p.getLevel());
        assertEquals(9, Mana.getLoanMana(p));

        // The sword is taken from the inventory and dropped as an item, as a real drop would do,
        // before the event is sent.
        p.getInventory().removeItem(swords.get(0));
        Item dropped = world.dropItem(p.getLocation(), swords.get(0));
        call(new PlayerDropItemEvent(p, dropped));
        // A dropped conjured item is emptied, and its 3 levels come off the loan.
        assertEquals(0, dropped.getItemStack().getAmount());
        assertEquals(6, Mana.getLoanMana(p));
        call(new PlayerItemBreakEvent(p, swords.get(1)));
        assertEquals(3, Mana.getLoanMana(p));
        // Death clears whatever is still on loan.
        call(new PlayerDeathEvent(p, List.of(), 0, null));
        assertEquals(0, Mana.getLoanMana(p));
    }

    @Test
    void fireballAndPyroLaunchFireballsFromTheCaster() {
        for (String spell : List.of("Fireball", "Pyro")) {
            StandinPlayer p = mage("Pyromancer" + spell, spell);
            assertEquals(spell, PersistentDataUtility.readString(p, "wand_mode"));
            click(p, false);
            // The filter skips small fireballs so that the primary cast's large fireball is
            // checked on its own.
            Fireball big = near(p.getLocation(), Fireball.class).stream().filter(f -> !(f instanceof SmallFireball)).findFirst().orElseThrow();
            assertEquals(p, big.getShooter());
            assertEquals(2f, big.getYield());
            click(p, true);
            assertEquals(p, near(p.getLocation(), SmallFireball.class).get(0).getShooter());
        }
    }

    @Test
    void iceCapadesAuraFreezesAroundWhileManaLasts() {
        StandinPlayer p = mage("IceSkater", "IceCapades");
        // Magic 20 gives the aura enough mana to run for the 16 ticks below.
        server.dispatchCommand(server.getConsoleSender(), "setlevel IceSkater magic 20");
        LivingEntity mob = zombie(p, 3);
        at(p, 1, -1, 0).setType(Material.WATER);
        at(p, -1, -1, 0).setType(Material.LAVA);
        click(p, true);
        // Within 16 ticks the nearby zombie has at least 140 freeze ticks and its AI turned off,
        // and the water and lava under the aura have become frosted ice and obsidian.
        server.tick(16);
        assertTrue(mob.getFreezeTicks() >= 140 && !mob.hasAI());
        assertEquals(Material.FROSTED_ICE, at(p, 1, -1, 0).getType());
        assertEquals(Material.OBSIDIAN, at(p, -1, -1, 0).getType());
        assertTrue(p.hasPotionEffect(PotionEffectType.SLOW));
        // With mana at zero, the aura and the caster's Slowness end within 4 ticks.
        p.setLevel(0);
        p.setExp(0);
        server.tick(4);
        assertFalse(p.hasPotionEffect(PotionEffectType.SLOW));
    }

    @Test
    void illuminateGlowsAroundLongerOnTargetAndPlacesTorch() {
        StandinPlayer p = mage("Lamplighter", "Illuminate");
        server.dispatchCommand(server.getConsoleSender(), "setlevel Lamplighter magic 5");
        LivingEntity aimed = zombie(p, 5);
        // A second zombie 3 blocks to the side, not in the aim line, is also inside the glow
        // radius.
        Entity side = world.spawnEntity(p.getLocation().add(3, 0, 0), EntityType.ZOMBIE);
        click(p, false);
        assertTrue(aimed.isGlowing() && side.isGlowing());
        // After 101 ticks only the aimed zombie still glows, so the aimed glow outlasts the one
        // around the caster.
        server.tick(5 * 20 + 1);
        assertTrue(aimed.isGlowing());
        assertFalse(side.isGlowing());

        aimed.remove();
        // The torch goes on the block before the first solid block at head height, facing NORTH
        // (-z), back toward the caster.
        at(p, 0, 1, 8).setType(Material.STONE);
        click(p, true);
        assertEquals(Material.WALL_TORCH, at(p, 0, 1, 7).getType());
        assertEquals(BlockFace.NORTH, ((Directional) at(p, 0, 1, 7).getBlockData()).getFacing());
    }

    @Test
    void invisibleHandPunchesBreaksTorchesAndUsesBlocksFromAfar() {
        StandinPlayer p = mage("FarHand", "InvisibleHand");
        LivingEntity mob = zombie(p, 4);
        click(p, false);
        // The left click punches the zombie 4 blocks away for 1 damage.
        assertEquals(19, mob.getHealth());
        mob.remove();

        Block b = at(p, 0, 1, 4);
        b.setType(Material.TORCH);
        // A torch in the aim line is broken, while a chest, a door and a button are each used by a
        // right click.
        click(p, false);
        assertEquals(Material.AIR, b.getType());
        b.setType(Material.CHEST);
        click(p, true);
        assertEquals(InventoryType.CHEST, p.getOpenInventory().getTopInventory().getType());
        b.setType(Material.OAK_DOOR);
        click(p, true);
        assertTrue(((Openable) b.getBlockData()).isOpen());
        b.setType(Material.STONE_BUTTON);
        click(p, true);
        assertTrue(((Powerable) b.getBlockData()).isPowered());
    }

    @Test
    void lightningInABottleStoresChargesStrikesAndBuffsStruckCaster() {
        StandinPlayer p = mage("StormCaller", "LightningInABottle");
        // The log size is saved so that only lines written after this point are searched for a
        // failure.
        int logged = server.consoleLog().size();
        // With no target in range, the cast plays the burnout sound and does not throw.
        click(p, false); // at open sky: nothing in range
        assertTrue(p.sounds().contains(Sound.BLOCK_REDSTONE_TORCH_BURNOUT));
        assertFalse(TestServer.logSince(logged).contains("failed"));
        LivingEntity mob = zombie(p, 5);
        // Two right clicks store two charges, and the left click releases both at the zombie.
        click(p, true);
        click(p, true);
        click(p, false);
        server.tick(80);
        assertEquals(2, world.lightningStrikes().stream().filter(l -> l.location().distance(mob.getLocation()) < 0.1).count());
        assertFalse(mob.hasAI());
        // Storing and striking together spend 15 of the 20 levels.
        assertEquals(5, p.getLevel());
        // With no stored charges, a further left click adds no strike.
        click(p, false); // no stacks left
        server.tick(40);
        assertEquals(2, world.lightningStrikes().stream().filter(l -> l.location().distance(mob.getLocation()) < 0.1).count());

        float saturation = p.getSaturation();
        // Lightning damage to the caster raises saturation and gives Resistance and Strength.
        call(new EntityDamageEvent(p, EntityDamageEvent.DamageCause.LIGHTNING, 5));
        assertTrue(p.getSaturation() > saturation);
        assertTrue(p.hasPotionEffect(PotionEffectType.DAMAGE_RESISTANCE) && p.hasPotionEffect(PotionEffectType.INCREASE_DAMAGE));
    }

    @Test
    void medicHealsAndRegeneratesWhileManaLastsAndHurtsTheUndead() {
        StandinPlayer p = mage("Healer", "Medic");
        LivingEntity husk = (LivingEntity) world.spawnEntity(p.getLocation().add(0, 0, 4), EntityType.HUSK);
        click(p, false);
        // The husk takes 8 damage (20 to 12), because healing hurts the undead.
        assertEquals(12, husk.getHealth());
        husk.remove();
        LivingEntity mob = (LivingEntity) world.spawnEntity(p.getLocation().add(0, 0, 4), EntityType.VILLAGER);
        for (LivingEntity l : List.of(p, mob)) {
            l.setHealth(10);
            l.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 200, 0));
        }
        // One cast heals both the caster and the villager from 10 to 18 and clears their poison.
        click(p, false);
        for (LivingEntity l : List.of(p, mob)) {
            assertEquals(18, l.getHealth());
            assertFalse(l.hasPotionEffect(PotionEffectType.POISON));
        }
        // The right click starts a regeneration aura that lasts only while mana remains.
        click(p, true);
        server.tick(40);
        assertTrue(p.hasPotionEffect(PotionEffectType.REGENERATION) && mob.hasPotionEffect(PotionEffectType.REGENERATION));
        p.setLevel(0);
        p.setExp(0);
        server.tick(20);
        assertFalse(p.hasPotionEffect(PotionEffectType.REGENERATION) || mob.hasPotionEffect(PotionEffectType.REGENERATION));
    }

    @Test
    void necromancyMarksTakesSoulsAndRaisesCharmedUndead() {
        StandinPlayer p = mage("Necromancer", "Necromancy");
        click(p, false);
        assertTrue(messages(p).contains("You have no souls to use."));

        // Health is set to 1 so the heal from each soul can be seen.
        p.setHealth(1);
        for (int i = 0; i < 2; i++) {
            LivingEntity mob = zombie(p, 5);
            click(p, true);
            assertTrue(mob.hasPotionEffect(PotionEffectType.WITHER) && mob.hasPotionEffect(PotionEffectType.SLOW));
            mob.damage(100);
            server.tick(60);
            // Each kill adds one soul and heals half of the zombie's 20 health: 1 + 10 = 11, then
            // 11 + 10 = 21, capped at 20.
            assertEquals(i == 0 ? 11 : 20, p.getHealth()); // half the zombie's 20, up to the caster's 20
        }
        assertEquals(2, PersistentDataUtility.readInt(p, "souls", 0));

        // The stone sets where the raised mobs appear: near the block just before it, at z+3.
        at(p, 0, 1, 4).setType(Material.STONE);
        click(p, false);
        // Raising spends both souls at once.
        assertEquals(0, PersistentDataUtility.readInt(p, "souls", 0));
        assertTrue(near(at(p, 0, 1, 3).getLocation(), Mob.class).stream().anyMatch(Charm::checkCharm));
    }

    @Test
    void spyTogglesDrainedInvisibilityAndHidesTarget() {
        StandinPlayer p = mage("Spy1", "Spy");
        click(p, false);
        assertTrue(p.hasPotionEffect(PotionEffectType.INVISIBILITY));
        click(p, false);
        assertFalse(p.hasPotionEffect(PotionEffectType.INVISIBILITY));
        // The third click turns invisibility back on; then 0.05 exp of mana drains within 40
        // ticks, and the invisibility ends with it.
        click(p, false);
        p.setLevel(0);
        p.setExp(0.05f);
        server.tick(40);
        assertFalse(p.hasPotionEffect(PotionEffectType.INVISIBILITY));

        p.setLevel(20);
        LivingEntity mob = zombie(p, 5);
        click(p, true);
        // A right click hides the target for 30 seconds, which is 600 ticks.
        assertEquals(30 * 20, mob.getPotionEffect(PotionEffectType.INVISIBILITY).getDuration());
    }

    @Test
    void webCrawlerPlacesWebsAndPullsTowardOneUntilSneakingDyingOrLeaving() {
        StandinPlayer p = mage("Spider", "WebCrawler");
        LivingEntity mob = zombie(p, 5);
        click(p, false);
        // The left click fills the zombie's block with a cobweb.
        assertEquals(Material.COBWEB, mob.getLocation().getBlock().getType());
        mob.remove();
        // The zombie's location is still read after remove so its web can be cleared.
        mob.getLocation().getBlock().setType(Material.AIR);

        at(p, 0, 1, 10).setType(Material.STONE);
        click(p, false);
        // With a wall at z+10, the web goes on the last air block before it, at z+9.
        assertEquals(Material.COBWEB, at(p, 0, 1, 9).getType());
        click(p, true);
        // The right click takes the web back and pulls the caster toward it along +z.
        assertEquals(Material.AIR, at(p, 0, 1, 9).getType());
        server.tick(2);
        assertTrue(p.getVelocity().getZ() > 1);
        p.setSneaking(true);
        server.tick(1);
        // Velocity is zeroed after sneaking; if it stays zero two ticks later, the pull has
        // stopped.
        p.setVelocity(new Vector());
        server.tick(2);
        assertEquals(0, p.getVelocity().length());

        // Death and quitting must each end the pull in the same way.
        for (boolean dies : new boolean[] {true, false}) {
            StandinPlayer q = mage(dies ? "SpiderDies" : "SpiderQuits", "WebCrawler");
            at(q, 0, 1, 10).setType(Material.COBWEB);
            click(q, true);
            if (dies) q.setHealth(0); else server.quit(q);
            server.tick(1);
            q.setVelocity(new Vector());
            server.tick(2);
            assertEquals(0, q.getVelocity().length());
        }
    }
}
