/*
 * Stand-in for the Google Cast framework (play-services-cast-framework; a device service). Starts
 * and ends the cast session with the receiver on this machine when the cast button is tapped, and
 * tells the session listeners each step. Launching the receiver application takes a moment;
 * ending a session stops it.
 */
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {

    /**
     * Milliseconds the receiver takes to launch the receiver application.
     */
    private static final long LAUNCH_MS = 500;

    /**
     * CastStatusCodes.APPLICATION_NOT_FOUND: no receiver application id was given.
     */
    private static final int APPLICATION_NOT_FOUND = 2004;

    private final CastContext castContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentSession;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    /**
     * Only cast sessions exist here, so listeners for other session classes are never called.
     */
    @SuppressWarnings("unchecked")
    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener == null) {
            throw new NullPointerException("SessionManagerListener can't be null");
        }
        if (sessionClass == CastSession.class && !listeners.contains(listener)) {
            listeners.add((SessionManagerListener<CastSession>) listener);
        }
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    void onCastButtonClicked() {
        if (currentSession == null) {
            startSession();
        } else if (currentSession.isConnected()) {
            endSession();
        }
    }

    private void startSession() {
        final CastSession session = new CastSession(castContext.getReceiver());
        currentSession = session;
        castContext.setCastState(CastState.CONNECTING);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String applicationId = castContext.getCastOptions().getReceiverApplicationId();
                if (applicationId == null || applicationId.isEmpty()) {
                    currentSession = null;
                    castContext.setCastState(CastState.NOT_CONNECTED);
                    for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
                        listener.onSessionStartFailed(session, APPLICATION_NOT_FOUND);
                    }
                    return;
                }
                session.connect();
                castContext.setCastState(CastState.CONNECTED);
                for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
                    listener.onSessionStarted(session, session.getSessionId());
                }
            }
        }, LAUNCH_MS);
    }

    private void endSession() {
        final CastSession session = currentSession;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnding(session);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                session.disconnect();
                currentSession = null;
                castContext.setCastState(CastState.NOT_CONNECTED);
                for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
                    listener.onSessionEnded(session, 0);
                }
            }
        });
    }
}
