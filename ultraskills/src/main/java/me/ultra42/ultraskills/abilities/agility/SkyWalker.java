package me.ultra42.ultraskills.abilities.agility;

import java.time.Instant;
import java.util.HashMap;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Talent that places leaf blocks in the air around a player holding a feather.
 */
public class SkyWalker extends Talent {
    private static String name = "SkyWalker";
    private static String description = "Right-click the air with a feather to put leaf blocks in the air around you.";
    private static String tree = "Agility";
    private static int requiredLevel = 24;
    private static Material icon = Material.MANGROVE_LEAVES;
    private static int slot = 24;
    public static int range = 10;
    public static int num_blocks = 10;
    public static long duration = 10;
    public static long cooldown = 3;

    /**
     * Maps each placed block to an Instant; nothing in this class adds to it.
     */
    public static HashMap<Block, Instant> skyblocks = new HashMap<>();
    public SkyWalker() { super(name, description, tree, requiredLevel); }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new SkyWalker(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, "SkyWalker");
    }

    public static Location getLocationNearPlayer(Player p, int range) {
        Vector v = p.getLocation().getDirection(); // Direction is unit length
        // First scale is 0 to range; each component is then scaled again by 0 to 1, so the
        // location stays within range of the player.
        v.multiply(Math.random() * range);

        // Scale each component by a further random factor
        v.setX(v.getX() * Math.random());
        v.setZ(v.getZ() * Math.random());
        v.setY(v.getY() * Math.random());

        // Add the vector to our player's current location, then return the Location object
        Location l = p.getLocation().add(v);

        // Log the string value of the vector
        UltraSkills.getPlugin().getLogger().info(String.valueOf(v));
        return l;
    }

    @EventHandler
    public void onPlayerRightClick(PlayerInteractEvent e) {
        if(!e.getAction().equals(Action.RIGHT_CLICK_AIR)) return;
        // The feather must be in the same hand that fired the event.
        if(!((e.getHand().equals(EquipmentSlot.HAND) && e.getPlayer().getInventory().getItemInMainHand().getType().equals(Material.FEATHER)) ||
                (e.getHand().equals(EquipmentSlot.OFF_HAND) && e.getPlayer().getInventory().getItemInOffHand().getType().equals(Material.FEATHER))))
            return;
        Player p = e.getPlayer();
        if(!hasAbility(p)) return;

        indicators(p);


        World w = p.getWorld();

        for (int i = 0; i < num_blocks; i++) {
            Block b = w.getBlockAt(getLocationNearPlayer(p, range));

            // Only air is replaced, so existing blocks are never overwritten.
            if(b.getType() == Material.AIR) {
                b.setType(Material.MANGROVE_LEAVES);
                // Sends the new block data to the player at the placed block.
                p.sendBlockChange(b.getLocation(), b.getBlockData());
                new BukkitRunnable() {
                    @Override
                    public void run() {
                    }
                }.runTaskLater(UltraSkills.getPlugin(), 20 * duration);
            }
        }
    }
    public static void indicators(Player p) {
        for (int i = 0; i < 20; i++) {
            // 20 cloud particles at eye level, each with a random spread of up to 5 blocks on each
            // axis.
            p.spawnParticle(Particle.CLOUD, p.getEyeLocation(), 1,
                    Math.random() * 5, Math.random() * 5, Math.random() * 5);
        }

        UltraSkills.getPlugin().getLogger().info(p.getName() + " strolls through the clouds.)");
    }
}
