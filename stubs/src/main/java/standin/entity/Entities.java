// Part of the stand-in for the Paper server: makes the right entity class for each kind.
package standin.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public final class Entities {
    private Entities() {}

    /** A new entity of the kind at the place (not yet added to the world). */
    public static Entity create(EntityType type, Location loc) {
        return switch (type) {
            case PLAYER -> throw new IllegalArgumentException("Players join the server; they are not spawned");
            case DROPPED_ITEM -> new StandinItem(loc);
            case ARROW -> new StandinArrow(loc);
            case FIREBALL -> new StandinFireball(loc);
            case SMALL_FIREBALL -> new StandinSmallFireball(loc);
            case SPLASH_POTION -> new StandinThrownPotion(loc);
            case FISHING_HOOK -> new StandinFishHook(loc);
            case BOAT -> new StandinBoat(loc);
            case MINECART -> new StandinMinecart(loc);
            case LIGHTNING -> new StandinLightningStrike(loc);
            case VEX -> new StandinVex(loc);
            case RAVAGER -> new StandinRavager(loc);
            default -> new StandinMob(type, loc);
        };
    }
}
