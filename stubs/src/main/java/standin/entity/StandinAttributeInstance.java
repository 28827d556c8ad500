// Part of the stand-in for the Paper server: one attribute value of a living entity (no modifiers are used).
package standin.entity;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

public class StandinAttributeInstance implements AttributeInstance {
    private final Attribute attribute;
    private final double defaultValue;
    private final Runnable onChange;
    private double base;

    /** onChange runs after each new base value (the owner clamps its health to a lowered maximum). */
    public StandinAttributeInstance(Attribute attribute, double defaultValue, Runnable onChange) {
        this.attribute = attribute;
        this.defaultValue = defaultValue;
        this.base = defaultValue;
        this.onChange = onChange;
    }

    @Override public Attribute getAttribute() { return attribute; }
    @Override public double getBaseValue() { return base; }
    @Override public void setBaseValue(double value) { base = value; onChange.run(); }
    @Override public double getValue() { return base; }
    @Override public double getDefaultValue() { return defaultValue; }
}
