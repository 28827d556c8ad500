/*
 * Tests each Trinkets talent by granting it through a zero cooldown, placing the owner at a given
 * x in the overworld, and then firing the Bukkit or Paper event the talent reacts to. The server
 * is ticked as each talent needs, and the test checks potion effects, velocity, entities, world
 * time or Trinkets XP. Each test plays 100 blocks further along x than the last one and clears the
 * blocks it set and the players it joined, so that entities and blocks from one test stay out of
 * another's range. Events the server would raise on its own, such as a disc starting or a helmet
 * going on, are reproduced by hand next to the event under test.
 */
package me.ultra42.ultraskills;

import static me.ultra42.ultraskills.TestServer.call;
import static me.ultra42.ultraskills.TestServer.join;
import static me.ultra42.ultraskills.TestServer.messages;
import static me.ultra42.ultraskills.TestServer.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.destroystokyo.paper.event.player.PlayerArmorChangeEvent;
import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import me.ultra42.ultraskills.abilities.trinkets.TrickOrTreat;
import me.ultra42.ultraskills.effects.Bleed;
import me.ultra42.ultraskills.effects.Charm;
import me.ultra42.ultraskills.skillgroups.SkillGroup;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Jukebox;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import standin.entity.StandinPlayer;
import standin.world.StandinWorld;

/** Issue 14: each Trinkets talent for a player who unlocked it; play happens around x = 14000. */
class TrinketsTalentsTest {
    /**
     * The cast gives access to the test world's record of explosions, which the trick-or-treat
     * check counts.
     */
    static final StandinWorld world = (StandinWorld) server.getWorld("world");

    /**
     * The owner joins under a "Trk" name, gets the talent through a zero cooldown, and stands at x
     * with the given item in the main hand; the caller picks the item the talent reacts to.
     */
    static StandinPlayer owner(String talent, double x, Material inHand) {
        StandinPlayer p = join("Trk" + talent);
        AbilityManager.putCooldown(p, talent, 0);
        p.teleport(new Location(world, x, 64, 0.5));
        p.getInventory().setItemInMainHand(new ItemStack(inHand));
        return p;
    }

    /**
     * Fires an interact event with whatever is in the main hand, facing up at the given block (or
     * at nothing for air clicks), and returns it so callers can check cancellation.
     */
    static PlayerInteractEvent click(StandinPlayer p, Action action, Block block) {
        return call(new PlayerInteractEvent(p, action, p.getInventory().getItemInMainHand(), block, BlockFace.UP));
    }

    @Test
    void bardGivesTheDiscsEffectToPlayersNearbyWhileItPlays() {
        StandinPlayer p = owner("Bard", 14000.5, Material.MUSIC_DISC_CAT);
        StandinPlayer near = join("TrkBardNear"), far = join("TrkBardFar");
        // The near player stands about 18.5 blocks from the jukebox and the far one about 38.5, so
        // the effect's range falls between those two distances.
        near.teleport(new Location(world, 14020.5, 64, 0.5));
        far.teleport(new Location(world, 14040.5, 64, 0.5));
        Block box = world.getBlockAt(14002, 64, 0);
        box.setType(Material.JUKEBOX);
        click(p, Action.RIGHT_CLICK_BLOCK, box);
        Jukebox state = (Jukebox) box.getState(); // the disc goes in, as the server does
        state.setPlaying(Material.MUSIC_DISC_CAT);
        state.update();
        // Eleven ticks are enough for the disc's regeneration to reach the players in range, the
        // owner included.
        server.tick(11);
        assertTrue(near.hasPotionEffect(PotionEffectType.REGENERATION));
        assertTrue(p.hasPotionEffect(PotionEffectType.REGENERATION));
        assertFalse(far.hasPotionEffect(PotionEffectType.REGENERATION));
        state.stopPlaying();
        state.update();
        // After 100 ticks with the disc stopped, the effect given earlier has worn off and has not
        // been renewed.
        server.tick(100);
        assertFalse(near.hasPotionEffect(PotionEffectType.REGENERATION), "not renewed once stopped");
        StandinPlayer stranger = join("TrkBardStranger"); // without the talent
        stranger.getInventory().setItemInMainHand(new ItemStack(Material.MUSIC_DISC_CAT));
        // The same disc played by a player without the talent gives nobody the effect.
        click(stranger, Action.RIGHT_CLICK_BLOCK, box);
        state.setPlaying(Material.MUSIC_DISC_CAT);
        state.update();
        server.tick(11);
        assertFalse(near.hasPotionEffect(PotionEffectType.REGENERATION), "only the talent's owner plays");
        assertFalse(AbilityManager.hasAbility(stranger, "Bard"));
        box.setType(Material.AIR);
        List.of(p, near, far, stranger).forEach(server::quit);
    }

    @Test
    void grapplingHookPullsTheOwnerToTheHookUntilSneakingAndGivesXp() {
        StandinPlayer p = owner("GrapplingHook", 14100.5, Material.FISHING_ROD);
        // The stone under the hook's spot gives it a surface to rest on.
        world.getBlockAt(14110, 63, 0).setType(Material.STONE);
        click(p, Action.RIGHT_CLICK_AIR, null);
        FishHook hook = p.launchProjectile(FishHook.class); // the cast, as the server does
        hook.teleport(new Location(world, 14110.5, 64, 0.5));
        server.tick(2);
        // The pull sets the owner's speed to exactly 1.2 in the hook's direction, which here is
        // +x, and grants 50 Trinkets XP.
        assertEquals(1.2, p.getVelocity().length(), 1e-6);
        assertTrue(p.getVelocity().getX() > 1, "toward the hook");
        assertEquals(50, SkillGroup.getXP(p, "Trinkets"));
        p.setSneaking(true);
        // Sneaking ends the pull by removing the hook within one tick.
        server.tick(1);
        assertTrue(hook.isDead());
        world.getBlockAt(14110, 63, 0).setType(Material.AIR);
        server.quit(p);
    }

    static EntityPotionEffectEvent badOmen(StandinPlayer p) {
        // Builds an added Bad Omen from a patrol captain, the case the talent reacts to, and
        // returns it to check cancellation.
        return call(new EntityPotionEffectEvent(p, null, new PotionEffect(PotionEffectType.BAD_OMEN, 100, 0),
                EntityPotionEffectEvent.Cause.PATROL_CAPTAIN, EntityPotionEffectEvent.Action.ADDED, false));
    }

    @Test
    void mutinyAvoidsBadOmenAndRaisesACharmedFollowingPartyThatLeavesWithTheOwner() {
        StandinPlayer p = owner("Mutiny", 14200.5, Material.AIR);
        assertTrue(badOmen(p).isCancelled());
        assertTrue(messages(p).contains("Bad Omen avoided.\nYou are the captain now."));
        // The party is summoned 15 seconds after the first omen; the second omen at 10 seconds
        // checks that a new omen during the charge does not get in the way of it.
        server.tick(20 * 10);
        badOmen(p); // a second omen while the first summon charges
        server.tick(20 * 5);
        // The summoned pillager is looked for within 2 blocks of the owner and must be charmed.
        Entity pillager = world.getNearbyEntities(p.getLocation(), 2, 2, 2).stream()
                .filter(e -> e.getType() == EntityType.PILLAGER).findFirst().orElse(null);
        assertNotNull(pillager);
        assertTrue(Charm.checkCharm((LivingEntity) pillager));
        p.teleport(new Location(world, 14260.5, 64, 0.5));
        server.tick(20);
        // The follower is moved to the owner's exact x within 20 ticks, even across worlds.
        assertEquals(14260.5, pillager.getLocation().getX(), "follows the captain");
        p.teleport(new Location(server.getWorld("world_nether"), 14260.5, 64, 0.5));
        server.tick(20);
        assertEquals(server.getWorld("world_nether"), pillager.getWorld(), "follows into another world");
        server.quit(p);
        // The follower is removed when its owner quits.
        assertTrue(pillager.isDead());

        StandinPlayer q = join("TrkMutinyDies");
        AbilityManager.putCooldown(q, "Mutiny", 0);
        q.teleport(new Location(world, 14300.5, 64, 0.5));
        badOmen(q);
        server.tick(20 * 15);
        Entity follower = world.getNearbyEntities(q.getLocation(), 2, 2, 2).stream()
                .filter(e -> e.getType() == EntityType.PILLAGER).findFirst().orElseThrow();
        // The owner's death removes its follower just as a quit does.
        call(new PlayerDeathEvent(q, new ArrayList<>(), 0, null));
        assertTrue(follower.isDead(), "leaves when the owner dies");
        server.quit(q);
        StandinPlayer none = join("TrkMutinyNone");
        // Without the talent the omen goes ahead.
        assertFalse(badOmen(none).isCancelled(), "not for a player without the talent");
        server.quit(none);
    }

    @Test
    void nightVisionWhileUsingASpyglassOrWearingAPumpkin() {
        StandinPlayer p = owner("NightVision", 14300.5, Material.SPYGLASS);
        // Night vision holds only while the spyglass is in use, and it ends within two ticks after
        // the active item is cleared.
        p.setActiveItem(new ItemStack(Material.SPYGLASS));
        click(p, Action.RIGHT_CLICK_AIR, null);
        assertTrue(p.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        p.setActiveItem(null);
        server.tick(2);
        assertFalse(p.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        ItemStack air = new ItemStack(Material.AIR), pumpkin = new ItemStack(Material.CARVED_PUMPKIN);
        p.getInventory().setHelmet(pumpkin); // it goes on, as the server does
        call(new PlayerArmorChangeEvent(p, PlayerArmorChangeEvent.SlotType.HEAD, air, pumpkin));
        server.tick(2);
        // A pumpkin on the head gives night vision with the largest possible duration.
        assertEquals(Integer.MAX_VALUE, p.getPotionEffect(PotionEffectType.NIGHT_VISION).getDuration());
        p.setActiveItem(new ItemStack(Material.SPYGLASS));
        click(p, Action.RIGHT_CLICK_AIR, null);
        p.setActiveItem(null);
        server.tick(2);
        // Zooming while wearing the pumpkin does not end the pumpkin's effect when the zoom stops.
        assertTrue(p.hasPotionEffect(PotionEffectType.NIGHT_VISION), "the pumpkin's stays after zooming");
        p.getInventory().setHelmet(air);
        call(new PlayerArmorChangeEvent(p, PlayerArmorChangeEvent.SlotType.HEAD, pumpkin, air));
        // Taking the pumpkin off removes the effect straight away, without waiting for a tick.
        assertFalse(p.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        server.quit(p);
    }

    @Test
    void sliceWithShearsMakesTheTargetBleedTwoStacks() {
        StandinPlayer p = owner("Slice", 14400.5, Material.SHEARS);
        LivingEntity z = (LivingEntity) world.spawnEntity(new Location(world, 14401.5, 64, 0.5), EntityType.ZOMBIE);
        call(new EntityDamageByEntityEvent(p, z, DamageCause.ENTITY_ATTACK, 1));
        // A single melee hit while holding shears applies exactly two bleed stacks.
        assertEquals(2, Bleed.getBleedStacks(z));
        z.remove();
        server.quit(p);
    }

    @Test
    void throughTheLookingGlassJumpsBesideTheAimedBlockOrIsCancelled() {
        StandinPlayer p = owner("ThroughTheLookingGlass", 14500.5, Material.SPYGLASS);
        // The owner faces +x, toward the stone placed ten blocks ahead at eye height.
        p.teleport(p.getLocation().setDirection(new Vector(1, 0, 0)));
        p.setActiveItem(new ItemStack(Material.SPYGLASS));
        world.getBlockAt(14510, 65, 0).setType(Material.STONE);
        assertFalse(call(new PlayerJumpEvent(p, p.getLocation(), p.getLocation().add(0, 1, 0))).isCancelled());
        // The jump is let through and lands the owner in the block just before the aimed one, at
        // 14509 rather than 14510.
        assertEquals(List.of(14509, 65, 0), List.of(p.getLocation().getBlockX(), p.getLocation().getBlockY(), p.getLocation().getBlockZ()));
        p.teleport(p.getLocation().setDirection(new Vector(0, 1, 0)));
        // Aiming straight up, with no block in sight, cancels the jump.
        assertTrue(call(new PlayerJumpEvent(p, p.getLocation(), p.getLocation().add(0, 1, 0))).isCancelled());
        world.getBlockAt(14510, 65, 0).setType(Material.AIR);
        server.quit(p);
    }

    @Test
    void timeManagementMovesTimeEitherWayAndGivesXp() {
        StandinPlayer p = owner("TimeManagement", 14600.5, Material.CLOCK);
        // Level 30 Trinkets is set first, and the XP is read afterwards so that only the talent's
        // own gain is measured.
        SkillGroup.setLevel(p, "Trinkets", 30);
        int xp = SkillGroup.getXP(p, "Trinkets");
        long start = world.getTime();
        click(p, Action.RIGHT_CLICK_AIR, null);
        server.tick(6);
        // A right-click moves the time 220 ticks ahead on top of the 6 ticks that pass; floorMod
        // keeps the expected value inside the 24000-tick day.
        assertEquals(Math.floorMod(start + 6 + 220, 24000), world.getTime());
        click(p, Action.LEFT_CLICK_AIR, null);
        // A left-click followed by a right-click takes the time back 220 ticks, so after 12 ticks
        // in all the clock is at start + 12.
        click(p, Action.RIGHT_CLICK_AIR, null);
        server.tick(6);
        assertEquals(Math.floorMod(start + 12, 24000), world.getTime());
        // The two time moves give 200 Trinkets XP between them.
        assertEquals(xp + 200, SkillGroup.getXP(p, "Trinkets"));
        // The world time is put back so other tests see the time they started with.
        world.setTime(start);
        server.quit(p);
    }

    @Test
    void trickOrTreatMeleeKillInAPumpkinDropsASweetOrExplodesAndGivesXp() {
        StandinPlayer p = owner("TrickOrTreat", 14700.5, Material.AIR);
        p.getInventory().setHelmet(new ItemStack(Material.CARVED_PUMPKIN));
        LivingEntity z = (LivingEntity) world.spawnEntity(new Location(world, 14704.5, 64, 0.5), EntityType.ZOMBIE);
        // Recording a melee damage cause from the owner before the lethal hit marks the kill as a
        // melee kill by the pumpkin wearer.
        z.setLastDamageCause(new EntityDamageByEntityEvent(p, z, DamageCause.ENTITY_ATTACK, 20));
        z.damage(20, p);
        // The explosion count is taken before the death event, so a trick shows up as exactly one
        // more explosion.
        int explosions = world.explosions().size();
        List<ItemStack> drops = call(new EntityDeathEvent(z, new ArrayList<>())).getDrops();
        boolean sweet = drops.size() == 1 && TrickOrTreat.sweets.contains(drops.get(0).getType());
        boolean trick = world.explosions().size() == explosions + 1;
        // Exactly one of the two outcomes must happen: a single sweet as the only drop, or one
        // explosion.
        assertTrue(sweet ^ trick, drops + " " + trick);
        // The kill gives 100 Trinkets XP whichever outcome occurs.
        assertEquals(100, SkillGroup.getXP(p, "Trinkets"));
        server.quit(p);
    }
}
