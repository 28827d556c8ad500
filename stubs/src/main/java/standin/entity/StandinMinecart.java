// Part of the stand-in for the Paper server: a minecart.
package standin.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Minecart;

public class StandinMinecart extends StandinEntity implements Minecart {
    private double damage, maxSpeed = 0.4;

    public StandinMinecart(Location location) { super(EntityType.MINECART, location); }

    @Override public double getDamage() { return damage; }
    @Override public void setDamage(double damage) { this.damage = damage; }
    @Override public double getMaxSpeed() { return maxSpeed; }

    /**
     * Negative speed throws here; Paper ignores it.
     */
    @Override
    public void setMaxSpeed(double speed) {
        if (speed < 0) throw new IllegalArgumentException("Speed cannot be negative");
        maxSpeed = speed;
    }
}
