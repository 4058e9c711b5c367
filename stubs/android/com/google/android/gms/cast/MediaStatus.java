/*
 * Stand-in for the Google Cast SDK (play-services-cast; a device service). The receiver's media
 * status as last reported: the player state and idle reason constants, and of the status itself
 * the active tracks and the queue length.
 */
package com.google.android.gms.cast;

public class MediaStatus {

    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_INTERRUPTED = 3;

    private final MediaInfo mediaInfo;
    private final long[] activeTrackIds;

    public MediaStatus(MediaInfo mediaInfo, long[] activeTrackIds) {
        this.mediaInfo = mediaInfo;
        this.activeTrackIds = activeTrackIds;
    }

    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    /**
     * The receiver keeps one item at a time, so the queue holds the loaded item or nothing.
     */
    public int getQueueItemCount() {
        return mediaInfo != null ? 1 : 0;
    }
}
