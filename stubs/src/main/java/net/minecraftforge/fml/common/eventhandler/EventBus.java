// Stand-in for the modding platform's net.minecraftforge.fml.common.eventhandler.EventBus: only the members miteren calls.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls every matching handler even after the event is cancelled, unlike Forge, which skips
 * handlers not marked receiveCanceled once an event is cancelled.
 */
public class EventBus {
    private final List<Object> listeners = new CopyOnWriteArrayList<Object>();

    public void register(Object target) {
        if (!this.listeners.contains(target)) {
            this.listeners.add(target);
        }
    }

    public void unregister(Object target) {
        this.listeners.remove(target);
    }

    // Calls every registered @SubscribeEvent method whose one parameter accepts the event, higher
    // priorities first; returns whether the event ended cancelled.
    public boolean post(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Object target : this.listeners) {
                for (Method method : subscribers(target.getClass())) {
                    if (method.getAnnotation(SubscribeEvent.class).priority() == priority
                            && method.getParameterTypes()[0].isInstance(event)) {
                        try {
                            method.invoke(target, event);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        } catch (InvocationTargetException e) {
                            if (e.getCause() instanceof RuntimeException) {
                                throw (RuntimeException) e.getCause();
                            }
                            if (e.getCause() instanceof Error) {
                                throw (Error) e.getCause();
                            }
                            throw new RuntimeException(e.getCause());
                        }
                    }
                }
            }
        }
        return event.isCanceled();
    }

    private static List<Method> subscribers(Class<?> type) {
        List<Method> methods = new ArrayList<Method>();
        for (Method method : type.getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        return methods;
    }
}
