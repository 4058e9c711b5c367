/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). Thrown by VideoParser for video
 * JSON that does not describe a video.
 */
package com.brightcove.player.edge;

public class VideoParseException extends Exception {

    public VideoParseException(String message) {
        super(message);
    }
}
