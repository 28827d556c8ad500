package me.ultra42.ultraskills;

import static me.ultra42.ultraskills.TestServer.call;
import static me.ultra42.ultraskills.TestServer.messages;
import static me.ultra42.ultraskills.TestServer.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Boat;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Minecart;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import standin.entity.StandinPlayer;

/** Issue 6: each Agility talent, for a player who unlocked it as the skills menu does. Blocks go at x 6000 and beyond. */
class AgilityTalentsTest {
    /**
     * Each test works around its own x, from 6000 upward, so blocks and entities left by one test
     * do not meet another's.
     */
    private static final World WORLD = server.getWorld("world");

    /** A new player standing at the place, looking along yaw/pitch, who owns the talent. */
    private static StandinPlayer owner(String name, String talent, double x, double y, float yaw, float pitch) {
        StandinPlayer p = TestServer.join(name);
        p.teleport(new Location(WORLD, x, y, 0.5, yaw, pitch));
        // A null talent gives a player who owns nothing, for tests that grant the talent later or
        // never.
        if (talent != null) AbilityManager.putCooldown(p, talent, 0);
        return p;
    }

    /**
     * The move goes from the given location to where the player is now, so callers teleport first
     * and pass the old location.
     */
    private static void move(StandinPlayer p, Location from) { call(new PlayerMoveEvent(p, from, p.getLocation())); }

    private static void assertVector(Vector expected, Vector actual) {
        // The 1e-9 tolerance absorbs floating-point rounding in the velocity arithmetic.
        assertTrue(expected.distance(actual) < 1e-9, "expected " + expected + " but was " + actual);
    }

    @Test
    void allOrNothingCancelsASurvivableFallOnly() {
        StandinPlayer p = owner("AonFaller", "AllOrNothing", 6000.5, 64, 0, 0);
        p.setFireTicks(100);
        // With the default 20 health, a 5-point fall is survivable, so it is cancelled and the
        // fire ticks are cleared.
        assertTrue(call(new EntityDamageEvent(p, DamageCause.FALL, 5)).isCancelled());
        assertEquals(0, p.getFireTicks());
        // A 25-point fall would kill the player, so it is left to happen.
        assertFalse(call(new EntityDamageEvent(p, DamageCause.FALL, 25)).isCancelled());
    }

    @Test
    void cloudJumpLaunchesASecondJumpInMidAirWhileFoodRemains() {
        StandinPlayer p = owner("CloudJumper", "CloudJump", 6000.5, 64, 0, 0);
        // The first jump turns flight on, so the mid-air second jump arrives as a flight toggle.
        call(new PlayerJumpEvent(p, p.getLocation(), p.getLocation().add(0, 0.4, 0)));
        assertTrue(p.getAllowFlight());
        assertTrue(call(new PlayerToggleFlightEvent(p, true)).isCancelled());
        // Facing yaw 0 (+z), the second jump launches 0.5 up and 0.5 forward and costs one food,
        // 20 to 19.
        assertVector(new Vector(0, 0.5, 0.5), p.getVelocity());
        assertEquals(19, p.getFoodLevel());
        // With no food left, the toggle is still cancelled but gives no launch and takes no food.
        p.setFoodLevel(0);
        p.setVelocity(new Vector());
        assertTrue(call(new PlayerToggleFlightEvent(p, true)).isCancelled());
        assertVector(new Vector(), p.getVelocity());
        assertEquals(0, p.getFoodLevel());
    }

    @Test
    void dashPushesForwardWhenTheSprintStartsInTheAir() {
        // A y of 64.123 is off a whole block, so the player is in the air, and moving up 0.123
        // shows a rise.
        StandinPlayer p = owner("Dasher", "Dash", 6000.5, 64.123, 0, 0);
        move(p, p.getLocation().subtract(0, 0.123, 0));
        // Without sprinting, the move pushes nothing.
        assertVector(new Vector(), p.getVelocity());
        p.setSprinting(true);
        move(p, p.getLocation());
        // A sprint starting in mid-air pushes 1 forward along yaw 0 and 0.3 up, for one food.
        assertVector(new Vector(0, 0.3, 1), p.getVelocity());
        assertEquals(19, p.getFoodLevel());
    }

    @Test
    void easyWayOutLiftsTheOwnerOutOfTheVoid() {
        StandinPlayer p = TestServer.join("VoidFaller");
        AbilityManager.putCooldown(p, "EasyWayOut", 0);
        // The void fall happens in the end, and the player is expected back in the overworld at
        // the same x and z, at y 320.
        p.teleport(new Location(server.getWorld("world_the_end"), 6000.5, -70, 3.5));
        assertTrue(call(new EntityDamageEvent(p, DamageCause.VOID, 4)).isCancelled());
        assertEquals(new Location(WORLD, 6000.5, 320, 3.5), p.getLocation());
        assertTrue(messages(p).contains("Hope you brought a parachute."));
    }

    @Test
    void fightOrFlightGivesSpeedOrStrengthThenCoolsDown() {
        StandinPlayer p = owner("Fighter", "FightOrFlight", 6000.5, 64, 0, 0);
        call(new EntityDamageEvent(p, DamageCause.ENTITY_ATTACK, 1));
        // Either effect is accepted; both are checked at amplifier 3 for 300 ticks.
        PotionEffectType got = p.hasPotionEffect(PotionEffectType.SPEED) ? PotionEffectType.SPEED : PotionEffectType.INCREASE_DAMAGE;
        assertEquals(3, p.getPotionEffect(got).getAmplifier());
        assertEquals(300, p.getPotionEffect(got).getDuration());
        assertFalse(AbilityManager.isOffCooldown(p, "FightOrFlight"));
        p.removePotionEffect(got);
        // A second hit while on cooldown, even from another cause, gives no effect.
        call(new EntityDamageEvent(p, DamageCause.PROJECTILE, 1));
        assertTrue(p.getActivePotionEffects().isEmpty());
    }

    @Test
    void grindsetPushesTheSneakerAlongTheFence() {
        // The fence row runs along +x at y 64, and the player stands on it at y 65 facing yaw -90
        // (+x).
        for (int x = 6100; x <= 6102; x++) WORLD.getBlockAt(x, 64, 0).setType(Material.OAK_FENCE);
        StandinPlayer p = owner("Grinder", "Grindset", 6100.5, 65, -90, 0);
        p.setSneaking(true);
        // Coming from 0.2 behind, the sneaking player is pushed 0.5 along the fence.
        move(p, p.getLocation().subtract(0.2, 0, 0));
        assertVector(new Vector(0.5, 0, 0), p.getVelocity());
        // The fence is removed so later tests at this x find air.
        for (int x = 6100; x <= 6102; x++) WORLD.getBlockAt(x, 64, 0).setType(Material.AIR);
    }

    /** A moving boat on water 3 deep (y 60-62) at x, ridden by the player (whose own velocity stays zero). */
    private static Boat boatOnWater(StandinPlayer p, int x) {
        for (int y = 60; y <= 62; y++) WORLD.getBlockAt(x, y, 0).setType(Material.WATER);
        Boat boat = (Boat) WORLD.spawnEntity(new Location(WORLD, x + 0.5, 62.9, 0.5), EntityType.BOAT);
        // The player keeps their own facing in the boat, so the pitch given to owner steers the
        // boat: up for HydroPlane, down for Submarine.
        p.teleport(boat.getLocation().setDirection(p.getLocation().getDirection()));
        boat.addPassenger(p);
        // The boat must be moving; the rider's own velocity stays zero.
        boat.setVelocity(new Vector(0, 0, 0.3));
        return boat;
    }

    @Test
    void hydroPlaneLiftsTheBoatAndLandsOnGround() {
        StandinPlayer p = owner("Pilot", null, 6200.5, 64, 0, -30);
        Boat boat = boatOnWater(p, 6200);
        // Before the talent is granted, leaving the boat is not stopped.
        assertFalse(call(new VehicleExitEvent(boat, p)).isCancelled());
        AbilityManager.putCooldown(p, "HydroPlane", 0);
        assertTrue(call(new VehicleExitEvent(boat, p)).isCancelled());
        assertFalse(boat.hasGravity());
        // Pitch -30 looks up, so after a tick the boat is climbing.
        server.tick(1);
        assertTrue(boat.getVelocity().getY() > 0, boat.getVelocity().toString());
        // Stone under the boat's new place gives it ground to land on; the move event then
        // restores gravity.
        WORLD.getBlockAt(6205, 62, 0).setType(Material.STONE);
        Location from = p.getLocation();
        boat.teleport(new Location(WORLD, 6205.5, 63, 0.5));
        move(p, from);
        assertTrue(boat.hasGravity());
        server.tick(2);
        boat.remove();
        WORLD.getBlockAt(6205, 62, 0).setType(Material.AIR);
        for (int y = 60; y <= 62; y++) WORLD.getBlockAt(6200, y, 0).setType(Material.AIR);
    }

    @Test
    void parachuteSlowsAHighFallUntilLandingAlsoBelowYZero() {
        // The landing block is at y -30, about 16 blocks under the start, to show the parachute
        // works below y zero.
        WORLD.getBlockAt(6900, -30, 0).setType(Material.STONE);
        StandinPlayer p = owner("Parachutist", "Parachute", 6900.5, -13.877, 0, 0);
        // Moving down one block marks the player as falling before the crouch opens the parachute.
        move(p, p.getLocation().add(0, 1, 0));
        call(new PlayerToggleSneakEvent(p, true));
        assertEquals(1, p.getPotionEffect(PotionEffectType.SLOW_FALLING).getAmplifier());
        assertFalse(AbilityManager.isOffCooldown(p, "Parachute"));
        Location from = p.getLocation();
        // Standing on the stone at y -29 counts as landing, which removes slow falling.
        p.teleport(new Location(WORLD, 6900.5, -29, 0.5));
        move(p, from);
        assertFalse(p.hasPotionEffect(PotionEffectType.SLOW_FALLING));
        WORLD.getBlockAt(6900, -30, 0).setType(Material.AIR);
    }

    @Test
    void raceCartSpeedsUpTheCartTheOwnerHits() {
        StandinPlayer p = owner("Racer", "RaceCart", 6300.5, 64, 0, 0);
        // The cart sits 2 blocks ahead along yaw 0, where the left click reaches it.
        Minecart cart = (Minecart) WORLD.spawnEntity(new Location(WORLD, 6300.5, 65.2, 2.5), EntityType.MINECART);
        cart.setVelocity(new Vector(0, 0, 0.4));
        call(new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR, null, null, null));
        assertEquals(4.3, cart.getMaxSpeed());
        server.tick(1);
        // One tick after the hit, the cart's 0.4 speed becomes 0.6.
        assertVector(new Vector(0, 0, 0.6), cart.getVelocity());
        cart.remove();
    }

    @Test
    void skyWalkerPutsLeavesInTheAirWithinRangeForOwnersOnly() {
        // The first round has no talent and must place nothing; the talent is granted only at the
        // end of that round.
        StandinPlayer p = owner("SkyWalker1", null, 6400.5, 100, 0, 0);
        p.getInventory().setItemInMainHand(new ItemStack(Material.FEATHER));
        for (int round = 0; round < 2; round++) {
            call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, new ItemStack(Material.FEATHER), null, null, EquipmentSlot.HAND));
            List<Location> leaves = new ArrayList<>();
            for (int z = 0; z <= 100; z++) {
                Block b = WORLD.getBlockAt(6400, 100, z);
                if (b.getType() == Material.MANGROVE_LEAVES) leaves.add(b.getLocation());
                // Every block in the row is cleared, so each round starts from air.
                b.setType(Material.AIR);
            }
            assertEquals(round == 1, !leaves.isEmpty());
            // Leaves stay within 10 blocks of the player, who stands at z 0.5.
            assertTrue(leaves.stream().allMatch(l -> l.getZ() <= 10), leaves.toString());
            // Every leaf placed is also a block change sent to this player, and nothing else is.
            assertEquals(Set.copyOf(leaves), p.blockChanges().keySet());
            AbilityManager.putCooldown(p, "SkyWalker", 0);
        }
    }

    @Test
    void slingshotChargesWhileCrouchedAndLaunchesOnTheJump() {
        StandinPlayer p = owner("Slinger", "Slingshot", 6500.5, 64, 0, 0);
        // The launch asserted below is the one for agility level 2.
        server.dispatchCommand(server.getConsoleSender(), "setlevel Slinger agility 2");
        p.setSneaking(true);
        call(new PlayerToggleSneakEvent(p, true));
        // Forty ticks crouched build the charge before the jump.
        server.tick(40);
        call(new PlayerJumpEvent(p, p.getLocation(), p.getLocation().add(0, 0.4, 0)));
        p.setSneaking(false);
        call(new PlayerToggleSneakEvent(p, false));
        server.tick(5);
        // The launch goes 1.5 along yaw 0 and costs one food.
        assertVector(new Vector(0, 0, 1.5), p.getVelocity());
        assertEquals(19, p.getFoodLevel());
    }

    @Test
    void speedDemonStacksOnSprintJumpsAndResets() {
        StandinPlayer p = owner("Speedster", "SpeedDemon", 6600.5, 64, 0, 0);
        p.setSprinting(true);
        // Two sprint jumps raise the base speed from 0.1 to 0.12, that is, 0.01 per jump.
        for (int i = 0; i < 2; i++) call(new PlayerJumpEvent(p, p.getLocation(), p.getLocation().add(0, 0.4, 0)));
        server.tick(20);
        assertEquals(0.12, p.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue(), 1e-9);
        p.setSprinting(false);
        // Once the sprint stops, the base speed is back at 0.1 within 20 ticks.
        server.tick(20);
        assertEquals(0.1, p.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue(), 1e-9);
    }

    @Test
    void submarineSinksTheBoatAndKeepsTheRiderBreathing() {
        // Pitch 30 looks down, so the boat sinks.
        StandinPlayer p = owner("Diver", "Submarine", 6700.5, 64, 0, 30);
        Boat boat = boatOnWater(p, 6700);
        assertTrue(call(new VehicleExitEvent(boat, p)).isCancelled());
        assertFalse(boat.hasGravity());
        assertVector(new Vector(0, -1, 0), boat.getVelocity());
        p.setSneaking(true);
        // Air is set low to show that sneaking refills it to the full 300 within 10 ticks.
        p.setRemainingAir(10);
        server.tick(10);
        assertEquals(300, p.getRemainingAir());
        assertTrue(call(new EntityDamageEvent(p, DamageCause.SUFFOCATION, 1)).isCancelled());
        boat.remove();
        // A tick after the boat is removed, before its water is cleared.
        server.tick(1);
        for (int y = 60; y <= 62; y++) WORLD.getBlockAt(6700, y, 0).setType(Material.AIR);
    }

    @Test
    void sugarRushGivesSpeedAndJumpBoostForSweets() {
        StandinPlayer p = owner("SweetTooth", "SugarRush", 6800.5, 64, 0, 0);
        // Speed and jump boost are both checked; jump boost lasts 600 ticks.
        call(new PlayerItemConsumeEvent(p, new ItemStack(Material.COOKIE), EquipmentSlot.HAND));
        assertEquals(1, p.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertEquals(3, p.getPotionEffect(PotionEffectType.JUMP).getAmplifier());
        assertEquals(600, p.getPotionEffect(PotionEffectType.JUMP).getDuration());
    }
}
