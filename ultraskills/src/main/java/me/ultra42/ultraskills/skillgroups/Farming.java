package me.ultra42.ultraskills.skillgroups;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.utilities.ubb.BlockChangeManager;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.Directional;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Farming skill group: XP for harvesting player-placed crops, for breeding animals, and for
 * killing animals bred by players, with a share going to the planter or breeder.
 */
public class Farming extends SkillGroup {

    static String skill_group_name = "Farming";

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Farming(), p);
    }

    /**
     * The tree is currently always empty; the lore list is built but not placed in it.
     */
    public static HashMap<Integer, ItemStack> getSkillTree(Player p) {
        HashMap<Integer, ItemStack> skillTree = new HashMap<>();
        ArrayList<Component> coming_soon_lore = new ArrayList<>();
        coming_soon_lore.add(Component.text("Coming soon..."));

        return skillTree;
    }

    public static int getXP(Player p) {
        return getXP(p, skill_group_name);
    }

    /**
     * Block types that count as crops for harvest XP.
     */
    public static Set<Material> farming_crops = EnumSet.of(
            Material.WHEAT, Material.BEETROOTS, Material.SWEET_BERRY_BUSH, Material.PUMPKIN,
            Material.CACTUS, Material.SUGAR_CANE, Material.CARROTS, Material.POTATOES, Material.MELON);

    @EventHandler(priority = EventPriority.MONITOR)
    public void onHarvest(BlockBreakEvent e) {
        if (e.isCancelled()) return;
        Player p = e.getPlayer();
        // only man made crops
        if (farming_crops.contains(e.getBlock().getType()) &&
                BlockChangeManager.isManMade(e.getBlock().getLocation(), e.getBlock().getWorld())) {
            int xp = 10;
            Block b = e.getBlock();

            // Crops that ripen count only at full age; cactus and sugar cane age without ripening.
            if (b.getBlockData() instanceof Ageable age && !BlockChangeManager.pillar_crops.contains(b.getType())
                    && age.getAge() < age.getMaximumAge()) return;
            // Melons and pumpkins count only beside the stem that grew them, which faces them, so a
            // placed one gives no XP.
            if (BlockChangeManager.stem_crops.contains(b.getType())
                    && Stream.of(BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST).map(b::getRelative)
                            .noneMatch(stem -> BlockChangeManager.stems.contains(stem.getType())
                                    && stem.getBlockData() instanceof Directional d && stem.getRelative(d.getFacing()).equals(b))) return;
            // Sugar cane and cactus count only above the block they grew from, so one placed on the
            // ground gives no XP.
            if (BlockChangeManager.pillar_crops.contains(b.getType()) && b.getRelative(BlockFace.DOWN).getType() != b.getType()) return;

            // Melons and pumpkins can be placed back as blocks, so breaking them with Silk Touch
            // gives no XP to anyone.
            if (e.getBlock().getType() == Material.MELON || e.getBlock().getType() == Material.PUMPKIN) {
                // no xp when harvesting with Silk Touch
                if (e.getPlayer().getInventory().getItemInMainHand().containsEnchantment(Enchantment.SILK_TOUCH)) return;
            }
            giveXP(p, skill_group_name, xp, e.getBlock().getType().name());

            // Give XP to planters:
            Location loc = e.getBlock().getLocation();
            // The planter is looked up in the chunk's data under a key made of the block
            // coordinates, e.g. "12/64/-30".
            String block_name = loc.getBlockX()+"/"+loc.getBlockY()+"/"+loc.getBlockZ();
            NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), block_name);
            String planter_name  = e.getBlock().getChunk().getPersistentDataContainer().get(key, PersistentDataType.STRING);
            // The planter, if online, gets the same XP as the harvester unless both are the same
            // player; the harvester's name is passed as the reason.
            Player planter = UltraSkills.getPlugin().getServer().getPlayer(planter_name);
            if (planter != null && !Objects.equals(planter_name, p.getName())) {
                giveXP(planter, skill_group_name, xp, p.getName());
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onGrow(BlockGrowEvent e) {
        if (e.isCancelled()) return;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBreed(EntityBreedEvent e) {
        if (e.isCancelled()) return;

        // Same key that Foraging checks, so animals marked here give no Foraging XP when killed.
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "bred-by-players");

        // give XP
        if (e.getBreeder() != null) {
            String player_name = e.getBreeder().getName();
            // Mark the child as bred by a player:
            e.getEntity().getPersistentDataContainer().set(key, PersistentDataType.STRING, player_name);
            Player p = (Player) e.getBreeder();
            int xp = 100;
            p.sendMessage(e.getEntity().getPersistentDataContainer().get(key, PersistentDataType.STRING));
            e.getEntity().setGlowing(true);
            UltraSkills.getPlugin().getLogger().info("Giving farming XP:"+xp);
            giveXP(p, skill_group_name, xp, e.getEntity().getType().name());
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onEntityDeath(EntityDeathEvent e) {
        if (e.isCancelled()) return;
        if (e.getEntity().getKiller() == null) return;
        NamespacedKey key = new NamespacedKey(UltraSkills.getPlugin(), "bred-by-players");

        // Give XP for animals bred by players
        Player p = e.getEntity().getKiller();
        // Only animals carrying the bred-by-players mark give Farming XP on death.
        if (e.getEntity().getPersistentDataContainer().has(key, PersistentDataType.STRING)) {

            int xp = 100;
            UltraSkills.getPlugin().getLogger().info("Giving farming XP:"+xp);
            giveXP(p, skill_group_name, xp, e.getEntity().getName());

            String breeder_name  = e.getEntity().getPersistentDataContainer().get(key, PersistentDataType.STRING);
            // The breeder, if online, earns the same 100 XP as the killer unless they are the same
            // player.
            Player breeder = UltraSkills.getPlugin().getServer().getPlayer(breeder_name);
            if (breeder != null && !Objects.equals(breeder_name, p.getName())) {
                giveXP(breeder, skill_group_name, xp, p.getName());
            }
        }
    }
}
