/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). Plays the video view's current
 * video on a real ExoPlayer 2 (a SimpleExoPlayer, built anew for each video) without fetching or decoding
 * any media: the player is given a silent timeline as long as the video (SilenceMediaSource of the
 * video's duration) and a single video renderer that never receives a track, so its position, states,
 * seeks and end are ExoPlayer's own, driven by the player's clock. It acts on the requests the view emits
 * (SET_VIDEO, PLAY, PAUSE, SEEK_TO, STOP) and emits what follows from them: SET_SOURCE, DID_SET_SOURCE,
 * DID_SET_VIDEO, VIDEO_DURATION_CHANGED, SET_VIDEO_STILL, CAPTIONS_LANGUAGES, VIDEO_SIZE_KNOWN,
 * READY_TO_PLAY, BUFFERING_STARTED/COMPLETED, BUFFERED_UPDATE, DID_PLAY, DID_PAUSE, DID_SEEK_TO, DID_STOP,
 * PROGRESS (every 500 ms while playing), COMPLETED and ERROR. A video without a duration gets no timeline:
 * its player stays idle and reports an unknown duration, as a live stream does. Caption text is never
 * read, so CAPTION is not emitted.
 */
package com.brightcove.player.display;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.brightcove.player.captioning.BrightcoveCaptionFormat;
import com.brightcove.player.config.LoadControlConfig;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.brightcove.player.render.TrackSelectorHelper;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.source.SilenceMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExoPlayerVideoDisplayComponent extends VideoDisplayComponent {

    /** ExoPlayer diagnostics a caller may watch; the stand-in loads no media, so it has none to report. */
    public interface InfoListener {

        void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs);

        void onDroppedFrames(int count, long elapsedMs);

        void onDroppedFrames(AnalyticsListener.EventTime eventTime, int count, long elapsedMs);

        void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName,
                long initializedTimestampMs);

        void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs);

        void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName,
                long initializedTimestampMs);

        void onLoadStarted(int dataType, int trackType, int trackSelectionReason, Format trackFormat,
                long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadCompleted(int dataType, long bytesLoaded, int trackType, int trackSelectionReason,
                Format trackFormat, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs,
                long loadDurationMs);

        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
    }

    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SimpleExoPlayer exoPlayer;
    private DefaultTrackSelector trackSelector;
    private TrackSelectorHelper trackSelectorHelper;
    private InfoListener debugListener;
    private LoadControlConfig loadControlConfig;
    private int peakBitrate = Integer.MAX_VALUE;

    private Video video;
    private Source source;
    private boolean hasTimeline;
    private boolean readyReported;
    private boolean seekPending;
    private int lastBufferedPercent = -1;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // A player the app released reports idle, which ends the ticks.
            if (!exoPlayer.isPlaying()) {
                return;
            }
            emitProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public ExoPlayerVideoDisplayComponent(Context context, EventEmitter eventEmitter) {
        super(eventEmitter);
        this.context = context;
        eventEmitter.on(EventType.SET_VIDEO, event -> openVideo((Video) event.properties.get("video")));
        eventEmitter.on(EventType.PLAY, event -> play());
        eventEmitter.on(EventType.PAUSE, event -> pause());
        eventEmitter.on(EventType.SEEK_TO, event -> seekTo(((Number) event.properties.get("seekPosition")).longValue()));
        eventEmitter.on(EventType.STOP, event -> stop());
    }

    /** The player of the current video; built here when no video has been set yet. */
    public ExoPlayer getExoPlayer() {
        ensurePlayer();
        return exoPlayer;
    }

    public DefaultTrackSelector getTrackSelector() {
        ensurePlayer();
        return trackSelector;
    }

    public TrackSelectorHelper getTrackSelectorHelper() {
        ensurePlayer();
        return trackSelectorHelper;
    }

    public void setDebugListener(InfoListener debugListener) {
        this.debugListener = debugListener;
    }

    /** Applies to the player built for the next video. */
    public void setLoadControlConfig(LoadControlConfig loadControlConfig) {
        this.loadControlConfig = loadControlConfig;
    }

    /** Caps the video bitrate the track selector may choose, now and for later players. */
    public void setPeakBitrate(int bitrate) {
        peakBitrate = bitrate;
        if (trackSelector != null) {
            trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoBitrate(bitrate));
        }
    }

    private void ensurePlayer() {
        if (exoPlayer == null) {
            buildPlayer();
        }
    }

    private void buildPlayer() {
        if (exoPlayer != null) {
            // The app may have released it already; a second release does nothing.
            exoPlayer.release();
        }
        DefaultTrackSelector selector = new DefaultTrackSelector(context);
        selector.setParameters(selector.buildUponParameters().setMaxVideoBitrate(peakBitrate));
        // One video renderer, so the app finds a video renderer index; no audio renderer, so the silent
        // timeline plays on the player's own clock and needs no audio device.
        RenderersFactory renderersFactory = (eventHandler, videoListener, audioListener, textOutput, metadataOutput) ->
                new Renderer[] {new MediaCodecVideoRenderer(context, MediaCodecSelector.DEFAULT, 0, eventHandler,
                        videoListener, -1)};
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(selector)
                .setLoadControl(buildLoadControl())
                .build();
        player.addListener(new PlayerListener(player));
        exoPlayer = player;
        trackSelector = selector;
        trackSelectorHelper = new TrackSelectorHelper(player, selector);
    }

    /** ExoPlayer's default allocator; the buffer window from the LoadControlConfig when it gives one. */
    private LoadControl buildLoadControl() {
        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        if (loadControlConfig != null) {
            int min = loadControlConfig.getMinBufferMs();
            int max = loadControlConfig.getMaxBufferMs();
            if (min > 0 && max >= min) {
                builder.setBufferDurationsMs(min, max,
                        Math.min(DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS, min),
                        Math.min(DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS, min));
            }
        }
        return builder.build();
    }

    private void openVideo(Video newVideo) {
        handler.removeCallbacks(progressTick);
        video = newVideo;
        readyReported = false;
        seekPending = false;
        lastBufferedPercent = -1;
        buildPlayer();

        source = selectSource(newVideo);
        if (source == null) {
            Map<String, Object> properties = videoProperties();
            properties.put("errorMessage", "No playable source for video " + newVideo.getId());
            eventEmitter.emit(EventType.ERROR, properties);
            return;
        }
        Map<String, Object> sourceProperties = videoProperties();
        sourceProperties.put(Event.SOURCE, source);
        eventEmitter.emit(EventType.SET_SOURCE, sourceProperties);

        int durationMs = newVideo.getDuration();
        hasTimeline = durationMs > 0;
        if (hasTimeline) {
            exoPlayer.setMediaSource(new SilenceMediaSource(durationMs * 1000L));
            exoPlayer.prepare();
        }
        eventEmitter.emit(EventType.DID_SET_SOURCE, sourceProperties);
        eventEmitter.emit(EventType.DID_SET_VIDEO, videoProperties());

        Map<String, Object> durationProperties = videoProperties();
        durationProperties.put("duration", durationMs);
        eventEmitter.emit(EventType.VIDEO_DURATION_CHANGED, durationProperties);

        Object still = newVideo.getProperties().get(Video.Fields.STILL_IMAGE_URI);
        if (still != null) {
            Map<String, Object> stillProperties = videoProperties();
            stillProperties.put("uri", still);
            eventEmitter.emit(EventType.SET_VIDEO_STILL, stillProperties);
        }

        List<String> languages = captionLanguages(newVideo);
        if (!languages.isEmpty()) {
            Map<String, Object> captionProperties = videoProperties();
            captionProperties.put("languages", languages);
            eventEmitter.emit(EventType.CAPTIONS_LANGUAGES, captionProperties);
        }

        if (!hasTimeline) {
            // Nothing to prepare: the idle player is as ready as it will get.
            final Video opened = newVideo;
            handler.post(() -> {
                if (video == opened) {
                    onReady();
                }
            });
        }
    }

    private void play() {
        if (source == null) {
            return;
        }
        if (hasTimeline) {
            if (exoPlayer.getPlaybackState() == Player.STATE_IDLE) {
                exoPlayer.prepare();
            } else if (exoPlayer.getPlaybackState() == Player.STATE_ENDED) {
                exoPlayer.seekTo(0);
            }
        }
        exoPlayer.setPlayWhenReady(true);
        eventEmitter.emit(EventType.DID_PLAY, videoProperties());
    }

    private void pause() {
        if (source == null) {
            return;
        }
        exoPlayer.setPlayWhenReady(false);
        eventEmitter.emit(EventType.DID_PAUSE, videoProperties());
    }

    private void seekTo(long positionMs) {
        if (source == null || !hasTimeline) {
            return;
        }
        seekPending = true;
        exoPlayer.seekTo(positionMs);
    }

    private void stop() {
        handler.removeCallbacks(progressTick);
        if (exoPlayer != null) {
            exoPlayer.stop();
        }
        eventEmitter.emit(EventType.DID_STOP, videoProperties());
    }

    private void onReady() {
        if (!readyReported) {
            readyReported = true;
            int[] size = frameSize();
            if (size != null) {
                Map<String, Object> sizeProperties = videoProperties();
                sizeProperties.put("width", size[0]);
                sizeProperties.put("height", size[1]);
                eventEmitter.emit(EventType.VIDEO_SIZE_KNOWN, sizeProperties);
            }
            eventEmitter.emit(EventType.READY_TO_PLAY, videoProperties());
        }
        emitBufferedUpdate();
        eventEmitter.emit(EventType.BUFFERING_COMPLETED, videoProperties());
        emitSeekDone();
    }

    private void onEnded() {
        handler.removeCallbacks(progressTick);
        emitProgress();
        emitSeekDone();
        eventEmitter.emit(EventType.COMPLETED, videoProperties());
    }

    private void emitSeekDone() {
        if (seekPending) {
            seekPending = false;
            Map<String, Object> properties = videoProperties();
            properties.put("seekPosition", exoPlayer.getCurrentPosition());
            eventEmitter.emit(EventType.DID_SEEK_TO, properties);
        }
    }

    private void emitProgress() {
        Map<String, Object> properties = videoProperties();
        properties.put("playheadPosition", (int) exoPlayer.getCurrentPosition());
        properties.put("duration", video.getDuration());
        eventEmitter.emit(EventType.PROGRESS, properties);
        emitBufferedUpdate();
    }

    private void emitBufferedUpdate() {
        int percent = exoPlayer.getBufferedPercentage();
        if (percent != lastBufferedPercent) {
            lastBufferedPercent = percent;
            Map<String, Object> properties = videoProperties();
            properties.put("bufferedPosition", exoPlayer.getBufferedPosition());
            properties.put("percentComplete", percent);
            eventEmitter.emit(EventType.BUFFERED_UPDATE, properties);
        }
    }

    private Map<String, Object> videoProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("video", video);
        return properties;
    }

    /** The first source with a URL. */
    private static Source selectSource(Video video) {
        for (Source candidate : video.getSources()) {
            if (candidate.getUrl() != null && !candidate.getUrl().isEmpty()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The chosen source's frame size, else the largest one the video's sources give (a stream's master
     * playlist usually has none); null when none does.
     */
    private int[] frameSize() {
        if (source.getWidth() > 0 && source.getHeight() > 0) {
            return new int[] {source.getWidth(), source.getHeight()};
        }
        int[] best = null;
        for (Source candidate : video.getSources()) {
            if (candidate.getWidth() > 0 && candidate.getHeight() > 0
                    && (best == null || candidate.getHeight() > best[1])) {
                best = new int[] {candidate.getWidth(), candidate.getHeight()};
            }
        }
        return best;
    }

    @SuppressWarnings("unchecked")
    private static List<String> captionLanguages(Video video) {
        List<String> languages = new ArrayList<>();
        Object captions = video.getProperties().get(Video.Fields.CAPTION_SOURCES);
        if (captions instanceof List) {
            for (Pair<Uri, BrightcoveCaptionFormat> caption : (List<Pair<Uri, BrightcoveCaptionFormat>>) captions) {
                languages.add(caption.second.language());
            }
        }
        return languages;
    }

    /** Follows one player; events of a player that a newer video replaced are ignored. */
    private final class PlayerListener implements Player.Listener {

        private final ExoPlayer owner;

        PlayerListener(ExoPlayer owner) {
            this.owner = owner;
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (owner != exoPlayer || source == null) {
                return;
            }
            if (playbackState == Player.STATE_BUFFERING && readyReported) {
                eventEmitter.emit(EventType.BUFFERING_STARTED, videoProperties());
            } else if (playbackState == Player.STATE_READY) {
                onReady();
            } else if (playbackState == Player.STATE_ENDED) {
                onEnded();
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (owner != exoPlayer) {
                return;
            }
            handler.removeCallbacks(progressTick);
            if (isPlaying) {
                handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            if (owner != exoPlayer) {
                return;
            }
            Map<String, Object> properties = videoProperties();
            properties.put("error", error);
            properties.put("errorMessage", error.getMessage());
            eventEmitter.emit(EventType.ERROR, properties);
        }
    }
}
