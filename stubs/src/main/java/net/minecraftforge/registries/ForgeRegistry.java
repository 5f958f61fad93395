// Stand-in of the Forge host: a registry keeping entries by id and ids by entry.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<String, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> idOf = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    /** Host-internal: adds an entry (during the registry step). */
    public synchronized void register(ResourceLocation id, V value) {
        // This stub never locks, so entries can still be added after the registry step; Forge's
        // registry rejects registrations once it has been locked.
        if (value == null) throw new NullPointerException("Registering null under " + id + " in " + name);
        if (byId.containsKey(id.toString())) throw new IllegalStateException("Duplicate id " + id + " in " + name);
        if (idOf.containsKey(value)) throw new IllegalStateException("Object registered twice in " + name + ": " + id);
        byId.put(id.toString(), value);
        idOf.put(value, id);
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        return byId.get(key.toString());
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return idOf.get(value);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) {
        return byId.containsKey(key.toString());
    }

    @Override
    public synchronized Collection<V> getValues() {
        return Collections.unmodifiableCollection(new java.util.ArrayList<>(byId.values()));
    }
}
