/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). A synchronous event emitter:
 * emit() calls the listeners of the event's type on the calling thread, in the order they were
 * registered, until one of them stops propagation. Listeners added or removed while an event is being
 * delivered take effect from the next event.
 */
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitterImpl implements EventEmitter {

    private static final class Registration {
        final int token;
        final EventListener listener;
        final boolean once;

        Registration(int token, EventListener listener, boolean once) {
            this.token = token;
            this.listener = listener;
            this.once = once;
        }
    }

    private final Map<String, List<Registration>> registrations = new HashMap<>();
    private int nextToken = 1;

    public EventEmitterImpl() {
    }

    @Override
    public int on(String eventType, EventListener listener) {
        return register(eventType, listener, false);
    }

    @Override
    public int once(String eventType, EventListener listener) {
        return register(eventType, listener, true);
    }

    private synchronized int register(String eventType, EventListener listener, boolean once) {
        int token = nextToken++;
        List<Registration> list = registrations.get(eventType);
        if (list == null) {
            list = new ArrayList<>();
            registrations.put(eventType, list);
        }
        list.add(new Registration(token, listener, once));
        return token;
    }

    @Override
    public synchronized void off(String eventType, int token) {
        List<Registration> list = registrations.get(eventType);
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).token == token) {
                list.remove(i);
                return;
            }
        }
    }

    @Override
    public void emit(String eventType) {
        emit(eventType, null);
    }

    @Override
    public void emit(String eventType, Map<String, Object> properties) {
        Event event = new Event(eventType, properties);
        List<Registration> snapshot;
        synchronized (this) {
            List<Registration> list = registrations.get(eventType);
            if (list == null || list.isEmpty()) {
                return;
            }
            snapshot = new ArrayList<>(list);
            // One-shot listeners are taken off before delivery, so a listener that emits the same
            // type again does not receive it twice.
            for (Registration registration : snapshot) {
                if (registration.once) {
                    list.remove(registration);
                }
            }
        }
        for (Registration registration : snapshot) {
            registration.listener.processEvent(event);
            if (event.isPropagationStopped()) {
                break;
            }
        }
    }
}
