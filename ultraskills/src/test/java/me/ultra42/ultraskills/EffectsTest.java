/*
 * Tests the Bleed, Stun, Taunt and Charm effects through their static entry points on mobs spawned
 * near x = 5000. Time is advanced with server ticks, and hits and targeting are simulated with
 * fired events. Two tests disable and re-enable the plugin through TestServer to check that
 * effects keep working, or resume, after a restart.
 */
package me.ultra42.ultraskills;

import static me.ultra42.ultraskills.TestServer.call;
import static me.ultra42.ultraskills.TestServer.join;
import static me.ultra42.ultraskills.TestServer.server;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_ATTACK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.ultra42.ultraskills.effects.Bleed;
import me.ultra42.ultraskills.effects.Charm;
import me.ultra42.ultraskills.effects.Stun;
import me.ultra42.ultraskills.effects.Taunt;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.entity.StandinPlayer;

class EffectsTest {
    static final World world = server.getWorld("world");

    /**
     * Every helper location is offset from x 5000 at y 64 and z 0, so each test uses its own
     * stretch of ground.
     */
    static Location at(double x) { return new Location(world, 5000 + x, 64, 0); }
    static Mob spawn(EntityType type, double x) { return (Mob) world.spawnEntity(at(x), type); }
    /**
     * The fired melee event is returned so that tests can inspect its cancelled flag or its
     * changed damage.
     */
    static EntityDamageByEntityEvent hit(org.bukkit.entity.Entity by, org.bukkit.entity.Entity on, double damage) {
        return call(new EntityDamageByEntityEvent(by, on, ENTITY_ATTACK, damage));
    }

    @Test
    void bleedDamagesEachSecondUntilStacksRunOutButNotBloodlessMobs() {
        Mob zombie = spawn(EntityType.ZOMBIE, 0), skeleton = spawn(EntityType.SKELETON, 3);
        double health = zombie.getHealth();
        Bleed.bleedEntity(zombie, 3);
        Bleed.bleedEntity(skeleton, 3);
        server.tick(20);
        // After one second, the zombie has lost 3 health.
        assertEquals(health - 3, zombie.getHealth());
        server.tick(60);
        // Three seconds after that, the loss has reached 6 in all.
        assertEquals(health - 6, zombie.getHealth());
        // The skeleton is still at full health, because bloodless mobs do not bleed.
        assertEquals(skeleton.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).getValue(), skeleton.getHealth());
        Mob again = spawn(EntityType.ZOMBIE, 6);
        health = again.getHealth();
        Bleed.bleedEntity(again, 1);
        server.tick(20); // its one stack has bled; the task ends on its next run
        Bleed.bleedEntity(again, 2);
        server.tick(20);
        // Only 3 health is lost across both calls, so the second call did not start a task
        // alongside the first.
        assertEquals(health - 3, again.getHealth(), "one task at a time");
        Bleed.bleedEntity(again, 2);
        // The plugin is disabled while the mob still has bleed stacks left, and is enabled again
        // on the next line.
        TestServer.disable(); // stops with stacks left
        TestServer.enable();
        Bleed.bleedEntity(again, 1);
        server.tick(20);
        // A call after the restart must bleed again, which brings the total loss to 7.
        assertEquals(health - 7, again.getHealth(), "bleeds again after a restart");
        zombie.remove();
        skeleton.remove();
        again.remove();
    }

    @Test
    void stunStopsAiAndSlowsForItsTimeCancelsItsHitsAndDoublesHitsTaken() {
        StandinPlayer p = join("StunVictim");
        Mob zombie = spawn(EntityType.ZOMBIE, 10);
        Stun.stunEntity(zombie, 40);
        assertFalse(zombie.hasAI());
        // The Slowness duration equals the 40 ticks of the stun.
        assertEquals(40, zombie.getPotionEffect(PotionEffectType.SLOW).getDuration());
        // A stunned mob's own hits are cancelled.
        assertTrue(hit(zombie, p, 3).isCancelled());
        // A hit on a stunned mob does double damage: 4 becomes 8.
        assertEquals(8, hit(p, zombie, 4).getDamage());
        server.tick(40);
        assertTrue(zombie.hasAI());
        assertFalse(zombie.hasPotionEffect(PotionEffectType.SLOW));
        Mob again = spawn(EntityType.ZOMBIE, 12);
        // This is the Stun class from the utilities.effects package, which is written out in full
        // because it shares a simple name with the Stun imported above.
        me.ultra42.ultraskills.utilities.effects.Stun.stunEntity(again, 40);
        server.tick(20);
        me.ultra42.ultraskills.utilities.effects.Stun.stunEntity(again, 40);
        server.tick(20);
        // The second stun, started at tick 20, runs until tick 60, so the mob is still stunned at
        // tick 40.
        assertFalse(again.hasAI(), "the later stun holds");
        server.tick(20);
        assertTrue(again.hasAI());
        zombie.remove();
        again.remove();
    }

    @Test
    void tauntMakesTheMobTargetTheSourceForItsTime() throws InterruptedException {
        StandinPlayer source = join("Taunter"), other = join("TauntOther");
        Mob zombie = spawn(EntityType.ZOMBIE, 20);
        Taunt.tauntEntity(zombie, 4, source);
        zombie.setTarget(other);
        server.tick(1);
        // While the taunt lasts, the mob's target is forced back to the source on the next tick.
        assertEquals(source, zombie.getTarget());
        // Only two ticks run in this whole test, so the taunt must end by the real clock; the 250
        // ms sleep is what lets it run out.
        Thread.sleep(250);
        zombie.setTarget(other);
        server.tick(1);
        assertEquals(other, zombie.getTarget());
        zombie.remove();
    }

    @Test
    void charmedMobFightsForTheCharmerAndComesBackAfterRestartWhenHeJoins() {
        StandinPlayer charmer = join("Charmer");
        charmer.teleport(at(30));
        Mob charmed = spawn(EntityType.ZOMBIE, 31), victim = spawn(EntityType.SHEEP, 33), attacker = spawn(EntityType.SPIDER, 36);
        Charm.charmEntity(charmed, 2400, charmer);
        // A charmed mob may not target its charmer.
        assertTrue(call(new EntityTargetEvent(charmed, charmer, EntityTargetEvent.TargetReason.CLOSEST_PLAYER)).isCancelled());
        server.tick(1);
        assertNull(charmed.getTarget());
        // When the charmer hits a mob, the charmed mob takes that mob as its target.
        hit(charmer, victim, 1);
        server.tick(1);
        assertEquals(victim, charmed.getTarget());
        victim.remove();
        // When a mob hits the charmer, the charmed mob turns on that attacker.
        hit(attacker, charmer, 1);
        server.tick(1);
        assertEquals(attacker, charmed.getTarget());

        TestServer.disable();
        // The charmer leaves while the plugin is disabled, so the restart has to handle a charm
        // whose owner is offline.
        server.quit(charmer);
        int logged = server.consoleLog().size();
        TestServer.enable();
        server.tick(5);
        // No console line logged since the restart may contain "failed".
        assertFalse(TestServer.logSince(logged).contains("failed"));
        StandinPlayer back = join("Charmer");
        back.teleport(at(30));
        // The target is cleared so that the next check proves a new choice was made.
        charmed.setTarget(null);
        Mob next = spawn(EntityType.SHEEP, 34);
        hit(back, next, 1);
        server.tick(1);
        // The charm still serves the player who joined again under the same name.
        assertEquals(next, charmed.getTarget());
        charmed.remove();
        attacker.remove();
        next.remove();
    }
}
