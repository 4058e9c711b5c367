/*
 * Stand-in for the Google Cast framework (play-services-cast-framework; a device service). The
 * media client of a cast session, with the receiver's media player behind it on this machine: it
 * keeps the loaded item, the player state and idle reason, the position (running on the clock
 * while playing, ending a buffered item of known duration) and the active tracks, answers load,
 * play, pause, seek and track requests, and reports each change to the callbacks and the
 * position to the progress listeners. No media is fetched or decoded. Once its session has ended
 * the client keeps its last status and refuses requests.
 */
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteMediaClient {

    public static final int RESUME_STATE_UNCHANGED = 0;
    public static final int RESUME_STATE_PLAY = 1;
    public static final int RESUME_STATE_PAUSE = 2;

    /**
     * CastStatusCodes.INVALID_REQUEST: the receiver cannot do this in its present state.
     */
    private static final int INVALID_REQUEST = 2001;

    /**
     * CastStatusCodes.FAILED: the session has ended.
     */
    private static final int FAILED = 2100;

    public abstract static class Callback {
        public void onStatusUpdated() {
        }

        public void onMetadataUpdated() {
        }

        public void onQueueStatusUpdated() {
        }

        public void onPreloadStatusUpdated() {
        }

        public void onSendingRemoteMediaRequest() {
        }

        public void onAdBreakStatusUpdated() {
        }
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public interface MediaChannelResult extends Result {
        JSONObject getCustomData();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private final Map<ProgressListener, Runnable> progressListeners = new HashMap<>();
    private boolean attached = true;

    /* The receiver's media player */
    private MediaInfo mediaInfo;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private long position;
    private long positionTime;
    private long[] activeTrackIds = new long[0];
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            position = getStreamDuration();
            positionTime = SystemClock.elapsedRealtime();
            playerState = MediaStatus.PLAYER_STATE_IDLE;
            idleReason = MediaStatus.IDLE_REASON_FINISHED;
            notifyStatus(false);
        }
    };

    /**
     * Made by CastSession when its session connects.
     */
    public RemoteMediaClient() {
    }

    /**
     * Called by CastSession when its session ends: the position stops and no more requests or
     * progress reports go through.
     */
    public void detach() {
        settlePosition();
        attached = false;
        handler.removeCallbacks(finish);
        for (Runnable tick : progressListeners.values()) {
            handler.removeCallbacks(tick);
        }
    }

    public void registerCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public boolean addProgressListener(final ProgressListener listener, final long periodInMs) {
        if (listener == null || progressListeners.containsKey(listener)) {
            return false;
        }
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (!attached) {
                    return;
                }
                if (mediaInfo != null) {
                    listener.onProgressUpdated(getApproximateStreamPosition(), getStreamDuration());
                }
                handler.postDelayed(this, periodInMs);
            }
        };
        progressListeners.put(listener, tick);
        handler.postDelayed(tick, periodInMs);
        return true;
    }

    public void removeProgressListener(ProgressListener listener) {
        Runnable tick = progressListeners.remove(listener);
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Null while nothing has been loaded.
     */
    public MediaStatus getMediaStatus() {
        if (mediaInfo == null) {
            return null;
        }
        return new MediaStatus(mediaInfo, activeTrackIds.clone());
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    /**
     * 0 while nothing is loaded, UNKNOWN_DURATION for a live stream or an item loaded without
     * its duration.
     */
    public long getStreamDuration() {
        return mediaInfo != null ? mediaInfo.getStreamDuration() : 0;
    }

    public long getApproximateStreamPosition() {
        if (mediaInfo == null) {
            return 0;
        }
        if (!attached || playerState != MediaStatus.PLAYER_STATE_PLAYING) {
            return position;
        }
        long now = position + SystemClock.elapsedRealtime() - positionTime;
        long duration = getStreamDuration();
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public PendingResult<MediaChannelResult> load(MediaInfo info, MediaLoadOptions options) {
        sendingRequest();
        if (!attached) {
            return result(FAILED);
        }
        if (info == null || info.getContentId() == null) {
            return result(INVALID_REQUEST);
        }
        mediaInfo = info;
        activeTrackIds = new long[0];
        idleReason = MediaStatus.IDLE_REASON_NONE;
        playerState = options.getAutoplay() ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        long duration = getStreamDuration();
        position = Math.max(0, duration > 0 ? Math.min(options.getPlayPosition(), duration) : options.getPlayPosition());
        positionTime = SystemClock.elapsedRealtime();
        notifyStatus(true);
        return result(0);
    }

    public PendingResult<MediaChannelResult> play() {
        sendingRequest();
        if (!attached) {
            return result(FAILED);
        }
        if (mediaInfo == null || playerState == MediaStatus.PLAYER_STATE_IDLE) {
            return result(INVALID_REQUEST);
        }
        settlePosition();
        playerState = MediaStatus.PLAYER_STATE_PLAYING;
        notifyStatus(false);
        return result(0);
    }

    public PendingResult<MediaChannelResult> pause() {
        sendingRequest();
        if (!attached) {
            return result(FAILED);
        }
        if (mediaInfo == null || playerState == MediaStatus.PLAYER_STATE_IDLE) {
            return result(INVALID_REQUEST);
        }
        settlePosition();
        playerState = MediaStatus.PLAYER_STATE_PAUSED;
        notifyStatus(false);
        return result(0);
    }

    public PendingResult<MediaChannelResult> seek(long positionMs, int resumeState) {
        sendingRequest();
        if (!attached) {
            return result(FAILED);
        }
        if (mediaInfo == null || playerState == MediaStatus.PLAYER_STATE_IDLE) {
            return result(INVALID_REQUEST);
        }
        long duration = getStreamDuration();
        position = Math.max(0, duration > 0 ? Math.min(positionMs, duration) : positionMs);
        positionTime = SystemClock.elapsedRealtime();
        if (resumeState == RESUME_STATE_PLAY) {
            playerState = MediaStatus.PLAYER_STATE_PLAYING;
        } else if (resumeState == RESUME_STATE_PAUSE) {
            playerState = MediaStatus.PLAYER_STATE_PAUSED;
        }
        notifyStatus(false);
        return result(0);
    }

    /**
     * Every id must be one of the loaded item's tracks; an empty array turns all tracks off.
     */
    public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
        sendingRequest();
        if (!attached) {
            return result(FAILED);
        }
        if (mediaInfo == null) {
            return result(INVALID_REQUEST);
        }
        for (long id : trackIds) {
            if (!hasTrack(id)) {
                return result(INVALID_REQUEST);
            }
        }
        activeTrackIds = trackIds.clone();
        notifyStatus(false);
        return result(0);
    }

    private boolean hasTrack(long id) {
        List<MediaTrack> tracks = mediaInfo.getMediaTracks();
        if (tracks != null) {
            for (MediaTrack track : tracks) {
                if (track.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    private void settlePosition() {
        position = getApproximateStreamPosition();
        positionTime = SystemClock.elapsedRealtime();
    }

    private void sendingRequest() {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSendingRemoteMediaRequest();
        }
    }

    /**
     * Schedules the end of a playing buffered item of known duration, then reports the new
     * status to the callbacks on the main thread, as the receiver's status message arrives.
     */
    private void notifyStatus(final boolean metadataChanged) {
        handler.removeCallbacks(finish);
        long duration = getStreamDuration();
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING && mediaInfo.getStreamType() != MediaInfo.STREAM_TYPE_LIVE && duration > 0) {
            handler.postDelayed(finish, Math.max(0, duration - position));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    if (metadataChanged) {
                        callback.onMetadataUpdated();
                    }
                    callback.onStatusUpdated();
                }
            }
        });
    }

    private PendingResult<MediaChannelResult> result(int statusCode) {
        final Status status = new Status(statusCode);
        return PendingResults.immediatePendingResult((MediaChannelResult) new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public JSONObject getCustomData() {
                return null;
            }
        });
    }
}
