// Stand-in of the Minecraft host: one instance of damage: its type and the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final ResourceKey<DamageType> type;
    private final Entity direct;
    private final Entity causing;

    /** msgId names the damage type (mob_attack, fall ...); direct hits, causing is responsible. */
    public DamageSource(String msgId, Entity direct, Entity causing) {
        this.msgId = msgId;
        this.type = DamageTypes.key(msgId);
        this.direct = direct;
        this.causing = causing;
    }

    /** The entity responsible for the damage (the shooter of an arrow), or null. */
    public Entity m_7639_() {
        return causing;
    }

    /** The entity that hit (the arrow itself), or null. */
    public Entity m_7640_() {
        return direct;
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type == key;
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return DamageTypeTags.contains(tag, type);
    }

    /** Host-internal: the message id of the type. */
    public String getMsgId() {
        return msgId;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
