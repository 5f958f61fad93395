// Stand-in of the Minecraft host: how a synced value type is copied between sides.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** Host-internal: a copy that shares no mutable state (values here are immutable, so the value). */
    default T copy(T value) {
        return value;
    }
}
