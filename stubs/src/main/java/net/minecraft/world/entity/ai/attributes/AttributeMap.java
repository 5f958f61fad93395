// Stand-in of the Minecraft host: the attributes an entity has, each with its instance.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    /** Host-internal: gives the entity this attribute with the given base value. */
    public AttributeMap add(Attribute attribute, double base) {
        AttributeInstance instance = instances.computeIfAbsent(attribute, AttributeInstance::new);
        instance.m_22100_(base);
        return this;
    }

    /** Host-internal: the instance, or null when the entity lacks the attribute. */
    public AttributeInstance getInstance(Attribute attribute) {
        return instances.get(attribute);
    }

    /** Host-internal: the value, or the attribute's default when the entity lacks it. */
    public double getValue(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        return instance != null ? instance.m_22135_() : attribute.getDefaultValue();
    }
}
