/*
 * Lets a player who has the ability, and who jumps while sneaking and drawing a bow, turn
 * invisible for a moment and reappear a few blocks ahead. onPlayerJump runs its gates in order,
 * then gives the effect and sound and hands off to teleportForward. teleportForward turns the
 * player's yaw and pitch into an offset and sets them down on top of the target column.
 */
package me.ultra42.ultraskills.abilities.ranged;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class Blink extends Talent {
    private static String name = "Blink";
    private static String description = "Blink forward ten blocks by jumping while aiming a bow.";
    private static String tree = "Ranged";
    private static int requiredLevel = 38;
    private static Material icon = Material.ENDER_EYE;
    private static int slot = 38;

    public Blink() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        // register is called on one instance but registers a fresh Blink as the listener, so jump
        // events reach that new object, whose distance starts at 4.
        m.registerEvents(new Blink(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    public boolean isPlayerDrawingBow(Player p) {
        if (p.getActiveItem().getType().equals(Material.BOW)) {
            return true;
        }
        return false;
    }

    public Vector averageVector(Vector vec1, Vector vec2) {
        double x = (vec1.getX() + vec2.getX()) / 2.0;
        double y = (vec1.getY() + vec2.getY()) / 2.0;
        double z = (vec1.getZ() + vec2.getZ()) / 2.0;
        return new Vector(x, y, z);
    }

    @EventHandler
    public void onPlayerJump(PlayerJumpEvent e) {
        Player p = e.getPlayer();
        if (!hasAbility(p)) {
            return;
        }
        // Check if sneaking
        if (!p.isSneaking()) {
            return;
        }
        // getActiveItem is the item being used right now, so a bow that is only held, not pulled,
        // fails here.
        if (!isPlayerDrawingBow(p)) {
            return;
        }
        // Apply a short invisibility potion effect
        p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 20, 1));
        p.playSound(p.getLocation(), Sound.ENTITY_EVOKER_CAST_SPELL, 1.0f, 1.0f);
        // Teleport forward
        teleportForward(p);
    }

    /**
     * Blocks of reach along the facing direction; at pitch 45 the horizontal part is 4 × cos 45° ≈
     * 2.83.
     */
    int distance = 4;


    public void teleportForward(Player player) {
        Location playerLocation = player.getLocation();
        // Get the player's yaw and pitch
        double yaw = Math.toRadians(playerLocation.getYaw());
        double pitch = Math.toRadians(playerLocation.getPitch());

        // Calculate the forward direction vector
        double xDirection = Math.cos(pitch) * Math.cos(yaw);
        double yDirection = Math.sin(pitch);
        double zDirection = Math.cos(pitch) * Math.sin(yaw);

        // Calculate the target position
        double targetX = playerLocation.getX() - zDirection * distance;
        double targetY = playerLocation.getY() + yDirection * distance;
        double targetZ = playerLocation.getZ() + xDirection * distance;

        // Determine the y-coordinate of the highest solid block
        World world = player.getWorld();
        // The block coordinates of the column that contains the target.
        int blockX = (int) Math.floor(targetX), blockZ = (int) Math.floor(targetZ);
        // The landing height comes from the column alone, so the player ends up one block above
        // whatever getHighestBlockYAt reports there, however far up or down that is.
        int highestSolidBlockY = world.getHighestBlockYAt(blockX, blockZ);
        Block highestSolidBlock = world.getBlockAt(blockX, highestSolidBlockY, blockZ);

        // Create a location one block above the highest solid block
        Location safeLocation = new Location(world, highestSolidBlock.getX(), highestSolidBlock.getY() + 1, highestSolidBlock.getZ());
        // Keep the yaw and pitch the same
        safeLocation.setYaw(playerLocation.getYaw());
        safeLocation.setPitch(playerLocation.getPitch());

        // Teleport the player
        player.teleport(safeLocation);
    }
}
