// Part of the stand-in for the Paper server: a mob (any creature kind not given its own class).
package standin.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;

public class StandinMob extends StandinLivingEntity implements Mob {
    private LivingEntity target;
    private boolean lootTable = true;

    public StandinMob(EntityType type, Location location) { super(type, location); }

    @Override public LivingEntity getTarget() { return target != null && target.isDead() ? null : target; }
    @Override public void setTarget(LivingEntity target) { this.target = target; }
    @Override public void clearLootTable() { lootTable = false; }
}
