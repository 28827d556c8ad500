// Part of the stand-in for the Paper server: a block state backed by a block entity.
package org.bukkit.block;

public interface TileState extends BlockState {
}
