// Stand-in of the Forge host: an event bus that registers listeners and posts events to them.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods; any other object its instance methods. */
    void register(Object target);

    /** The event type is found when events are posted: events the consumer cannot take are skipped. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    /** Delivers the event; returns true when it ended up canceled. */
    boolean post(Event event);
}
