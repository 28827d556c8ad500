/*
 * Gives players who own this talent automatic replanting of crops in three cases: breaking a fully
 * grown crop in survival mode, right-clicking a crop with bone meal, and fertilizing a block. Each
 * handler first checks for the talent, and then checks for Ageable block data. It defers the block
 * change by one server tick with a BukkitRunnable, so the change runs after the triggering action
 * has been handled. register adds a fresh instance as the event listener and publishes the display
 * fields to SkillMeta. checkFullyGrown and planterCheck are static, so other code can reuse the
 * same growth test and the same harvest-and-replant step.
 */
package me.ultra42.ultraskills.abilities.farming;

import java.util.EnumSet;
import java.util.Set;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.ubb.UltraBlock;
import me.ultra42.ultraskills.utilities.ubb.UltraBlockBreakEvent;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFertilizeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public class Planter extends Talent {

    /**
     * The name is the key passed to AbilityManager to check whether a player owns the talent. On
     * registration it goes to SkillMeta along with the other fields.
     */
    private static String name = "Planter";
    private static String description = "Automatically replant when you harvest crops. Automatically harvest when you attempt to bone meal a crop that is already fully grown.";
    private static String tree = "Farming";
    private static int requiredLevel = 10;
    private static Material icon = Material.MELON_SEEDS;
    private static int slot = 10;


    public Planter() {
        super(
                name, description, tree, requiredLevel
        );
    }
    
    public static boolean hasAbility(Player player) {
        return AbilityManager.hasAbility(player, name);
    }
    
    @Override
    public void register(Plugin plugin, PluginManager manager) {
        manager.registerEvents(new Planter(), plugin);
        SkillMeta.setMeta(
            Planter.name, Planter.description,
            Planter.tree, Planter.requiredLevel,
            Planter.icon, Planter.slot
        );
    }
    

    /**
     * Being in this set is only one of the checks. An entry whose block data is not Ageable still
     * fails the later Ageable checks, so it is never replanted.
     */
    public static Set<Material> BONE_MEAL_CROPS = EnumSet.of(
        Material.WHEAT,
        Material.CARROTS,
        Material.POTATOES,
        Material.BEETROOTS,
        Material.BAMBOO,
        Material.MELON_SEEDS,
        Material.PUMPKIN_SEEDS,
        Material.BAMBOO_SAPLING,
        Material.SPRUCE_SAPLING,
        Material.ACACIA_SAPLING,
        Material.BIRCH_SAPLING,
        Material.DARK_OAK_SAPLING,
        Material.JUNGLE_SAPLING,
        Material.OAK_SAPLING,
        Material.AZALEA,
        Material.FLOWERING_AZALEA,
        Material.MANGROVE_PROPAGULE,
        Material.SUNFLOWER,
        Material.LILAC,
        Material.ROSE_BUSH,
        Material.PEONY,
        Material.GRASS,
        Material.FERN,
        Material.SEAGRASS,
        Material.BROWN_MUSHROOM,
        Material.RED_MUSHROOM,
        Material.COCOA,
        Material.SWEET_BERRY_BUSH,
        Material.SEA_PICKLE,
        Material.KELP,
        Material.CRIMSON_FUNGUS,
        Material.WARPED_FUNGUS,
        Material.WEEPING_VINES,
        Material.TWISTING_VINES,
        Material.CAVE_VINES,
        Material.GLOW_LICHEN,
        Material.BIG_DRIPLEAF,
        Material.SMALL_DRIPLEAF,
        Material.ROOTED_DIRT,
        Material.MANGROVE_LEAVES
        
    );
    
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Wraps the Bukkit event together with the player's main-hand item, so both kinds of break
        // event run through the overload below.
        onBlockBreak(new UltraBlockBreakEvent(event.getBlock(), event.getPlayer(), event.getPlayer().getInventory().getItemInMainHand()));
    }

    @EventHandler
    public void onBlockBreak(UltraBlockBreakEvent event) {
        // Get player
        Player player = event.getPlayer();

        // Get block and skip if not a fully grown crop
        Block block = event.getBlock();
        Material material = block.getType();
        
        
        // All four conditions must hold: the talent is owned, the player is in survival mode, the
        // block type is in the set, and the age is at its maximum. Breaks in any other game mode
        // are ignored.
        if ( !( hasAbility(player)
                && player.getGameMode().equals(GameMode.SURVIVAL)
                && BONE_MEAL_CROPS.contains(material)
                && checkFullyGrown(block) ) ) return;

        // Check if our block should keep going
        BlockData bdata = block.getBlockData();
        if (!(bdata instanceof Ageable)) return;

        // The break event fires while the block is still present, so placing the crop now would be
        // undone by the break itself. One tick later the spot is empty, and setType puts the same
        // material back.
        new BukkitRunnable() {
            @Override
            public void run() {
                block.setType(material);
                Ageable age = (Ageable) bdata;
                age.setAge(0);
            }

        }.runTaskLater(UltraSkills.getPlugin(), 1);
    }

    @EventHandler
    public void onPlayerRightClick(PlayerInteractEvent e) {
        // Goes on only for a right-click on a block where the hand that triggered the event holds
        // bone meal. The event fires once per hand, so this pairing stops the off-hand pass from
        // acting when only the main hand holds bone meal.
        if (
             !(e.getAction().equals(Action.RIGHT_CLICK_BLOCK)
             && ((e.getHand().equals(EquipmentSlot.HAND)
                     && e.getPlayer().getInventory().getItemInMainHand().getType().equals(Material.BONE_MEAL))
                 || (e.getHand().equals(EquipmentSlot.OFF_HAND)
                         && e.getPlayer().getInventory().getItemInOffHand().getType().equals(Material.BONE_MEAL))
                 )) ) return;
        
        Block block = e.getClickedBlock();
        Player player = e.getPlayer();
        // The tool is always the main-hand item, even when the bone meal is in the off hand.
        ItemStack tool = player.getInventory().getItemInMainHand();
        
        // This handler does not check game mode; the talent, the crop set and Ageable gate it.
        if (!hasAbility(player) || !BONE_MEAL_CROPS.contains(block.getType())) return;

        BlockData bdata = block.getBlockData();
        if (!(bdata instanceof Ageable)) return;

        new BukkitRunnable() {
            @Override
            public void run() {
                // Block data is read again inside the task, so the age seen is the state after the
                // click was handled. A crop at maximum age is broken through UltraBlock.breakBlock
                // with the player and tool, then replaced with the same material.
                BlockData bdata = block.getBlockData();
                Ageable age = (Ageable) bdata;

                if (age.getAge() == age.getMaximumAge()) {
                    Material material = block.getType();
                    
                    UltraBlock.breakBlock(block, player, tool);
                    
                    block.setType(material);
                }
            }

        }.runTaskLater(UltraSkills.getPlugin(), 1);
    }

    @EventHandler
    public void onFertilizeEvent(BlockFertilizeEvent event) {
        // Fertilizing by a dispenser has no player and is ignored, as is a player without the talent.
        if ( event.getPlayer() == null || !hasAbility(event.getPlayer()) ) {
            return;
        }

        Player player = event.getPlayer();

        Block block = event.getBlock();
        ItemStack tool = player.getInventory().getItemInMainHand();

        BlockData bdata = block.getBlockData();
        if (!(bdata instanceof Ageable)) return;

        new BukkitRunnable() {
            @Override
            public void run() {
                // One tick after fertilizing, a block that has reached its maximum age is replaced
                // by a fresh block of the same material.
                BlockData bdata = block.getBlockData();
                Ageable age = (Ageable) bdata;

                if (age.getAge() == age.getMaximumAge()) {
                    Material material = block.getType();
                    block.setType(material);
                }
            }

        }.runTaskLater(UltraSkills.getPlugin(), 1);
    }

    /**
     * Returns true only for Ageable block data whose age equals its maximum, for example wheat at
     * age 7 of 7. Any other block data gives false.
     */
    public static boolean checkFullyGrown(Block block) {
        BlockData bdata = block.getBlockData();
        if (bdata instanceof Ageable age) {
            if (age.getAge() == age.getMaximumAge()) return true;
        }
        return false;
    }

    /**
     * Uses the same four conditions as the break handler, but harvests and replants at once in the
     * calling tick. UltraBlock.breakBlock uses the player's main-hand item, then setType puts the
     * same material back.
     */
    public static void planterCheck(Player player, Block block) {
        if (hasAbility(player)
            && player.getGameMode().equals(GameMode.SURVIVAL)
            && BONE_MEAL_CROPS.contains(block.getType())
            && checkFullyGrown(block) )
        {
            Material material = block.getType();
            ItemStack tool = player.getInventory().getItemInMainHand();

            UltraBlock.breakBlock(block, player, tool);

            block.setType(material);

            BlockData bdata = block.getBlockData();
            Ageable age = (Ageable) bdata;
            age.setAge(0);
        }
    }

}
