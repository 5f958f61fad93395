// Stand-in of the Minecraft host: the attributes an entity has, each with its instance.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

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

    /** Host-internal: the base values, saved by description id. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        instances.forEach((attribute, instance) -> tag.m_128347_(attribute.getDescriptionId(), instance.m_22115_()));
        return tag;
    }

    /** Host-internal: puts back the base values of the attributes this entity has. */
    public void load(CompoundTag tag) {
        instances.forEach((attribute, instance) -> {
            if (tag.m_128441_(attribute.getDescriptionId())) instance.m_22100_(tag.m_128459_(attribute.getDescriptionId()));
        });
    }

    /** Host-internal: the value, or the attribute's default when the entity lacks it. */
    public double getValue(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        return instance != null ? instance.m_22135_() : attribute.getDefaultValue();
    }
}
