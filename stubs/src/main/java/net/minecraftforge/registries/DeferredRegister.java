// Stand-in of the Forge host: collects a mod's entries and registers them when the registry step runs.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String namespace;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean busRegistered;
    private boolean done;

    private DeferredRegister(IForgeRegistry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    /**
     * Only this factory exists in this stub; Forge's DeferredRegister can also be created from a
     * registry key or registry name, and can make a new registry.
     */
    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (done) throw new IllegalStateException("Registry step already ran; cannot add " + namespace + ":" + name);
        ResourceLocation id = new ResourceLocation(namespace, name);
        for (RegistryObject<? extends T> existing : entries.keySet()) {
            if (existing.getId().toString().equals(id.toString())) throw new IllegalArgumentException("Duplicate registration " + id);
        }
        RegistryObject<I> handle = new RegistryObject<>(id);
        entries.put(handle, supplier);
        return handle;
    }

    /** Hooks this register into the registry step posted on {@code bus}. */
    public void register(IEventBus bus) {
        if (busRegistered) throw new IllegalStateException("DeferredRegister for " + namespace + " hooked to a bus twice");
        busRegistered = true;
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::onRegister);
    }

    @SuppressWarnings("unchecked")
    private void onRegister(RegisterEvent event) {
        if (event.getForgeRegistry() != registry) return;
        for (Map.Entry<RegistryObject<? extends T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            ((ForgeRegistry<T>) registry).register(e.getKey().getId(), value);
            ((RegistryObject<T>) e.getKey()).bind(value);
        }
        done = true;
    }
}
