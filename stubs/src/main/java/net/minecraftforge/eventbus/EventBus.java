// Stand-in for Forge's EventBus: a plain replacement of the host, not part of the mod.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method m : type.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            Class<?> eventType = m.getParameterTypes()[0];
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(e -> {
                if (!eventType.isInstance(e)) return;
                try {
                    m.invoke(receiver, e);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause() instanceof RuntimeException r ? r : new RuntimeException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            });
        }
    }

    /**
     * The event type of a lambda listener cannot be read, so the listener gets every event and one
     * that is not its type fails the lambda's own cast, right here; that one is skipped.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(e -> {
            try {
                ((Consumer<Event>) listener).accept(e);
            } catch (ClassCastException ex) {
                StackTraceElement top = ex.getStackTrace().length > 0 ? ex.getStackTrace()[0] : null;
                if (top == null || !(top.getClassName().startsWith(EventBus.class.getName()) || top.getClassName().contains("$$Lambda"))) throw ex;
            }
        });
    }

    @Override
    public boolean post(Event event) {
        for (Consumer<Event> l : listeners) l.accept(event);
        return event.isCanceled();
    }
}
