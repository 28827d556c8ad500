// Part of the stand-in for the Paper server: a lightning bolt.
package standin.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;

public class StandinLightningStrike extends StandinEntity implements LightningStrike {
    public StandinLightningStrike(Location location) { super(EntityType.LIGHTNING, location); }
}
