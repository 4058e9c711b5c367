/*
 * Stand-in for the Google Cast framework (play-services-cast-framework; a device service). A
 * session with the receiver on this machine: its device, its media client (the receiver's media
 * player) and its custom channels. The receiver echoes every message sent on a namespace back to
 * the callback set for that namespace.
 */
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CastSession {

    private static final String TAG = "CastReceiver";

    /**
     * CastStatusCodes.FAILED: a message sent without a connected session.
     */
    private static final int FAILED = 2100;

    private final CastDevice castDevice;
    private final String sessionId = UUID.randomUUID().toString();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Cast.MessageReceivedCallback> messageReceivedCallbacks = new HashMap<>();
    private RemoteMediaClient remoteMediaClient;
    private boolean connected;

    CastSession(CastDevice castDevice) {
        this.castDevice = castDevice;
    }

    String getSessionId() {
        return sessionId;
    }

    void connect() {
        connected = true;
        remoteMediaClient = new RemoteMediaClient();
    }

    void disconnect() {
        connected = false;
        if (remoteMediaClient != null) {
            remoteMediaClient.detach();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public CastDevice getCastDevice() {
        return castDevice;
    }

    /**
     * Null until the session has connected.
     */
    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callbacks) throws IOException {
        messageReceivedCallbacks.put(namespace, callbacks);
    }

    public PendingResult<Status> sendMessage(final String namespace, final String message) {
        if (!connected) {
            return PendingResults.immediatePendingResult(new Status(FAILED));
        }
        Log.d(TAG, castDevice.getFriendlyName() + " received on " + namespace + ": " + message);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Cast.MessageReceivedCallback callback = messageReceivedCallbacks.get(namespace);
                if (connected && callback != null) {
                    callback.onMessageReceived(castDevice, namespace, message);
                }
            }
        });
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
