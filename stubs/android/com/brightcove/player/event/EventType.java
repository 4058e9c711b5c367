/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). Names of the events the video
 * view, its display component and the offline catalogue emit, and of the licence results the offline
 * catalogue reports.
 */
package com.brightcove.player.event;

/**
 * Only some of the event names the Brightcove SDK's EventType defines are here; the SDK also names
 * others, such as ENTER_FULL_SCREEN, which this stub lacks.
 */
public final class EventType {

    // Video view and display component.
    public static final String SET_VIDEO = "setVideo";
    public static final String SET_SOURCE = "setSource";
    public static final String DID_SET_SOURCE = "didSetSource";
    public static final String DID_SET_VIDEO = "didSetVideo";
    public static final String SET_VIDEO_STILL = "setVideoStill";
    public static final String VIDEO_DURATION_CHANGED = "videoDurationChanged";
    public static final String VIDEO_SIZE_KNOWN = "videoSizeKnown";
    public static final String CAPTIONS_LANGUAGES = "captionsLanguages";
    public static final String CAPTION = "caption";
    public static final String READY_TO_PLAY = "readyToPlay";
    public static final String BUFFERING_STARTED = "bufferingStarted";
    public static final String BUFFERING_COMPLETED = "bufferingCompleted";
    public static final String BUFFERED_UPDATE = "bufferedUpdate";
    public static final String PLAY = "play";
    public static final String DID_PLAY = "didPlay";
    public static final String PAUSE = "pause";
    public static final String DID_PAUSE = "didPause";
    public static final String SEEK_TO = "seekTo";
    public static final String DID_SEEK_TO = "didSeekTo";
    public static final String STOP = "stop";
    public static final String DID_STOP = "didStop";
    public static final String PROGRESS = "progress";
    public static final String COMPLETED = "completed";
    public static final String ERROR = "error";

    // Offline catalogue: licences.
    public static final String ODRM_LICENSE_ACQUIRED = "odrmLicenseAcquired";
    public static final String ODRM_LICENSE_RELEASED = "odrmLicenseReleased";
    public static final String ODRM_LICENSE_ERROR = "odrmLicenseError";
    public static final String ODRM_SOURCE_NOT_FOUND = "odrmSourceNotFound";

    // Offline catalogue: downloads.
    public static final String DOWNLOAD_REQUESTED = "downloadRequested";
    public static final String DOWNLOAD_STARTED = "downloadStarted";
    public static final String DOWNLOAD_PROGRESS = "downloadProgress";
    public static final String DOWNLOAD_PAUSED = "downloadPaused";
    public static final String DOWNLOAD_COMPLETED = "downloadCompleted";
    public static final String DOWNLOAD_CANCELED = "downloadCanceled";
    public static final String DOWNLOAD_DELETED = "downloadDeleted";

    private EventType() {
    }
}
