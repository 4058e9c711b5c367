/*
 * Stand-in for the Google Cast framework (play-services-cast-framework; served, but its
 * CastContext loads Google Play services' Cast module, which this machine does not have; a device
 * service). The process-wide cast context: it reads the app's CastOptions through the
 * OptionsProvider named in the manifest, discovers the one receiver on this machine a moment after
 * it starts (or after a cast button is set up while none is found yet), keeps the cast state and
 * tells its listeners, and keeps the cast buttons in step with it (shown while a receiver is
 * available).
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class CastContext {

    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    /**
     * Friendly name of the one receiver on this machine.
     */
    private static final String RECEIVER_NAME = "Chromecast (localhost)";

    /**
     * Milliseconds discovery takes to find the receiver after the context starts.
     */
    private static final long DISCOVERY_MS = 1000;

    private static CastContext sInstance;

    private final Context context;
    private final CastOptions castOptions;
    private final SessionManager sessionManager;
    private final CastDevice receiver = new CastDevice(RECEIVER_NAME);
    private final List<CastStateListener> castStateListeners = new ArrayList<>();
    private final Set<MenuItem> castButtons = Collections.newSetFromMap(new WeakHashMap<MenuItem, Boolean>());
    private int castState = CastState.NO_DEVICES_AVAILABLE;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable discovery = new Runnable() {
        @Override
        public void run() {
            if (castState == CastState.NO_DEVICES_AVAILABLE) {
                setCastState(CastState.NOT_CONNECTED);
            }
        }
    };

    private CastContext(Context context, CastOptions castOptions) {
        this.context = context;
        this.castOptions = castOptions;
        this.sessionManager = new SessionManager(this);
        handler.postDelayed(discovery, DISCOVERY_MS);
    }

    /**
     * Must run on the main thread. The first call reads the options provider from the manifest.
     */
    public static CastContext getSharedInstance(Context context) {
        if (sInstance == null) {
            Context appContext = context.getApplicationContext();
            sInstance = new CastContext(appContext, loadOptionsProvider(appContext).getCastOptions(appContext));
        }
        return sInstance;
    }

    private static OptionsProvider loadOptionsProvider(Context context) {
        String className;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            className = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
        if (className == null) {
            throw new IllegalStateException("The fully qualified name of the implementation of OptionsProvider must be"
                    + " provided as a metadata in the AndroidManifest.xml with key " + OPTIONS_PROVIDER_CLASS_NAME_KEY + ".");
        }
        try {
            return (OptionsProvider) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void addCastStateListener(CastStateListener listener) {
        if (listener == null) {
            throw new NullPointerException("castStateListener can't be null");
        }
        if (!castStateListeners.contains(listener)) {
            castStateListeners.add(listener);
        }
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    Context getContext() {
        return context;
    }

    CastOptions getCastOptions() {
        return castOptions;
    }

    CastDevice getReceiver() {
        return receiver;
    }

    /**
     * A cast button is shown while a receiver is available; a tap on it connects to the receiver,
     * or disconnects while a session is connected.
     */
    void addCastButton(MenuItem item) {
        if (castState == CastState.NO_DEVICES_AVAILABLE) {
            // Discovery goes on while a cast button is set up.
            handler.removeCallbacks(discovery);
            handler.postDelayed(discovery, DISCOVERY_MS);
        }
        castButtons.add(item);
        item.setVisible(castState != CastState.NO_DEVICES_AVAILABLE);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                sessionManager.onCastButtonClicked();
                return true;
            }
        });
    }

    void setCastState(int state) {
        if (state == castState) {
            return;
        }
        castState = state;
        for (MenuItem item : new ArrayList<>(castButtons)) {
            item.setVisible(state != CastState.NO_DEVICES_AVAILABLE);
        }
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
            listener.onCastStateChanged(state);
        }
    }
}
