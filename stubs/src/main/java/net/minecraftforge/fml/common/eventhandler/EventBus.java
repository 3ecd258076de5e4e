// Stand-in for the modding platform's net.minecraftforge.fml.common.eventhandler.EventBus: only the members miteren calls.
package net.minecraftforge.fml.common.eventhandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private final List<Object> listeners = new CopyOnWriteArrayList<Object>();

    public void register(Object target) {
        if (!this.listeners.contains(target)) {
            this.listeners.add(target);
        }
    }
}
