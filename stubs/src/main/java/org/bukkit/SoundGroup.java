// Part of the stand-in for the Paper server: the sounds a kind of block makes.
package org.bukkit;

public interface SoundGroup {
    Sound getBreakSound();
}
