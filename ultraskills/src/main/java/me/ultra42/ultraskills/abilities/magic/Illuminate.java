/*
 * Implements a Magic talent with two casts. Every cast first sets a cooldown. The primary cast
 * pays 1.0 mana and makes every entity in a level-sized box glow: the entity the player is looking
 * at glows for 60 seconds and the rest for 5. The secondary cast finds the block face the player
 * is looking at within 100 blocks and places a floor or wall torch in the neighbouring spot. It
 * charges 0.5 mana only when that spot is free. makeGlow schedules the task that later switches
 * the glow off.
 */
package me.ultra42.ultraskills.abilities.magic;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.skillgroups.Magic;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

public class Illuminate extends Talent {
    private static String name = "Illuminate";
    private static String description = "" +
            "Left Click: Nearby players, mobs, and chests glow for 5 seconds. If you strike a mob directly, it will glow for 60 seconds." +
            "    " +
            "Right Click: Place a torch at range."
            ;
    private static String tree = "Magic";
    private static int requiredLevel = 15;
    private static Material icon = Material.TORCH;
    private static int slot = 15;

    public Illuminate(){
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p){
        return AbilityManager.hasAbility(p, name);
    }

    public void register(Plugin p, PluginManager m){
        m.registerEvents(new Illuminate(), p);
        SkillMeta.setMeta(name, description, tree, requiredLevel, icon, slot);
    }
    /**
     * Charged only by the secondary cast; the primary charges 1.0.
     */
    private static float mana_cost = 0.50f;
    public static void cast (PlayerInteractEvent e, boolean isSecondary) {
        // The cooldown is set before dispatch, so it applies even when a cast then fails for lack
        // of mana.
        AbilityManager.putCooldown(e.getPlayer(), name, 50);
        if (isSecondary) secondary(e);
        else primary(e);
    }
    public static void primary(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        if (!Mana.manaConsume(p, 1.00f, name)){
            p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1f, 1f);
            return;
        }
        // The box reaches twice the level on each axis. For example, level 15 searches 30 blocks
        // in every direction.
        int lvl = Magic.getLevel(Magic.getXP(p));// depends on level
        // Get target entity
        Entity target_entity = p.getTargetEntity(100);
        for (Entity entity : p.getNearbyEntities(lvl * 2, lvl * 2, lvl * 2)) {
            // Bukkit Entity.equals compares the entity's ID
            if (entity.equals(target_entity)) {
                makeGlow(entity, 60);
                // A sound plays once per glowing entity.
                p.playSound(p.getLocation(), Sound.BLOCK_BELL_RESONATE, 1f, 1f);
            } else {
                makeGlow(entity, 5);
                p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
            }
        }
    }
    public static void secondary(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        Block target_block = p.getTargetBlock(100);
        if (target_block == null) return;
        target_block.getLocation();
        // The torch goes into the neighbour on the side that was looked at, not into the target
        // block itself.
        BlockFace face = p.getTargetBlockFace(100);
        assert face != null;
        Block torch_spot = target_block.getRelative(face);
        torch_spot.getLocation();

        // A snow layer is replaced by the torch
        if (target_block.getType() == Material.SNOW) {
            // A snow layer is cleared to air and the torch takes its place, so the occupancy check
            // below passes.
            torch_spot = target_block;
            torch_spot.setType(Material.AIR);
        }

        // no mana is spent if the spot is occupied
        if (!torch_spot.getType().equals(Material.AIR) && !torch_spot.getType().equals(Material.SNOW)) { // Occupied case
            p.playSound(p.getLocation(), Sound.BLOCK_CAMPFIRE_CRACKLE, 1f, 1f);
        } else {
            if (!Mana.manaConsume(p, mana_cost, name)) {
                p.playSound(p.getLocation(), Sound.BLOCK_REDSTONE_TORCH_BURNOUT, 1f, 1f);
                return;
            }
            // Mana has already been charged here when placeTorch returns false for a bottom face.
            if (!placeTorch(torch_spot, face)) { // wrong block face
                p.playSound(p.getLocation(), Sound.BLOCK_CAMPFIRE_CRACKLE, 1f, 1f);
            } else {
                p.playSound(p.getLocation(), Sound.BLOCK_SHROOMLIGHT_PLACE, 1f, 1f);
            }
        }
    }

    /**
     *
     * @param torch_spot Target hit block
     * @param face BlockFace where you are placing torch
     * @return True if placement successful
     */
    public static boolean placeTorch(Block torch_spot, BlockFace face) {
        switch (face) {
            // face points from the target block toward the torch spot. Facing the wall torch that
            // way attaches it to the target block.
            case NORTH, SOUTH, EAST, WEST -> { // Sides of block
                // setType places a default wall torch, then setBlockData replaces it with the
                // directional data.
                torch_spot.setType(Material.WALL_TORCH);
                Directional torch = (Directional) Material.WALL_TORCH.createBlockData();
                torch.setFacing(face);
                torch_spot.setBlockData(torch);
                return true;
            }
            case UP -> { // Top side of block
                torch_spot.setType(Material.TORCH);
                return true;
            }
            case DOWN -> { // Bottom side of block
                return false;
            }
            // Diagonal and other non-cardinal faces place nothing.
            default -> { //NORTH_EAST .. WEST_NORTH_WEST
                return false;
            }
        }
    }
    /**
     * Turns glowing on now and schedules it off after time seconds. time * 20 converts seconds to
     * ticks, so 60 becomes 1200. The task cancels on its first run, so the 20-tick period never
     * repeats.
     */
    public static void makeGlow(Entity entity, long time) {
        entity.setGlowing(true);
        new BukkitRunnable() {
            @Override
            public void run() {
                DebugUtility.consoleMessage(name + " removed from " +entity.getType(), 4);
                entity.setGlowing(false);
                cancel();
            }
        }.runTaskTimer(UltraSkills.getPlugin(), time * 20, 20);
    }
}
