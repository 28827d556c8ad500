// Part of the stand-in for the Paper server: a jukebox's state (the record in it).
package org.bukkit.block;

import org.bukkit.Material;

public interface Jukebox extends TileState {
    void setPlaying(Material record);
    boolean isPlaying();
    void stopPlaying();
}
