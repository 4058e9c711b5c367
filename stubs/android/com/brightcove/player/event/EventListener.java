/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). The callback an EventEmitter
 * calls for each event of the type it was registered for.
 */
package com.brightcove.player.event;

public interface EventListener {

    void processEvent(Event event);
}
