// Part of the stand-in for the Paper server: base of the events about a vehicle.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Vehicle;
import org.bukkit.event.Event;

public abstract class VehicleEvent extends Event {
    protected Vehicle vehicle;
    public VehicleEvent(Vehicle vehicle) { this.vehicle = vehicle; }
    public final Vehicle getVehicle() { return vehicle; }
}
