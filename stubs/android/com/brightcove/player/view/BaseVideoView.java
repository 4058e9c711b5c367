/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). A video view: it keeps a list of
 * videos, makes the first one added current, and turns its calls into requests on its event emitter
 * (SET_VIDEO, PLAY, PAUSE, SEEK_TO, STOP) for its display component to carry out. From the events the
 * display emits back it keeps the duration, frame size, playhead position and play state, reports
 * readiness through onPrepared() and buffering through the MediaPlayer info listener. Every call is made
 * and every event delivered on the main thread.
 */
package com.brightcove.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.brightcove.player.display.VideoDisplayComponent;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseVideoView extends FrameLayout {

    /** Duration of the current video in milliseconds, 0 until VIDEO_DURATION_CHANGED. */
    protected int duration;
    protected long durationLong;
    /** Set by the subclass constructor. */
    protected VideoDisplayComponent videoDisplay;

    private final EventEmitter eventEmitter = new EventEmitterImpl();
    private final List<Video> playlist = new ArrayList<>();
    private final BrightcoveClosedCaptioningView closedCaptioningView;

    private Video currentVideo;
    private Video closedCaptioningVideo;
    private boolean closedCaptioningEnabled;
    private MediaController mediaController;
    private MediaPlayer.OnInfoListener onInfoListener;
    private int videoWidth;
    private int videoHeight;
    private long playheadPosition;
    private boolean playing;
    private boolean buffering;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        closedCaptioningView = new BrightcoveClosedCaptioningView(context);
        closedCaptioningView.setVisibility(View.GONE);
        addView(closedCaptioningView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Registered before any listener of the app, so these values are current when the app's
        // listeners run.
        eventEmitter.on(EventType.VIDEO_DURATION_CHANGED, event -> {
            duration = (Integer) event.properties.get("duration");
            durationLong = duration;
        });
        eventEmitter.on(EventType.VIDEO_SIZE_KNOWN, event -> {
            videoWidth = (Integer) event.properties.get("width");
            videoHeight = (Integer) event.properties.get("height");
        });
        eventEmitter.on(EventType.READY_TO_PLAY, event -> onPrepared());
        eventEmitter.on(EventType.BUFFERING_STARTED, event -> {
            buffering = true;
            notifyInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START);
        });
        eventEmitter.on(EventType.BUFFERING_COMPLETED, event -> {
            if (buffering) {
                buffering = false;
                notifyInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END);
            }
        });
        eventEmitter.on(EventType.PROGRESS, event -> playheadPosition = (Integer) event.properties.get("playheadPosition"));
        eventEmitter.on(EventType.DID_SEEK_TO, event -> playheadPosition = (Long) event.properties.get("seekPosition"));
        eventEmitter.on(EventType.DID_PLAY, event -> playing = true);
        eventEmitter.on(EventType.DID_PAUSE, event -> playing = false);
        eventEmitter.on(EventType.DID_STOP, event -> playing = false);
        eventEmitter.on(EventType.COMPLETED, event -> playing = false);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public VideoDisplayComponent getVideoDisplay() {
        return videoDisplay;
    }

    /** Appends the video; when none is current it becomes current and is opened, paused. */
    public void add(Video video) {
        playlist.add(video);
        if (currentVideo == null) {
            currentVideo = video;
            duration = 0;
            durationLong = 0;
            videoWidth = 0;
            videoHeight = 0;
            playheadPosition = 0;
            playing = false;
            eventEmitter.emit(EventType.SET_VIDEO, videoProperties());
        }
    }

    /** Stops playback and empties the list. */
    public void clear() {
        stopPlayback();
        playlist.clear();
        currentVideo = null;
        duration = 0;
        durationLong = 0;
        playing = false;
    }

    public Video getCurrentVideo() {
        return currentVideo;
    }

    public void start() {
        if (currentVideo != null) {
            eventEmitter.emit(EventType.PLAY, videoProperties());
        }
    }

    public void pause() {
        if (currentVideo != null) {
            eventEmitter.emit(EventType.PAUSE, videoProperties());
        }
    }

    public void stopPlayback() {
        if (currentVideo != null) {
            eventEmitter.emit(EventType.STOP, videoProperties());
        }
    }

    public void seekTo(int msec) {
        requestSeek(msec);
    }

    public void seekTo(long msec) {
        requestSeek(msec);
    }

    private void requestSeek(long msec) {
        if (currentVideo != null) {
            Map<String, Object> properties = videoProperties();
            properties.put("seekPosition", msec);
            eventEmitter.emit(EventType.SEEK_TO, properties);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Playhead in milliseconds as of the last PROGRESS or seek. */
    public int getCurrentPosition() {
        return (int) playheadPosition;
    }

    public long getDurationLong() {
        return durationLong;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setMediaController(MediaController mediaController) {
        this.mediaController = mediaController;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public BrightcoveClosedCaptioningView getClosedCaptioningView() {
        return closedCaptioningView;
    }

    public void setClosedCaptioningEnabled(boolean enabled) {
        closedCaptioningEnabled = enabled;
        closedCaptioningView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** Makes the captioning layer follow this video's caption sources. */
    public void setupClosedCaptioningRendering(Video video) {
        closedCaptioningVideo = video;
    }

    /** Called once the current video is ready to play. */
    protected void onPrepared() {
    }

    private void notifyInfo(int what) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(null, what, 0);
        }
    }

    private Map<String, Object> videoProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("video", currentVideo);
        return properties;
    }
}
