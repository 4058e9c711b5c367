/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). An event as the emitter hands it
 * to listeners: a type and a mutable property map that listeners may read and rewrite, with flags to
 * cancel the default action and to stop later listeners from receiving it.
 */
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {

    /** Property holding the Source a SET_SOURCE or DID_SET_SOURCE event is about. */
    public static final String SOURCE = "source";

    public Map<String, Object> properties;

    private final String type;
    private boolean defaultPrevented;
    private boolean propagationStopped;

    public Event(String type, Map<String, Object> properties) {
        this.type = type;
        this.properties = properties == null ? new HashMap<String, Object>() : new HashMap<>(properties);
    }

    public String getType() {
        return type;
    }

    public void preventDefault() {
        defaultPrevented = true;
    }

    public void stopPropagation() {
        propagationStopped = true;
    }

    boolean isPropagationStopped() {
        return propagationStopped;
    }

    @Override
    public String toString() {
        return "Event(" + type + ", " + properties + ")";
    }
}
