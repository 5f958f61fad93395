// Stand-in of the Minecraft host: a change to an attribute's value, kept under an id.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/**
 * Equality here is by object identity, whereas the game treats modifiers with the same id as
 * equal.
 */
public class AttributeModifier {
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public double m_22218_() {
        return amount;
    }

    /** Host-internal. */
    public UUID getId() {
        return id;
    }

    /** Host-internal. */
    public String getName() {
        return name;
    }

    /** Host-internal. */
    public Operation getOperation() {
        return operation;
    }

    @Override
    public String toString() {
        return "AttributeModifier{" + name + " " + operation + " " + amount + " " + id + "}";
    }
}
