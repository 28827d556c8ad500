// Part of the stand-in for the Paper server: a fishing hook and what it caught.
package standin.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FishHook;

public class StandinFishHook extends StandinProjectile implements FishHook {
    private Entity hooked;

    public StandinFishHook(Location location) { super(EntityType.FISHING_HOOK, location); }

    /**
     * Always null here, as nothing sets it, unlike Paper.
     */
    @Override public Entity getHookedEntity() { return hooked; }
}
