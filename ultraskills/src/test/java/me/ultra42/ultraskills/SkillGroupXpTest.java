/*
 * Checks the XP each skill group earns from the events that feed it, reading the totals through
 * SkillGroup.getXP. Each test joins a player under a new name, so the asserted numbers are running
 * sums and the step between two asserts is the value of the events in between. Some tests also
 * scan the console log for listener errors, or check the boss bars, titles and sounds that a gain
 * shows. Shared helpers place blocks, spawn mobs, build enchanted items and potions, and kill a
 * mob on behalf of a player.
 */
package me.ultra42.ultraskills;

import static me.ultra42.ultraskills.TestServer.call;
import static me.ultra42.ultraskills.TestServer.join;
import static me.ultra42.ultraskills.TestServer.plain;
import static me.ultra42.ultraskills.TestServer.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.ultra42.ultraskills.skillgroups.SkillGroup;

import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.Directional;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;

import standin.entity.StandinPlayer;

/** Blocks and mobs of these tests sit around x = 4000 in "world". */
class SkillGroupXpTest {
    private static final World world = server.getWorld("world");

    private static int xp(StandinPlayer p, String group) {
        return SkillGroup.getXP(p, group);
    }

    private static Block block(int x, Material type) {
        // Every block sits at y 64, z 0; only x varies.
        Block b = world.getBlockAt(x, 64, 0);
        b.setType(type);
        return b;
    }

    private static LivingEntity spawn(int x, EntityType type) {
        // The spot is cleared to air first, and the mob spawns at that block's corner.
        return (LivingEntity) world.spawnEntity(block(x, Material.AIR).getLocation(), type);
    }

    private static ItemStack enchanted(Material type, Enchantment... enchantments) {
        ItemStack item = new ItemStack(type);
        // Level 1, and unsafe so that any enchantment can go on any item.
        for (Enchantment e : enchantments) item.addUnsafeEnchantment(e, 1);
        return item;
    }

    private static ItemStack potion(Material type, PotionData data) {
        ItemStack item = new ItemStack(type);
        PotionMeta meta = (PotionMeta) item.getItemMeta();
        meta.setBasePotionData(data);
        item.setItemMeta(meta);
        return item;
    }

    private static void kill(LivingEntity mob, StandinPlayer killer) {
        // 1000 damage kills any mob used here, with the player as the damager; the death event is
        // then called by hand with an empty drop list.
        mob.damage(1000, killer);
        call(new EntityDeathEvent(mob, new ArrayList<>()));
    }

    @Test
    void agilityJumpAndEachSecondFlyingSwimmingSprinting() {
        StandinPlayer p = join("XpAgility");
        call(new PlayerJumpEvent(p, p.getLocation(), p.getLocation().add(0, 1, 0)));
        // A jump gives 4.
        assertEquals(4, xp(p, "Agility"));
        p.setAllowFlight(true);
        p.setFlying(true);
        server.tick(20);
        // One second of flight, 20 ticks, gives 4 more.
        assertEquals(8, xp(p, "Agility"));
        // Turning off allowFlight also stops the flight.
        p.setAllowFlight(false);
        p.setSwimming(true);
        server.tick(20);
        // A second of swimming gives 3.
        assertEquals(11, xp(p, "Agility"));
        p.setSwimming(false);
        p.setSprinting(true);
        server.tick(20);
        p.setSprinting(false);
        // A second of sprinting gives 2.
        assertEquals(13, xp(p, "Agility"));
    }

    @Test
    void craftingGivesTableValueTimesAmount() {
        StandinPlayer p = join("XpCrafting");
        // A null location with force true opens a crafting table view.
        InventoryView view = p.openWorkbench(null, true);
        view.getTopInventory().setItem(0, new ItemStack(Material.STICK, 4));
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey("test", "sticks"), new ItemStack(Material.STICK, 4));
        call(new CraftItemEvent(recipe, view, SlotType.RESULT, 0, ClickType.LEFT, InventoryAction.PICKUP_ALL));
        // 20 is the stick's table value of 5 times the recipe's amount of 4.
        assertEquals(20, xp(p, "Crafting"));
    }

    @Test
    void defenseGivesDamageExceptVoidAndGeneralIsTheSum() {
        StandinPlayer p = join("XpDefense");
        call(new EntityDamageEvent(p, DamageCause.FALL, 7.5));
        call(new EntityDamageEvent(p, DamageCause.VOID, 10));
        // The fall's 7.5 damage gives 7 with the fraction dropped, and the void damage gives
        // nothing.
        assertEquals(7, xp(p, "Defense"));
        call(new PlayerJumpEvent(p, p.getLocation(), p.getLocation()));
        // General is the sum of the other groups: 7 Defense plus 4 Agility from the jump.
        assertEquals(11, xp(p, "General"));
    }

    @Test
    void farmingHarvestOfPlantedCropsBreedingAndBredKills() {
        StandinPlayer planter = join("XpPlanter");
        StandinPlayer harvester = join("XpHarvester");
        Block wheat = block(4000, Material.WHEAT);
        Ageable age = (Ageable) wheat.getBlockData();
        age.setAge(age.getMaximumAge());
        wheat.setBlockData(age);
        // Placing the ripe wheat records planter as the one who planted it.
        call(new BlockPlaceEvent(wheat, wheat.getState(), world.getBlockAt(4000, 63, 0), new ItemStack(Material.WHEAT), planter, true, EquipmentSlot.HAND));
        call(new BlockBreakEvent(wheat, harvester));
        // Harvesting a fully grown crop someone planted pays 10 both to the harvester and to the
        // planter.
        assertEquals(10, xp(harvester, "Farming"));
        assertEquals(10, xp(planter, "Farming"));

        // Wheat nobody planted pays nothing.
        call(new BlockBreakEvent(block(4001, Material.WHEAT), harvester));
        Block melon = block(4002, Material.MELON);
        call(new BlockPlaceEvent(melon, melon.getState(), world.getBlockAt(4002, 63, 0), new ItemStack(Material.MELON), planter, true, EquipmentSlot.HAND));
        harvester.getInventory().setItemInMainHand(enchanted(Material.GOLDEN_AXE, Enchantment.SILK_TOUCH));
        // A placed melon broken with silk touch pays nothing either, so both totals stay at 10.
        call(new BlockBreakEvent(melon, harvester));
        assertEquals(10, xp(harvester, "Farming"));
        assertEquals(10, xp(planter, "Farming"));

        LivingEntity mother = spawn(4003, EntityType.SHEEP), lamb = spawn(4003, EntityType.SHEEP);
        call(new EntityBreedEvent(lamb, mother, mother, planter, new ItemStack(Material.WHEAT), 1));
        // Breeding pays the breeder 100 and makes the lamb glow.
        assertEquals(110, xp(planter, "Farming"));
        assertTrue(lamb.isGlowing());
        kill(lamb, harvester);
        assertEquals(110, xp(harvester, "Farming"));
        // Killing the bred lamb pays 100 to the killer and 100 more to the breeder.
        assertEquals(210, xp(planter, "Farming"));
        // A bred mob gives no Foraging.
        assertEquals(0, xp(harvester, "Foraging"));

        int logged = server.consoleLog().size();
        LivingEntity stray = spawn(4004, EntityType.SHEEP);
        // A breed with no breeder has to be handled without the listener logging an error.
        call(new EntityBreedEvent(stray, mother, mother, null, new ItemStack(Material.WHEAT), 1));
        assertFalse(TestServer.logSince(logged).contains("EntityBreedEvent"));
        List.of(4000, 4001, 4002).forEach(x -> block(x, Material.AIR));
        List.of(mother, stray).forEach(LivingEntity::remove);
    }

    @Test
    void farmingPaysForGrownCropsOnlyAndSkipsOfflinePlantersAndBreeders() {
        StandinPlayer planter = join("XpGonePlanter"), harvester = join("XpGrownHarvester");
        Block seeded = block(4005, Material.WHEAT), placed = block(4006, Material.PUMPKIN), ripe = block(4007, Material.WHEAT);
        Block stem = block(4008, Material.PUMPKIN_STEM), grown = block(4009, Material.PUMPKIN), cane = block(4003, Material.SUGAR_CANE);
        Ageable age = (Ageable) ripe.getBlockData();
        age.setAge(age.getMaximumAge());
        ripe.setBlockData(age);
        // Everything here is placed by planter, including the wheat left at age 0, a pumpkin that
        // never grew and the cane base.
        for (Block b : List.of(seeded, placed, ripe, stem, cane))
            call(new BlockPlaceEvent(b, b.getState(), b.getRelative(BlockFace.DOWN), new ItemStack(b.getType()), planter, true, EquipmentSlot.HAND));
        // The attached stem faces east, toward grown, one block east at 4009.
        stem.setType(Material.ATTACHED_PUMPKIN_STEM);
        Directional facing = (Directional) stem.getBlockData();
        facing.setFacing(BlockFace.EAST);
        stem.setBlockData(facing);
        Block caneTop = cane.getRelative(BlockFace.UP);
        caneTop.setType(Material.SUGAR_CANE);
        // Growth events mark grown and caneTop as grown from plants the planter set.
        call(new BlockGrowEvent(grown, grown.getState()));
        call(new BlockGrowEvent(caneTop, caneTop.getState()));
        call(new BlockBreakEvent(seeded, harvester));
        call(new BlockBreakEvent(placed, harvester));
        call(new BlockBreakEvent(cane, harvester));
        // The seedling, the placed pumpkin and the placed cane base pay nothing.
        assertEquals(0, xp(harvester, "Farming"));
        call(new BlockBreakEvent(grown, harvester));
        call(new BlockBreakEvent(caneTop, harvester));
        // The grown pumpkin and the new cane on top pay 10 each.
        assertEquals(20, xp(harvester, "Farming"));

        LivingEntity mother = spawn(4005, EntityType.SHEEP), calf = spawn(4005, EntityType.SHEEP);
        call(new EntityBreedEvent(calf, mother, mother, planter, new ItemStack(Material.WHEAT), 1));
        // planter goes offline before the ripe wheat and the bred calf pay out.
        server.quit(planter);
        int logged = server.consoleLog().size();
        call(new BlockBreakEvent(ripe, harvester));
        kill(calf, harvester);
        // The earlier 20, plus 10 for the ripe wheat, plus 100 for the calf, with nothing owed to
        // the offline breeder causing a failure.
        assertEquals(130, xp(harvester, "Farming"));
        assertFalse(TestServer.logSince(logged).contains("failed"));
        List.of(4003, 4005, 4006, 4007, 4008, 4009).forEach(x -> block(x, Material.AIR));
        caneTop.setType(Material.AIR);
        mother.remove();
    }

    @Test
    void foragingKillOfUnbredListedMobAndLevelUpTitles() {
        StandinPlayer p = join("XpForaging");
        kill(spawn(4010, EntityType.ZOMBIE), p);
        // A zombie gives no Foraging.
        assertEquals(0, xp(p, "Foraging"));
        kill(spawn(4010, EntityType.CHICKEN), p);
        // A chicken that was not bred gives 500.
        assertEquals(500, xp(p, "Foraging"));
        assertTrue(p.sounds().contains(Sound.BLOCK_SWEET_BERRY_BUSH_PICK_BERRIES));
        // Sets General to level 1 by a console command.
        server.dispatchCommand(server.getConsoleSender(), "setlevel XpForaging general 1");
        // Every title shown so far, in order: the 500 XP crossed two Foraging levels with one
        // title each, then comes the General title from the command.
        assertEquals(List.of("Foraging 1: 500/400 to level 2", "Foraging 2: 500/900 to level 3", "General 1: 1000/4000 to level 2"),
                p.titles().stream().map(t -> plain(t.title()) + ": " + plain(t.subtitle())).toList());
    }

    @Test
    void magicFromEnchantingArmourWeaponToolAndPotions() {
        StandinPlayer p = join("XpMagic");
        call(new EnchantItemEvent(p, p.getOpenInventory(), block(4020, Material.ENCHANTING_TABLE), new ItemStack(Material.DIAMOND_SWORD), 3, Map.of(Enchantment.DAMAGE_ALL, 2), 2));
        // Enchanting a sword for 3 levels gives 75.
        assertEquals(75, xp(p, "Magic"));
        p.getInventory().setHelmet(enchanted(Material.IRON_HELMET, Enchantment.DURABILITY));
        call(new EntityDamageEvent(p, DamageCause.FALL, 4));
        // A fall of 4 while wearing one enchanted helmet adds 4.
        assertEquals(79, xp(p, "Magic"));
        p.getInventory().setItemInMainHand(enchanted(Material.IRON_SWORD, Enchantment.DAMAGE_ALL, Enchantment.KNOCKBACK));
        call(new EntityDamageByEntityEvent(p, spawn(4021, EntityType.ZOMBIE), DamageCause.ENTITY_ATTACK, 5, false));
        // A 5-damage hit with a sword holding two enchantments adds 10.
        assertEquals(89, xp(p, "Magic"));
        call(new BlockBreakEvent(block(4022, Material.DIRT), p));
        // Breaking dirt with that same sword adds 2.
        assertEquals(91, xp(p, "Magic"));
        p.getInventory().setItemInMainHand(null);
        call(new PlayerItemConsumeEvent(p, potion(Material.POTION, new PotionData(PotionType.SPEED, false, true)), EquipmentSlot.HAND));
        // Drinking an extended Speed potion adds 400.
        assertEquals(491, xp(p, "Magic"));
        ThrownPotion thrown = (ThrownPotion) world.spawnEntity(p.getLocation(), EntityType.SPLASH_POTION);
        thrown.setItem(potion(Material.SPLASH_POTION, new PotionData(PotionType.SPEED, true, false)));
        thrown.setShooter(p);
        call(new ProjectileLaunchEvent(thrown));
        // Throwing an upgraded splash Speed potion adds 300.
        assertEquals(791, xp(p, "Magic"));
        List.of(4020, 4022).forEach(x -> block(x, Material.AIR));
        thrown.remove();
    }

    @Test
    void magicGivesNothingForBareHandedHitsOrPotionsWithoutAnEffect() {
        StandinPlayer p = join("XpMagicPlain");
        int logged = server.consoleLog().size();
        LivingEntity zombie = spawn(4023, EntityType.ZOMBIE);
        call(new EntityDamageByEntityEvent(p, zombie, DamageCause.ENTITY_ATTACK, 5, false));
        call(new PlayerItemConsumeEvent(p, potion(Material.POTION, new PotionData(PotionType.WATER)), EquipmentSlot.HAND));
        ThrownPotion thrown = (ThrownPotion) world.spawnEntity(p.getLocation(), EntityType.SPLASH_POTION);
        thrown.setItem(potion(Material.SPLASH_POTION, new PotionData(PotionType.AWKWARD)));
        thrown.setShooter(p);
        call(new ProjectileLaunchEvent(thrown));
        // A bare-handed hit, a water potion and an awkward splash potion all give no Magic.
        assertEquals(0, xp(p, "Magic"));
        assertFalse(TestServer.logSince(logged).contains("failed"));
        List.of(zombie, thrown).forEach(e -> e.remove());
    }

    @Test
    void meleeAndRangedHitsGiveCappedDamageTimesMobValue() {
        StandinPlayer p = join("XpFighter");
        LivingEntity spider = spawn(4030, EntityType.SPIDER);
        call(new EntityDamageByEntityEvent(p, spider, DamageCause.ENTITY_ATTACK, 5, false));
        // 5 damage on a spider gives 15, so 3 per point.
        assertEquals(15, xp(p, "Melee"));
        // Health of 2 limits what the next hit can count.
        spider.setHealth(2);
        Arrow arrow = (Arrow) world.spawnEntity(p.getLocation(), EntityType.ARROW);
        arrow.setShooter(p);
        call(new EntityDamageByEntityEvent(arrow, spider, DamageCause.PROJECTILE, 10, false));
        // The arrow's 10 damage is capped at the spider's remaining 2, then times 3, and goes to
        // the shooter as Ranged.
        assertEquals(6, xp(p, "Ranged"));
        List.of(spider, arrow).forEach(e -> e.remove());
    }

    @Test
    void miningBlockGivesItsTableValueOnceWithAPickaxeAndACancelledBreakNothing() {
        StandinPlayer p = join("XpMiner");
        // An enchanted pickaxe, so a break that counted would also pay Magic.
        p.getInventory().setItemInMainHand(enchanted(Material.IRON_PICKAXE, Enchantment.DURABILITY));
        BlockBreakEvent cancelled = new BlockBreakEvent(block(4040, Material.COAL_ORE), p);
        cancelled.setCancelled(true);
        call(cancelled);
        // A cancelled break pays neither Mining nor the enchanted tool's Magic.
        assertEquals(0, xp(p, "Mining") + xp(p, "Magic"));
        call(new BlockBreakEvent(block(4040, Material.COAL_ORE), p));
        block(4040, Material.AIR);
        // Coal ore is worth 10.
        assertEquals(10, xp(p, "Mining"));
    }

    @Test
    void joinShowsWelcomeBarAndEachGainShowsGroupBarForAboutTwoSeconds() throws InterruptedException {
        StandinPlayer p = join("XpBars");
        // The only bar shown on join.
        BossBar bar = p.bossBars().iterator().next();
        assertEquals("General 0", plain(bar.name()));
        call(new EntityDamageEvent(p, DamageCause.FALL, 250));
        assertTrue(p.bossBars().contains(bar));
        assertTrue(plain(bar.name()).startsWith("Defense "), plain(bar.name()));
        // The same bar object switches to Defense, with progress 0.5 after 250 damage.
        assertEquals(0.5f, bar.progress(), 1e-6);
        server.tick(44);
        // 44 ticks, more than two seconds of game time, do not hide it.
        assertTrue(p.bossBars().contains(bar));
        Thread.sleep(2100);
        server.tick(1);
        // Hiding follows real time: after a 2.1 second sleep, one more tick removes the bar.
        assertTrue(p.bossBars().isEmpty());
    }

    @Test
    void creativeAndSpectatorPlayersGainNothing() {
        StandinPlayer p = join("XpCreative");
        p.setGameMode(GameMode.CREATIVE);
        call(new PlayerJumpEvent(p, p.getLocation(), p.getLocation()));
        p.setGameMode(GameMode.SPECTATOR);
        call(new EntityDamageEvent(p, DamageCause.FALL, 5));
        // The jump in creative and the damage in spectator give nothing to either group or to
        // General.
        assertEquals(0, xp(p, "Agility") + xp(p, "Defense") + xp(p, "General"));
    }
}
