// Part of the stand-in for the Paper server: a boat.
package standin.entity;

import org.bukkit.Location;
import org.bukkit.entity.Boat;
import org.bukkit.entity.EntityType;

public class StandinBoat extends StandinEntity implements Boat {
    public StandinBoat(Location location) { super(EntityType.BOAT, location); }
}
