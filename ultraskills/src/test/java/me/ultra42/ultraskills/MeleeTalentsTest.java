/*
 * Tests each melee talent by sending damage, interact and death events for a player who owns that
 * one talent, then checking the event's damage or cancellation and the state of the mobs. Each
 * player joins under a name built from the talent, stands near x 11000 plus an offset, and holds
 * an item chosen for the case. hit returns the dispatched event, so assertions can read what the
 * listeners changed. Each test removes its own mobs.
 */
package me.ultra42.ultraskills;

import static me.ultra42.ultraskills.TestServer.call;
import static me.ultra42.ultraskills.TestServer.join;
import static me.ultra42.ultraskills.TestServer.server;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_ATTACK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.ultra42.ultraskills.effects.Bleed;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.entity.StandinPlayer;

class MeleeTalentsTest {
    static final World world = server.getWorld("world");

    /**
     * All spots are on one line at y 64 and z 0, so an offset of x alone separates each test's
     * area.
     */
    static Location at(double x) { return new Location(world, 11000 + x, 64, 0); }
    static Mob spawn(EntityType type, double x) { return (Mob) world.spawnEntity(at(x), type); }

    /** A player near x who unlocked the talent through the menu's call, holding the item. */
    static StandinPlayer player(String talent, double x, Material hand) {
        StandinPlayer p = join(talent + "Owner");
        p.teleport(at(x));
        // A cooldown of 0 marks the talent as owned, the same way the unlock menu does.
        AbilityManager.putCooldown(p, talent, 0);
        p.getInventory().setItemInMainHand(new ItemStack(hand));
        return p;
    }

    static void hold(Player p, Material type, Enchantment enchantment, int level) {
        ItemStack item = new ItemStack(type);
        // An unsafe enchantment applies any level to any item, for example Bane of Arthropods V on
        // a diamond sword.
        item.addUnsafeEnchantment(enchantment, level);
        p.getInventory().setItemInMainHand(item);
    }

    static EntityDamageByEntityEvent hit(Entity by, Entity on, double damage, boolean critical) {
        // The event is sent with the given damage and critical flag, and the same event object is
        // returned after every listener has seen it.
        return call(new EntityDamageByEntityEvent(by, on, ENTITY_ATTACK, damage, critical));
    }

    @Test
    void bloodyCriticalSwordHitBleedsHalfTheDamage() {
        StandinPlayer p = player("Bloody", 0, Material.IRON_SWORD);
        Mob zombie = spawn(EntityType.ZOMBIE, 2);
        // A non-critical hit causes no bleeding; a critical hit for 6 adds 3 stacks.
        hit(p, zombie, 6, false);
        assertEquals(0, Bleed.getBleedStacks(zombie));
        hit(p, zombie, 6, true);
        assertEquals(3, Bleed.getBleedStacks(zombie));
        zombie.remove();
    }

    @Test
    void brawlerStacksBareHandedHitsUpToFiveAndResetsAfterFiveSeconds() throws InterruptedException {
        StandinPlayer p = player("Brawler", 10, Material.AIR);
        Mob zombie = spawn(EntityType.ZOMBIE, 12);
        // Each bare-handed hit for 1 gets 2 more per stack, and the stacks stop at five: 1 + 2 = 3
        // up to 1 + 2 * 5 = 11, then 11 again.
        for (double expected : new double[] {3, 5, 7, 9, 11, 11}) {
            assertEquals(expected, hit(p, zombie, 1, false).getDamage());
        }
        // The wait is in real time, not server ticks; after more than five seconds the count
        // starts again at 3.
        Thread.sleep(5100);
        assertEquals(3, hit(p, zombie, 1, false).getDamage());
        zombie.remove();
    }

    @Test
    void executeMountsOnCriticalHitStrikesEachSecondWithStrengthAndCancelsTheMountsHits() {
        StandinPlayer p = player("Execute", 20, Material.AIR);
        p.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 1000, 0));
        ItemStack named = new ItemStack(Material.IRON_SWORD);
        ItemMeta meta = named.getItemMeta();
        meta.setDisplayName("Headsman");
        named.setItemMeta(meta);
        hold(p, Material.IRON_SWORD, Enchantment.DURABILITY, 1);
        // Enchanted or only named, each strike deals iron's 6 and Strength I's 3; a second crit
        // while riding starts no second run of strikes.
        for (ItemStack sword : List.of(p.getInventory().getItemInMainHand(), named)) {
            p.getInventory().setItemInMainHand(sword);
            Mob zombie = spawn(EntityType.ZOMBIE, 21);
            double health = zombie.getHealth();
            // The crit seats the player on the zombie; the second crit while riding must not add
            // to the strikes.
            hit(p, zombie, 6, true);
            assertEquals(List.of(p), zombie.getPassengers());
            hit(p, zombie, 6, true);
            server.tick(21);
            // Within 21 ticks the zombie loses 18, which is two strikes of 9.
            assertEquals(health - 18, zombie.getHealth());
            // The mount's own hits on its rider are cancelled.
            assertTrue(hit(zombie, p, 3, false).isCancelled());
            zombie.eject();
            zombie.remove();
        }
    }

    @Test
    void parryCancelsAHitAndStunsTheAttackerWithinASecondOfRightClickingASword() throws InterruptedException {
        StandinPlayer p = player("Parry", 30, Material.IRON_SWORD);
        Mob zombie = spawn(EntityType.ZOMBIE, 31), late = spawn(EntityType.HUSK, 32);
        int logged = server.consoleLog().size();
        // Without a recent right click, the hit goes through and no handler error is logged.
        assertFalse(hit(zombie, p, 3, false).isCancelled());
        assertFalse(TestServer.logSince(logged).contains("Event handler failed"));
        call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItemInMainHand(), null, null));
        assertTrue(hit(zombie, p, 3, false).isCancelled());
        assertFalse(zombie.hasAI());
        // After one second the parry window has closed, so the husk's hit lands and it is not
        // stunned.
        Thread.sleep(1000);
        assertFalse(hit(late, p, 3, false).isCancelled());
        assertTrue(late.hasAI());
        zombie.remove();
        late.remove();
    }

    @Test
    void spellBladeEnchantmentsAddTheirEffects() {
        StandinPlayer p = player("SpellBlade", 40, Material.AIR);
        hold(p, Material.DIAMOND_SWORD, Enchantment.DAMAGE_ARTHROPODS, 5);
        Mob spider = spawn(EntityType.SPIDER, 50);
        // With Bane of Arthropods V, a 1-damage hit kills the spider, and a cat appears where it
        // died.
        hit(p, spider, 1, false);
        assertTrue(spider.isDead());
        assertTrue(world.getNearbyEntities(at(50), 1, 1, 1).stream().anyMatch(e -> e.getType() == EntityType.CAT));

        hold(p, Material.DIAMOND_SWORD, Enchantment.FIRE_ASPECT, 1);
        Mob burning = spawn(EntityType.ZOMBIE, 60), near = spawn(EntityType.SHEEP, 61);
        hit(p, burning, 1, false);
        assertEquals(80, burning.getFireTicks());
        server.tick(20);
        assertTrue(near.getFireTicks() > 0);

        hold(p, Material.DIAMOND_SWORD, Enchantment.DAMAGE_ALL, 2);
        Mob bleeding = spawn(EntityType.SHEEP, 70);
        hit(p, bleeding, 1, false);
        // Sharpness II adds 2 bleed stacks.
        assertEquals(2, Bleed.getBleedStacks(bleeding));

        hold(p, Material.DIAMOND_SWORD, Enchantment.DAMAGE_UNDEAD, 1);
        Mob undead = spawn(EntityType.ZOMBIE, 80), hurt = spawn(EntityType.SHEEP, 82);
        hurt.setHealth(1);
        hit(p, undead, 1, false);
        // Killing an undead with Smite heals the hurt sheep 2 blocks away within 20 ticks.
        undead.damage(100, p);
        server.tick(20);
        assertTrue(hurt.getHealth() > 1);

        hold(p, Material.DIAMOND_SWORD, Enchantment.LOOT_BONUS_MOBS, 1);
        Mob looted = spawn(EntityType.ZOMBIE, 90);
        looted.damage(100, p);
        // With Looting, the death drops go into the killer's inventory instead of the world.
        EntityDeathEvent death = call(new EntityDeathEvent(looted, new ArrayList<>(List.of(new ItemStack(Material.FEATHER, 2)))));
        assertTrue(death.getDrops().isEmpty());
        assertEquals(2, p.getInventory().all(Material.FEATHER).values().stream().mapToInt(ItemStack::getAmount).sum());
        // Removes every non-player around x 45 to 95, covering the mobs spawned by this test.
        for (Entity e : world.getNearbyEntities(at(70), 25, 5, 5)) if (!(e instanceof Player)) e.remove();
    }

    @Test
    void wrathCriticalHitGivesResistanceAndStrengthForTheTargetsMaxHealthInSeconds() {
        StandinPlayer p = player("Wrath", 100, Material.IRON_SWORD);
        Mob zombie = spawn(EntityType.ZOMBIE, 101);
        // The zombie's 20 max health gives 20 seconds, which is 400 ticks, of both Resistance and
        // Strength.
        hit(p, zombie, 1, true);
        assertEquals(400, p.getPotionEffect(PotionEffectType.DAMAGE_RESISTANCE).getDuration());
        assertEquals(400, p.getPotionEffect(PotionEffectType.INCREASE_DAMAGE).getDuration());
        zombie.remove();
    }
}
