/*
 * Breaks a block for a player. It fires UltraBlockBreakEvent, takes the block's drops for the
 * tool, passes them to Metallurgist.smeltDrops, and then sends them to the inventory or the ground
 * depending on the Magnetic and Combine abilities. Finally it plays the break sound and sets the
 * block to air.
 */
package me.ultra42.ultraskills.utilities.ultrablockbreak;

import java.util.Collection;

import me.ultra42.ultraskills.abilities.farming.Combine;
import me.ultra42.ultraskills.abilities.mining.Magnetic;
import me.ultra42.ultraskills.abilities.mining.Metallurgist;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class UltraBlockBreakUtility {
    public UltraBlockBreakUtility() {
    }

    public static void breakBlockWithoutDrops(Block b) {
        b.setType(Material.AIR);

    }

    private static void dropItems(Location location, Collection<ItemStack> drops) {
        for(ItemStack d: drops) {
            location.getWorld().dropItem(location, d);
        }
    }

    public static void breakBlock(Block b, Player p, ItemStack tool, Boolean directToInventory) {
        // Fired first, before the drops are read and the block is cleared, because the event reads
        // the block's type and record.
        Bukkit.getServer().getPluginManager().callEvent(new UltraBlockBreakEvent(b, p));
        Collection<ItemStack> drops = b.getDrops(tool, p);

        Metallurgist.smeltDrops(drops, p);

        // Magnetic ores go to the inventory when the player is in lava and are otherwise dropped
        // at the player's feet. Combine crops go to the inventory, and all other drops fall at the
        // block.
        if(Magnetic.hasAbility(p) && Magnetic.ores.contains(b.getType())){
             if(p.isInLava()) {
                 for(ItemStack i: drops) {
                     p.getInventory().addItem(i);
                 }
             } else {
                 dropItems(p.getLocation(), drops);
             }

        } else if(Combine.hasAbility(p) && Combine.crops.contains(b.getType())) {
            for(ItemStack i: drops) {
                p.getInventory().addItem(i);
            }
        }
        else {
            dropItems(b.getLocation(), drops);
        }

        // The sound group is read before the block becomes air, so the break sound matches the
        // original block.
        p.playSound(b.getLocation(), b.getBlockSoundGroup().getBreakSound(), 1.0f, 1.0f);
        breakBlockWithoutDrops(b);
    }

    public static void breakBlock(Block b, Player p, ItemStack tool) {
        breakBlock(b, p, tool, false);
    }
}
