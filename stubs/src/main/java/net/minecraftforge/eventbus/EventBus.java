// Stand-in of the Forge host: the event bus, delivering events by type in priority order.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** One listener: eventType null means "whatever the consumer's own cast accepts". */
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> eventType,
            Consumer<Event> call, long order, Map<Class<?>, Boolean> refused) {
    }

    private final Set<Object> registered = ConcurrentHashMap.newKeySet();
    private volatile List<Listener> listeners = List.of();
    private long nextOrder;

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return;
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(SubscribeEvent.class)) methods.add(m);
            }
        }
        methods.sort(Comparator.comparing(Method::getName));
        int found = 0;
        for (Method m : methods) {
            if (Modifier.isStatic(m.getModifiers()) != statics) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + (statics
                        ? " is not static, so registering its class cannot reach it"
                        : " is static, so register its class rather than an instance"));
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take exactly one Event");
            }
            m.setAccessible(true);
            SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
            Object receiver = statics ? null : target;
            add(ann.priority(), ann.receiveCanceled(), params[0], event -> invoke(m, receiver, event));
            found++;
        }
        if (found == 0) {
            throw new IllegalArgumentException("Nothing to register: " + type.getName() + " has no @SubscribeEvent methods");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge reads the event type from the consumer's generic signature when it is added and
        // throws if it cannot; here no type is stored, and each posted event class is tried on the
        // consumer instead.
        add(EventPriority.NORMAL, false, null, (Consumer<Event>) consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
            Consumer<T> consumer) {
        add(priority, receiveCanceled, eventType, (Consumer<Event>) consumer);
    }

    private synchronized void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call) {
        List<Listener> next = new ArrayList<>(listeners);
        next.add(new Listener(priority, receiveCanceled, type, call, nextOrder++, new ConcurrentHashMap<>()));
        next.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
        listeners = List.copyOf(next);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (l.eventType() != null && !l.eventType().isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            if (l.eventType() != null) {
                l.call().accept(event);
            } else if (!l.refused().containsKey(event.getClass())) {
                deliverUntyped(l, event);
            }
        }
        return event.isCanceled();
    }

    /**
     * A plain addListener(Consumer) lambda casts its argument to its event type first thing; that
     * cast failing right here (the lambda's own frame is hidden) means the event is not its type.
     */
    private void deliverUntyped(Listener l, Event event) {
        try {
            l.call().accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            String top = trace.length == 0 ? "" : trace[0].getClassName();
            boolean ownCast = (top.equals(EventBus.class.getName()) || top.contains("$$Lambda"))
                    && e.getMessage() != null
                    && e.getMessage().startsWith("class " + event.getClass().getName() + " cannot be cast");
            if (!ownCast) throw e;
            // The refusal is remembered per event class, so a later post of that class skips this
            // listener without calling it again.
            l.refused().put(event.getClass(), Boolean.TRUE);
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        }
    }
}
