/*
 * When a player mines a block near eye level while in a side mining mode, this also breaks the
 * block directly beneath it. cast reads the stored mining_face and rejects the DOWN, UP and SELF
 * values. It then checks the height with isEyeLevel and wraps the block from getBlockBeneath in a
 * one-block list for UltraBlock.breakBlocks.
 */
package me.ultra42.ultraskills.abilities.mining;

import java.util.ArrayList;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;
import me.ultra42.ultraskills.utilities.ubb.UltraBlock;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class TunnelRat extends Talent {

    private static String name = "TunnelRat";
    private static String description = "MINING MODE: Upon mining a block with a pickaxe from the side at eye level, breaks the block beneath it too. (Press the swap item button to change mining modes; default is F)";
    private static String tree = "Mining";
    private static int requiredLevel = 13;
    private static Material icon = Material.STONE_PICKAXE;
    private static int slot = 13;

    public TunnelRat() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new TunnelRat(), p);
        SkillMeta.setMeta(
                name,
                description,
                tree,
                requiredLevel,
                icon,
                slot
        );
    }

    public static void cast(BlockBreakEvent e, boolean isSecondary) {
        Block b = e.getBlock();
        Player p = e.getPlayer();
        p.getInventory().getItemInMainHand();

        //MUST BE IN A SIDE MODE
        String face = PersistentDataUtility.readString(p, "mining_face", BlockFace.SELF.name());
        // A missing mining_face defaults to SELF and is rejected here, so any stored value other
        // than these three passes.
        if (face.equals("DOWN")) return;
        if (face.equals("UP")) return;
        if (face.equals("SELF")) return;

        if (!isEyeLevel(b, p)) return;

        //PROCESS
        Block below = getBlockBeneath(b);
        ArrayList<ArrayList<Block>> blocks = new ArrayList<>();
        // When getBlockBeneath returns null, the outer list stays empty and is still passed to
        // breakBlocks. The block below is not checked for type here.
        if (below != null) {
            ArrayList<Block> lower = new ArrayList<>();
            lower.add(below);
            blocks.add(lower);
        }

        UltraBlock.breakBlocks(blocks, p);
    }

    public static Block getBlockBeneath(Block block) {
        // Void air counts as having nothing beneath, just like a null block.
        if (block == null || block.getType().equals(Material.VOID_AIR)) {
            return null;
        } else {
            return block.getRelative(BlockFace.DOWN);
        }
    }

    // Determine if the given block is at the player's eye level
    public static boolean isEyeLevel(Block block, Player player) {
        // Uses the block Y of the eye location, so a block one above, level with, or one below the
        // eyes counts. Example: eyes at y 65.6 sit in block 65, and blocks at 64 to 66 pass.
        int playerY = player.getEyeLocation().getBlockY();
        int blockY = block.getY();
        return Math.abs(playerY - blockY) <= 1;
    }

}
