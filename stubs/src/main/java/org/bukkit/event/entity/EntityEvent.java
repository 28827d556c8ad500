// Part of the stand-in for the Paper server: base of the events about an entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;

public abstract class EntityEvent extends Event {
    protected Entity entity;
    public EntityEvent(Entity what) { this.entity = what; }
    public Entity getEntity() { return entity; }
    public EntityType getEntityType() { return entity.getType(); }
}
