// Stand-in of the Minecraft host: a kind of entity with its id, size and factory.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    /** Host-internal: how an entity of a type is made. */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private static final List<EntityType<?>> ALL = new ArrayList<>();

    public static final EntityType<Zombie> f_20501_ = register("zombie", Zombie::new, 0.6F, 1.95F);
    public static final EntityType<Husk> f_20458_ = register("husk", Husk::new, 0.6F, 1.95F);
    public static final EntityType<Drowned> f_20562_ = register("drowned", Drowned::new, 0.6F, 1.95F);
    /** Players are not made through their type. */
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F);
    /** Host-internal projectile types. */
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, 0.5F, 0.5F);
    public static final EntityType<ThrownTrident> TRIDENT = register("trident", ThrownTrident::new, 0.5F, 0.5F);

    private final ResourceLocation id;
    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;

    private EntityType(ResourceLocation id, EntityFactory<T> factory, EntityDimensions dimensions) {
        this.id = id;
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float w, float h) {
        EntityType<T> type = new EntityType<>(new ResourceLocation("minecraft", name), factory, EntityDimensions.m_20395_(w, h));
        ALL.add(type);
        return type;
    }

    /** A new entity of this type in the level, or null when the type cannot be made this way. */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** The registry id of the type, e.g. minecraft:zombie. */
    public static ResourceLocation m_20613_(EntityType<?> type) {
        return type.id;
    }

    /** Host-internal: the registry id, e.g. minecraft:zombie. */
    public ResourceLocation id() {
        return id;
    }

    /** Host-internal. */
    public EntityDimensions getDimensions() {
        return dimensions;
    }

    /** Host-internal: every type, in registration order. */
    public static List<EntityType<?>> all() {
        return Collections.unmodifiableList(ALL);
    }

    /** Host-internal: the type with this id, or null. */
    public static EntityType<?> byId(ResourceLocation id) {
        for (EntityType<?> type : ALL) {
            if (type.id.equals(id)) return type;
        }
        return null;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
