// Part of the stand-in for the Paper server: a ravager.
package standin.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Ravager;

public class StandinRavager extends StandinMob implements Ravager {
    public StandinRavager(Location location) { super(EntityType.RAVAGER, location); }
}
