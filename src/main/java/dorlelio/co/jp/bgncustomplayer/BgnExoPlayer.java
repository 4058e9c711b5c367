/*
 * Wraps a Brightcove video view backed by ExoPlayer so callers can load a source given as
 * Brightcove JSON or as a Video, then drive playback, bitrate and captions through
 * MediaPlayer-style listener callbacks. A public setPlayPath, setDataSource or changePlayList call
 * stores the start position and bitrate preference in fields, rebuilds the player setup and adds
 * the video paused. Brightcove emitter events then run the rest: the ExoPlayer instance is
 * captured when the video is set, preparation starts when the duration changes, and onBCPrepared
 * finishes it once buffering completes. BCPlayerStateManager holds the preparing, seeking, key and
 * bitrate flags those handlers share. The caller starts playback with play() after its prepared
 * callback fires.
 */
package dorlelio.co.jp.bgncustomplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.MediaController;

import dorlelio.co.jp.bgncustomplayer.listener.OnBufferingUpdateListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnCompletionListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnDispStartListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnErrorListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnInfoListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnKeyEnableListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnPlayerErrorListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnPreparedListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnSeekBarInfoListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnSeekCompleteListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnVideoSizeChangedListener;

import com.brightcove.player.captioning.BrightcoveCaptionFormat;
import com.brightcove.player.captioning.BrightcoveCaptionStyle;
import com.brightcove.player.config.AllocatorConfig;
import com.brightcove.player.config.LoadControlConfig;
import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.display.VideoDisplayComponent;
import com.brightcove.player.edge.VideoParseException;
import com.brightcove.player.edge.VideoParser;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.management.BrightcoveClosedCaptioningManager;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.brightcove.player.render.TrackSelectorHelper;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.player.view.BrightcoveClosedCaptioningView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BgnExoPlayer extends BGNPlayerClass {
    private static final String DEBUG_TAG = "BGNExoPlayer DEBUG";
    private static final String ERROR_TAG = "BGNExoPlayer ERROR";
    private static final String PLAYER_VERSION_STIRNG = "1.3.0";

    /**
     * One process-wide cookie manager that keeps only cookies from the server that set them;
     * setCookie installs it as the JVM default cookie handler before each source is loaded.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private final LOGGER logger;
    private final String TAG = "BCDEBUG";

    private boolean foregroundStartFlag = false;
    private JSONObject foregroundStartPath;
    private int foregroundStartPos;
    private Video foregroundStartVideo;

    //Buffer String MIN to MAX
    private int DEFAULT_MIN_BUFFER_MS = 30000;
    /**
     * Buffer limits in milliseconds that setDefaultBuffer may shrink from the heap size. They are
     * instance fields that the call overwrites, so a later call starts from the values an earlier
     * one left.
     */
    private int DEFAULT_MAX_BUFFER_MS = 60000;

    /**
     * After a rebuffer setDefaultBuffer lowers this value to stay 5000 ms under the minimum buffer
     * whenever the minimum would not exceed it; only the minimum and maximum go into the load
     * control config.
     */
    private int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 2500;
    private int DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 15000;
    /**
     * Bitrate in bits per second that onBCPrepared applies when isManual is set; Integer.MIN_VALUE
     * means no preference.
     */
    private int preferInitialBandWidth;
    /**
     * Start position in milliseconds; DID_SET_VIDEO seeks to it only when it is above zero, so
     * Integer.MIN_VALUE means start from the beginning, and onBCPrepared resets it to 0 when it
     * lies past the duration.
     */
    private int preferSeekTime;

    private final long DEFAULT_INITIAL_BITRATE_ESTIMATE = 10000000;
    /**
     * True when the caller asked for a fixed initial bitrate; onBCPrepared checks it together with
     * preferInitialBandWidth.
     */
    private boolean isManual;

    /**
     * Created once per view and never replaced, so its flags and last bitrate carry over from one
     * source to the next.
     */
    private BCPlayerStateManager stateManager = new BCPlayerStateManager();
    /**
     * Filled by getExoPlayerInstance from the display component; setupBCPlayer and release()
     * release it and set it to null, and most getters return a sentinel while it is null.
     */
    private SimpleExoPlayer player = null;
    private int videoWidth;
    private int videoHeight;
    /**
     * Index of the first renderer of video type, found by getBitRateInfo or getNumABR; the
     * track-group helpers read it and it stays -1 until one of those runs.
     */
    private int rendererIndex = -1;
    /**
     * Selection override built by setAdaptiveVideoTrack; setParameters only reads it, and this
     * field is the one place it is kept.
     */
    private DefaultTrackSelector.SelectionOverride override = null;
    private int overrideGroupIndex = 0;
    /**
     * Makes sure the emitter listeners are added only once per view, because setupBCPlayer runs
     * again for every new source and a second registration would deliver every event twice.
     */
    private boolean isSetupBCPlayer = false;
    /**
     * True for Video sources, which skip the buffer tuning in setupBCPlayer; set before
     * setupBCPlayer runs so that check sees the current source.
     */
    private boolean isOfflinePlay = false;

    /**
     * Height kept so switchCaption can apply the controls padding again each time captions change.
     */
    private int mControlsHeight = 0;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnCompletionListener mOnCompletionListener;
    private OnDispStartListener mOnDispStartListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnKeyEnableListener mOnKeyEnableListener;
    private OnPlayerErrorListener mOnPlayerErrorListener;
    private OnPreparedListener mOnPreparedListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnSeekBarInfoListener mSeekBarInfoListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    /**
     * Caption entries in sorted language-code order; getClosedCaption and _switchCaption both
     * index into it, offset by the leading "OFF" entry.
     */
    private List<ClosedCaptionInfo> mClosedCaptionList;
    /**
     * Bitrate choices rebuilt by getBitRateInfo; playManualBandWidth treats element 0 as the
     * highest and the last element as the lowest.
     */
    private List<BitRateInfo> mBitRateList;
    /**
     * Last JSON source; getTotalReceiveSize returns -1 while it is null, and Video sources do not
     * change it.
     */
    private JSONObject mPlayPath;

    /**
     * URL of the source Brightcove chose, recorded on DID_SET_SOURCE and returned by getSourceUrl.
     */
    private String srcUrl = "";

    public BgnExoPlayer(Context context) {
        super(context);
        logger = new LOGGER();
    }

    public BgnExoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        logger = new LOGGER();
    }

    public BgnExoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        logger = new LOGGER();
    }

    /**
     * Makes the view take focus, turns off its own drawing and installs the touch handler;
     * setPlayPath calls it before every load, and each call replaces the previous touch listener.
     */
    public void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setWillNotDraw(true);
        requestLayout();
        invalidate();
        setClickAction();
    }

    /**
     * setupBCPlayer must run first, because it releases any earlier ExoPlayer and registers the
     * event handlers that carry the new video through preparation.
     */
    public void playWithVideoObject(JSONObject json) {
        setupBCPlayer();
        playWithJson(json);
    }

    public void playWithVideoObject(Video video) {
        setupBCPlayer();
        playWithVideo(video);
    }

    /**
     * Parses the JSON into a Video bound to this view's emitter, then replaces the playlist with
     * it. It is added paused, so playback starts only when the caller calls play().
     */
    private void playWithJson(JSONObject json) {
        logger.print(TAG, "Called playWithJson");
        try {
            // Parsing happens before stopPlayback; a JSONException or VideoParseException prints a
            // stack trace and is reported to the player error listener with code 0.
            Video video = VideoParser.buildVideoFromJSON(json, getEventEmitter());
            stopPlayback();
            clear();
            add(video);
            pause();
        } catch (JSONException e) {
            e.printStackTrace();
            if (mOnPlayerErrorListener != null) {
                mOnPlayerErrorListener.onPlayerError(BgnExoPlayer.this, 0, e.getMessage());
            }
        } catch (VideoParseException e) {
            e.printStackTrace();
            if (mOnPlayerErrorListener != null) {
                mOnPlayerErrorListener.onPlayerError(BgnExoPlayer.this, 0, e.getMessage());
            }
        }
    }

    /**
     * Clears the playlist and adds the video paused, so it becomes the current video.
     */
    private void playWithVideo(Video video) {
        logger.print(TAG, "playWithVideo");
        clear();
        add(video);
        pause();
    }

    /**
     * When foregroundStart(Video, int) has queued a video, that video and its position replace the
     * arguments once and the flag is cleared, so the next call uses its own arguments again.
     */
    public void setPlayPath(Video video, int startPos) {
        logger.print(TAG, "foregroundStartFlag ", foregroundStartFlag, startPos);
        init();
        if (foregroundStartFlag){
            setDataSource(foregroundStartVideo, foregroundStartPos);
            foregroundStartFlag = false;
        } else {
            setDataSource(video, startPos);
        }
    }

    /**
     * An initialBitrate of 0 selects automatic bitrate: manual off and preference
     * Integer.MIN_VALUE. Any other value turns manual on with that bitrate, for the queued
     * foreground path as well as for the passed one.
     */
    public void setPlayPath(JSONObject path, int startPos, int initialBitrate) {
        logger.print(TAG, "foregroundStartFlag ", foregroundStartFlag, startPos, initialBitrate);
        init();
        if (foregroundStartFlag){
            if (initialBitrate == 0) {
                setDataSource(foregroundStartPath, false, Integer.MIN_VALUE, foregroundStartPos);
            } else {
                setDataSource(foregroundStartPath, true, initialBitrate, foregroundStartPos);
            }
            foregroundStartFlag = false;
        } else {
            if (initialBitrate == 0) {
                setDataSource(path, false, Integer.MIN_VALUE, startPos);
            } else {
                setDataSource(path, true, initialBitrate, startPos);
            }
        }
    }

    /**
     * Sets isOfflinePlay before playWithVideoObject, because setupBCPlayer reads it to decide
     * whether to tune the buffer.
     */
    private void setDataSource(JSONObject path) {
        isOfflinePlay = false;
        mPlayPath = path;
        playWithVideoObject(mPlayPath);
    }

    /**
     * Clears both the bitrate and the seek preference, so playback starts at the beginning with no
     * manual bitrate.
     */
    public void setDataSource(JSONObject path, boolean manual) {
        isManual = manual;
        preferInitialBandWidth = Integer.MIN_VALUE;
        preferSeekTime =  Integer.MIN_VALUE;
        setDataSource(path);
    }

    /**
     * Keeps the given bitrate preference but clears the start position.
     */
    public void setDataSource(JSONObject path, boolean manual, int initialBitrate) {
        isManual = manual;
        preferInitialBandWidth = initialBitrate;
        preferSeekTime =  Integer.MIN_VALUE;
        setDataSource(path);
    }

    /**
     * Stores every preference, which onBCPrepared and DID_SET_VIDEO later read; passing false for
     * manual keeps the bitrate from being applied even when it is set.
     */
    public void setDataSource(JSONObject path, boolean manual, int initialBitrate, int startPos) {
        isManual = manual;
        preferInitialBandWidth = initialBitrate;
        preferSeekTime = startPos;
        setDataSource(path);
    }

    /**
     * Marks the source as offline, which skips buffer tuning in setupBCPlayer.
     */
    private void setDataSource(Video video) {
        isOfflinePlay = true;
        playWithVideoObject(video);
    }

    /**
     * Video sources always start in automatic bitrate with no bitrate preference; only the start
     * position is taken.
     */
    public void setDataSource(Video video, int startPos) {
        isManual = false;
        preferInitialBandWidth = Integer.MIN_VALUE;
        preferSeekTime = startPos;
        setDataSource(video);
    }

    /* changePlayList */
    public boolean changePlaylist(JSONObject path, int startPos, int initialBitrate) {
        // Applies the same zero-means-automatic rule as setPlayPath, but does nothing and returns
        // false until a player has been captured by a first load.
        logger.print(TAG, "changePlaylist");
        boolean result = false;

        if (player != null) {
            if (initialBitrate == 0) {
                result = changePlayList(path, false, Integer.MIN_VALUE, startPos);
            } else {
                result = changePlayList(path, true, initialBitrate, startPos);
            }
        }

        return result;
    }

    /**
     * Switches an existing player to a new JSON source, keeping whatever bitrate and seek
     * preferences are already stored. It returns false without loading when no player exists yet.
     */
    public boolean changePlayList(JSONObject path) {
        if (player == null) {
            logger.print(TAG, "player is null. check your process");
            return false;
        }
        // The player is stopped only while it is set to play, and clear() then empties the
        // playlist before setDataSource adds the new video.
        if (player.getPlayWhenReady() == true) {
            player.stop();
        }

        clear();
        setDataSource(path);

        return true;
    }

    /**
     * Leaves preferSeekTime as the previous call set it, so the new source may seek to an old
     * start position.
     */
    public boolean changePlayList(JSONObject path, boolean manual, int initialBitrate) {
        isManual = manual;
        preferInitialBandWidth = initialBitrate;

        return changePlayList(path);
    }

    public boolean changePlayList(JSONObject path, boolean manual, int initialBitrate, int startPos) {
        isManual = manual;
        preferInitialBandWidth = initialBitrate;
        preferSeekTime = startPos;

        return changePlayList(path);
    }

    /**
     * Turns manual bitrate off, so onBCPrepared does not apply the stored bandwidth preference to
     * this video.
     */
    public boolean changePlayList(Video video, int startPos) {
        isManual = false;
        preferSeekTime = startPos;

        return changePlayList(video);
    }

    /**
     * Same as the JSON form but marks the source as offline, so the buffer is not tuned.
     */
    public boolean changePlayList(Video video) {
        if (player == null) {
            logger.print(TAG, "player is null. check your process");
            return false;
        }
        if (player.getPlayWhenReady() == true) {
            player.stop();
        }

        clear();
        setDataSource(video);

        return true;
    }

    /**
     * Only queues the path and position; the next setPlayPath(JSONObject, int, int) loads them in
     * place of its own arguments. Always returns true.
     */
    public boolean foregroundStart(JSONObject path, int startPos) {
        foregroundStartFlag = true;
        foregroundStartPath = path;
        foregroundStartPos = startPos;

        return true;
    }

    /**
     * Queues a Video for the next setPlayPath(Video, int) call in the same way.
     */
    public boolean foregroundStart(Video video, int startPos) {
        foregroundStartFlag = true;
        foregroundStartVideo = video;
        foregroundStartPos = startPos;

        return true;
    }

    /* inner class */
    private class BCPlayerStateManager {
        /**
         * Playback flags the emitter handlers and player callbacks share. preparing runs from a
         * duration change until onBCPrepared, and while it is true onPlayerStateChanged ignores
         * READY and ENDED states.
         */
        private boolean preparing = false;
        /**
         * Set by both seekTo overloads and cleared by onPlayerStateChanged once a ready or ended
         * state follows and a seek-complete listener exists.
         */
        private boolean seeking = false;
        private boolean buffering = false;
        /**
         * Mirrors the last value passed to setOnKeyEnabled: true after READY_TO_PLAY, false on
         * every duration change that starts preparation.
         */
        private boolean keyEnable = false;
        /**
         * -1 until the first bitrate arrives; since the manager is never reset, only that first
         * value of the view's life is reported.
         */
        private int lastVideoBitrate = -1;
        /**
         * -1 until onBCPrepared runs for the current source, then 1 when the duration is unset or
         * the window is dynamic and 0 otherwise.
         */
        private int hlsMode = -1;
        /**
         * Baseline buffered position that getTotalReceiveSize subtracts; 0 until
         * getTotalReceiveSize(1) moves it.
         */
        private long bufferedSizeCountPosition = 0;

        public void setPreparing(boolean state) {
            this.preparing = state;
        }
        public boolean getPreparing() {
            return this.preparing;
        }

        public void setSeeking(boolean state) {
            this.seeking = state;
        }
        public boolean getSeeking() {
            return this.seeking;
        }

        /**
         * Sends the buffering start or end info code only on a change of state; setting the same
         * value twice sends nothing.
         */
        public void setBuffering(boolean state) {
            if (this.buffering == false && state == true)
                onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
            else if (this.buffering == true && state == false)
                onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            this.buffering = state;
        }
        public boolean getBuffering() {
            return this.buffering;
        }

        public void setKeyEnable(boolean keystate) {
            this.keyEnable = keystate;
        }
        public boolean getKeyEnable() {
            return this.keyEnable;
        }

        /**
         * The first bitrate of the view's life goes to the info listener as code 703 with the
         * bitrate as extra; later values are stored without a callback.
         */
        public void setLastVideoBitrate(int bitrate) {
            //send inital bitrate
            if (this.lastVideoBitrate == -1)
                onInfo(MEDIA_NETWORK_INFO_BANDWIDTH, bitrate);
            this.lastVideoBitrate = bitrate;
        }
        public int getLastVideoBitrate() {
            return this.lastVideoBitrate;
        }

        public void setHlsMode(int mode) {
            this.hlsMode = mode;
        }
        public int getHlsMode(){
            return hlsMode;
        }

        public long getBufferedSizeCountPosition() {
            return bufferedSizeCountPosition;
        }

        public void setBufferedSizeCountPosition(long pos) {
            this.bufferedSizeCountPosition = pos;
        }
    }

    private class LOGGER {

        private String debug(Object... objects) {
            int playbackState = -1;
            if (player != null)
                playbackState = player.getPlaybackState();
            StringBuffer sb = new StringBuffer();
            StackTraceElement ste = new Throwable().getStackTrace()[1];
            sb.append("[" + ste.getClassName() + "::" + ste.getMethodName() + "] ");
            for (int i = 0; i < objects.length; i++) {
                if (i > 0)
                    sb.append(" ");
                sb.append(objects[i]);
            }
            sb.append("(" + playbackState + ")");
            return sb.toString();
        }

        public void print(String tag, Object... objects) {
        }

    }

    /*
     BCPlayerにセットアップするコード
    */
    private void setupBCPlayer() {
        logger.print(TAG, "setupBCPlayer");
        // Unhooks and releases the previous ExoPlayer so getExoPlayerInstance captures the one
        // made for the new video; until then player stays null and the getters return their
        // sentinels.
        if (player != null) {
            //リスナの削除
            player.removeListener(playerEventListener);
            player.release();
            player = null;
        }
        // Removes the default MediaController, so any controls come from the caller.
        setMediaController((MediaController) null);
        setCookie();
        stateManager.setHlsMode(-1);

        // Starts each source with an empty caption list, so getClosedCaption returns nothing until
        // CAPTIONS_LANGUAGES fills it.
        mClosedCaptionList = new ArrayList<>();

        if (isOfflinePlay == false) {
            setDefaultBuffer();
        }
        // Emitter handlers and the info listener are added only on the first setup; later setups
        // reuse them.
        if (isSetupBCPlayer == false) {
            setEtcListener();
            EventEmitter emitter = getEventEmitter();
            setEventEmitters(emitter);
            isSetupBCPlayer = true;
        }
    }

    /**
     * Registers a MediaPlayer-style info listener on the base view that forwards to
     * mOnInfoListener and returns false when none is set.
     */
    private void setEtcListener() {
        super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                logger.print(TAG, "onInfo");
                if (mOnInfoListener != null) {
                    return mOnInfoListener.onInfo(BgnExoPlayer.this, what, extra);
                }
                return false;
            }
        });
    }

    /**
     * Replaces whatever default cookie handler is installed with the shared manager, skipping the
     * call when it is already in place.
     */
    private void setCookie() {
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }
    }

    /**
     * Scales the buffer window to the heap limit and hands it to the ExoPlayer display component
     * as a LoadControlConfig; it must run before the video is added so the new player picks it up.
     */
    private void setDefaultBuffer() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // Example: a 64 MiB heap gives 67108864 / 1280 = 52428, which lies between 30000 and
        // 60000, so max becomes 52428 and min 22428. A 256 MiB heap gives 209715, above the
        // maximum, so both limits stay as they are.
        long bufSize = maxMemory / 1280;

        logger.print(TAG, "bufsize " + bufSize + " " + DEFAULT_INITIAL_BITRATE_ESTIMATE);

        // A result at or under the current minimum falls to the other branch; a 32 MiB heap gives
        // 26214, below 50000, so both limits become 50000.
        if (bufSize > DEFAULT_MIN_BUFFER_MS) {
            if (bufSize < DEFAULT_MAX_BUFFER_MS) {
                DEFAULT_MAX_BUFFER_MS = (int) bufSize;
                DEFAULT_MIN_BUFFER_MS = DEFAULT_MAX_BUFFER_MS - 30000;
            }
        } else {
            //Memory size is too small
            if (bufSize < 50000) {
                DEFAULT_MIN_BUFFER_MS = 50000;
                DEFAULT_MAX_BUFFER_MS = 50000;
            } else {
                DEFAULT_MAX_BUFFER_MS = (int) bufSize;
                DEFAULT_MIN_BUFFER_MS = DEFAULT_MAX_BUFFER_MS - 10000;
            }
        }
        // Keeps the after-rebuffer amount under the minimum buffer; for example a minimum of 15000
        // would lower it to 10000.
        if (DEFAULT_MIN_BUFFER_MS <= DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS) {
            DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = DEFAULT_MIN_BUFFER_MS - 5000;
        }

        logger.print(TAG, "MIN " + DEFAULT_MIN_BUFFER_MS + " MAX " + DEFAULT_MAX_BUFFER_MS);

        // The allocator uses builder defaults; only the minimum and maximum buffer values are set
        // here.
        AllocatorConfig allocatorConfig = new AllocatorConfig.Builder().build();
        LoadControlConfig loadControlConfig = new LoadControlConfig.Builder()
                .setAllocatorConfig(allocatorConfig)
                .setMinBufferMs(DEFAULT_MIN_BUFFER_MS)
                .setMaxBufferMs(DEFAULT_MAX_BUFFER_MS)
                .build();
        ((ExoPlayerVideoDisplayComponent) getVideoDisplay()).setLoadControlConfig(loadControlConfig);
    }

    /**
     * Registers one handler per Brightcove event type; together they move a new video from source
     * selection through preparation to completion and forward the results to the caller's
     * listeners.
     */
    private void setEventEmitters(EventEmitter eventEmitter) {

        // Turning keys on when the video is ready to play pairs with the duration-change handler
        // that turns them off, so key input is blocked during preparation.
        eventEmitter.on(EventType.READY_TO_PLAY, new EventListener() {
            @Override
            public void processEvent(final Event event) {
                logger.print(TAG, "readyToPlay");
                setOnKeyEnabled(true);
            }
        });

        /* set DefaultBitrate */
        eventEmitter.on(EventType.SET_SOURCE, new EventListener() {
            // Lifts any peak-bitrate cap when a source is chosen; playManualBandWidth returns
            // before reading the bitrate list for Integer.MAX_VALUE, so the still-empty list is
            // never touched.
            @Override
            public void processEvent(Event event) {
                logger.print(TAG, "setSource");

                int defaultBitrate = Integer.MAX_VALUE;
                playManualBandWidth(defaultBitrate);
            }
        });

        // Records the chosen source URL; a missing source leaves srcUrl as it was.
        eventEmitter.on(EventType.DID_SET_SOURCE, new EventListener() {
            @Override
            public void processEvent(Event event) {
                logger.print(TAG, "didSetSource");

                if (event.properties.get(Event.SOURCE) != null) {
                    Source source = (Source) event.properties.get(Event.SOURCE);
                    if (source != null) {
                        srcUrl = source.getUrl();
                        logger.print(TAG, "srcUrl = " + srcUrl);
                    }
                }

                if (player != null) {
                    if (player.getPlaybackState() == Player.STATE_IDLE) {
                        //nop
                    }
                }
            }
        });

        // Captures the ExoPlayer for a new video, notifies display start and applies the stored
        // start position.
        eventEmitter.on(EventType.DID_SET_VIDEO, new EventListener() {
            @Override
            public void processEvent(Event event) {
                logger.print(TAG, "didSetVideo", event.toString());
                // An existing player still in the idle state means this event is not for a freshly
                // built player, so nothing is done.
                if (player != null && player.getPlaybackState() == Player.STATE_IDLE) {
                    return;
                }
                getExoPlayerInstance();

                if (mOnDispStartListener != null)
                    mOnDispStartListener.onDispStart(BgnExoPlayer.this);

                // Values of zero or below, including the Integer.MIN_VALUE "none" marker, skip the
                // seek; onBCPrepared later resets a position beyond the duration to 0.
                if (preferSeekTime > 0) {
                    player.seekTo(preferSeekTime);
                }
            }
        });

        // A duration change starts preparation: preparing is set and keys are disabled until
        // BUFFERING_COMPLETED runs onBCPrepared.
        eventEmitter.on(EventType.VIDEO_DURATION_CHANGED, new EventListener() {
            @Override
            public void processEvent(Event event) {
                logger.print(TAG, "videoDurationChanged");
                // For a stream already marked hlsMode 1 and in the ready state, duration updates
                // are ignored so playback is not treated as preparing again.
                if (stateManager.getHlsMode() == HLS_MODE_LIVE && player.getPlaybackState() == Player.STATE_READY) {
                    //nop
                    return;
                }
                stateManager.setPreparing(true);
                //Disable Key event
                setOnKeyEnabled(false);
            }
        });

        // Stores the reported size for getVideoWidth and getVideoHeight before notifying the size
        // listener.
        eventEmitter.on(EventType.VIDEO_SIZE_KNOWN, new EventListener() {
            @Override
            public void processEvent(Event event) {
                logger.print(TAG, "onVideoSizeChanged");
                videoWidth = (int) event.properties.get("width");
                videoHeight = (int) event.properties.get("height");
                if (mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(BgnExoPlayer.this, videoWidth, videoHeight);
                }
            }
        });

        //動画のプリロードが完了した
        eventEmitter.on(EventType.BUFFERING_COMPLETED, new EventListener() {
            // Completes preparation once buffering finishes, but only while preparing is still
            // set, so it runs once per duration change.
            @Override
            public void processEvent(Event event) {
                logger.print(TAG, "bufferingCompleted");

                // The idle state is accepted along with ready, so preparation can also finish
                // before the player reports ready.
                if (player != null)
                    if (player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_IDLE)
                        if (stateManager.getPreparing())
                            onBCPrepared();
            }
        });

    /*
    * イベントリスナー
    * bufferedUpdate			プリロード進捗
    * */
        eventEmitter.on(EventType.BUFFERED_UPDATE, new EventListener() {

            // Forwards only the percentage; the buffered position read here is not passed on.
            @Override
            public void processEvent(Event e) {
                long timeMilliseconds = (Long) e.properties.get("bufferedPosition");
                int progress = (int) e.properties.get("percentComplete");

                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(BgnExoPlayer.this, progress);
                }
            }
        });

        // 動画再生完了
        eventEmitter.on(EventType.COMPLETED, new EventListener() {
            // The player is stopped and completion reported only when a listener is set and the
            // player has really reached the ended state; without a listener it is not stopped
            // here.
            @Override
            public void processEvent(Event event) {
                logger.print(TAG, "completed");
                if (mOnCompletionListener != null && player != null) {
                    if (player.getPlaybackState() == Player.STATE_ENDED) {
                        player.stop();
                        mOnCompletionListener.onCompletion(BgnExoPlayer.this);
                    }
                }
            }
        });

        // Reports duration and position in milliseconds to the seek bar listener on every progress
        // event.
        eventEmitter.on(EventType.PROGRESS, new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (mSeekBarInfoListener != null) {
                    mSeekBarInfoListener.onProgressChanged(player.getCurrentPosition(), getDurationLongValue());
                }
            }
        });

        // Brightcove errors reach the player error listener with code 0 and the library's message
        // text.
        eventEmitter.on(EventType.ERROR, new EventListener() {
            @Override
            public void processEvent(Event event) {
                logger.print(TAG, "error");
                String errorMessage = (String) event.properties.get("errorMessage");
                logger.print(TAG, "errorMessage: " + errorMessage);

                if (mOnPlayerErrorListener != null) {
                    mOnPlayerErrorListener.onPlayerError(BgnExoPlayer.this, 0, errorMessage);
                }
            }
        });

        // Cancels the still-image event's default action and stops it from reaching further
        // listeners.
        eventEmitter.on(EventType.SET_VIDEO_STILL, new EventListener() {
            @Override
            public void processEvent(Event event) {
                event.preventDefault();
                event.stopPropagation();
            }
        });

        // Turns the reported caption language codes into labelled entries, keeping rendering off
        // until the user picks one through switchCaption.
        getEventEmitter().on(EventType.CAPTIONS_LANGUAGES, new EventListener() {
                @Override
                public void processEvent(Event e)
                {
                    logger.print(TAG, "captionsLanguages");

                    //STC内からのイベント受信許可設定
                    setClosedCaptioningEnabled(false);

                    logger.print(TAG, "captionsLanguages End!!");

                    // The list from the event is sorted in place, so entries and their labels
                    // follow code order.
                    List<String> srcLangs =  (List<String>)e.properties.get("languages");

                    if (srcLangs != null && srcLangs.size() > 0) {
                    Collections.<String>sort(srcLangs);
                    mClosedCaptionList = new ArrayList<>();

                        for (String code : srcLangs) {
                            Locale loc = null;
                            // On API 21 and later the code is parsed as a BCP 47 tag; below that
                            // codes containing "-" are split by hand, and a plain code such as
                            // "en" is used as the language alone.
                            if (Build.VERSION.SDK_INT >= 21) {
                                loc = Locale.forLanguageTag(code);
                            } else {
                                if (code.contains("-")) {
                                    String[] temp = code.split("-");
                                    if (temp.length > 2) {
                                        loc = new Locale(temp[0], temp[1], temp[2]);
                                    } else if (temp.length > 1) {
                                        loc = new Locale(temp[0], temp[1]);
                                    } else if (temp.length == 1) {
                                        loc = new Locale(temp[0]);
                                    }
                                } else {
                                    loc = new Locale(code);
                                }
                            }

                            if (loc != null) {
                                // The label is the first word of the US-English display name, for
                                // example "en-US" gives "English" from "English (United States)";
                                // for Japanese the locale's own display name is used instead.
                                String name = loc.getDisplayName(Locale.US).toLowerCase().contains("japanese") ? loc.getDisplayName(loc).split(" ")[0] : loc.getDisplayName(Locale.US).split(" ")[0];
                                logger.print(TAG, String.format("label = %s, srclang = %s", name.trim(), code));

                                // The first field is left empty; only the label and source
                                // language code are filled.
                                ClosedCaptionInfo info = new ClosedCaptionInfo("", name.trim(), code);
                                mClosedCaptionList.add(info);
                            }
                        }

                        // Display start is reported again only when at least one language arrived.
                        if (getCurrentVideo() != null) {
                            setupClosedCaptioningRendering(getCurrentVideo());
                        }
                        //再生開始通知
                        if (mOnDispStartListener != null)
                            mOnDispStartListener.onDispStart(BgnExoPlayer.this);
                    }
                }
            });

        // Each play start removes any video track override, so selection returns to adaptive
        // choice under the current peak bitrate.
        eventEmitter.on(EventType.DID_PLAY, new EventListener() {
        @Override
        public void processEvent(Event e) {
            logger.print(TAG, "didPlay");
            clearTrackSelectionOverride((ExoPlayerVideoDisplayComponent)getVideoDisplay());
            }
        });

        // Rewrites the caption text in the event itself, so later listeners render line breaks as
        // HTML breaks.
        eventEmitter.on(EventType.CAPTION, new EventListener() {
            @Override
            public void processEvent(Event e) {
                logger.print(TAG, "caption");

                String captionText = (String)e.properties.get("text");
                if (captionText != null && captionText.length() > 0) {
                    logger.print(TAG, "captionText = " + captionText);

                    // Every CRLF, LFCR, LF or lone CR becomes a "<br />"; for example "A\r\nB"
                    // becomes "A<br />B".
                    captionText = captionText.replaceAll("\\r\\n|\\n\\r|\\n|\r", "<br />");
                    logger.print(TAG, "captionText Replace = " + captionText);
                    e.properties.put("text", captionText);
                }
            }
        });
    }

    /**
     * Detects seek completion for players without accurate timing: a ready or ended state after a
     * seekTo call fires onSeekComplete.
     */
    @Override
    protected void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        logger.print(TAG, "Player.EventListener: onPlayerStateChanged", playWhenReady, playbackState);
        // Accurate-Timingをサポートしないもの用の再生開始検知
        if (playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED) {
            // While preparing, these states may come from the player setting itself up, so they
            // are not treated as a finished seek.
            if (stateManager.getPreparing()) {
                //システムイベントの場合があるので、無視する
                logger.print(TAG, "Player.EventListener: call onPrepare");
            } else {
                // seeking is cleared only when a listener is present; without one it stays set.
                if (stateManager.getSeeking()) {
                    if (mOnSeekCompleteListener != null) {
                        logger.print(TAG, "Player.EventListener: STATE_READY: call onSeekComplete, setSeeking = false", getCurrentPositionLongValue());
                        stateManager.setSeeking(false);
                        mOnSeekCompleteListener.onSeekComplete(BgnExoPlayer.this);
                    }
                }
            }
        }
    }

    /**
     * Saves the chosen code to preferences and selects the matching caption track; a code that
     * does not exactly match a caption source, or one whose URI is empty, changes nothing else.
     */
    public void selectCaption(String srclang) {
        setLocaleCode(srclang);
        Pair<Uri, BrightcoveCaptionFormat> caption = getCaptionsForLanguageCode(srclang);
        if (caption != null) {
            if (!caption.first.equals(Uri.EMPTY)) {
                TrackSelectorHelper helper = ((ExoPlayerVideoDisplayComponent) getVideoDisplay()).getTrackSelectorHelper();
                helper.selectCaption(caption.second);
            }
        }
    }

    /**
     * Stored asynchronously with apply() under the "captioning_locale" key of the default shared
     * preferences.
     */
    private void  setLocaleCode(String countryCode){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefs.edit().putString("captioning_locale", countryCode).apply();
    }

    /**
     * Returns the caption source whose format language equals the code exactly, or null when the
     * current video has none.
     */
    private Pair<Uri, BrightcoveCaptionFormat> getCaptionsForLanguageCode(String countryCode) {
        List<Pair<Uri, BrightcoveCaptionFormat>> captions = getCaptionsListFromVideo(getCurrentVideo());

        if (captions == null || captions.size() == 0) {
            captions = getCaptionsListFromVideo(getCurrentVideo());
        }

        if (captions != null && captions.size() > 0) {
            for (Pair<Uri, BrightcoveCaptionFormat> pair : captions) {
                BrightcoveCaptionFormat bcf = pair.second;
                if (bcf.language().equals(countryCode)) {
                    return pair;
                }
            }
        }
        return null;
    }

    /**
     * Unchecked cast of the video's caption sources property; a video without one gives null.
     */
    private List<Pair<Uri, BrightcoveCaptionFormat>> getCaptionsListFromVideo(Video video) {
        return (List<Pair<Uri, BrightcoveCaptionFormat>>) video.getProperties().get(Video.Fields.CAPTION_SOURCES);
    }

    /**
     * Index 0 is always "OFF" and index n is the n-th caption entry, which matches the indices
     * switchCaption takes; with no captions the list is empty rather than holding only "OFF".
     */
    public List<String> getClosedCaption() {
        List<String> stringList = new ArrayList<>();

        if (mClosedCaptionList != null && mClosedCaptionList.size() > 0) {
            stringList = new ArrayList<>();
            stringList.add("OFF");
            for (ClosedCaptionInfo cci : mClosedCaptionList) {
                stringList.add(cci.mLabel);
            }
        }

        return stringList;
    }

    /**
     * Maps an index from getClosedCaption to a caption entry: 0 turns captions off and returns
     * false, while n enables captions for entry n-1 and returns true.
     */
    private boolean _switchCaption(int index) {
        int i = 0;
        // Example: for ["OFF", "English", "日本語"], index 2 gives i = 1, the second entry.
        if (index > 0) {
            i = index - 1;
        }

        boolean result = false;
        if (index == 0) {
            setClosedCaptioningEnabled(false);
        } else {
            logger.print(TAG, "mSrclang = " + mClosedCaptionList.get(i).mSrclang);

            setClosedCaptioningEnabled(true);
            selectCaption(mClosedCaptionList.get(i).mSrclang);
        }
        result = index != 0;
        return result;
    }

    /**
     * Resets the font scale to "1.0" and applies the padding again before switching, so a scale
     * set earlier does not carry over.
     */
    public boolean switchCaption(int index) {
        setCaptionStyle("1.0");
        updatePadding(mControlsHeight);

        return _switchCaption(index);
    }

    /**
     * Same as switchCaption(int) but applies the given font scale.
     */
    public boolean switchCaption(int index, String fontSize) {
        setCaptionStyle(fontSize);
        updatePadding(mControlsHeight);

        return _switchCaption(index);
    }

    /**
     * Changes only the caption style; the selected track and padding stay as they are.
     */
    public void setCaptionFontScale(String fontSize){
        setCaptionStyle(fontSize);
    }

    /**
     * Builds a fixed caption style with the given font scale and sets it on the shared captioning
     * manager; it does nothing while no captioning view exists.
     */
    protected void setCaptionStyle(String sFontSize) {
        if (getClosedCaptioningView() != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            //style不使用
            prefs.edit().putInt("captioning_preset", -1).commit();
            //設定中のShare Preference変更
            prefs.edit().putString("captioning_font_size", "0.5").commit();

            // White text with a black outline over a green background at alpha 50 of 255, in the
            // sans-serif family.
            int textColor = Color.rgb(255, 255, 255);
            int outlineColor = Color.rgb(0, 0, 0);
            int backgroundColor = Color.argb(50, 0, 255, 0);
            int edgeType = 1;

            logger.print(TAG, "sFontSize ->", sFontSize);

            BrightcoveCaptionStyle captionStyle =
                    BrightcoveCaptionStyle.createCaptionStyle(
                            sFontSize, "sans-serif", textColor, -1, edgeType, outlineColor, backgroundColor, 0, 0, 0);

            // The manager is obtained per context, so the style applies wherever that manager is
            // used.
            BrightcoveClosedCaptioningManager.getInstance(getContext()).setStyle(captionStyle);
        }
    }

    /**
     * Stores the height so switchCaption can apply it again, and applies it now.
     */
    public void setCaptionControlsHeight(int height) {
        mControlsHeight = height;
        updatePadding(height);
    }

    /**
     * Pushes the controls height into the captioning view through reflection on its private
     * controlsHeight field and updatePadding method.
     */
    private void updatePadding(int height) {
        BrightcoveClosedCaptioningView view = getClosedCaptioningView();
        if (view != null) {
            try {
                // getDeclaredField and getDeclaredMethod search only the view's exact runtime
                // class, not its superclasses.
                Field field = view.getClass().getDeclaredField("controlsHeight");
                field.setAccessible(true);
                field.set(view, height);

                Method method = view.getClass().getDeclaredMethod("updatePadding");
                method.setAccessible(true);
                method.invoke(view);
            } catch (Exception e) {
                // Any reflection failure is logged and printed, and the caption padding stays as
                // it was.
                logger.print(TAG, "controlsHeight Error:", e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds mBitRateList from the formats in the current video track selection and records the
     * current bitrate; the list stays empty when no video format is known yet.
     */
    private void getBitRateInfo() {

        mBitRateList = new ArrayList<>();

        Integer bitrate = null;
        ExoPlayerVideoDisplayComponent videoDisplayComponent = (ExoPlayerVideoDisplayComponent) getVideoDisplay();
        ExoPlayer exoPlayer = videoDisplayComponent.getExoPlayer();
        if (exoPlayer instanceof SimpleExoPlayer) {
            SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) exoPlayer;
            if (simpleExoPlayer.getVideoFormat() != null) {
                bitrate = simpleExoPlayer.getVideoFormat().bitrate;
            }
            if (bitrate != null) {
                // The current format's bitrate is reported as the last video bitrate, which sends
                // the one-time 703 info code if none was recorded before.
                stateManager.setLastVideoBitrate(bitrate.intValue());
                logger.print(TAG, "bitrate not null, bitrate = ", bitrate);

                TrackSelectionArray array = simpleExoPlayer.getCurrentTrackSelections();
                int ts_length = array.length;
                logger.print(TAG, "ts.length() = ", ts_length);
                // The first selection slot whose renderer is of video type sets rendererIndex,
                // which the track-group helpers later read.
                for (int i = 0; i < ts_length; i++) {
                    int rendererType = player.getRendererType(i);
                    if (rendererType == C.TRACK_TYPE_VIDEO) {
                        logger.print(TAG, "getRendererType index = ", i);
                        rendererIndex = i;
                        break;
                    }
                }

                // Only formats inside the active video selection are listed, so the choices come
                // from the current adaptive set.
                TrackSelection ts = simpleExoPlayer.getCurrentTrackSelections().get(rendererIndex);
                int tsLen = ts.length();

                if (tsLen > 0) {
                    for (int j = 0; j < tsLen; j++) {
                        int br = ts.getFormat(j).bitrate;
                        int width = ts.getFormat(j).width;
                        int height = ts.getFormat(j).height;

                        logger.print(TAG, String.format("br = %d, %s x %s", br, width, height));

                        BitRateInfo brInfo = new BitRateInfo(br, width, height);
                        mBitRateList.add(brInfo);
                    }

                    //Compare bit rate and sort
                    BitRateInfo.BitRateInfoCompare compare = new BitRateInfo.BitRateInfoCompare();
                    // After sorting, playManualBandWidth reads element 0 as the highest bitrate
                    // and the last element as the lowest.
                    Collections.sort(mBitRateList, compare);
                }
            } else {
                logger.print(TAG, "bitrate null");
            }
        }
    }


    /**
     * Caps the peak bitrate at the chosen list entry; the position indexes mBitRateList as
     * getBitRateBitRateInfoList returns it.
     */
    public void changeBitRate(int position) {
        logger.print(TAG, "changeBitRate: " + mBitRateList.get(position).mBitRate);
        ((ExoPlayerVideoDisplayComponent) getVideoDisplay()).setPeakBitrate(mBitRateList.get(position).mBitRate);
    }

    /**
     * Caps the peak bitrate near the requested value: an exact list match or any value inside the
     * list's range is used as given, and values outside the range are clamped to the list ends.
     */
    public void playManualBandWidth(int bitrate) {
        logger.print(TAG, "playManualBandWidth: " + bitrate);

        // Integer.MAX_VALUE removes the cap and returns before the list is read.
        if (bitrate == Integer.MAX_VALUE) {
            ((ExoPlayerVideoDisplayComponent) getVideoDisplay()).setPeakBitrate(bitrate);
            return;
        }

        if (mBitRateList == null) {
            return;
        }

        //同じ値であれば、setして終了
        for (BitRateInfo info : mBitRateList) {
            // Example with list [3000000, 1500000, 800000]: 1500000 matches and is set directly.
            if (info.getBitRate() == bitrate) {
                logger.print(TAG, "setPeakBitrate1: " + bitrate);

                ((ExoPlayerVideoDisplayComponent) getVideoDisplay()).setPeakBitrate(bitrate);
                return;
            }
        }

        // Same example: 5000000 is clamped to 3000000, 500000 to 800000, and 1000000 lies inside
        // the range and is set as given.
        if (mBitRateList != null && mBitRateList.size() > 0) {
            //リスト範囲内の値があるかを見る
            if (bitrate >= mBitRateList.get(0).getBitRate() || bitrate <= mBitRateList.get(mBitRateList.size() - 1).getBitRate()) {
                //なければ最も近い値をsetする
                logger.print(TAG, "setPeakBitrate3: set nothing:");
                // Element 0 is the highest entry and the last the lowest, as sorted by
                // getBitRateInfo.
                int maxBitrate = mBitRateList.get(0).getBitRate();
                int minBitrate = mBitRateList.get(mBitRateList.size() - 1).getBitRate();
                //大体別なので、以上以下で判定（ないはずのケース）
                if (bitrate >= maxBitrate) {
                    ((ExoPlayerVideoDisplayComponent) getVideoDisplay()).setPeakBitrate(maxBitrate);
                } else if (bitrate <= minBitrate) {
                    ((ExoPlayerVideoDisplayComponent) getVideoDisplay()).setPeakBitrate(minBitrate);
                }
            } else {
                logger.print(TAG, "setPeakBitrate2: " + bitrate);
                ((ExoPlayerVideoDisplayComponent) getVideoDisplay()).setPeakBitrate(bitrate);
            }
        }
    }

    /**
     * Mode 1 is the default, so a single-argument call always applies the bitrate as a manual cap.
     */
    public void changeABRBandWidth(int bitrate) {
        changeABRBandWidth(bitrate, 1);
    }
    /**
     * Mode 0 calls setABSMode(false), which caps at the first list entry; any other mode applies
     * the bitrate through playManualBandWidth.
     */
    public void changeABRBandWidth(int bitrate, int mode) {
        if (mode == 0) {
            //auto bitrate
            setABSMode(false);
        } else {
            playManualBandWidth(bitrate);
        }
    }

    /**
     * Builds the list on first use; it stays empty until a video format is available.
     */
    public List<BitRateInfo> getBitRateBitRateInfoList() {
        if (mBitRateList == null || mBitRateList.size() == 0) {
            getBitRateInfo();
        }
        return mBitRateList;
    }

    /**
     * Returns -1 while no player exists, and otherwise the last recorded bitrate, which is also -1
     * until one arrives.
     */
    public int getVideoBitRate() {
        int ret = -1;
        if (player != null) {
            ret = stateManager.getLastVideoBitrate();
        }

        return ret;
    }

    /**
     * 動画の品質変化 Called to report a completed load.
     */
    @Override
    protected void onLoadCompleted(int dataType, long bytesLoaded, int trackType, int trackSelectionReason, Format trackFormat,
                                   long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
        // Records the bitrate of each completed load so getVideoBitRate follows quality changes;
        // audio and text loads and loads whose format has no bitrate are skipped.
        if (trackFormat != null && trackType != C.TRACK_TYPE_AUDIO && trackType != C.TRACK_TYPE_TEXT) {
            logger.print(TAG, "trackFromat.bitrate = " + trackFormat.bitrate);
            if (trackFormat.bitrate == Format.NO_VALUE) {
                //利用不可
                return;
            }
            stateManager.setLastVideoBitrate(trackFormat.bitrate);
        }
    }

    /**
     * Captures the SimpleExoPlayer behind the display once per player and attaches debugListener
     * and playerEventListener; a display that is not ExoPlayer-backed leaves player null.
     */
    private void getExoPlayerInstance() {
        if (player == null) {
            VideoDisplayComponent videoDisplay = getVideoDisplay();
            if (videoDisplay instanceof ExoPlayerVideoDisplayComponent) {
                ExoPlayerVideoDisplayComponent displayComponent = (ExoPlayerVideoDisplayComponent) videoDisplay;
                ExoPlayer exoPlayer = displayComponent.getExoPlayer();
                if (exoPlayer instanceof SimpleExoPlayer) {
                    logger.print(TAG, "get ExoPlayer!!");
                    player = (SimpleExoPlayer) exoPlayer;
                    displayComponent.setDebugListener(debugListener);
                    //リスナの登録
                    player.addListener(playerEventListener);
                }
            }
        }
    }

    /**
     * Finishes preparation: reads the bitrate choices, decides whether the content is a stream or
     * a file, corrects the start position, applies the manual bitrate and reports prepared.
     */
    private void onBCPrepared() {

        logger.print(TAG, "onBCPrepared");
        // preparing is cleared first, so later ready states count as seek completions and a
        // repeated BUFFERING_COMPLETED does not run this again.
        stateManager.setPreparing(false);

        if (player != null) {
            //クレラリティ取得
            getBitRateInfo();

            logger.print(TAG, "STATE");
            // HLSブロードキャストと動画の区別
            if (player.getDuration() == C.TIME_UNSET || player.isCurrentWindowDynamic()) {
                // for HLSブロードキャスト
                logger.print(TAG, "LIVE");
                // An unknown duration or a dynamic window gives hlsMode 1 and info code 801 with
                // extra 0.
                stateManager.setHlsMode(HLS_MODE_LIVE);
                onInfo(801, 0);
            } else {
                // for HLSファイル
                logger.print(TAG, "HLS");
                stateManager.setHlsMode(HLS_MODE_VOD);
                // Example: a 600000 ms video with preferSeekTime 700000 is sought back to 0 and
                // the preference becomes 0.
                if (preferSeekTime >= player.getDuration()) {
                    player.seekTo(0);
                    preferSeekTime = 0;
                    logger.print(TAG, "seekto: 1");
                }
            }

            // The bitrate preference is applied only in manual mode and when one was given; it
            // passes through the same clamping as any manual bitrate.
            if (isManual && preferInitialBandWidth != Integer.MIN_VALUE) {
                logger.print(TAG, "onBCPrepared: playManualBandWidth: " + preferInitialBandWidth);
                playManualBandWidth(preferInitialBandWidth);
            }

            // The prepared callback comes last, after bitrate list, hlsMode and start position are
            // set.
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(BgnExoPlayer.this);
            }
        }

    }

    /**
     * Starts the paused video that the load methods leave behind.
     */
    public void play() {
        start();
    }

    /**
     * Stops playback through the base view; the player is not released, so changePlayList still
     * works afterwards.
     */
    public void stop() {
        stopPlayback();
    }

    /**
     * Sets seeking before the base seek, so the next ready state reaches onSeekComplete.
     */
    @Override
    @Deprecated
    public void seekTo(int msec) {
        logger.print(TAG, "seekTo: setSeeking = true", msec, duration);
        stateManager.setSeeking(true);
        super.seekTo(msec);
    }

    /**
     * Long form of the same seek; it marks seeking in the same way.
     */
    @Override
    public void seekTo(long msec) {
        logger.print(TAG, "seekTo: setSeeking = true", msec, durationLong);
        stateManager.setSeeking(true);
        super.seekTo(msec);
    }

    /**
     * -1 before a player exists or before onBCPrepared runs, then 0 or 1 as set there.
     */
    public int getHLSMode() {
        int result = -1;
        if (player != null && stateManager != null) {
            result = stateManager.getHlsMode();
        }
        return result;
    }

    /**
     * Milliseconds buffered ahead of the playhead, for example 45000 buffered with the playhead at
     * 30000 gives 15000.
     */
    public int getBufferdSize() {
        return (int) (player.getBufferedPosition() - player.getCurrentPosition());
    }

    public int getBufferTimePosition() {
        return getBufferdSize();
    }

    /**
     * False while no player exists; otherwise the flag READY_TO_PLAY and duration changes keep.
     */
    public boolean isKeyEnable() {
        boolean enabled = false;

        if (player == null) {
            return enabled;
        }

        if (stateManager != null) {
            enabled = stateManager.getKeyEnable();
        }
        return enabled;
    }

    /**
     * Reports the view as enabled only while an ExoPlayer is captured.
     */
    @Override
    public boolean isEnabled() {
        return player != null;
    }

    /**
     * Sends a status and extra code to the caller's info listener; used by the state manager and
     * onBCPrepared.
     */
    private void onInfo(int status, int code) {
        logger.print(TAG, "onInfo");
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(BgnExoPlayer.this, status, code);
        }
    }

    /* Set Key Enable Status */
    private void setOnKeyEnabled(boolean key) {
        // Stores the key state and reports it to the key listener as onKeyEnable or onKeyDisable.
        logger.print(TAG, "setOnKeyEnabled:", key);
        stateManager.setKeyEnable(key);

        if (mOnKeyEnableListener != null) {
            if (key) {
                logger.print(TAG, "onKeyEnable");
                mOnKeyEnableListener.onKeyEnable(BgnExoPlayer.this);
            } else {
                logger.print(TAG, "onKeyDisable");
                mOnKeyEnableListener.onKeyDisable(BgnExoPlayer.this);
            }
        }
    }

    /**
     * Long.MIN_VALUE marks that no player exists yet.
     */
    public long getCurrentPositionLongValue() {
        if (player == null) {
            return Long.MIN_VALUE;
        }
        return player.getCurrentPosition();
    }

    /**
     * Same Long.MIN_VALUE marker; otherwise the base view's duration in milliseconds.
     */
    public long getDurationLongValue() {
        if (player == null) {
            return Long.MIN_VALUE;
        }
        return getDurationLong();
    }

    /**
     * Empties the playlist, drops every caller listener and releases the player; listeners must be
     * set again before another load.
     */
    public void release() {
        clear();
        if (player != null) {
            removeListner();
            player.release();
            player = null;
        }
    }

    /**
     * -1 without a player; otherwise always 0.
     */
    public int getVideoLevel() {
        if (player == null) {
            return -1;
        }
        return 0;
    }

    /**
     * Returns 0 without a player, otherwise the width from the last VIDEO_SIZE_KNOWN event.
     */
    @Override
    public int getVideoWidth() {
        if (player == null) {
            return 0;
        } else {
            return videoWidth;
        }
    }

    @Override
    public int getVideoHeight() {
        if (player == null) {
            return 0;
        } else {
            return videoHeight;
        }
    }

    /**
     * Milliseconds buffered since the baseline, not bytes: for example a buffered position of
     * 120000 with baseline 0 gives 120000. It returns -1 without a player or before any JSON
     * source has been set.
     */
    public long getTotalReceiveSize() {
        if (player == null || mPlayPath == null) {
            return -1;
        } else {
            return player.getBufferedPosition() - stateManager.getBufferedSizeCountPosition();
        }
    }

    // type 1: restart counting from the current buffered position
    public long getTotalReceiveSize(int type) {
        // After type 1 the baseline equals the buffered position, so this call returns 0 and later
        // calls count from here.
        if (type == 1) {
            stateManager.setBufferedSizeCountPosition(player.getBufferedPosition());
        }
        return getTotalReceiveSize();
    }

    /**
     * Turns a finished tap on the video view into a click on this view.
     */
    private void setClickAction() {
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                logger.print(TAG, "BgnExo OnTouch!!!", event.getAction());
                if (view instanceof BaseVideoView) {
                    // ACTION_DOWN is consumed so the matching ACTION_UP reaches this listener;
                    // ACTION_UP calls callOnClick and then returns true through the shared return.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            BgnExoPlayer.this.callOnClick();
                            // fall through
                        case MotionEvent.ACTION_DOWN:
                            return true;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Removes any MediaController from the base view.
     */
    public void setDisableDefaultController() {
        setMediaController((MediaController) null);
    }

    /**
     * Detaches the ExoPlayer and debug listeners, then clears every caller callback.
     */
    private void removeListner() {
        logger.print(TAG, "call removeListner()");
        player.removeListener(playerEventListener);

        VideoDisplayComponent videoDisplay = getVideoDisplay();
        if (videoDisplay != null && videoDisplay instanceof ExoPlayerVideoDisplayComponent) {
            ((ExoPlayerVideoDisplayComponent) videoDisplay).setDebugListener(null);
        }

        // Caller listeners are cleared too, so callbacks stop after release() until they are set
        // again.
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnDispStartListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnKeyEnableListener = null;
        mOnPlayerErrorListener = null;
        mOnPreparedListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mSeekBarInfoListener = null;
    }

    /* ABR Profile is not supported on Android Native */
    @Deprecated
    public int getABSMode() {

        // -1 without a player; otherwise always 0.
        if (player == null) {
            return -1;
        }
        return 0;
    }

    /**
     * Empty until DID_SET_SOURCE records a source URL.
     */
    public String getSourceUrl() {
        return srcUrl;
    }

    /**
     * Null until DID_SET_VIDEO captures the player and again after release().
     */
    public SimpleExoPlayer getInstanceOfExoPlayer() {
        return player;
    }

    /* Setup Player Listener Functions */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        // Every setter stores one callback, replacing any earlier one; release() clears them all.
        mOnBufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    public void setOnDispStartListener(OnDispStartListener onDispStartListener) {
        mOnDispStartListener = onDispStartListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    public void setOnInfoListener(OnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;
    }

    public void setOnKeyEnableListener(OnKeyEnableListener onKeyEnableListener) {
        mOnKeyEnableListener = onKeyEnableListener;
    }

    public void setOnPlayerErrorListener(OnPlayerErrorListener onPlayerErrorListener) {
        mOnPlayerErrorListener = onPlayerErrorListener;
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        mOnSeekCompleteListener = onSeekCompleteListener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        mOnVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    public void setOnSeekBarInfoListener(OnSeekBarInfoListener seekBarInfoListener) {
        mSeekBarInfoListener = seekBarInfoListener;
    }

/*
 * Multi Bitrate Study Profile
 */
    private DefaultTrackSelector getDefaultTrackSelector(){
        // Returns the display's track selector, or null when the display is not ExoPlayer-backed
        // or getTrackSelector throws NoSuchMethodError.
        DefaultTrackSelector result = null;
        try {
            VideoDisplayComponent videoDisplay = getVideoDisplay();

            if (videoDisplay instanceof ExoPlayerVideoDisplayComponent) {

                DefaultTrackSelector trackSelector = ((ExoPlayerVideoDisplayComponent) videoDisplay).getTrackSelector();
                if ((trackSelector instanceof DefaultTrackSelector)) {
                    result = (DefaultTrackSelector) trackSelector;
                    return result;
                }
            }
        } catch (java.lang.NoSuchMethodError noMethodErr) {
            noMethodErr.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Track groups of the renderer at rendererIndex, or null when no selector or mapped track info
     * is available.
     */
    private TrackGroupArray getCurrentVideoTrackGropus() {
        TrackGroupArray targetArray = null;

        DefaultTrackSelector trackSelector = getDefaultTrackSelector();
        if (trackSelector != null) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo != null) {
                targetArray = mappedTrackInfo.getTrackGroups(rendererIndex);
            }
        }

        return targetArray;
    }


    /**
     * Get number of Current Availavle BitRate
     */
    @Deprecated
    public int getNumABR() {

        // Finds the first video renderer, then returns its track group count minus one; for
        // example one group gives 0.
        int rendererCount = player.getRendererCount();
        logger.print(TAG, "getNumABR()", rendererCount);

        for (int i = 0; i < rendererCount; i++) {
            if (player.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                rendererIndex = i;
                logger.print(TAG, "\tgetNumABR()", i);
                break;
            }
        }

        TrackGroupArray targetArray = getCurrentVideoTrackGropus();

        logger.print(TAG, "\ttargetArray.length -1 =", targetArray.length -1);
        // Returns the highest valid group index, which getDataABR and getDataHeigth accept as
        // their argument.
        return targetArray.length - 1;
    }


    /**
     * ABR Info Dataを返す 配列１つ目はトラックグループのインデックス
     */
    @Deprecated
    public int[] getDataABR(int b) {
        // Element 0 holds the group index and the rest the bitrate of each format in group order;
        // for example a group of three formats gives an array of four.
        TrackGroupArray targetArray = getCurrentVideoTrackGropus();

        TrackGroup tg = targetArray.get(b);
        int targetArrayLength = tg.length + 1;
        int[] br = new int[targetArrayLength];
        br[0] = b;

        int idx = 1;
        for (int j = 0; j < tg.length; j++) {
            Format format = tg.getFormat(j);
            br[idx] = format.bitrate;
            idx++;
        }
        return br;
    }

    /**
     * Change Bitrate Function
     */
    @Deprecated
    public void changeABR(int position) {
        // Uses type 1, so the position is applied as a manual cap from mBitRateList.
        logger.print(TAG, "changeABR_1", position);
        changeABR(position, 1);
    }

    /**
     * Change Bitrate Function
     *
     * @param type ABR / Manual Off/On
     */
    @Deprecated
    public void changeABR(int position, int type) {
        // Type 0 calls setABSMode(false), which caps at the first list entry; any other type caps
        // at the entry at the given position.
        logger.print(TAG, "changeABR_2");
        if (type == 0) {
            //auto bitrate
            setABSMode(false);
        } else {
            changeBitRate(position);
        }
    }

    /**
     * Only false has an effect: it caps the peak bitrate at mBitRateList element 0, the highest
     * entry, and does nothing while the list is empty.
     */
    public void setABSMode(boolean useABR) {
        if (useABR == false) {
            //手動モード
            if (mBitRateList != null && mBitRateList.size() > 0) {
                logger.print(TAG, "setABSMode: " + mBitRateList.get(0).getBitRate());
                changeBitRate(0);
            }
        }
    }

    /**
     * To Adaptive Bitrate by Input Bitrate
     */
    public void setAdaptiveBitrate(int manualBitRate) {
        // Looks for the highest format bitrate strictly below manualBitRate among the video track
        // groups and passes its index within its group to setAdaptiveVideoTrack.
        DefaultTrackSelector trackSelector = getDefaultTrackSelector();

        if (trackSelector != null) {
            final MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                    trackSelector.getCurrentMappedTrackInfo();
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

            int readVideoTrackIndex = -1;
            int currentHighBitrate = -1;
            for (int j = 0; j < trackGroups.length; j++) {
                TrackGroup group = trackGroups.get(j);
                for (int i = 0; i < group.length; i++) {
                    Format currentVideoTrack = group.getFormat(i);
                    int mediaCode = currentVideoTrack.bitrate;
                    // Example: formats 500000, 1000000 and 2000000 with manualBitRate 1500000 keep
                    // 1000000, at index 1.
                    if (manualBitRate > mediaCode && mediaCode > currentHighBitrate) {
                        currentHighBitrate = mediaCode;
                        readVideoTrackIndex = i;
                        overrideGroupIndex = j;
                    }
                }
            }
            if (readVideoTrackIndex == -1) {
                setAdaptiveVideoTrack(null);
            } else {
                setAdaptiveVideoTrack(readVideoTrackIndex);
            }

        }
    }

    /**
     * A null index calls setParameters with any stored override; a real index builds an
     * override for that track in the group setAdaptiveBitrate chose, keeps it in override and
     * applies it through setParameters.
     */
    private void setAdaptiveVideoTrack(Integer videoTrackIndex) {
        logger.print(TAG, "setAdaptiveVideoTrack =", videoTrackIndex);
        DefaultTrackSelector trackSelector = getDefaultTrackSelector();

        if (trackSelector != null) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                    trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo == null) {
                logger.print(TAG, "mappedTrackInfo is null");
                return;
            }
            TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);

            if (videoTrackIndex == null) {
                setParameters();
            } else {
                logger.print(TAG, "videoTrackIndex not null");

                // The override holds a single track index within the chosen group.
                int[] tracks = new int[1];
                tracks[0] = videoTrackIndex;
                override = new DefaultTrackSelector.SelectionOverride(overrideGroupIndex, tracks);
                setParameters();
            }
        }
    }

    /**
     * Applies the stored override to the video renderer, or no override when none is stored.
     */
    private void setParameters() {
        DefaultTrackSelector trackSelector = getDefaultTrackSelector();
        if (trackSelector != null) {
            // A fresh builder starts from the selector defaults, so parameters set earlier by
            // other code do not carry over.
            DefaultTrackSelector.ParametersBuilder parametersBuilder = new DefaultTrackSelector.ParametersBuilder();
            //選択オーバーライド設定
            if (override != null) {
                logger.print(TAG, "setParameters: override != null");

                MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                        trackSelector.getCurrentMappedTrackInfo();
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                parametersBuilder.setSelectionOverride(rendererIndex, trackGroups, override);
            }
            logger.print(TAG, "defaultTrackSelector.setParameters");
            // Setting parameters makes the selector choose tracks again with the new settings.
            trackSelector.setParameters(parametersBuilder);
        }
    }

    /**
     * Same layout as getDataABR, with format heights in pixels in place of bitrates.
     */
    @Deprecated
    public int[] getDataHeigth(int b) {
        TrackGroupArray targetArray = getCurrentVideoTrackGropus();

        TrackGroup tg = targetArray.get(b);
        int targetArrayLength = tg.length + 1;
        int[] br = new int[targetArrayLength];
        br[0] = b;

        int idx = 1;
        for (int j = 0; j < tg.length; j++) {
            Format format = tg.getFormat(j);
            br[idx] = format.height;
            idx++;
        }
        return br;
    }

    /**
     * Removes any selection override for the video renderer while keeping the selector's other
     * parameters through buildUponParameters.
     */
    private void clearTrackSelectionOverride(ExoPlayerVideoDisplayComponent displayComponent) {
        TrackSelectorHelper trackSelectorHelper = displayComponent.getTrackSelectorHelper();
        DefaultTrackSelector trackSelector = displayComponent.getTrackSelector();

        if (trackSelector != null && trackSelectorHelper != null) {
            // The renderer index comes from the helper here, not from the rendererIndex field the
            // other track methods use.
            int rendererIndex = trackSelectorHelper.getRendererIndex(C.TRACK_TYPE_VIDEO);

            MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                    trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo != null) {
                TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);
                trackSelector.setParameters(trackSelector.buildUponParameters().clearSelectionOverride(rendererIndex, trackGroupArray));
            }
        }
    }


    /*
     * Below method no support by android native
     */
    public static String getPlayerVersion() {
        // Returns the fixed version constant of this class.
        return PLAYER_VERSION_STIRNG;
    }

    /**
     * Always returns 1.
     */
    public int getVideoProfile() {
        return 1;
    }

    /**
     * Accepts and ignores its arguments.
     */
    @Deprecated
    public static void setInit(String app_name, Resources resources) {
    }

    @Deprecated
    public static void setInit(Context context, String app_name, int view_id) {

    }

    /**
     * Always returns 0 without using its argument.
     */
    @Deprecated
    public int init(String app_name) {
        return 0;
    }

    /**
     * Does nothing; preparation runs through the Brightcove events instead.
     */
    @Deprecated
    public void prepareAsync() {
    }

    @Deprecated
    public void setDisplay(SurfaceHolder sh) {
    }

    @Deprecated
    public void startPrepareTimer(int msec, int loop) {
    }

    @Deprecated
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Deprecated
    public void setUserAgentParam(String userAgent) {
    }

    /**
     * The base prepared hook is left empty, since onBCPrepared reports preparation to the caller.
     */
    @Override
    protected void onPrepared() {}

}
