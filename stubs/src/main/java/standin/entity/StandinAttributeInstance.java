// Part of the stand-in for the Paper server: one attribute value of a living entity (its only modifier is what the owner's effects add).
package standin.entity;

import java.util.function.DoubleSupplier;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

public class StandinAttributeInstance implements AttributeInstance {
    private final Attribute attribute;
    private final double defaultValue;
    private final Runnable onChange;
    private final DoubleSupplier bonus;
    private double base;

    /** onChange runs after each new base value (the owner clamps its health to a lowered maximum); bonus is what the owner's effects add. */
    public StandinAttributeInstance(Attribute attribute, double defaultValue, Runnable onChange, DoubleSupplier bonus) {
        this.attribute = attribute;
        this.defaultValue = defaultValue;
        this.base = defaultValue;
        this.onChange = onChange;
        this.bonus = bonus;
    }

    @Override public Attribute getAttribute() { return attribute; }
    @Override public double getBaseValue() { return base; }
    @Override public void setBaseValue(double value) { base = value; onChange.run(); }
    /**
     * No clamping to the attribute's range, unlike the server's value.
     */
    @Override public double getValue() { return base + bonus.getAsDouble(); }
    @Override public double getDefaultValue() { return defaultValue; }
}
