// Part of the stand-in for the Paper server: a vex and the mob that summoned it.
package standin.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Vex;

public class StandinVex extends StandinMob implements Vex {
    private Mob summoner;

    public StandinVex(Location location) { super(EntityType.VEX, location); }

    /**
     * Nothing sets the summoner in this stub, so this always gives null; on the server it gives
     * the mob that summoned the vex.
     */
    @Override public Mob getSummoner() { return summoner; }
}
