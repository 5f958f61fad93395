// Stand-in of the Minecraft host: an entity's synced values, by ids numbered along the class hierarchy.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final int MAX_ID = 254;
    /** Per class: the highest id defined for that class (ids continue from the nearest superclass). */
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Item<?>> items = new TreeMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        // The owner's own ids (its static fields) must be taken before any caller's, so run its initializer.
        try {
            Class.forName(owner.getName(), true, owner.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        synchronized (LAST_ID) {
            int id = 0;
            for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
                Integer last = LAST_ID.get(c);
                if (last != null) {
                    id = last + 1;
                    break;
                }
            }
            if (id > MAX_ID) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID + ")");
            LAST_ID.put(owner, id);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (items.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
        items.put(key.id(), new Item<>(key, value));
    }

    public <T> boolean m_285897_(EntityDataAccessor<T> key) {
        return items.containsKey(key.id());
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) {
        return item(key).value;
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        Item<T> item = item(key);
        if (!Objects.equals(item.value, value)) {
            item.value = value;
            item.dirty = true;
        }
    }

    @SuppressWarnings("unchecked")
    private <T> Item<T> item(EntityDataAccessor<T> key) {
        Item<?> item = items.get(key.id());
        if (item == null) throw new IllegalArgumentException("Unknown data id " + key.id() + " for " + entity.getClass().getSimpleName());
        if (item.key.serializer() != key.serializer()) throw new IllegalStateException("Data id " + key.id() + " has another type");
        return (Item<T>) item;
    }

    /**
     * Host-internal: what a data packet carries to the client's copy: on pairing the values that differ
     * from their defaults, after that the values set since the last packet. A value for an id the copy
     * never defined fails the packet.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyFrom(SynchedEntityData other, boolean pairing) {
        for (Item<?> theirs : other.items.values()) {
            if (pairing ? Objects.equals(theirs.value, theirs.initial) : !theirs.dirty) continue;
            Item mine = items.get(theirs.key.id());
            if (mine == null) {
                throw new IllegalStateException("Data packet for " + entity.getClass().getSimpleName()
                        + " has a value for id " + theirs.key.id() + ", which it never defined");
            }
            mine.value = ((EntityDataSerializer) theirs.key.serializer()).copy(theirs.value);
            if (!pairing) theirs.dirty = false;
        }
    }

    private static final class Item<T> {
        final EntityDataAccessor<T> key;
        final T initial;
        T value;
        boolean dirty;

        Item(EntityDataAccessor<T> key, T value) {
            this.key = key;
            this.initial = value;
            this.value = value;
        }
    }
}
