// Part of the stand-in for the Paper server: a lightning bolt.
package standin.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;

public class StandinLightningStrike extends StandinEntity implements LightningStrike {
    private final boolean effect;

    /** effect: only seen and heard, it harms nothing and sets nothing alight. */
    public StandinLightningStrike(Location location, boolean effect) {
        super(EntityType.LIGHTNING, location);
        this.effect = effect;
    }

}
