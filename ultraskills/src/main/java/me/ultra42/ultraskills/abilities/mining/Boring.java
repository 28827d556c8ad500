/*
 * Bores a tunnel three blocks high and three wide around a block that a player mined from the
 * side. cast is a static entry point that takes the break event. It reads the player's stored
 * mining face and drops out for vertical faces or none, then checks that the block is near the
 * player's height. It then sorts the eight surrounding blocks into two ordered phases and hands
 * them to UltraBlock.breakBlocks, while the broken block itself is left to the event.
 */
package me.ultra42.ultraskills.abilities.mining;

import java.util.ArrayList;

import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;
import me.ultra42.ultraskills.utilities.ubb.UltraBlock;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class Boring extends Talent {
    private static String name = "Boring";
    private static String description = "MINING MODE: Upon mining a block with a pickaxe from the side, bores a tunnel. Tunnel size scales with pickaxe material. (Press the swap item button to change mining modes; default is F)";
    private static String tree = "Mining";
    private static int requiredLevel = 30;
    private static Material icon = Material.IRON_PICKAXE;
    private static int slot = 30;

    public Boring() {
        super(name, description, tree, requiredLevel);
    }

    public static boolean hasAbility(Player p) {
        return AbilityManager.hasAbility(p, name);
    }

    @Override
    public void register(Plugin p, PluginManager m) {
        m.registerEvents(new Boring(), p);
        SkillMeta.setMeta(Boring.name, Boring.description, Boring.tree, Boring.requiredLevel, Boring.icon, Boring.slot);
    }


    // implementation

    public static void cast(BlockBreakEvent e, boolean isSecondary){
        Block b = e.getBlock();
        Player p = e.getPlayer();
        ItemStack hand = p.getInventory().getItemInMainHand();

        // The face comes from the player's persistent data under mining_face and defaults to SELF,
        // so a player with no stored face never bores.
        String face = PersistentDataUtility.readString(p,"mining_face",BlockFace.SELF.name());
        if(face.equals("DOWN") || face.equals("UP") || face.equals("SELF")){return;}

        // isEyeLevel compares against the block the player's feet are in; with feet at y 64,
        // blocks at 63, 64 and 65 pass.
        if(!isEyeLevel(b,p)){return;}

        ArrayList<Block> phase1 = new ArrayList<>();
        ArrayList<Block> phase2 = new ArrayList<>();
        ArrayList<ArrayList<Block>> blocks = new ArrayList<>();
        blocks.add(phase1);
        blocks.add(phase2);

        // Up and down go into the first phase for any horizontal face; the side blocks added below
        // run across the face, so the 3 by 3 cross-section stands square to the tunnel.
        phase1.add(b.getRelative(BlockFace.UP));
        phase1.add(b.getRelative(BlockFace.DOWN));

        // For an east or west face the tunnel runs along the x axis, so its width comes from north
        // and south, and phase2 holds the four corners of the ring.
        if(face.equals("EAST") || face.equals("WEST")){
            phase1.add(b.getRelative(BlockFace.NORTH));
            phase1.add(b.getRelative(BlockFace.SOUTH));

            phase2.add(b.getRelative(BlockFace.NORTH).getRelative(BlockFace.UP));
            phase2.add(b.getRelative(BlockFace.NORTH).getRelative(BlockFace.DOWN));
            phase2.add(b.getRelative(BlockFace.SOUTH).getRelative(BlockFace.UP));
            phase2.add(b.getRelative(BlockFace.SOUTH).getRelative(BlockFace.DOWN));
        }
        else if(face.equals("NORTH") || face.equals("SOUTH")){
            phase1.add(b.getRelative(BlockFace.EAST));
            phase1.add(b.getRelative(BlockFace.WEST));

            phase2.add(b.getRelative(BlockFace.EAST).getRelative(BlockFace.UP));
            phase2.add(b.getRelative(BlockFace.EAST).getRelative(BlockFace.DOWN));
            phase2.add(b.getRelative(BlockFace.WEST).getRelative(BlockFace.UP));
            phase2.add(b.getRelative(BlockFace.WEST).getRelative(BlockFace.DOWN));
        }
        p.playSound(p.getLocation(), Sound.BLOCK_SHROOMLIGHT_PLACE,1f,.5f);

        // Each inner list is one phase, so the blocks that share an edge with the mined block come
        // before the corners in the list handed over.
        UltraBlock.breakBlocks(blocks,p);
    }

    /**
     * Uses whole block coordinates, so the height gap may be at most one block in either
     * direction.
     */
    public static boolean isEyeLevel(Block block,Player player) {
        int playerY = player.getLocation().getBlockY();
        int blockY = block.getY();
        return Math.abs(playerY - blockY) <= 1;
    }
}
