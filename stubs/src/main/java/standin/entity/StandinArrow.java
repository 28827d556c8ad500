// Part of the stand-in for the Paper server: an arrow.
package standin.entity;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;

public class StandinArrow extends StandinProjectile implements Arrow {
    public StandinArrow(Location location) { super(EntityType.ARROW, location); }
}
