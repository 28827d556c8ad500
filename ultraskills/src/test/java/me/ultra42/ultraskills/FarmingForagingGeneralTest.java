/*
 * Tests Farming, Foraging and General talents on blocks placed near x = 9000 in the overworld. The
 * helpers build blocks with a crop age, read that age back, look for dropped item entities and
 * simulate stepping on a block. Each test fires the event a talent reacts to and checks block
 * ages, drops, inventories, potion effects or chat text. The Cloud Storage tests also disable and
 * re-enable the plugin and read the saved data.yml to check that a vault persists.
 */
package me.ultra42.ultraskills;

import static me.ultra42.ultraskills.TestServer.call;
import static me.ultra42.ultraskills.TestServer.messages;
import static me.ultra42.ultraskills.TestServer.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ultra42.ultraskills.abilities.general.CloudStorage;
import me.ultra42.ultraskills.utilities.AbilityManager;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.data.Ageable;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.block.BlockFertilizeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.entity.StandinPlayer;

/** Issue 9: blocks are placed around x = 9000 in the overworld. */
class FarmingForagingGeneralTest {
    private static final World world = server.getWorld("world");

    /**
     * Each owner gets a cooldown entry of 0 under the talent name and is placed at the centre of
     * column x.
     */
    private static StandinPlayer owner(String name, String talent, int x) {
        StandinPlayer p = TestServer.join(name);
        AbilityManager.putCooldown(p, talent, 0);
        p.teleport(new Location(world, x + 0.5, 64, 0.5));
        return p;
    }

    /**
     * A block type that does not age, such as farmland or a chest, must be passed with age 0,
     * because any age above 0 casts the block data to Ageable.
     */
    private static Block block(int x, int y, int z, Material type, int age) {
        Block b = world.getBlockAt(x, y, z);
        b.setType(type);
        if (age > 0) {
            Ageable data = (Ageable) b.getBlockData();
            data.setAge(age);
            b.setBlockData(data);
        }
        return b;
    }

    /**
     * This only works on blocks whose data is Ageable.
     */
    private static int age(Block b) { return ((Ageable) b.getBlockData()).getAge(); }

    private static boolean dropped(Location at, Material type) {
        // An item counts as dropped if an item entity of that type lies within 1.5 blocks of the
        // location on each axis.
        return world.getNearbyEntities(at, 1.5, 1.5, 1.5).stream()
                .anyMatch(e -> e instanceof Item i && i.getItemStack().getType() == type);
    }

    private static boolean steps(StandinPlayer p, Block b) {
        // A PHYSICAL action is a step onto the block; true means the step was cancelled and had no
        // effect.
        return call(new PlayerInteractEvent(p, Action.PHYSICAL, null, b, null)).isCancelled();
    }

    @Test
    void carefulOwnerTramplesNoCropsAndSetsOffNoPlateUnlessSneaking() {
        StandinPlayer owner = owner("CarefulOwner", "Careful", 9000), other = TestServer.join("CarefulOther");
        Block farmland = block(9000, 63, 0, Material.FARMLAND, 0), plate = block(9001, 64, 0, Material.STONE_PRESSURE_PLATE, 0);
        Block wire = block(9002, 64, 0, Material.TRIPWIRE, 0);
        // The owner's steps on farmland, a pressure plate and a tripwire are all cancelled.
        assertTrue(steps(owner, farmland) && steps(owner, plate) && steps(owner, wire));
        // Steps by a player without the talent still go through.
        assertFalse(steps(other, farmland) || steps(other, plate));
        owner.setSneaking(true);
        // A crouching owner sets off the plate again.
        assertFalse(steps(owner, plate));
    }

    @Test
    void aMobSetsOffAPlateThatAPesticidesOwnerPlaced() {
        StandinPlayer p = owner("PlatePlacer", "Pesticides", 9005);
        Block plate = block(9005, 64, 2, Material.STONE_PRESSURE_PLATE, 0);
        // The place event records the plate as placed by a Pesticides owner, with canBuild set to
        // true.
        call(new BlockPlaceEvent(plate, plate.getState(), world.getBlockAt(9005, 63, 2), new ItemStack(Material.STONE_PRESSURE_PLATE), p, true, EquipmentSlot.HAND));
        LivingEntity zombie = (LivingEntity) world.spawnEntity(plate.getLocation().add(0.5, 0, 0.5), EntityType.ZOMBIE);
        // A mob on that plate is not blocked.
        assertFalse(call(new EntityInteractEvent(zombie, plate)).isCancelled());
        zombie.remove();
    }

    @Test
    void combineSendsHarvestIntoTheInventoryAndDropsOverflowAtThePlayer() {
        StandinPlayer p = owner("CombineOwner", "Combine", 9010);
        for (int round = 0; round < 2; round++) {
            Block wheat = block(9012, 64, 0, Material.WHEAT, 7);
            BlockState state = wheat.getState();
            // The block is cleared before the drop event to mirror a broken crop; its state was
            // captured first for the event.
            wheat.setType(Material.AIR);
            Item drop = world.dropItemNaturally(wheat.getLocation(), new ItemStack(Material.WHEAT));
            // The drop list is a mutable ArrayList so that listeners can remove items from it.
            call(new BlockDropItemEvent(wheat, state, p, new ArrayList<>(List.of(drop))));
            // In both rounds, the dropped item entity is removed from the world.
            assertFalse(drop.isValid());
            if (round == 0) {
                assertTrue(p.getInventory().contains(Material.WHEAT));
                // Full stone stacks fill all 36 storage slots, so in the second round the harvest
                // cannot fit in the inventory.
                for (int slot = 0; slot < 36; slot++) p.getInventory().setItem(slot, new ItemStack(Material.STONE, 64));
            }
        }
        // With the inventory full, the wheat ends up on the ground at the player's feet.
        assertTrue(dropped(p.getLocation(), Material.WHEAT));
    }

    @Test
    void greenThumbGrowsCropsWithinFarmingLevelOverFive() {
        StandinPlayer p = owner("GreenThumbOwner", "GreenThumb", 9020);
        // Level 10 over five gives a range of 2 blocks around the player.
        server.dispatchCommand(server.getConsoleSender(), "setlevel GreenThumbOwner farming 10");
        List<Block> near = new ArrayList<>(), far = new ArrayList<>();
        // A 9 × 9 grid of wheat: the 25 plants within 2 blocks on both axes are near, and the
        // other 56 are far.
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++)
                (Math.abs(dx) <= 2 && Math.abs(dz) <= 2 ? near : far).add(block(9020 + dx, 64, dz, Material.WHEAT, 0));
        // Growth is left to run for 400 ticks, so at least one near plant should have aged.
        server.tick(400);
        assertTrue(near.stream().anyMatch(b -> age(b) > 0));
        assertTrue(far.stream().allMatch(b -> age(b) == 0));
    }

    @Test
    void pesticidesGuardsPlantedCropsFromMobsAndWithersMobsInThemWhileThePlanterIsOnline() {
        LivingEntity[] zombies = new LivingEntity[2];
        Block[] farmland = new Block[2];
        for (int i = 0; i < 2; i++) {
            // Both planters stand at x 9030. The first, PesticidesGone, quits after planting, so
            // its crop has an offline planter.
            StandinPlayer p = owner(i == 0 ? "PesticidesGone" : "PesticidesOwner", "Pesticides", 9030);
            farmland[i] = block(9030 + 4 * i, 63, 2, Material.FARMLAND, 0);
            Block wheat = block(9030 + 4 * i, 64, 2, Material.WHEAT, 0);
            // The place event marks the wheat as planted by this player, on farmland at x 9030 or
            // 9034.
            call(new BlockPlaceEvent(wheat, wheat.getState(), farmland[i], new ItemStack(Material.WHEAT), p, true, EquipmentSlot.HAND));
            zombies[i] = (LivingEntity) world.spawnEntity(wheat.getLocation().add(0.5, 0, 0.5), EntityType.ZOMBIE);
            if (i == 0) server.quit(p);
        }
        int logged = server.consoleLog().size();
        // The mob on the offline planter's crop is not blocked.
        assertFalse(call(new EntityInteractEvent(zombies[0], farmland[0])).isCancelled());
        assertTrue(call(new EntityInteractEvent(zombies[1], farmland[1])).isCancelled());
        // Farmland at 9032, which has no recorded planting, is not guarded.
        assertFalse(call(new EntityInteractEvent(zombies[1], block(9032, 63, 2, Material.FARMLAND, 0))).isCancelled());
        // The test waits up to 20 ticks for Wither to reach the mob in the online owner's crop.
        for (int i = 0; i < 20 && !zombies[1].hasPotionEffect(PotionEffectType.WITHER); i++) server.tick(1);
        assertTrue(zombies[1].hasPotionEffect(PotionEffectType.WITHER));
        assertFalse(zombies[0].hasPotionEffect(PotionEffectType.WITHER));
        assertFalse(TestServer.logSince(logged).contains("failed"));
        for (LivingEntity z : zombies) z.remove();
    }

    @Test
    void planterReplantsHarvestedCropsAndHarvestsGrownCropsOnBoneMeal() {
        StandinPlayer p = owner("PlanterOwner", "Planter", 9040);
        Block wheat = block(9040, 64, 2, Material.WHEAT, 7);
        call(new BlockBreakEvent(wheat, p));
        // The test clears the block itself, as breaking it would, and the replant is expected one
        // tick later.
        wheat.setType(Material.AIR);
        server.tick(1);
        assertEquals(Material.WHEAT, wheat.getType());
        assertEquals(0, age(wheat));

        block(9040, 64, 2, Material.WHEAT, 7);
        p.getInventory().setItemInMainHand(new ItemStack(Material.BONE_MEAL));
        // Bone meal used on the fully grown wheat harvests it instead of growing it.
        call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getInventory().getItemInMainHand(), wheat, BlockFace.UP, EquipmentSlot.HAND));
        server.tick(1);
        // The harvested crop is back at age 0, and its wheat lies on the ground.
        assertEquals(0, age(wheat));
        assertTrue(dropped(wheat.getLocation(), Material.WHEAT));
    }

    @Test
    void planterLeavesBoneMealedCropsOfPlayersWithoutTheTalentAlone() {
        StandinPlayer p = TestServer.join("PlanterLess");
        Block wheat = block(9044, 64, 2, Material.WHEAT, 7);
        p.getInventory().setItemInMainHand(new ItemStack(Material.BONE_MEAL));
        call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getInventory().getItemInMainHand(), wheat, BlockFace.UP, EquipmentSlot.HAND));
        // Both the interaction and the fertilize event are fired, so neither path harvests for a
        // player without the talent.
        call(new BlockFertilizeEvent(wheat, p, new ArrayList<>(List.of(wheat.getState()))));
        server.tick(1);
        // The crop keeps age 7 and nothing is dropped.
        assertEquals(7, age(wheat));
        assertFalse(dropped(wheat.getLocation(), Material.WHEAT));
    }

    @Test
    void goldPanningGivesLootFromSandUnderWaterWithACooldown() {
        // Both owners stand at x 9050, but only PanningOwner's sand has water above it.
        StandinPlayer p = owner("PanningOwner", "GoldPanning", 9050), dry = owner("PanningDry", "GoldPanning", 9050);
        p.addPotionEffect(new PotionEffect(PotionEffectType.LUCK, 1000, 9));
        Block sand = block(9050, 63, 2, Material.SAND, 0);
        block(9050, 64, 2, Material.WATER, 0);
        ItemStack bowl = new ItemStack(Material.BOWL);
        // Panning cancels the interaction and gives exactly one of the five loot types.
        assertTrue(call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, bowl, sand, BlockFace.UP)).isCancelled());
        List<Material> loot = List.of(Material.DIAMOND, Material.EMERALD, Material.RAW_GOLD, Material.GOLD_NUGGET, Material.QUARTZ);
        assertEquals(1, loot.stream().filter(m -> p.getInventory().contains(m)).count());
        // A second pan straight away adds no new loot type, because the cooldown is running.
        call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, bowl, sand, BlockFace.UP));
        assertEquals(1, loot.stream().filter(m -> p.getInventory().contains(m)).count());

        // The sand at x 9052 has nothing above it, which triggers the no-water message.
        call(new PlayerInteractEvent(dry, Action.RIGHT_CLICK_BLOCK, bowl, block(9052, 63, 2, Material.SAND, 0), BlockFace.UP));
        assertTrue(messages(dry).contains("There is no water above the sand!"));
    }

    @Test
    void phototropicFeedsOwnersInDaylightOnly() {
        StandinPlayer p = owner("PhototropicOwner", "Phototropic", 9060);
        // The world time is saved and restored at the end because other tests share this world.
        long time = world.getTime();
        world.setTime(1000);
        p.setFoodLevel(10);
        server.tick(80);
        // In daylight, food rises from 10 to 12 over 80 ticks.
        assertEquals(12, p.getFoodLevel());
        p.setFoodLevel(18);
        p.setSaturation(5);
        server.tick(80);
        // At 18 food the gain goes into saturation instead (5 → 6), and food stays at 18.
        assertEquals(18, p.getFoodLevel());
        assertEquals(6, p.getSaturation());
        world.setTime(14000);
        server.tick(80);
        // At time 14000 it is night, and saturation does not change.
        assertEquals(6, p.getSaturation());
        world.setTime(time);
    }

    @Test
    void cloudStorageStoresNoChestThatBearsTheVaultsName() {
        StandinPlayer p = owner("CloudNamer", "CloudStorage", 9080);
        Chest chest = (Chest) block(9080, 64, 2, Material.CHEST, 0).getState();
        // This inventory belongs to a real chest but carries the vault's title, with 5 diamonds in
        // slot 0.
        Inventory named = server.createInventory(chest, 27, Component.text("CloudNamer's Cloud"));
        named.setItem(0, new ItemStack(Material.DIAMOND, 5));
        p.openInventory(named);
        p.closeInventory();
        server.dispatchCommand(p, "cs");
        assertEquals("CloudNamer's Cloud", p.getOpenInventory().getTitle());
        // The vault's slot 0 is still empty, so closing the chest did not save it as the vault.
        assertEquals(null, p.getOpenInventory().getTopInventory().getItem(0));
    }

    @Test
    void cloudStorageKeepsItsVaultAcrossOpeningsAndRestarts() {
        StandinPlayer p = owner("CloudOwner", "CloudStorage", 9070);
        server.dispatchCommand(p, "cs");
        assertEquals("CloudOwner's Cloud", p.getOpenInventory().getTitle());
        // A new vault has 9 slots.
        assertEquals(9, p.getOpenInventory().getTopInventory().getSize());
        p.getOpenInventory().getTopInventory().setItem(4, new ItemStack(Material.DIAMOND, 3));
        p.closeInventory();

        TestServer.disable();
        // Disabling the plugin writes the vault under players.<uuid>.CloudStorage in data.yml.
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(TestServer.dataFolder, "data.yml"));
        assertTrue(saved.contains("players." + p.getUniqueId() + ".CloudStorage"));
        // The in-memory vaults are cleared so that the vault checked after enabling must come from
        // the saved file.
        CloudStorage.cloudInventories.clear();
        TestServer.enable();
        server.dispatchCommand(p, "cs");
        assertEquals(new ItemStack(Material.DIAMOND, 3), p.getOpenInventory().getTopInventory().getItem(4));

        StandinPlayer never = TestServer.join("CloudNever");
        server.dispatchCommand(never, "cs");
        assertTrue(messages(never).contains("You do not have access to Cloud Storage."));
        StandinPlayer creative = owner("CloudCreative", "CloudStorage", 9070);
        creative.setGameMode(GameMode.CREATIVE);
        server.dispatchCommand(creative, "cs");
        // The console has no inventory; its denial appears as a line in the console log.
        server.dispatchCommand(server.getConsoleSender(), "cs");
        // An owner in creative mode is denied the same way as a player without the talent.
        assertTrue(messages(creative).contains("You do not have access to Cloud Storage."));
        assertTrue(server.consoleLog().stream().anyMatch(l -> l.endsWith("You are not a player.")));
    }
}
