/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). The event bus the video view,
 * its display component and the offline catalogue talk through: listeners are registered per event type
 * and events are delivered to them in registration order.
 */
package com.brightcove.player.event;

import java.util.Map;

public interface EventEmitter {

    /** Registers the listener for every later event of this type; returns a token for off(). */
    int on(String eventType, EventListener listener);

    /** Registers the listener for the next event of this type only. */
    int once(String eventType, EventListener listener);

    /** Removes the listener that on() or once() returned this token for. */
    void off(String eventType, int token);

    void emit(String eventType);

    /** Delivers a new Event with a copy of these properties to the listeners of its type. */
    void emit(String eventType, Map<String, Object> properties);
}
