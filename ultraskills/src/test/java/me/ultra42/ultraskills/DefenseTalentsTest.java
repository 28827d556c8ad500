/*
 * Tests each Defense talent through the Bukkit events it reacts to. An owner is joined as "Def"
 * plus the talent name, given a cooldown entry of 0 under that talent and teleported to its own x
 * near 8000, so the mobs and blocks of one test stay away from the others. Events are fired
 * directly with call, and time is advanced with server.tick. Most tests quit their player at the
 * end, so later joins start fresh.
 */
package me.ultra42.ultraskills;

import static me.ultra42.ultraskills.TestServer.call;
import static me.ultra42.ultraskills.TestServer.join;
import static me.ultra42.ultraskills.TestServer.messages;
import static me.ultra42.ultraskills.TestServer.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import me.ultra42.ultraskills.skillgroups.SkillGroup;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.entity.StandinPlayer;
import standin.world.StandinWorld;

/** Issue 8: each Defense talent for a player who unlocked it; play happens around x = 8000. */
class DefenseTalentsTest {
    /**
     * The world is cast to StandinWorld so the tests can read the explosions it has recorded.
     */
    static final StandinWorld world = (StandinWorld) server.getWorld("world");

    static StandinPlayer owner(String talent, double x) {
        StandinPlayer p = join("Def" + talent);
        AbilityManager.putCooldown(p, talent, 0);
        // The z of 0.5 puts the player at the centre of the block column.
        p.teleport(new Location(world, x, 64, 0.5));
        return p;
    }

    static LivingEntity zombie(double x, double y) {
        return (LivingEntity) world.spawnEntity(new Location(world, x, y, 0.5), EntityType.ZOMBIE);
    }

    /**
     * The condition is checked before each tick, so no tick runs if it already holds, and at most
     * max ticks run.
     */
    static void tickUntil(BooleanSupplier done, int max) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) server.tick(1);
    }

    @Test
    void beefcakeRaisesMaxHealthByTheDamageThenDecaysWhileHealing() {
        StandinPlayer p = owner("Beefcake", 8000.5);
        // A 6-damage hit should raise the maximum health from 20 to 26.
        call(new EntityDamageEvent(p, DamageCause.ENTITY_ATTACK, 6));
        assertEquals(26, p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        p.setHealth(14);
        // One second later the test expects 1 health gained (14 → 15) and 2 maximum health lost
        // (26 → 24).
        server.tick(20);
        assertEquals(15, p.getHealth());
        assertEquals(24, p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        server.quit(p);
    }

    @Test
    void beefcakeDecaysOnlyItsOwnBonusAndStopsAtTwenty() {
        StandinPlayer p = join("DefBeefcakeBoosted");
        AbilityManager.putCooldown(p, "Beefcake", 0);
        // Health Boost at amplifier 0 adds 4 maximum health on top of the base value.
        p.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, 1200, 0));
        call(new EntityDamageEvent(p, DamageCause.ENTITY_ATTACK, 2.5));
        // The base value is read here, not the total, so 20 + 2.5 = 22.5 shows only this talent's
        // bonus.
        assertEquals(22.5, p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
        server.tick(60);
        assertEquals(21, p.getHealth());
        // The base falls back to 20 and stays there, while the total of 24 = 20 + 4 shows that the
        // potion's share was left alone.
        assertEquals(20, p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
        assertEquals(24, p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        server.quit(p);
    }

    @Test
    void deathRattleExplodesAtTheBodyWithMaxHealthAsPower() {
        StandinPlayer p = owner("DeathRattle", 8100.5);
        // The death event is fired with an empty drop list, 0 dropped experience and no death
        // message.
        call(new PlayerDeathEvent(p, new ArrayList<>(), 0, null));
        // The last recorded explosion belongs to this death, because each explosion is appended to
        // the world's list.
        StandinWorld.Explosion boom = world.explosions().get(world.explosions().size() - 1);
        // A power of 20 matches the 20 maximum health of a freshly joined player.
        assertEquals(20f, boom.power());
        assertEquals(p.getLocation(), boom.location());
        server.quit(p);
    }

    @Test
    void groundPoundSlamsDownThenHitsNearbyMobsAndSparesFallDamage() {
        StandinPlayer p = owner("GroundPound", 8200.5);
        // A y of 70.3333 puts the player in the air above ground level at 64.
        p.teleport(new Location(world, 8200.5, 70.3333, 0.5));
        LivingEntity z = zombie(8202, 64);
        p.setSneaking(true);
        // The sneak flag is set and the event is fired, so a listener that reads either one sees a
        // crouch.
        call(new PlayerToggleSneakEvent(p, true));
        server.tick(10);
        assertTrue(p.getVelocity().getY() < -0.3, "pushed down each tick");
        // Moving the player to y 64 stands in for landing, which is what triggers the hit on
        // nearby mobs.
        p.teleport(new Location(world, 8200.5, 64, 0.5));
        server.tick(2);
        assertTrue(z.getHealth() < 20);
        // The zombie is at a larger x than the player, so being knocked away gives it a positive x
        // velocity.
        assertTrue(z.getVelocity().getX() > 0, "knocked away");
        assertTrue(call(new EntityDamageEvent(p, DamageCause.FALL, 5)).isCancelled());
        z.remove();
        server.quit(p);
    }

    @Test
    void groundPoundStartsOneSlamForRepeatedCrouchesInTheAir() {
        StandinPlayer p = join("DefGroundPoundTwice");
        AbilityManager.putCooldown(p, "GroundPound", 0);
        p.teleport(new Location(world, 8250.5, 70.3333, 0.5));
        // The player crouches, stands and crouches again one tick apart while still in the air.
        for (boolean sneaking : new boolean[] {true, false, true}) {
            p.setSneaking(sneaking);
            call(new PlayerToggleSneakEvent(p, sneaking));
            server.tick(1);
        }
        // An exact downward velocity of -0.15, within 1e-9, is what the test expects from a single
        // slam.
        assertEquals(-0.15, p.getVelocity().getY(), 1e-9);
        // The player is landed before quitting so that the running slam can end.
        p.teleport(new Location(world, 8250.5, 64, 0.5));
        server.tick(1);
        server.quit(p);
    }

    @Test
    void guardianAngelLeavesHalfAHeartThenCoolsDownUnderItsOwnKey() {
        StandinPlayer without = join("DefNoAngel");
        without.setHealth(8);
        // Without the talent, 12 damage on 8 health goes through, because the event is not
        // cancelled.
        assertFalse(call(new EntityDamageEvent(without, DamageCause.ENTITY_ATTACK, 12)).isCancelled());
        StandinPlayer p = owner("GuardianAngel", 8300.5);
        p.setHealth(8);
        assertTrue(call(new EntityDamageEvent(p, DamageCause.ENTITY_ATTACK, 12)).isCancelled());
        // Half a heart is 1 health point.
        assertEquals(1, p.getHealth());
        // The second lethal hit is not cancelled, because the talent's cooldown is now running.
        assertFalse(call(new EntityDamageEvent(p, DamageCause.ENTITY_ATTACK, 12)).isCancelled());
        // (?s) lets .* cross line breaks between messages, and 29\d s matches a remaining time
        // from 290s to 299s.
        assertTrue(messages(p).matches("(?s).*You have been saved\\..*Guardian Angel cooldown remaining: 29\\ds.*"), messages(p));
        // Starting this cooldown must not give the player an unrelated ability such as Brawler.
        assertFalse(AbilityManager.hasAbility(p, "Brawler"));
        server.quit(p);
    }

    @Test
    void leathermanKeepsOnlyLeatherArmourFromWearing() {
        StandinPlayer p = owner("Leatherman", 8400.5);
        assertTrue(call(new PlayerItemDamageEvent(p, new ItemStack(Material.LEATHER_BOOTS), 1)).isCancelled());
        assertFalse(call(new PlayerItemDamageEvent(p, new ItemStack(Material.IRON_BOOTS), 1)).isCancelled());
        server.quit(p);
    }

    @Test
    void prideGivesRegenerationPerGoldPieceAndPoisonBelowFiveHearts() {
        StandinPlayer p = owner("Pride", 8500.5);
        p.getInventory().setHelmet(new ItemStack(Material.GOLDEN_HELMET));
        p.getInventory().setBoots(new ItemStack(Material.GOLDEN_BOOTS));
        // The effect comes from a repeating check, so the test waits up to 80 ticks for it to
        // appear.
        tickUntil(() -> p.hasPotionEffect(PotionEffectType.REGENERATION), 80);
        // With two gold pieces the test expects amplifier 1, that is Regeneration II.
        assertEquals(1, p.getPotionEffect(PotionEffectType.REGENERATION).getAmplifier());
        // 8 health is below five hearts, which is 10 health points.
        p.setHealth(8);
        tickUntil(() -> p.hasPotionEffect(PotionEffectType.POISON), 80);
        assertEquals(1, p.getPotionEffect(PotionEffectType.POISON).getAmplifier());
        server.quit(p);
    }

    @Test
    void shieldBashStunsTheTargetForThreeSeconds() {
        StandinPlayer p = owner("ShieldBash", 8600.5);
        LivingEntity z = zombie(8602, 64);
        p.getInventory().setItemInMainHand(new ItemStack(Material.SHIELD));
        // The owner hits the zombie while holding a shield in the main hand.
        call(new EntityDamageByEntityEvent(p, z, DamageCause.ENTITY_ATTACK, 1));
        assertFalse(z.hasAI());
        // 60 ticks is three seconds.
        assertEquals(60, z.getPotionEffect(PotionEffectType.SLOW).getDuration());
        z.remove();
        server.quit(p);
    }

    @Test
    void soulFoodTurnsFoodIntoHealthWhileSneaking() {
        StandinPlayer p = owner("SoulFood", 8700.5);
        p.setHealth(17);
        p.setFoodLevel(3);
        p.setSneaking(true);
        call(new PlayerToggleSneakEvent(p, true));
        server.tick(1);
        // After one tick, 2 health was gained for 1 food: 17 → 19 and 3 → 2.
        assertEquals(19, p.getHealth());
        assertEquals(2, p.getFoodLevel());
        server.tick(30);
        // Over 30 more ticks, health stops at the maximum of 20 and food stops at 1 rather than
        // reaching 0.
        assertEquals(20, p.getHealth(), "capped at max");
        assertEquals(1, p.getFoodLevel(), "food 1 is kept");
        // Sneaking is turned off so that the drain does not continue while the player quits.
        p.setSneaking(false);
        server.quit(p);
    }

    @Test
    void soulFoodRunsOneDrainForACrouchRestartedWithinTenTicks() {
        StandinPlayer p = join("DefSoulFoodTwice");
        AbilityManager.putCooldown(p, "SoulFood", 0);
        p.setHealth(10);
        for (boolean sneaking : new boolean[] {true, false, true}) {
            p.setSneaking(sneaking);
            call(new PlayerToggleSneakEvent(p, sneaking));
            server.tick(1);
        }
        server.tick(20);
        // 16 health is three conversions of 2 health each (10 → 16), and food 17 fits 3 points
        // taken from a full bar, as from one drain only.
        assertEquals(16, p.getHealth());
        assertEquals(17, p.getFoodLevel());
        p.setSneaking(false);
        server.quit(p);
    }

    @Test
    void thickSkinStopsFireTicksAlwaysAndLavaForFiveSecondsAndPaysOnlyDamageTaken() {
        StandinPlayer p = owner("ThickSkin", 8800.5);
        // FIRE_TICK damage is cancelled whether or not the cooldown is running, and it is checked
        // again at the end.
        assertTrue(call(new EntityDamageEvent(p, DamageCause.FIRE_TICK, 1)).isCancelled());
        // The first lava hit is cancelled, which starts the cooldown and sends the message checked
        // next.
        assertTrue(call(new EntityDamageEvent(p, DamageCause.LAVA, 4)).isCancelled());
        assertTrue(messages(p).contains("The warmth is comforting, for now..."));
        assertTrue(call(new EntityDamageEvent(p, DamageCause.FIRE, 1)).isCancelled());
        // No XP is paid, because every hit so far was cancelled.
        assertEquals(0, SkillGroup.getXP(p, "Defense"));
        AbilityManager.putCooldown(p, "ThickSkin", 20_000); // ten seconds into the cooldown
        // Once the cooldown is past its protected window, lava hits go through and the damage
        // taken earns Defense XP.
        assertFalse(call(new EntityDamageEvent(p, DamageCause.LAVA, 4)).isCancelled());
        assertTrue(SkillGroup.getXP(p, "Defense") > 0);
        assertTrue(call(new EntityDamageEvent(p, DamageCause.FIRE_TICK, 1)).isCancelled());
        server.quit(p);
    }
}
