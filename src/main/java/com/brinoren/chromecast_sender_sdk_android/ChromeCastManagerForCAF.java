/*
 * Wraps the Google Cast framework as one process-wide object that follows a single cast session,
 * its RemoteMediaClient and a custom message channel, and gives the app load, playback, seek,
 * subtitle and status calls. initialize must run before getInstance. When Google Play services are
 * missing, the constructor returns before storing the context or CastContext, and the setup
 * methods check isGooglePlayServices so they skip that work. registOnResumeListener builds the
 * cast-state, progress, media-client and session listeners, and removeOnPauseListener takes the
 * session and cast-state ones off again. On session start or resume, the stored session, device
 * name and client are replaced, the shared progress listener and callback are attached, and each
 * media-client event is passed on to every RemoteMediaClientCallback the app registered under a
 * tag.
 */
package com.brinoren.chromecast_sender_sdk_android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.brinoren.chromecast_sender_sdk_android.DataModels.BCHRequest;
import com.brinoren.chromecast_sender_sdk_android.listener.OnCastSessionProgressUpdateListener;
import com.brinoren.chromecast_sender_sdk_android.listener.RemoteMediaClientCallback;
import com.brinoren.chromecast_sender_sdk_android.listener.SessionManagerCallBack;
import com.brinoren.chromecast_sender_sdk_android.utils.LogUtils;
import com.brinoren.chromecast_sender_sdk_android.utils.Utils;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChromeCastManagerForCAF MediaClient and MediaSession Manager
 */
public class ChromeCastManagerForCAF {

    /**
     * Key names under which callers pass media, autoplay flag, custom data, start point and auth
     * flag; none of them is read within this class.
     */
    public static final String EXTRA_MEDIA = "media";
    public static final String EXTRA_SHOULD_START = "shouldStart";
    public static final String EXTRA_CUSTOM_DATA = "customData";
    public static final String EXTRA_START_POINT = "startPoint";
    public static final String EXTRA_HAS_AUTH = "hasAuth";

    private static final String TAG = LogUtils.makeLogTag(ChromeCastManagerForCAF.class);
    /**
     * Request code handed to getErrorDialog, so the hosting Activity can match the result of the
     * Play services resolution dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Milliseconds per second: it is the default progress interval (1000 ms) and the divisor that
     * turns stream times into seconds in convertTimeString.
     */
    private static final int MILLISECOND = 1000;
    /**
     * Used both as seconds per minute and as minutes per hour in convertTimeString.
     */
    private static final int DECIMAL_60 = 60;

    /**
     * Created lazily by the synchronized initialize and read without locking by getInstance.
     */
    private static ChromeCastManagerForCAF sInstance;
    /**
     * Fixed in the constructor; when false, setMenuItem returns null and the listener register and
     * remove methods do nothing.
     */
    private boolean isGooglePlayServices = false;

    private Context mContext;
    /**
     * Set by onSessionSuspended and cleared on the next connect; while the session is disconnected
     * and this is true, getRemoteMediaInformation throws.
     */
    protected boolean mConnectionSuspended;
    /**
     * Overlay currently on the cast button, or null once dismissed; showOverLay removes any
     * existing one before it builds another.
     */
    private IntroductoryOverlay mIntroductoryOverlay;
    /**
     * Stored by setMenuItem; showOverLay anchors the overlay only when this is non-null and
     * visible.
     */
    private MenuItem mediaRouteMenuItem;

    private String mDeviceName; // Friendly name of chromecast deivice

    /* SessionManager */
    private CastContext mCastContext;
    /**
     * Session from the latest start or resume event; onApplicationDisconnected leaves it in place,
     * so isConnected asks the session itself for its state.
     */
    private CastSession mCastSession;
    /**
     * Built once per resume cycle; removeOnPauseListener unregisters it and nulls it so the next
     * resume builds a new one.
     */
    private SessionManagerListener<CastSession> mSessionManagerListener;
    /**
     * Optional app listener told about connect and disconnect; replaced or cleared by the public
     * setter and remover.
     */
    private SessionManagerCallBack mSessionManagerCallBack;
    /**
     * Same lifecycle as mSessionManagerListener: built on resume, removed and nulled on pause.
     */
    private CastStateListener mCastStateListener;

    /* Remotemdia Client */
    private RemoteMediaClient mRemoteMediaClient;
    /**
     * Created lazily by sendDataMessage; its namespace is used both to register the receiver on
     * the session and to send messages.
     */
    private CustomChannel mCustomChannel;
    private RemoteMediaClient.ProgressListener mProgressListener;
    /**
     * Interval in milliseconds passed to addProgressListener, so with 1000 the app gets progress
     * about once a second.
     */
    private Long progressListenerInterval = (long) MILLISECOND;
    private OnCastSessionProgressUpdateListener mOnCastSessionProgressUpdateListener;
    /**
     * The single framework callback registered on the client; it passes each event on to every
     * entry in mMediaClientCallbacks.
     */
    private RemoteMediaClient.Callback mRemoteMediaClientCallback;

    /**
     * Starts false and is reported by getTextStyleEnabled.
     */
    private boolean isTextStyleEnabled = false;
    /**
     * Track id last requested by updateSubtitle; 0 means subtitles off.
     */
    private int activeTrackId = 0;

    /**
     * App callbacks keyed by caller tag; registering the same tag again replaces the earlier
     * callback. The map is created on first registration.
     */
    private Map<String, RemoteMediaClientCallback> mMediaClientCallbacks;

    /**
     * Protected so instances come through initialize. The Play services check runs first; on
     * failure the constructor returns before mContext and mCastContext are set, so both stay null.
     */
    protected ChromeCastManagerForCAF(Context context) {
        LogUtils.LOGD(TAG, "ChromeCastManagerForCAF is instantiated");
        isGooglePlayServices = checkGooglePlayServices(context);
        if (!isGooglePlayServices) {
            return;
        }

        mContext = context;
        mCastContext = CastContext.getSharedInstance(context);
    }

    /**
     * Only the first call builds the instance. Later calls return the same object and give it their
     * context, so the latest caller's activity is the one used for dialogs and overlays.
     */
    public static synchronized ChromeCastManagerForCAF initialize(Context context) {
        if (null == sInstance) {
            LogUtils.LOGD(TAG, "New instance of ChromeCastManager is created");
            sInstance = new ChromeCastManagerForCAF(context);
        } else if (sInstance.isGooglePlayServices) {
            sInstance.mContext = context;
        }
        return sInstance;
    }

    /**
     * Throws IllegalStateException when initialize has never run.
     */
    public static ChromeCastManagerForCAF getInstance() {
        if (null == sInstance) {
            LogUtils.LOGE(TAG, "No ChromeCastManager instance was found, did you forget to initialize it?");
            throw new IllegalStateException("No ChromeCastManager instance was found, did you forget to initialize it?");
        }
        return sInstance;
    }

    /**
     * Throws a plain Exception when no RemoteMediaClient has been stored yet; otherwise returns
     * the client's stream duration in milliseconds.
     */
    public long getMediaDuration() throws Exception {
        checkConnectivity();
        checkRemoteMediaPlayerAvailable();
        return mRemoteMediaClient.getStreamDuration();
    }

    /**
     * The framework estimates this position from the last status update plus elapsed time, in
     * milliseconds.
     */
    public long getCurrentMediaPosition() throws Exception {
        checkConnectivity();
        checkRemoteMediaPlayerAvailable();
        return mRemoteMediaClient.getApproximateStreamPosition();
    }

    /**
     * While the session is disconnected, throws if it was suspended, or if neither a stored client
     * nor one from the session exists. Otherwise it reads MediaInfo from the stored client, and
     * callers check that value for null.
     */
    public MediaInfo getRemoteMediaInformation() throws Exception {
        boolean isNullRemoteClinet = true;
        if (!mCastSession.isConnected()) {
            if (mConnectionSuspended) {
                throw new Exception();
            } else {
                isNullRemoteClinet = isNullRemoteMediaClient();
                if (isNullRemoteClinet) {
                    throw new Exception();
                }
            }
        }

        /* get remote media infomation */
        MediaInfo mediaInfo = mRemoteMediaClient.getMediaInfo();
        return mediaInfo;
    }

    /**
     * Passes on any exception from getRemoteMediaInformation, and returns the custom data of the
     * media the receiver has loaded.
     */
    public JSONObject getCustomDataFromMediaInfo() throws Exception {
        MediaInfo mediaInfo = getRemoteMediaInformation();
        if (null == mediaInfo) {
            return null;
        }
        return mediaInfo.getCustomData();
    }

    /**
     * Friendly name captured at the last connect; null before any session has connected.
     */
    public final String getDeviceName() {
        return mDeviceName;
    }

    /**
     * Returns null, not 0, when no client is reachable or the client has no media status yet;
     * otherwise returns the queue length from that status.
     */
    public Integer getQueueItemCount() throws Exception {

        boolean isNullRemoteClinet = isNullRemoteMediaClient();
        if (!isNullRemoteClinet) {
            checkConnectivity();
            MediaStatus mediaStatus = mRemoteMediaClient.getMediaStatus();
            if (mediaStatus != null) {
                return mediaStatus.getQueueItemCount();
            }
        }
        return null;
    }

    /**
     * A new CustomChannel replaces any earlier one. When a session exists, the channel is set as
     * the message receiver for its namespace; an IOException is logged and swallowed.
     */
    private void setupCustomChannel() {
        try {
            mCustomChannel = new CustomChannel();
            if (mCastSession != null) {
                mCastSession.setMessageReceivedCallbacks(mCustomChannel.getNamespace(), mCustomChannel);
            }
        } catch (IOException e) {
            LogUtils.LOGE(TAG, "Exception while creating channel", e);
        }
    }

    /**
     * Replaces any previously set listener; only one app listener is held at a time.
     */
    public void setSessionManagerListener(SessionManagerCallBack sessionManagerCallBack) {
        mSessionManagerCallBack = sessionManagerCallBack;
    }

    public void removeSessionManagerListener() {
        mSessionManagerCallBack = null;
    }

    /**
     * The listener object is built only when absent, but each call adds it to the SessionManager.
     * It uses mProgressListener and mRemoteMediaClientCallback, so those must exist before a
     * session connects.
     */
    private void setupSessionManagerListener() {
        LogUtils.LOGD(TAG, "setupSessionManagerListener");
        if (null == mSessionManagerListener) {
            mSessionManagerListener = new SessionManagerListener<CastSession>() {
                // Session end, resume failure and start failure all go through
                // onApplicationDisconnected.
                @Override
                public void onSessionEnded(CastSession castSession, int i) {
                    LogUtils.LOGD(TAG, "SessionManagerCallBack: onSessionEnded");
                    onApplicationDisconnected();
                }

                // Resume and start both go through onApplicationConnected, so either path rebuilds
                // the stored session and client.
                @Override
                public void onSessionResumed(CastSession castSession, boolean b) {
                    LogUtils.LOGD(TAG, "SessionManagerCallBack: onSessionResumed");
                    onApplicationConnected(castSession);
                }

                @Override
                public void onSessionResumeFailed(CastSession castSession, int i) {
                    LogUtils.LOGD(TAG, "SessionManagerCallBack: onSessionResumeFailed");
                    onApplicationDisconnected();
                }

                @Override
                public void onSessionStarted(CastSession castSession, String s) {
                    LogUtils.LOGD(TAG, "SessionManagerCallBack: onSessionStarted");
                    onApplicationConnected(castSession);
                }

                @Override
                public void onSessionStartFailed(CastSession castSession, int i) {
                    LogUtils.LOGD(TAG, "SessionManagerCallBack: onSessionStartFailed");
                    onApplicationDisconnected();
                }

                @Override
                public void onSessionStarting(CastSession castSession) {
                    LogUtils.LOGD(TAG, "SessionManagerCallBack: onSessionStarting");
                }

                @Override
                public void onSessionEnding(CastSession castSession) {
                    LogUtils.LOGD(TAG, "SessionManagerCallBack: onSessionEnding");
                }

                @Override
                public void onSessionResuming(CastSession castSession, String s) {
                    LogUtils.LOGD(TAG, "SessionManagerCallBack: onSessionResuming");
                }

                // Only the flag changes on suspend; listeners stay on the client so that a resume
                // can continue.
                @Override
                public void onSessionSuspended(CastSession castSession, int i) {
                    LogUtils.LOGD(TAG, "SessionManagerCallBack: onSessionSuspended");
                    mConnectionSuspended = true;
                }

                // Clears the suspended flag, adopts the session and its client, then attaches the
                // progress listener and media callback before notifying the app and offering the
                // overlay.
                private void onApplicationConnected(CastSession castSession) {
                    LogUtils.LOGD(TAG, "SessionManagerCallBack: onApplicationConnected");

                    if (mConnectionSuspended) {
                        mConnectionSuspended = false;
                    }
                    mCastSession = castSession;
                    mDeviceName = mCastSession.getCastDevice().getFriendlyName();
                    if (mCustomChannel != null) {
                        setupCustomChannel();
                    }

                    // The stored client is replaced on every connect; onApplicationDisconnected
                    // removes the listeners added here.
                    mRemoteMediaClient = mCastSession.getRemoteMediaClient();
                    mRemoteMediaClient.addProgressListener(mProgressListener, progressListenerInterval);
                    mRemoteMediaClient.registerCallback(mRemoteMediaClientCallback);

                    if (mSessionManagerCallBack != null) {
                        mSessionManagerCallBack.onApplicationConnected();
                    }

                    // show the introductory overlay on the cast button
                    showOverLay();
                }

                // Detaches both listeners from the stored client and tells the app, but keeps
                // mCastSession and mRemoteMediaClient referenced.
                private void onApplicationDisconnected() {
                    LogUtils.LOGD(TAG, "SessionManagerCallBack: onApplicationDisconnected");

                    if (mRemoteMediaClient != null) {
                        mRemoteMediaClient.removeProgressListener(mProgressListener);
                        mRemoteMediaClient.unregisterCallback(mRemoteMediaClientCallback);
                    }
                    if (mSessionManagerCallBack != null) {
                        mSessionManagerCallBack.onDisconnected();
                    }
                }
            };
        }
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    /**
     * The listener is built only when absent and added to CastContext on each call;
     * removeOnPauseListener undoes that.
     */
    private void setupCastStateListener() {
        LogUtils.LOGD(TAG, "setupCastStateListener");
        if (null == mCastStateListener) {
            mCastStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int state) {
                    switch (state) {
                        case CastState.NO_DEVICES_AVAILABLE:
                            break;
                        case CastState.NOT_CONNECTED:
                            LogUtils.LOGD(TAG, "CastStateListener: CastState.NOT_CONNECTED");
                            break;
                        case CastState.CONNECTING:
                            LogUtils.LOGD(TAG, "CastStateListener: CastState.CONNECTING");
                            break;
                        case CastState.CONNECTED:
                            LogUtils.LOGD(TAG, "CastStateListener: CastState.CONNECTED");
                            break;
                        default:
                            break;
                    }
                    // The switch only logs. Every state except NO_DEVICES_AVAILABLE tries to show
                    // the overlay, which needs a visible cast menu item.
                    if (state != CastState.NO_DEVICES_AVAILABLE) {
                        LogUtils.LOGD(TAG, "CastStateListener: onCastStateChanged");
                        showOverLay();
                    }
                }
            };
        }
        mCastContext.addCastStateListener(mCastStateListener);
    }

    /**
     * Same tag overwrites; a new tag grows the map, and the logged size shows the count.
     */
    public void setMediaClientCallback(String tag, RemoteMediaClientCallback remoteMediaClientCallback) {
        if (null == mMediaClientCallbacks) {
            mMediaClientCallbacks = new HashMap<>();
        }

        mMediaClientCallbacks.put(tag, remoteMediaClientCallback);
        LogUtils.LOGD(TAG, "(add) mMediaClientCallbacks size = " + mMediaClientCallbacks.size());
    }

    /**
     * No-op when the map was never created or is empty; removing an unknown tag changes nothing.
     */
    public void removeMediaClientCallback(String tag) {
        if (mMediaClientCallbacks != null && mMediaClientCallbacks.size() > 0) {
            mMediaClientCallbacks.remove(tag);
            LogUtils.LOGD(TAG, "(remove): mMediaClientCallbacks size = " + mMediaClientCallbacks.size());
        }
    }

    /**
     * Built once and kept across pause; each override first calls super, then passes the event to
     * every registered callback in HashMap key order, which is not fixed.
     */
    private void setupRemoteMediaClientCallback() {
        LogUtils.LOGD(TAG, "setupRemoteMediaClientCallback");
        if (null == mRemoteMediaClientCallback) {
            mRemoteMediaClientCallback = new RemoteMediaClient.Callback() {
                @Override
                public void onStatusUpdated() {
                    Log.d(TAG, "RemoteMediaClientCallback: onStatusUpdated");
                    super.onStatusUpdated();

                    if (mMediaClientCallbacks == null) {
                        return;
                    }

                    // Callbacks must not add a new tag or remove one from inside this loop,
                    // because a structural change to the HashMap during iteration makes the
                    // iterator throw ConcurrentModificationException.
                    if (mMediaClientCallbacks.size() > 0) {
                        Set keys = mMediaClientCallbacks.keySet();
                        Iterator itr = keys.iterator();
                        String key;

                        while (itr.hasNext()) {
                            key = (String) itr.next();
                            LogUtils.LOGD(TAG, "key = " + key);

                            RemoteMediaClientCallback callback = mMediaClientCallbacks.get(key);
                            callback.onStatusUpdated();
                        }
                    }
                }

                // Same pass-through as onStatusUpdated, for metadata changes.
                @Override
                public void onMetadataUpdated() {
                    LogUtils.LOGD(TAG, "RemoteMediaClientCallback: onMetadataUpdated");
                    super.onMetadataUpdated();

                    if (mMediaClientCallbacks == null) {
                        return;
                    }

                    if (mMediaClientCallbacks.size() > 0) {
                        Set keys = mMediaClientCallbacks.keySet();
                        Iterator itr = keys.iterator();
                        String key;

                        while (itr.hasNext()) {
                            key = (String) itr.next();

                            RemoteMediaClientCallback callback = mMediaClientCallbacks.get(key);
                            callback.onMetadataUpdated();
                        }
                    }
                }

                // Same pass-through, for queue status changes.
                @Override
                public void onQueueStatusUpdated() {
                    LogUtils.LOGD(TAG, "RemoteMediaClientCallback: onQueueStatusUpdated");
                    super.onQueueStatusUpdated();

                    if (mMediaClientCallbacks == null) {
                        return;
                    }

                    if (mMediaClientCallbacks.size() > 0) {
                        Set keys = mMediaClientCallbacks.keySet();
                        Iterator itr = keys.iterator();
                        String key;

                        while (itr.hasNext()) {
                            key = (String) itr.next();

                            RemoteMediaClientCallback callback = mMediaClientCallbacks.get(key);
                            callback.onQueueStatusUpdated();
                        }
                    }
                }

                // Same pass-through, for preload status changes.
                @Override
                public void onPreloadStatusUpdated() {
                    LogUtils.LOGD(TAG, "RemoteMediaClientCallback: onPreloadStatusUpdated");
                    super.onPreloadStatusUpdated();

                    if (mMediaClientCallbacks == null) {
                        return;
                    }

                    if (mMediaClientCallbacks.size() > 0) {
                        Set keys = mMediaClientCallbacks.keySet();
                        Iterator itr = keys.iterator();
                        String key;

                        while (itr.hasNext()) {
                            key = (String) itr.next();

                            RemoteMediaClientCallback callback = mMediaClientCallbacks.get(key);
                            callback.onPreloadStatusUpdated();
                        }
                    }
                }

                // Same pass-through, raised as the client sends a request to the receiver.
                @Override
                public void onSendingRemoteMediaRequest() {
                    LogUtils.LOGD(TAG, "RemoteMediaClientCallback: onSendingRemoteMediaRequest");
                    super.onSendingRemoteMediaRequest();

                    if (mMediaClientCallbacks == null) {
                        return;
                    }

                    if (mMediaClientCallbacks.size() > 0) {
                        Set keys = mMediaClientCallbacks.keySet();
                        Iterator itr = keys.iterator();
                        String key;

                        while (itr.hasNext()) {
                            key = (String) itr.next();

                            RemoteMediaClientCallback callback = mMediaClientCallbacks.get(key);
                            callback.onSendingRemoteMediaRequest();
                        }
                    }
                }

                // Same pass-through, for ad break status changes.
                @Override
                public void onAdBreakStatusUpdated() {
                    LogUtils.LOGD(TAG, "RemoteMediaClientCallback: onAdBreakStatusUpdated");
                    super.onAdBreakStatusUpdated();

                    if (mMediaClientCallbacks == null) {
                        return;
                    }

                    if (mMediaClientCallbacks.size() > 0) {
                        Set keys = mMediaClientCallbacks.keySet();
                        Iterator itr = keys.iterator();
                        String key;

                        while (itr.hasNext()) {
                            key = (String) itr.next();

                            RemoteMediaClientCallback callback = mMediaClientCallbacks.get(key);
                            callback.onAdBreakStatusUpdated();
                        }
                    }
                }
            };
        }
    }

    /**
     * Replaces any earlier progress listener; passing null stops progress forwarding.
     */
    public void setCastSessionProgressUpdateListener(OnCastSessionProgressUpdateListener onCastSessionProgressUpdateListener) {
        mOnCastSessionProgressUpdateListener = onCastSessionProgressUpdateListener;
    }

    /**
     * Built once and kept; it forwards progressMs and durationMs to the app listener when one is
     * set, and drops them otherwise.
     */
    private void setupRemoteMediaClientProgressListener() {
        LogUtils.LOGD(TAG, "setupRemoteMediaClientProgressListener");
        if (null == mProgressListener) {
            mProgressListener = new RemoteMediaClient.ProgressListener() {
                @Override
                public void onProgressUpdated(long progressMs, long durationMs) {
                    if (mOnCastSessionProgressUpdateListener != null)
                        mOnCastSessionProgressUpdateListener.onProgressUpdated(progressMs, durationMs);

                }
            };
        }
    }

    /**
     * Sets up the media route (cast) button on the given menu item.
     */
    public MenuItem setMenuItem(Menu menu, int menuId) {
        // Stays null when Play services are missing, so callers must handle a null item.
        MenuItem item = null;
        if (isGooglePlayServices) {
            // Kept so showOverLay can anchor the introductory overlay to this item.
            item = CastButtonFactory.setUpMediaRouteButton(mContext.getApplicationContext(), menu, menuId);
            mediaRouteMenuItem = item;
        }

        return item;
    }

    /**
     * Uses the MediaInfo built by the request; startPoint goes unchanged to setPlayPosition, which
     * counts milliseconds.
     */
    public void load(BCHRequest request, boolean shouldStart, int startPoint) {
        loadRemoteMedia(request.getPlayMediaInfo(), shouldStart, startPoint);
    }

    /**
     * Returns silently without a session. When the connect handler has not stored a client, it
     * fetches one from the session, and returns if there is still none.
     */
    private void loadRemoteMedia(MediaInfo mediaInfo, boolean autoPlay, int startPoint) {
        LogUtils.LOGD(TAG, "loadRemoteMedia");
        if (null == mCastSession) {
            return;
        }
        if (null == mRemoteMediaClient) {
            mRemoteMediaClient = mCastSession.getRemoteMediaClient();
            if (null == mRemoteMediaClient) {
                return;
            }
        }

        // Clears subtitles before loading, so the new media starts with no active text track; a
        // failure is only printed, so the load still goes ahead.
        activeTrackId = 0;
        try {
            updateSubtitle(-1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Autoplay decides whether playback starts at once; the position is the start offset in
        // milliseconds.
        MediaLoadOptions mediaLoadOptions = new MediaLoadOptions.Builder()
                .setAutoplay(autoPlay)
                .setPlayPosition(startPoint)
                .build();
        mRemoteMediaClient.load(mediaInfo, mediaLoadOptions);

    }

    /**
     * Requires a stored client; it reads the client's latest known status.
     */
    public MediaStatus getMediaStatus() {
        return mRemoteMediaClient.getMediaStatus();
    }

    /**
     * The progress listener and media callback are built before the session listener is
     * registered, because connect events attach both to the client.
     */
    public void registOnResumeListener() {
        if (isGooglePlayServices) {
            setupCastStateListener();
            setupRemoteMediaClientProgressListener();
            setupRemoteMediaClientCallback();
            setupSessionManagerListener();
        }

    }

    /**
     * Only the cast-state and session listeners are removed and nulled; the progress listener and
     * media callback stay on the current client.
     */
    public void removeOnPauseListener() {
        if (isGooglePlayServices) {
            mCastContext.removeCastStateListener(mCastStateListener);
            mCastStateListener = null;

            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
            mSessionManagerListener = null;
        }

    }

    /**
     * False when no session has ever connected; otherwise the session's own state.
     */
    public boolean isConnected() {
        if (null != mCastSession) {
            return mCastSession.isConnected();
        }
        return false;
    }

    /**
     * True without a session; otherwise false when a client is stored or the session can provide
     * one. The session's client is only checked, never stored.
     */
    public final boolean isNullRemoteMediaClient() {
        boolean isNull = true;

        if (null == mCastSession) {
            return isNull;
        }

        if (null == mRemoteMediaClient) {
            if (null == mCastSession.getRemoteMediaClient()) {
                isNull = true;
            } else {
                isNull = false;
            }
        } else {
            isNull = false;
        }

        return isNull;
    }

    /**
     * Buffering counts as playing here. Returns false, without a check, when no client is stored.
     */
    public boolean isRemoteMediaPlaying() throws Exception {
        boolean isPlaying = false;
        if (null != mRemoteMediaClient) {
            checkConnectivity();
            int playerState = mRemoteMediaClient.getPlayerState();
            if (playerState == MediaStatus.PLAYER_STATE_BUFFERING || playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                isPlaying = true;
            }
        }
        return isPlaying;
    }

    /**
     * False without a stored client; true only for PLAYER_STATE_PAUSED.
     */
    public boolean isRemoteMediaPaused() throws Exception {
        boolean isPaused = false;
        if (null != mRemoteMediaClient) {
            checkConnectivity();
            if (mRemoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED) {
                isPaused = true;
            }
        }
        return isPaused;
    }

    /**
     * False without a stored client; true only for PLAYER_STATE_IDLE.
     */
    public boolean isRemoteMediaIdle() throws Exception {
        boolean isIdle = false;
        if (null != mRemoteMediaClient) {
            checkConnectivity();
            if (mRemoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) {
                isIdle = true;
            }
        }
        return isIdle;
    }

    /**
     * Checks the idle reason alone, without checking that the player is idle; false without a
     * stored client.
     */
    public boolean isRemoteMediaIdleReasonFinished() throws Exception {
        boolean isIdleReasonFinished = false;
        if (null != mRemoteMediaClient) {
            checkConnectivity();
            if (mRemoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                isIdleReasonFinished = true;
            }
        }
        return isIdleReasonFinished;
    }

    /**
     * Same check as the finished variant, for IDLE_REASON_INTERRUPTED.
     */
    public boolean isRemoteMediaIdleReasonInterrupted() throws Exception {
        boolean isIdleReasonInterrupted = false;
        if (null != mRemoteMediaClient) {
            checkConnectivity();
            if (mRemoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_INTERRUPTED) {
                isIdleReasonInterrupted = true;
            }
        }
        return isIdleReasonInterrupted;
    }

    /**
     * False without a stored client; true only for PLAYER_STATE_BUFFERING.
     */
    public boolean isRemoteMediaBuffering() throws Exception {
        boolean isBuffering = false;
        if (null != mRemoteMediaClient) {
            checkConnectivity();
            if (mRemoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING) {
                isBuffering = true;
            }
        }
        return isBuffering;
    }

    /**
     * Unlike isRemoteMediaPlaying, buffering returns false here.
     */
    public boolean isRemoteMediaStatePlaying() throws Exception {
        boolean isPlaying = false;
        if (null != mRemoteMediaClient) {
            checkConnectivity();
            if (mRemoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
                isPlaying = true;
            }
        }

        return isPlaying;
    }


    /**
     * Type A is chosen when tl_c and st_q are both given, else type B when tl_c and pv_c are
     * given. For example (5, null, 7) uses type B, and (null, 3, 7) returns false.
     */
    public boolean isSameChromeCastInfoAndLocalInfo(Integer tl_c, Integer st_q, Integer pv_c) {
        if (tl_c != null && st_q != null) {
            return isSameChromeCastInfoAndLocalInfoTypeA(tl_c, st_q);
        } else if (tl_c != null && pv_c != null) {
            return isSameChromeCastInfoAndLocalInfoTypeB(tl_c, pv_c);
        } else {
            return false;
        }
    }

    /**
     * Any failure, including no session or a missing key, is printed and gives false, so callers
     * never see an exception.
     */
    private boolean isSameChromeCastInfoAndLocalInfoTypeA(int tl_c, int st_q) {
        try {
            ChromeCastManagerForCAF chromeCastManagerForCAF = ChromeCastManagerForCAF.getInstance();
            MediaInfo mediaInfo = chromeCastManagerForCAF.getRemoteMediaInformation();

            if (null == mediaInfo) {
                LogUtils.LOGD("checkAndDisplayCHromecastUi", " media Info is null --<");
                return false;
            }


            JSONObject customData = mediaInfo.getCustomData();
            if (null == customData) {
                LogUtils.LOGD("checkAndDisplayCHromecastUi", " media customData is null --<");
                return false;
            }

            // getString throws JSONException when a key is absent, and the catch below turns that
            // into false.
            String programId = customData.getString("ttlmmm_c");
            String storySq = customData.getString("strymmm_sq");

            String rt4PrototypeProgramId = String.valueOf(tl_c);
            String rt4PrototypeStorySq = String.valueOf(st_q);

            // Program id matches ignoring case, episode matches exactly; for example tl_c 12 and
            // st_q 3 match the stored values "12" and "3".
            if (programId.equalsIgnoreCase(rt4PrototypeProgramId) && storySq.equals(rt4PrototypeStorySq)) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches only on the pv_c custom-data key; tl_c is not compared here.
     */
    private boolean isSameChromeCastInfoAndLocalInfoTypeB(Integer tl_c, Integer pv_c) {
        try {
            ChromeCastManagerForCAF chromeCastManagerForCAF = ChromeCastManagerForCAF.getInstance();
            MediaInfo mediaInfo = chromeCastManagerForCAF.getRemoteMediaInformation();

            if (null == mediaInfo) {
                LogUtils.LOGD("checkAndDisplayCHromecastUi", " media Info is null --<");
                return false;
            }


            JSONObject customData = mediaInfo.getCustomData();
            if (null == customData) {
                LogUtils.LOGD("checkAndDisplayCHromecastUi", " media customData is null --<");
                return false;
            }

            String channelId = customData.getString("pv_c");

            if (channelId == null)
                return false;

            // Compares as text, so pv_c 7 matches a stored "7".
            if (channelId.equals(String.valueOf(pv_c))) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * No connectivity or null check; requires a stored client.
     */
    public void pause() throws Exception {
        mRemoteMediaClient.pause();
    }

    /**
     * No connectivity or null check; requires a stored client.
     */
    public void play() throws Exception {
        mRemoteMediaClient.play();
    }

    /**
     * Throws when no client is stored. The seek is in milliseconds, and a failed result is only
     * logged later by the result callback.
     */
    public void seekAndPlay(int seek) throws Exception {
        LogUtils.LOGD(TAG, "attempting to seek media");
        checkConnectivity();

        if (mRemoteMediaClient == null) {
            LogUtils.LOGE(TAG, "Trying to seekAndPlay a video with no active media session");
            throw new Exception();
        }

        ResultCallback<RemoteMediaClient.MediaChannelResult> resultCallback = new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
            @Override
            public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                if (!mediaChannelResult.getStatus().isSuccess()) {
                    LogUtils.LOGD(TAG, "onFailed: " + mContext.getString(R.string.ccl_failed_seek) + ", code: " + mediaChannelResult.getStatus().getStatusCode());
                }
            }
        };

        // RESUME_STATE_PLAY makes the receiver play after seeking, whatever its state before.
        mRemoteMediaClient.seek(seek, RemoteMediaClient.RESUME_STATE_PLAY).setResultCallback(resultCallback);
    }

    /**
     * The channel is created lazily before the send. Throws when not connected; errors thrown
     * while sending are logged and rethrown, and a failed status is logged by the callback.
     */
    public void sendDataMessage(String message) throws Exception {
        if (null == mCustomChannel) {
            setupCustomChannel();
        }
        if (!checkConnectivity()) {
            throw new Exception();
        }

        try {
            mCastSession.sendMessage(mCustomChannel.getNamespace(), message)
                    .setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status result) {
                                    if (!result.isSuccess()) {
                                        LogUtils.LOGE(TAG, "Sending message failed");
                                    }
                                }
                            });
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Exception while sending message", e);
            throw e;
        }
    }

    /**
     * True exactly when isConnected is true.
     */
    public final boolean checkConnectivity() {
        if (!isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Throws a plain Exception when no client is stored; it does not look at the session.
     */
    private void checkRemoteMediaPlayerAvailable() throws Exception {
        if (mRemoteMediaClient == null) {
            throw new Exception();
        }
    }

    /**
     * Converts the bundle to MediaInfo and returns its custom data.
     */
    public JSONObject wrapBundleToMediaInfo(Bundle bundle) {
        // Utils builds the MediaInfo from the bundle; only its custom data is returned.
        MediaInfo mediaInfo = Utils.bundleToMediaInfo(bundle);
        return mediaInfo.getCustomData();
    }

    /**
     * Writes the current position and the duration of the remote media into the given views.
     */
    public String updateTimeLabel(TextView currentTextView, TextView durationTextView) {


        try {
            // Reads through the singleton, which is this same object once initialize has run.
            Long duration = ChromeCastManagerForCAF.getInstance().getMediaDuration();
            Long current = ChromeCastManagerForCAF.getInstance().getCurrentMediaPosition();
            // The Long values are turned into Integer through their text. Above Integer.MAX_VALUE
            // milliseconds the parse throws, the catch absorbs it, and both views stay unchanged.
            Integer intDuration = new Integer(duration.toString());
            Integer intCurrent = new Integer(current.toString());
            String strTotalDuration = convertTimeString(intDuration);
            String strCurrentDuration = convertTimeString(intCurrent);
            // An empty label leaves the view's current text in place.
            if (strCurrentDuration.length() > 0)
                currentTextView.setText(strCurrentDuration);
            if (strTotalDuration.length() > 0)
                durationTextView.setText(strTotalDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns an empty string; the results go only into the two views.
        return "";
    }

    /**
     * Integer division drops the sub-second part. For example 125000 ms gives 125 s and "02:05",
     * and 3725000 ms gives hour 1 and "1:02:05".
     */
    private String convertTimeString(Integer duration) {
        String strDuration = "";
        duration = duration / MILLISECOND;

        // Hours come from whole seconds; under one hour the label uses minutes and seconds only.
        int hour = duration / DECIMAL_60 / DECIMAL_60;

        if (hour == 0) {
            strDuration = String.format(Locale.JAPAN, "%02d:%02d", (duration / DECIMAL_60) % DECIMAL_60, duration % DECIMAL_60);
        } else {
            strDuration = String.format(Locale.JAPAN, "%d:%02d:%02d", duration / DECIMAL_60 / DECIMAL_60, (duration / DECIMAL_60) % DECIMAL_60, duration % DECIMAL_60);
        }

        return strDuration;

    }

    /**
     * Returns quietly when not connected and throws when no client is stored. Enabling sends a
     * one-element array with idx, disabling sends an empty array that turns off every active
     * track.
     */
    public void updateSubtitle(int idx, boolean isEnabled) throws Exception {
        LogUtils.LOGD(TAG, String.format("updateSubtitle: idx = %d, isEnabled = %b", idx, isEnabled));

        if (!checkConnectivity()) {
            return;
        }

        checkRemoteMediaPlayerAvailable();

        long[] tracks;
        if (isEnabled) {
            tracks = new long[1];
            tracks[0] = idx;
            // activeTrackId changes before the receiver answers, so it reflects the request, not a
            // confirmed state.
            activeTrackId = idx;
        } else {
            tracks = new long[0];
            activeTrackId = 0;
        }

        // The result is only logged; a failure does not restore activeTrackId.
        mRemoteMediaClient.setActiveMediaTracks(tracks)
                .setResultCallback(new ResultCallback() {
                    @Override
                    public void onResult(@NonNull Result result) {
                        if (!result.getStatus().isSuccess()) {
                            LogUtils.LOGD(TAG, "setActiveMediaTracks: " + "Failed with status code:" + result.getStatus().getStatusCode());
                        } else {
                            LogUtils.LOGD(TAG, "setActiveMediaTracks: " + "Success with status code:" + result.getStatus().getStatusCode());
                        }
                    }
                });
    }

    /**
     * Last requested track id, or 0 after disabling subtitles or starting a new load.
     */
    public int getActiveTrackId(){
        return activeTrackId;
    }

    /**
     * Logs and returns isTextStyleEnabled.
     */
    public boolean getTextStyleEnabled() {
        if (isTextStyleEnabled) {
            LogUtils.LOGD(TAG, "getTextStyleEnabled: true");
            return true;
        } else {
            LogUtils.LOGD(TAG, "getTextStyleEnabled: false");
            return false;
        }
    }

    /**
     * Removes any current overlay, then, when the cast menu item is visible, posts the build to a
     * Handler on the calling thread's Looper. mContext must be an AppCompatActivity for the cast
     * below.
     */
    public void showOverLay() {
        LogUtils.LOGD(TAG, "showOverRay 1");
        if (mIntroductoryOverlay != null) {
            LogUtils.LOGD(TAG, "showOverRay 2");
            mIntroductoryOverlay.remove();
        }
        if ((mediaRouteMenuItem != null) && mediaRouteMenuItem.isVisible()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.LOGD(TAG, "showOverRay 3");
                    // setSingleTime asks the framework to show this overlay only once.
                    mIntroductoryOverlay = new IntroductoryOverlay.Builder(
                            (AppCompatActivity) mContext, mediaRouteMenuItem)
                            .setTitleText(mContext.getString(R.string.caf_castIntroductionMessage))
                            .setOverlayColor(R.color.cast_primary)
                            .setSingleTime()
                            .setOnOverlayDismissedListener(
                                    new IntroductoryOverlay.OnOverlayDismissedListener() {
                                        @Override
                                        public void onOverlayDismissed() {
                                            // Nulled on dismiss so the next showOverLay does not
                                            // remove an overlay that is already gone.
                                            mIntroductoryOverlay = null;
                                        }
                                    })
                            .build();
                    mIntroductoryOverlay.show();
                }
            });
        }
    }

    /**
     * True only for ConnectionResult.SUCCESS. For a user-resolvable error it shows the resolution
     * dialog, which needs the context to be an Activity.
     */
    private boolean checkGooglePlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog((Activity) context, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }
}
