// Stand-in of the Minecraft host: a handle on a registry element, with its key and tags.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();

    boolean m_203656_(TagKey<T> tag);

    Optional<ResourceKey<T>> m_203543_();

    /** Host-internal: true when this holder is the element of that key. */
    boolean is(ResourceKey<T> key);

    /** Host-internal: a holder of a bare value, without key or tags. */
    static <T> Holder<T> direct(T value) {
        return new Reference<>(null, value, Set.of());
    }

    /** Host-internal: a holder of a keyed element with its tags. */
    record Reference<T>(ResourceKey<T> key, T value, Set<TagKey<T>> tags) implements Holder<T> {
        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.ofNullable(key);
        }

        @Override
        public boolean is(ResourceKey<T> other) {
            return key == other;
        }
    }
}
