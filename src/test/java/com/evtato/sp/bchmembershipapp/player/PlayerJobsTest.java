package com.evtato.sp.bchmembershipapp.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evtato.bma.bean.request.LoginRequestBean;
import com.evtato.bma.bean.request.RegistmemberRequestBean;
import com.evtato.bma.bean.response.LoginResponseBean;
import com.evtato.bma.bean.response.RegistmemberResponseBean;
import com.evtato.bma.volley.listener.LoginVolleyListener;
import com.evtato.bma.volley.listener.RegistmemberVolleyListener;
import com.evtato.bma.volley.request.LoginRequest;
import com.evtato.bma.volley.request.RegistmemberRequest;
import com.evtato.sp.bchmembershipapp.R;
import com.evtato.sp.bchmembershipapp.Utility;
import com.evtato.sp.bchmembershipapp.activity.MainActivity;
import com.evtato.sp.bchmembershipapp.fragment.RootFragment;
import com.evtato.sp.bchmembershipapp.fragment.VideoInfoFragment;
import com.evtato.sp.bchmembershipapp.fragment.VideoPlayerFragment;
import com.evtato.testsupport.AppHost;
import com.evtato.testsupport.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Playback as the app runs it: started like a device, a title opened in the home tab, an
 * episode chosen there, and the player screen talking to the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    private static final int TITLE = 1001;      // episode 1 free, 2..4 paid, 24 minutes each
    private static final String DURATION = "24:00";
    private static final int FREE_TITLE = 1003;  // episodes 1 and 2 free, 23 minutes each
    private static final String FREE_DURATION = "23:00";

    private Context context;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        context = RuntimeEnvironment.getApplication();
        host = new AppHost();
    }

    /** A free episode chosen on the title page plays, goes full screen and closes. */
    @Test
    public void freeEpisodeChosenOnTitlePagePlays() throws Exception {
        MainActivity main = startApp();
        VideoInfoFragment title = openTitle(main, TITLE);
        // The key visual plays the first (free) episode.
        title.getView().findViewById(R.id.videoinfo_thumbnail).performClick();
        VideoPlayerFragment player = awaitPrepared(title);

        // playbackinfo opened a streaming session for the episode; verify let it through.
        JSONObject session = lastPlayerSession();
        assertEquals("ST", session.getString("mode"));
        assertEquals(TITLE, session.getInt("ttl_c"));
        assertEquals(1, session.getInt("stry_sq"));
        assertTrue(host.runUntil(() -> position(player) >= 2000, 10000));

        // The default setting plays full screen, turned to landscape through MainActivity.setOrientation;
        // the full-screen button leaves it and enters it again.
        assertTrue(player.getFullScreenFlag());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        click(player, R.id.playerFullscreen);
        assertFalse(player.getFullScreenFlag());
        assertTrue(main.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        click(player, R.id.playerFullscreen);
        assertTrue(player.getFullScreenFlag());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());

        click(player, R.id.playerClose);
        host.runUntil(() -> false, 500);
        assertNull(title.getPlayerFragment());
        assertFalse(player.getFullScreenFlag());
        assertEquals(View.GONE, title.getView().findViewById(R.id.playerView).getVisibility());
    }

    /** A paid episode never reaches the player for an unpaid member, on the title page or in the player. */
    @Test
    public void paidEpisodeNeverReachesThePlayer() throws Exception {
        MainActivity main = startApp();
        login();
        VideoInfoFragment title = openTitle(main, TITLE);
        int sessions = playerSessionCount();
        title.onSelectItem(1);                   // the tap on episode 2's row
        assertTrue(host.runUntil(() -> host.screen().contains(context.getString(R.string.videoinfo_need_member)), 20000));
        assertNull(title.getPlayerFragment());
        assertEquals(sessions, playerSessionCount());

        // The player's own check: handed the paid episode, playbackinfo answers 403 and it closes unplayed.
        VideoPlayerFragment player = VideoPlayerFragment.Companion.newInstance(TITLE, 2, 0, 1, null);
        title.getChildFragmentManager().beginTransaction().add(R.id.playerView, player).commitNow();
        assertTrue(host.runUntil(() -> !player.isAdded(), 20000));
        assertTrue(host.screen().contains(context.getString(R.string.player_paid_error)));
        assertEquals(sessions, playerSessionCount());
    }

    /** Dragging the seek bar shows the scene thumbnail of that time and seeks there. */
    @Test
    public void seekBarShowsSceneThumbnails() throws Exception {
        MainActivity main = startApp();
        VideoInfoFragment title = openTitle(main, TITLE);
        title.getView().findViewById(R.id.videoinfo_thumbnail).performClick();
        VideoPlayerFragment player = awaitPrepared(title);
        File thumbs = new File(context.getFilesDir(), "thumbs");
        // One picture a minute, from the playback info's sscn.
        assertTrue("scene thumbnails cached", host.runUntil(() -> new File(thumbs, "24.jpg").exists()
                && thumbs.list().length == 24, 30000));
        host.runUntil(() -> false, 500);

        SeekBar bar = (SeekBar) find(player, R.id.playerSeekBar);
        ImageView preview = (ImageView) find(player, R.id.playerSeekThumbnail);
        showControls(player);
        assertTrue(bar.getWidth() > 0);
        // Drag to 2:30 (the third scene, 120..180 s): its picture shows while dragging.
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, xOf(bar, 150000), y, 0));
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(preview.getDrawable() instanceof BitmapDrawable);
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, xOf(bar, 150000), y, 0));
        assertEquals(View.GONE, preview.getVisibility());
        assertTrue("player seeks", host.runUntil(() -> position(player) >= 140000, 5000));
    }

    /** The viewing log of a member's playback reaches the server (the member's history position). */
    @Test
    public void viewingLogsReachTheServer() throws Exception {
        MainActivity main = startApp();
        String mbc = login();
        VideoInfoFragment title = openTitle(main, FREE_TITLE);
        title.getView().findViewById(R.id.videoinfo_thumbnail).performClick();
        VideoPlayerFragment player = awaitPrepared(title, FREE_DURATION);
        assertTrue(host.runUntil(() -> position(player) >= 5000, 20000));
        click(player, R.id.playerPlayPause);     // pause: the stop log carries the position
        assertTrue("stop log received", host.runUntil(() -> historyPosition(mbc, FREE_TITLE, 1) >= 5, 20000));
    }

    /** Logs of a playback that lost the network wait in the database and go out at the next online start. */
    @Test
    public void logsKeptOfflineAreSentAtTheNextOnlineStart() throws Exception {
        MainActivity main = startApp();
        String mbc = login();
        VideoInfoFragment title = openTitle(main, FREE_TITLE);
        title.getView().findViewById(R.id.videoinfo_thumbnail).performClick();
        VideoPlayerFragment player = awaitPrepared(title, FREE_DURATION);
        String session = lastPlayerSessionKey();
        host.network(true, false);
        // Over 30 s of viewing (one interval of the playback info's vlog_info), then pause.
        assertTrue(host.runUntil(() -> position(player) >= 32000, 60000));
        click(player, R.id.playerPlayPause);
        host.runUntil(() -> false, 1000);
        assertEquals(0, historyPosition(mbc, FREE_TITLE, 1));
        assertNull(activitiesOf(mbc));

        host.network(true, true);
        startApp();
        assertTrue("offline activities sent", host.runUntil(() -> activitiesOf(mbc) != null, 30000));
        JSONObject view = activitiesOf(mbc).getJSONArray("viewDurations").getJSONObject(0);
        assertEquals(session, view.getString("v"));
        assertEquals(30, view.getInt("vwr_sec"));
        assertTrue(view.getInt("lstvw_sec") >= 32);
        assertTrue(historyPosition(mbc, FREE_TITLE, 1) >= 32);
    }

    /** An episode played to its end sends the end log, and the title page offers the next one. */
    @Test
    public void anEpisodePlayedToItsEndSendsTheEndLogAndOffersTheNext() throws Exception {
        MainActivity main = startApp();
        String mbc = login();
        VideoInfoFragment title = openTitle(main, FREE_TITLE);
        title.getView().findViewById(R.id.videoinfo_thumbnail).performClick();
        VideoPlayerFragment player = awaitPrepared(title, FREE_DURATION);
        drag(player, 1375000);
        assertTrue("end log received", host.runUntil(() -> historyPosition(mbc, FREE_TITLE, 1) >= 1379, 30000));
        assertNull(title.getPlayerFragment());
        assertTrue(host.screen().contains("開始する"));
    }

    // --- helpers ---------------------------------------------------------------------------

    private MainActivity startApp() {
        host.launch(null);
        assertTrue("main screen", host.runUntil(() -> host.current() instanceof MainActivity, 60000));
        return (MainActivity) host.current();
    }

    private VideoInfoFragment openTitle(MainActivity main, int ttl) {
        RootFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RootFragment && f.getArguments() != null && f.getArguments().getInt("rootNum") == 0) {
                home = (RootFragment) f;
            }
        }
        assertNotNull(home);
        home.pushFragment(VideoInfoFragment.Companion.newInstance(ttl, 0, null));
        RootFragment root = home;
        assertTrue("title page", host.runUntil(() -> {
            Fragment f = root.getChildFragmentManager().findFragmentById(R.id.root_container);
            if (!(f instanceof VideoInfoFragment)) return false;
            try {
                return ((VideoInfoFragment) f).getTitleResponseBean() != null;
            } catch (RuntimeException notYet) {
                return false;
            }
        }, 30000));
        return (VideoInfoFragment) root.getChildFragmentManager().findFragmentById(R.id.root_container);
    }

    /** Waits until the player screen has the stand-in player prepared (its duration shown). */
    private VideoPlayerFragment awaitPrepared(VideoInfoFragment title) {
        return awaitPrepared(title, DURATION);
    }

    private VideoPlayerFragment awaitPrepared(VideoInfoFragment title, String duration) {
        assertTrue("player prepared", host.runUntil(() -> {
            VideoPlayerFragment p = title.getPlayerFragment();
            return p != null && p.getView() != null
                    && duration.contentEquals(((TextView) find(p, R.id.playerDuration)).getText());
        }, 30000));
        return title.getPlayerFragment();
    }

    /** Drags the seek bar to the position and lets go. */
    private void drag(VideoPlayerFragment player, int millis) {
        showControls(player);
        SeekBar bar = (SeekBar) find(player, R.id.playerSeekBar);
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, xOf(bar, millis), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, xOf(bar, millis), y, 0));
        host.runUntil(() -> false, 100);
    }

    /** A view of the player screen, in the full-screen dialog while the player is full screen. */
    private static View find(VideoPlayerFragment player, int id) {
        View view = player.getView().findViewById(id);
        return view != null || !player.getFullScreenFlag() ? view : ShadowDialog.getLatestDialog().findViewById(id);
    }

    private void showControls(VideoPlayerFragment player) {
        if (find(player, R.id.playerControls).getVisibility() != View.VISIBLE) {
            find(player, R.id.bgnPlayer).performClick();
        }
        host.runUntil(() -> false, 100);
    }

    private void click(VideoPlayerFragment player, int id) {
        showControls(player);
        find(player, id).performClick();
        host.runUntil(() -> false, 100);
    }

    /** Playhead as the seek bar shows it, in milliseconds. */
    private static int position(VideoPlayerFragment player) {
        return ((SeekBar) find(player, R.id.playerSeekBar)).getProgress();
    }

    private static float xOf(SeekBar bar, int progress) {
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        return bar.getPaddingLeft() + track * (float) progress / bar.getMax();
    }

    /** Registers and logs in a new member with the app's own requests, as the login screen stores it. */
    private String login() throws Exception {
        String mail = "player" + System.nanoTime() + "@example.com";
        RegistmemberRequestBean regist = new RegistmemberRequestBean();
        regist.setU(mail);
        Object[] got = new Object[1];
        new RegistmemberRequest(regist, new RegistmemberVolleyListener() {
            public void onResponse(RegistmemberResponseBean r) { got[0] = r; }
            public void onException(Exception e) { got[0] = e; }
        }).execute(context);
        assertTrue(host.runUntil(() -> got[0] != null, 20000));
        String letter = new String(Files.readAllBytes(new File(LocalServer.STATE, "mail/" + mail + ".txt").toPath()),
                StandardCharsets.UTF_8);
        String password = letter.substring(letter.lastIndexOf(':') + 1).trim();
        LoginRequestBean bean = new LoginRequestBean();
        bean.setU(mail);
        bean.setP(password);
        got[0] = null;
        new LoginRequest(bean, new LoginVolleyListener() {
            public void onResponse(LoginResponseBean r) { got[0] = r; }
            public void onException(Exception e) { got[0] = e; }
        }).execute(context);
        assertTrue(host.runUntil(() -> got[0] != null, 20000));
        LoginResponseBean r = (LoginResponseBean) got[0];
        Utility.INSTANCE.setLoginStatus(r.getData(), mail, password, context);
        return r.getData().getMbc();
    }

    /** The local server's record. */
    private static JSONObject state() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(LocalServer.STATE, "state.json").toPath()),
                StandardCharsets.UTF_8));
    }

    private static int playerSessionCount() throws Exception {
        return state().getJSONObject("players").length();
    }

    private static String lastPlayerSessionKey() throws Exception {
        JSONArray names = state().getJSONObject("players").names();
        return names.getString(names.length() - 1);
    }

    private static JSONObject lastPlayerSession() throws Exception {
        return state().getJSONObject("players").getJSONObject(lastPlayerSessionKey());
    }

    /** The offline activities the server received from the member, null when none. */
    private static JSONObject activitiesOf(String mbc) {
        try {
            JSONArray all = state().getJSONArray("activities");
            for (int i = 0; i < all.length(); i++) {
                if (String.valueOf(all.getJSONObject(i).getInt("mbc")).equals(mbc)) {
                    return all.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            // not written yet
        }
        return null;
    }

    /** The member's history position (seconds) for the episode, -1 when it has none. */
    private static int historyPosition(String mbc, int ttl, int sq) {
        try {
            JSONArray history = state().getJSONObject("members").getJSONObject(mbc).getJSONArray("history");
            for (int i = 0; i < history.length(); i++) {
                JSONObject h = history.getJSONObject(i);
                if (h.getInt("ttlmmm_c") == ttl && h.getInt("strymmm_sq") == sq) {
                    return h.getInt("position");
                }
            }
        } catch (Exception e) {
            // not written yet
        }
        return -1;
    }
}
