package me.ultra42.ultraskills;

import static me.ultra42.ultraskills.TestServer.call;
import static me.ultra42.ultraskills.TestServer.join;
import static me.ultra42.ultraskills.TestServer.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import me.ultra42.ultraskills.effects.Charm;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import standin.entity.StandinPlayer;

class RangedTalentsTest {
    static final World world = server.getWorld("world");
    static final ItemStack BOW = new ItemStack(Material.BOW);

    /** A fresh player who unlocked the talent, standing in this area looking along +z, a bow in hand. */
    static StandinPlayer owner(String name, String talent, double x) {
        StandinPlayer p = join(name);
        AbilityManager.putCooldown(p, talent, 0);
        p.teleport(new Location(world, x, 64, 0.5, 0, 0));
        p.getInventory().setItemInMainHand(BOW.clone());
        return p;
    }

    static Mob zombie(double x, double z) {
        return (Mob) world.spawnEntity(new Location(world, x, 64, z), EntityType.ZOMBIE);
    }

    static void swapKey(StandinPlayer p) {
        call(new PlayerSwapHandItemsEvent(p, new ItemStack(Material.AIR), BOW.clone()));
    }

    @Test
    void swapKeyWithBowSelectsNextOwnedModeOnSidebar() {
        StandinPlayer p = owner("RangedModes", "Cupid", 13000.5);
        swapKey(p);
        Objective sidebar = p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        assertEquals("Mode Selected:", TestServer.plain(sidebar.displayName()));
        assertTrue(p.getScoreboard().getEntries().containsAll(List.of(ChatColor.YELLOW + "Cupid", ChatColor.WHITE + "None")));
        server.quit(p);
    }

    @Test
    void blinkTeleportsFourBlocksAheadOntoHighestBlockOfThatColumnInvisibly() {
        StandinPlayer p = owner("RangedBlink", "Blink", -20.5);
        Block top = world.getBlockAt(-21, 70, 4);
        top.setType(Material.STONE);
        p.setSneaking(true);
        p.setActiveItem(BOW);
        call(new PlayerJumpEvent(p, p.getLocation(), p.getLocation().add(0, 1, 0)));
        Location at = p.getLocation();
        assertEquals(List.of(-21, 71, 4), List.of(at.getBlockX(), at.getBlockY(), at.getBlockZ()));
        assertEquals(20, p.getPotionEffect(PotionEffectType.INVISIBILITY).getDuration());
        top.setType(Material.AIR);
        server.quit(p);
    }

    @Test
    void cupidArrowCharmsMobToFightForShooter() {
        StandinPlayer p = owner("RangedCupid", "Cupid", 13020.5);
        swapKey(p);
        Mob charmed = zombie(13020.5, 6), enemy = zombie(13024.5, 6);
        call(new ProjectileHitEvent(p.launchProjectile(Arrow.class), charmed));
        assertTrue(Charm.checkCharm(charmed));
        call(new EntityDamageByEntityEvent(p, enemy, DamageCause.ENTITY_ATTACK, 1));
        server.tick(2);
        assertEquals(enemy, charmed.getTarget());
        charmed.remove();
        enemy.remove();
        server.quit(p);
    }

    @Test
    void heavyFiresStreamOfFastArrowsTakingEachFromInventory() {
        StandinPlayer p = owner("RangedHeavy", "Heavy", 13030.5);
        p.setActiveItem(BOW);
        // Draws with an empty quiver leave no task behind once the bow is let go.
        for (int i = 0; i < 3; i++) call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, BOW, null, null, EquipmentSlot.HAND));
        server.tick(20);
        p.setActiveItem(null);
        server.tick(20);
        p.getInventory().addItem(new ItemStack(Material.ARROW, 20));
        p.setActiveItem(BOW);
        int logged = server.consoleLog().size();
        // The draw comes for each hand, and a left click while drawn adds no stream beside it.
        call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, BOW, null, null, EquipmentSlot.HAND));
        call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, BOW, null, null, EquipmentSlot.OFF_HAND));
        server.tick(50);
        call(new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR, BOW, null, null, EquipmentSlot.HAND));
        server.tick(50);
        p.setActiveItem(null);
        server.tick(20);
        List<Entity> arrows = world.getEntities().stream().filter(e -> e instanceof Arrow a && a.getShooter() == p).toList();
        assertTrue(arrows.size() >= 5 && arrows.size() <= 8, arrows.toString());
        assertEquals(20 - arrows.size(), p.getInventory().all(Material.ARROW).values().stream().mapToInt(ItemStack::getAmount).sum());
        assertEquals(3, arrows.get(0).getVelocity().length(), 1e-9);
        // Each shot is announced to the other listeners (Homing too, whose talent this player lacks) without errors.
        assertFalse(TestServer.logSince(logged).contains("Event handler failed"));
        arrows.forEach(Entity::remove);
        server.quit(p);
    }

    @Test
    void homingSteersArrowToAimedTargetOrVisibleOneNearby() {
        StandinPlayer p = owner("RangedHoming", "Homing", 13040.5);
        Mob aimed = zombie(13040.5, 12);
        p.setActiveItem(BOW);
        call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, BOW, null, null, EquipmentSlot.HAND));
        server.tick(6);
        Arrow arrow = p.launchProjectile(Arrow.class);
        arrow.setVelocity(new Vector(3, 0, 0));
        call(new EntityShootBowEvent(p, BOW, arrow, 1));
        server.tick(6);
        Vector toTarget = aimed.getEyeLocation().toVector().subtract(arrow.getLocation().toVector());
        assertTrue(arrow.getVelocity().angle(toTarget) < 0.2, arrow.getVelocity().toString());
        p.setActiveItem(null);

        StandinPlayer q = owner("RangedHoming2", "Homing", 13050.5);
        Mob near = zombie(13053.5, 0.5);
        Arrow other = q.launchProjectile(Arrow.class);
        call(new EntityShootBowEvent(q, BOW, other, 1));
        server.tick(1);
        Vector toNear = near.getLocation().toVector().subtract(other.getLocation().toVector()).normalize();
        assertEquals(0, other.getVelocity().subtract(toNear).length(), 1e-9);
        List.of(arrow, other, aimed, near).forEach(Entity::remove);
        server.quit(p);
        server.quit(q);
    }

    @Test
    void pinupHitLevitatesTargetForTenSeconds() {
        StandinPlayer p = owner("RangedPinup", "Pinup", 13060.5);
        Mob target = zombie(13060.5, 5);
        call(new ProjectileHitEvent(p.launchProjectile(Arrow.class), target));
        PotionEffect levitation = target.getPotionEffect(PotionEffectType.LEVITATION);
        assertEquals(List.of(1, 200), List.of(levitation.getAmplifier(), levitation.getDuration()));
        target.remove();
        server.quit(p);
    }
}
