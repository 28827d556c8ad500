/*
 * Exercises each mining talent by replaying, on the test server, the events that a block break or
 * key press raises, then reading the world, the tool's damage, XP, chat and potion effects. The
 * helpers share one pattern. miner builds a player with talents unlocked. put and stand place
 * blocks and the player relative to the X offset. mine fires the interact, break and drop events
 * in server order. Talents that act on a later tick are only checked after server.tick advances
 * the scheduler. Each test in W uses its own z band, so the blocks of different tests stay apart.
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
import java.util.List;
import java.util.Set;

import me.ultra42.ultraskills.skillgroups.SkillGroup;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.entity.StandinPlayer;
import standin.world.StandinWorld;

class MiningTalentsTest {
    /**
     * Added to every x in put and stand, which places this class's blocks and players around x =
     * 12000.
     */
    private static final int X = 12000;
    private static final World W = server.getWorld("world");

    /** A fresh player holding the tool, with the talents unlocked as the menu does. */
    private static StandinPlayer miner(String name, Material tool, String... talents) {
        StandinPlayer p = join(name);
        p.getInventory().setItemInMainHand(new ItemStack(tool));
        // One cooldown entry of 0 per named talent; with no names, the player owns no talent.
        for (String t : talents) AbilityManager.putCooldown(p, t, 0);
        return p;
    }

    private static Block put(World w, int x, int y, int z, Material m) {
        Block b = w.getBlockAt(X + x, y, z);
        b.setType(m);
        return b;
    }

    private static void stand(Player p, World w, int x, int y, int z) {
        // The 0.5 offsets centre the player on the block, so the block under the feet is exactly
        // (X + x, y - 1, z).
        p.teleport(new Location(w, X + x + 0.5, y, z + 0.5));
    }

    /** The swap-hands key pressed with the pickaxe in the main hand. */
    private static PlayerSwapHandItemsEvent swap(Player p) {
        // Air becomes the main-hand item and the pickaxe the off-hand one, as a key press with an
        // empty off hand would do; the returned event shows whether a listener cancelled it.
        return call(new PlayerSwapHandItemsEvent(p, new ItemStack(Material.AIR), p.getInventory().getItemInMainHand()));
    }

    /** A player hits a face of a block and breaks it, as the server does: the block turns to air and its drops follow. */
    private static BlockDropItemEvent mine(Player p, Block b, BlockFace face) {
        ItemStack hand = p.getInventory().getItemInMainHand();
        // The left click goes first, as on a server; it is the only event in this sequence that
        // carries the hit face, which the Boring and TunnelRat tests below depend on.
        call(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, hand, b, face));
        // A cancelled break leaves the block in place and returns null, so dropped must not be
        // called on the result then.
        if (call(new BlockBreakEvent(b, p)).isCancelled()) return null;
        // Captured while the block still has its type, since the drop event reports what the block
        // was before it broke.
        BlockState state = b.getState();
        List<Item> items = new ArrayList<>();
        // Drops are worked out for the held tool before setType below turns the block to air, and
        // each one becomes an item entity at the block.
        for (ItemStack i : b.getDrops(hand, p)) items.add(b.getWorld().dropItemNaturally(b.getLocation(), i));
        b.setType(Material.AIR);
        // Listeners may change the item list of the returned event, and that list is what dropped
        // reads.
        return call(new BlockDropItemEvent(b, state, p, items));
    }

    private static int wear(Player p) {
        // Damage counts the uses taken off the tool, 0 for a fresh one; the cast fails if the
        // main-hand item has no Damageable meta.
        return ((Damageable) p.getInventory().getItemInMainHand().getItemMeta()).getDamage();
    }

    private static List<Material> dropped(BlockDropItemEvent e) {
        // Item types in the order the event lists them, after any listener changes.
        return e.getItems().stream().map(i -> i.getItemStack().getType()).toList();
    }

    /**
     * With both talents owned, the sidebar lists None, TunnelRat and Quarry, with the selected one
     * in yellow; the first press moves from None to TunnelRat and is cancelled, so the items are
     * not swapped.
     */
    @Test
    void pickaxeSwapCyclesOwnedModesOnSidebarAndBreakRunsTheMode() {
        StandinPlayer p = miner("ModeMiner", Material.IRON_PICKAXE, "TunnelRat", "Quarry");
        p.setSneaking(true);
        assertTrue(swap(p).isCancelled());
        assertEquals(Set.of(ChatColor.WHITE + "None", ChatColor.YELLOW + "TunnelRat", ChatColor.WHITE + "Quarry"),
                p.getScoreboard().getEntries());
        swap(p);
        assertTrue(p.getScoreboard().getEntries().contains(ChatColor.YELLOW + "Quarry"));
        swap(p);
        // Two more presses wrap from Quarry to None and from None back to TunnelRat, so the cycle
        // order is None, TunnelRat, Quarry.
        swap(p);
        assertTrue(p.getScoreboard().getEntries().contains(ChatColor.YELLOW + "TunnelRat"));
        p.setSneaking(false);
        stand(p, W, 0, 60, 0);
        Block below = put(W, 1, 60, 0, Material.STONE);
        // With the feet at y 60, the hit block at y 61 is at eye level and struck from the side,
        // which is the case where TunnelRat also takes the block below.
        mine(p, put(W, 1, 61, 0, Material.STONE), BlockFace.WEST);
        // The extra break lands on a later tick, so the check waits 40 ticks.
        server.tick(40);
        assertEquals(Material.AIR, below.getType());
    }

    @Test
    void boringBreaksTheEightAroundASideHitAtFootLevel() {
        StandinPlayer p = miner("BoringMiner", Material.IRON_PICKAXE, "Boring");
        swap(p);
        stand(p, W, 0, 60, 20);
        // A stone wall 3 wide and 4 high, one block east of the player, from y 59 to 62.
        for (int y = 59; y <= 62; y++) for (int z = 19; z <= 21; z++) put(W, 1, y, z, Material.STONE);
        Block behind = put(W, 2, 60, 20, Material.STONE);
        // The wall's centre at foot level, hit on its west face, the side that faces the player.
        mine(p, W.getBlockAt(X + 1, 60, 20), BlockFace.WEST);
        server.tick(60);
        // The 3 by 3 around the hit is gone, while the row at y 62 and the block behind the wall
        // stay, so Boring only clears the plane of the hit face.
        for (int y = 59; y <= 61; y++) for (int z = 19; z <= 21; z++) assertEquals(Material.AIR, W.getBlockAt(X + 1, y, z).getType());
        assertEquals(Material.STONE, W.getBlockAt(X + 1, 62, 20).getType());
        assertEquals(Material.STONE, behind.getType());
    }

    @Test
    void quarryBreaksSevenBySevenUnderFeetWithNetheriteWearsTheToolAndPaysEachBlock() {
        StandinPlayer p = miner("QuarryMiner", Material.NETHERITE_PICKAXE, "Quarry");
        swap(p);
        stand(p, W, 0, 60, 40);
        // A 9 by 9 stone floor under the feet, one ring wider than the 7 by 7 the talent should
        // clear.
        for (int x = -4; x <= 4; x++) for (int z = 36; z <= 44; z++) put(W, x, 59, z, Material.STONE);
        // Hit on its top face, the block straight under the player.
        mine(p, W.getBlockAt(X, 59, 40), BlockFace.UP);
        server.tick(60);
        for (int x = -4; x <= 4; x++) for (int z = 36; z <= 44; z++) {
            // Inside means within 3 of the centre on both axes: 7 by 7, so 49 blocks.
            boolean inside = Math.abs(x) <= 3 && Math.abs(z - 40) <= 3;
            assertEquals(inside ? Material.AIR : Material.STONE, W.getBlockAt(X + x, 59, z).getType(), x + "," + z);
        }
        // mine does not damage the tool itself, so 48 is one use for each of the 48 blocks broken
        // besides the hit one.
        assertEquals(48, wear(p));
        // 49 Mining XP across the 49 cleared blocks, the hit one included.
        assertEquals(49, SkillGroup.getXP(p, "Mining"));
    }

    @Test
    void tunnelRatBreaksTheBlockBeneathASideHitAtEyeLevelOnly() {
        StandinPlayer p = miner("TunnelMiner", Material.STONE_PICKAXE, "TunnelRat");
        swap(p);
        stand(p, W, 0, 60, 10);
        // A column from y 59 to 62 beside the player, whose feet are at 60.
        for (int y = 59; y <= 62; y++) put(W, 1, y, 10, Material.STONE);
        // Hit at y 62 on its top face: neither at eye level nor from the side, so nothing below it
        // goes.
        mine(p, W.getBlockAt(X + 1, 62, 10), BlockFace.UP);
        server.tick(40);
        assertEquals(Material.STONE, W.getBlockAt(X + 1, 61, 10).getType());
        // Hit at eye level from the side: only the block directly below, at 60, breaks, and 59
        // stays.
        mine(p, W.getBlockAt(X + 1, 61, 10), BlockFace.WEST);
        server.tick(40);
        assertEquals(Material.AIR, W.getBlockAt(X + 1, 60, 10).getType());
        assertEquals(Material.STONE, W.getBlockAt(X + 1, 59, 10).getType());
    }

    @Test
    void bedMinerMakesABigExplosionInTheNetherAndSparesTheOwner() {
        StandinWorld nether = (StandinWorld) server.getWorld("world_nether");
        StandinPlayer p = miner("BedMinerOwner", Material.AIR, "BedMiner");
        stand(p, nether, 0, 70, 0);
        Block bed = put(nether, 1, 70, 0, Material.RED_BED);
        // Trying to sleep in a bed where the result is NOT_POSSIBLE_HERE, in the nether, is what
        // sets off BedMiner.
        call(new PlayerBedEnterEvent(p, bed, PlayerBedEnterEvent.BedEnterResult.NOT_POSSIBLE_HERE));
        // The most recent entry in the nether world's explosion record.
        StandinWorld.Explosion boom = nether.explosions().get(nether.explosions().size() - 1);
        assertEquals(10f, boom.power());
        assertEquals(bed.getLocation(), boom.location());
        // 20 is full health, so the blast took nothing from its owner.
        assertEquals(20.0, p.getHealth());
    }

    @Test
    void caveDwellerGivesNightVisionUndergroundAndBlindnessInDaylight() throws InterruptedException {
        StandinPlayer p = miner("CaveMiner", Material.AIR, "CaveDweller");
        // Stone ten blocks above the player's spot at y 40 covers it from the sky.
        put(W, 0, 50, 60, Material.STONE);
        stand(p, W, 0, 40, 60);
        server.tick(80);
        assertTrue(p.hasPotionEffect(PotionEffectType.NIGHT_VISION));
        stand(p, W, 0, 100, 60);
        Thread.sleep(4000); // the task's next run, 80 ticks later at 20 ticks a second
        server.tick(80);
        // Above ground in daylight, night vision is swapped for blindness.
        assertTrue(p.hasPotionEffect(PotionEffectType.BLINDNESS));
        assertFalse(p.hasPotionEffect(PotionEffectType.NIGHT_VISION));
    }

    @Test
    void chainReactionBreaksTheConnectedVeinThroughPluginBreaking() {
        StandinPlayer p = miner("ChainMiner", Material.IRON_PICKAXE, "ChainReaction");
        Block start = put(W, 0, 60, 80, Material.IRON_ORE);
        // The vein links through touching blocks, including the diagonal step from (1, 60, 80) to
        // (2, 61, 81); the block at x 5 is two blocks from the vein's end at x 3.
        List<Block> vein = List.of(put(W, 1, 60, 80, Material.IRON_ORE), put(W, 2, 61, 81, Material.IRON_ORE),
                put(W, 3, 61, 81, Material.IRON_ORE));
        Block apart = put(W, 5, 60, 80, Material.IRON_ORE);
        mine(p, start, BlockFace.UP);
        server.tick(100);
        vein.forEach(b -> assertEquals(Material.AIR, b.getType()));
        assertEquals(Material.IRON_ORE, apart.getType());
        long raw = W.getNearbyEntities(start.getLocation(), 4, 3, 3).stream()
                .filter(e -> e instanceof Item i && i.getItemStack().getType() == Material.RAW_IRON).count();
        // One raw iron for the started block and one for each of the three vein blocks.
        assertEquals(4, raw);
        // mine does not wear the tool itself, so 3 is one use per vein block.
        assertEquals(3, wear(p));
    }

    @Test
    void chainReactionMinesWithThePickaxeItStartedWithTillThatBreaks() {
        StandinPlayer p = miner("WornChainMiner", Material.IRON_PICKAXE, "ChainReaction");
        // Leaves exactly 3 uses, one for each of the other ores.
        ItemStack pick = p.getInventory().getItemInMainHand().damage(Material.IRON_PICKAXE.getMaxDurability() - 3, p);
        Block start = put(W, 0, 60, 90, Material.IRON_ORE);
        for (int x = 1; x <= 3; x++) put(W, x, 60, 90, Material.IRON_ORE);
        mine(p, start, BlockFace.UP);
        // With the pick moved out of the hand and a torch held, the chain has to keep using the
        // stack it started with rather than the current main-hand item.
        p.getInventory().setItem(1, pick);
        p.getInventory().setItemInMainHand(new ItemStack(Material.TORCH));
        server.tick(100);
        long raw = W.getNearbyEntities(start.getLocation(), 4, 2, 2).stream()
                .filter(e -> e instanceof Item i && i.getItemStack().getType() == Material.RAW_IRON).count();
        assertEquals(4, raw);
        // An amount of 0 means the pick broke on its last use, and by then all four ores had
        // dropped raw iron.
        assertEquals(0, pick.getAmount());
    }

    @Test
    void excavatorBreaksTheConnectedGravelPocket() {
        StandinPlayer p = miner("DiggerMiner", Material.IRON_SHOVEL, "Excavator");
        Block start = put(W, 0, 60, 100, Material.GRAVEL);
        // One block above the start, then one diagonally above that, so both touch the pocket.
        List<Block> pocket = List.of(put(W, 0, 61, 100, Material.GRAVEL), put(W, 1, 62, 101, Material.GRAVEL));
        // Three blocks off in z with air between, so it is not connected.
        Block apart = put(W, 0, 60, 103, Material.GRAVEL);
        mine(p, start, BlockFace.UP);
        server.tick(40);
        pocket.forEach(b -> assertEquals(Material.AIR, b.getType()));
        assertEquals(Material.GRAVEL, apart.getType());
    }

    @Test
    void fragmentsAddsAGoldNuggetToOreDrops() {
        StandinPlayer p = miner("FragmentMiner", Material.IRON_PICKAXE, "Fragments");
        // The drop list is read after the listeners have run on it.
        assertTrue(dropped(mine(p, put(W, 0, 60, 120, Material.COAL_ORE), BlockFace.UP)).contains(Material.GOLD_NUGGET));
    }

    @Test
    void geothermalFeedsByDepthAndInTheNetherButNotInTheEnd() {
        StandinPlayer p = miner("HeatMiner", Material.AIR, "Geothermal");
        stand(p, W, 0, -40, 130);
        p.setFoodLevel(10);
        server.tick(80);
        // 80 ticks at y -40 raise food from 10 by 4.
        assertEquals(14, p.getFoodLevel());
        stand(p, server.getWorld("world_nether"), 0, 100, 130);
        server.tick(80);
        // The nether feeds 5 more in the same time, even at y 100.
        assertEquals(19, p.getFoodLevel());
        stand(p, server.getWorld("world_the_end"), 0, -40, 130);
        p.setFoodLevel(10);
        server.tick(80);
        // The end at the same depth gives nothing.
        assertEquals(10, p.getFoodLevel());
    }

    @Test
    void gravediggerSpendsUpToTwentyStacksOnTheNextHit() {
        StandinPlayer p = miner("GraveMiner", Material.IRON_PICKAXE, "Gravedigger");
        Entity victim = join("GraveVictim");
        // 25 breaks, but the hit below gains only 20 on its base damage of 5, so the stacks stop
        // at 20, each worth one point of damage.
        for (int i = 0; i < 25; i++) mine(p, put(W, i, 60, 140, Material.STONE), BlockFace.UP);
        assertEquals(25, call(new EntityDamageByEntityEvent(p, victim, DamageCause.ENTITY_ATTACK, 5, false)).getDamage());
        // The first hit spent the stacks, so the second one does its base damage.
        assertEquals(5, call(new EntityDamageByEntityEvent(p, victim, DamageCause.ENTITY_ATTACK, 5, false)).getDamage());
    }

    @Test
    void icePickTurnsNeighbouringLavaToMagmaAndWaterToIce() {
        StandinPlayer p = miner("IceMiner", Material.IRON_PICKAXE, "IcePick");
        // Lava east and water west of the stone that gets broken.
        Block lava = put(W, 1, 60, 150, Material.LAVA);
        Block water = put(W, -1, 60, 150, Material.WATER);
        mine(p, put(W, 0, 60, 150, Material.STONE), BlockFace.UP);
        // The conversion happens within the break itself, with no tick in between.
        assertEquals(Material.MAGMA_BLOCK, lava.getType());
        assertEquals(Material.ICE, water.getType());
    }

    @Test
    void metalDetectorNamesTheNearestOre() {
        StandinPlayer p = miner("DetectorMiner", Material.IRON_PICKAXE, "MetalDetector");
        put(W, 3, 60, 160, Material.DIAMOND_ORE);
        put(W, 5, 60, 160, Material.GOLD_ORE);
        mine(p, put(W, 0, 60, 160, Material.COAL_ORE), BlockFace.UP);
        // Diamond at 3 blocks is nearer than gold at 5; the chat log serves as the failure
        // message.
        assertTrue(messages(p).contains("DIAMOND_ORE 3 blocks away"), messages(p));
    }

    @Test
    void metallurgistSmeltsRawMetalDrops() {
        StandinPlayer p = miner("SmeltMiner", Material.IRON_PICKAXE, "Metallurgist");
        // Exactly one ingot, so the raw iron is replaced rather than added to.
        assertEquals(List.of(Material.IRON_INGOT), dropped(mine(p, put(W, 0, 60, 170, Material.IRON_ORE), BlockFace.UP)));
    }

    @Test
    void momentumStacksHasteToFourAndResetsTenSecondsAfterTheLastBreak() {
        StandinPlayer p = miner("MomentumMiner", Material.IRON_PICKAXE, "Momentum");
        for (int i = 0; i < 40; i++) mine(p, put(W, i, 60, 180, Material.STONE), BlockFace.UP);
        // After 40 breaks the amplifier stops at 3, which is Haste IV.
        assertEquals(3, p.getPotionEffect(PotionEffectType.FAST_DIGGING).getAmplifier());
        // 200 ticks is ten seconds at 20 ticks a second.
        server.tick(200);
        // The stack count lives in the player's persistent data under the plugin's key.
        assertEquals(0, (int) p.getPersistentDataContainer().get(new NamespacedKey(UltraSkills.getPlugin(), "momentum-stacks"), PersistentDataType.INTEGER));
    }

    @Test
    void reinvestingRepairsStoneAndNetheritePicksOnTheirMaterial() {
        StandinPlayer p = miner("ReinvestMiner", Material.STONE_PICKAXE, "Reinvesting");
        p.getInventory().getItemInMainHand().damage(10, p);
        mine(p, put(W, 0, 60, 190, Material.STONE), BlockFace.UP);
        // The pick had 10 damage, and the stone break repairs 4 of it.
        assertEquals(6, wear(p));
        p.getInventory().setItemInMainHand(new ItemStack(Material.NETHERITE_PICKAXE).damage(100, p));
        mine(p, put(W, 1, 60, 190, Material.ANCIENT_DEBRIS), BlockFace.UP);
        // Ancient debris repairs the netherite pick from 100 damage to 0.
        assertEquals(0, wear(p));
    }
}
