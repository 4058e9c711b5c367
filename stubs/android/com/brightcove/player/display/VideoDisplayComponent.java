/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). Base of the component that
 * renders a video view's current video; it acts on the requests the view emits on its event emitter.
 */
package com.brightcove.player.display;

import com.brightcove.player.event.EventEmitter;

public abstract class VideoDisplayComponent {

    protected final EventEmitter eventEmitter;

    protected VideoDisplayComponent(EventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }
}
