// Part of the stand-in for the Paper server: a small fireball.
package standin.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.SmallFireball;

public class StandinSmallFireball extends StandinFireball implements SmallFireball {
    public StandinSmallFireball(Location location) { super(EntityType.SMALL_FIREBALL, location, 0); }
}
