package com.evtato.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the app under Robolectric, as a device would: starts the launcher activity
 * (or a deep link), starts each activity the app asks for, runs the main looper and tells what the
 * screen shows.
 */
public class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private Activity current;

    /**
     * What a run needs before the app starts: the local server up and the app's settings opened as
     * SplashActivity opens them (tests read and set them before the first screen). The application.
     */
    public static Context prepare() throws Exception {
        LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        com.evtato.common.core.Property.initialize(context);
        com.evtato.bma.core.Property.initialize(context);
        com.evtato.bma.core.Preference.initialize(context);
        return context;
    }

    public AppHost() {
        // A new process: the app's network singleton belongs to this run's application.
        com.evtato.sp.bchmembershipapp.content.common.NetworkManager.instance =
                new com.evtato.sp.bchmembershipapp.content.common.NetworkManager();
        network(true, true);
    }

    /** The device's network: Wi-Fi or mobile data, with or without a way to the internet. */
    public void network(boolean wifi, boolean internet) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(wifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
        // As a device's own networks have it (an app's network requests ask for it by default).
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED);
        if (internet) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Starts the app as the launcher does, or through a deep link when uri is not null. */
    public Activity launch(String uri) {
        Intent intent = uri == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
        if (uri != null) {
            intent.setComponent(app.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
        }
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            // Activities that finished are taken down, as the system does.
            for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
                if (c.get().isFinishing()) {
                    c.pause().stop().destroy();
                    started.remove(c);
                }
            }
            started.add(controller);
            current = controller.get();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return current;
    }

    /**
     * Runs the main looper (its clock and real time for the network threads) until done holds or
     * maxMillis of looper time pass, starting every activity the app asks for on the way.
     */
    public boolean runUntil(BooleanSupplier done, long maxMillis) {
        for (long t = 0; t < maxMillis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                onActivityChanged();
            }
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /** Called each time another activity comes to the front; the start command prints the screen. */
    protected void onActivityChanged() {
    }

    /** The visible texts and buttons of every window on the screen: the activity's, dialogs, pop-ups. */
    public String screen() {
        StringBuilder out = new StringBuilder(current.getClass().getSimpleName()).append('\n');
        for (View root : windows()) {
            if (root.isShown() && root != current.getWindow().getDecorView()) {
                out.append("(window)\n");
            }
            collect(root, out);
        }
        return out.toString();
    }

    /** Taps the shown view whose text is the given one, in any window; false when there is none. */
    public boolean click(String text) {
        for (View root : windows()) {
            View view = find(root, text);
            if (view != null) {
                view.performClick();
                return true;
            }
        }
        return false;
    }

    /** The shown view whose text is the given one, in the topmost window that has it; null when there is none. */
    public TextView find(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView found = find(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view with this id, in the topmost shown window that has one (a dialog, a full-screen player). */
    public View find(int id) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).isShown() ? roots.get(i).findViewById(id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's tap on the middle of a row of a list. */
    public static void tap(ViewGroup list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            boolean button = view instanceof android.widget.Button || view.isClickable();
            out.append(button ? "  [" : "  ").append(((TextView) view).getText()).append(button ? "]\n" : "\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
