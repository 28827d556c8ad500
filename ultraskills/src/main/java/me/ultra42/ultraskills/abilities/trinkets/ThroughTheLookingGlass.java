/*
 * Lets a player who holds the ability and is looking through a spyglass teleport by jumping. The
 * jump casts a block ray up to 200 blocks along the view. On a hit, the player lands in the block
 * beside the face that was hit, keeps their facing and earns Trinkets XP. On a miss, the jump
 * itself is cancelled and a low spyglass sound plays.
 */
package me.ultra42.ultraskills.abilities.trinkets;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.skillgroups.Trinkets;
import me.ultra42.ultraskills.utilities.AbilityManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class ThroughTheLookingGlass extends Talent {
    private static String name = "ThroughTheLookingGlass";
    private static String description = "When looking through a spyglass, jump to teleport to where you're aiming at.";
    private static String tree = "Trinkets";
    private static int requiredLevel = 42;

    private static Material icon = Material.SPYGLASS;
    private static int slot = 42;

    public ThroughTheLookingGlass() {super(name, description, tree, requiredLevel);}

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new ThroughTheLookingGlass(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }

    public boolean isPlayerLookingGlass(Player p) {
        return p.getActiveItem().getType().equals(Material.SPYGLASS);
    }


    @EventHandler
    public void onPlayerJump(PlayerJumpEvent e) {
        Player p = e.getPlayer();

        // The active-item check runs before the ability lookup, so ordinary jumps return early.
        if (!isPlayerLookingGlass(p)) return;

        if (!hasAbility(p)) return;

        RayTraceResult result = p.rayTraceBlocks(200);

        if ( !(result == null || result.getHitBlock() == null)) {
            Vector direction = p.getLocation().getDirection();
            Block target_block = result.getHitBlock();
            BlockFace face = result.getHitBlockFace();
            assert face != null;
            // The neighbour across the hit face is the open space in front of that surface, so a
            // ray that hits a floor puts the player on top of it rather than inside the block.
            Block teleport_spot = target_block.getRelative(face);

            // A block location is its minimum corner, so the player arrives at the corner of that
            // space, not its centre.
            Location teleport_loc = teleport_spot.getLocation().setDirection(direction);
            p.teleport(teleport_loc);

            p.playSound(p.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1, 0.5f);
            p.playSound(p.getLocation(), Sound.ENTITY_MOOSHROOM_CONVERT, 1, 0.8f);
            // getDirection returns a unit vector, so this is about 1 times 10: 10 XP per jump
            // whatever the distance, or 9 if rounding leaves the length just under 1.
            Trinkets.giveXP(p, tree, (int) (direction.length() * 10), "THROUGH-LOOKING-GLASS");
            return;
        }
        e.setCancelled(true);
        p.playSound(p.getLocation(), Sound.ITEM_SPYGLASS_USE, 1, 0.5f);
    }

}
