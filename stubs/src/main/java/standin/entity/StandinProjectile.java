// Part of the stand-in for the Paper server: a projectile and who shot it.
package standin.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.projectiles.ProjectileSource;

public class StandinProjectile extends StandinEntity implements Projectile {
    private ProjectileSource shooter;

    public StandinProjectile(EntityType type, Location location) { super(type, location); }

    @Override public ProjectileSource getShooter() { return shooter; }
    @Override public void setShooter(ProjectileSource shooter) { this.shooter = shooter; }
}
