// Part of the stand-in for the Paper server: a fireball (large, or small via StandinSmallFireball).
package standin.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;

public class StandinFireball extends StandinProjectile implements Fireball {
    private float yield;

    public StandinFireball(Location location) { this(EntityType.FIREBALL, location, 1); }

    protected StandinFireball(EntityType type, Location location, float yield) {
        super(type, location);
        this.yield = yield;
    }

    @Override public float getYield() { return yield; }
    @Override public void setYield(float yield) { this.yield = yield; }
}
