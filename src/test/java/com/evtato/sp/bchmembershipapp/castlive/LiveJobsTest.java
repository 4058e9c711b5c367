/*
 * Tests the live screens on a fixed 411×891dp screen. The first test reaches the schedule through
 * the search tab's menu. The others read a programme from the local server's schedule feed, change
 * its start and end times, and push a LiveVideoInfoFragment built from that JSON onto the home
 * tab. The page checks its broadcast window against the real clock, so waitFor runs the app in 200
 * ms slices until a real-time deadline. tearDown empties the back stacks of tabs 0 and 1 so no
 * page's timer runs on into the next test.
 */
package com.evtato.sp.bchmembershipapp.castlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtato.sp.bchmembershipapp.R;
import com.evtato.sp.bchmembershipapp.activity.MainActivity;
import com.evtato.sp.bchmembershipapp.adapter.LiveAdapter;
import com.evtato.sp.bchmembershipapp.fragment.LiveScheduleFragment;
import com.evtato.sp.bchmembershipapp.fragment.LiveVideoInfoFragment;
import com.evtato.sp.bchmembershipapp.fragment.RootFragment;
import com.evtato.sp.bchmembershipapp.fragment.SreachFragment;
import com.evtato.testsupport.AppHost;
import com.evtato.testsupport.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The live jobs: the schedule, a programme's page with its broadcast window, full screen, its comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LiveJobsTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        Context context = AppHost.prepare();
        host = new AppHost();
        host.launch(null);
        assertTrue(host.runUntil(() -> host.current() instanceof MainActivity, 20000));
    }

    @After
    public void tearDown() {
        // Leaving the pages stops their broadcast-window timers.
        for (int tab = 0; tab < 2; tab++) {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry on the
            // tab, synchronously.
            root(tab).getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Test
    public void scheduleListsTheProgrammesAndATapOpensOneWithItsComments() throws Exception {
        // さがす tab → ライブ
        ViewGroup menu = (ViewGroup) ((ViewGroup) host.current().findViewById(R.id.bottom_navigation)).getChildAt(0);
        // Child 1 of the navigation menu is the search tab.
        menu.getChildAt(1).performClick();
        assertTrue(host.runUntil(() -> top(1) instanceof SreachFragment && host.find("　入荷予定") != null, 10000));
        ((RecyclerView) top(1).getView().findViewById(R.id.listRecycler)).scrollToPosition(8);
        // The menu is first scrolled to position 8, so the "ライブ" row is laid out before it is
        // searched for.
        assertTrue(host.runUntil(() -> host.find("　ライブ") != null, 5000));
        host.find("　ライブ").performClick();
        assertTrue(host.runUntil(() -> top(1) instanceof LiveScheduleFragment
                && host.screen().contains("星をめぐる旅人 スペシャル生配信"), 10000));
        LiveScheduleFragment schedule = (LiveScheduleFragment) top(1);
        RecyclerView list = schedule.getBaseView().findViewById(R.id.listRecycler);
        // The adapter's titles must come in exactly this order.
        assertEquals(Arrays.asList("星をめぐる旅人 スペシャル生配信", "放課後バンドノート 文化祭ライブ", "ロボットと歌う夏 島まつり中継"),
                ((LiveAdapter) list.getAdapter()).getTitle());

        // AppHost.tap taps the first row within the list.
        AppHost.tap(list, list.getChildAt(0));
        assertTrue(host.runUntil(() -> top(1) instanceof LiveVideoInfoFragment
                && host.screen().contains("第4話の星図、実は第1話から出てたんですね"), 10000));
        String screen = host.screen();
        assertTrue(screen, screen.contains("キャスト二人が第4話を振り返る。まもなく放送終了！"));
        // The comments posted so far, newest first.
        int older = screen.indexOf("第4話の星図、実は第1話から出てたんですね");
        // The order of the screen text stands for the display order: the newer comment must be
        // present and come before the older one.
        assertTrue(screen, screen.indexOf("もう終わっちゃうの…") >= 0 && screen.indexOf("もう終わっちゃうの…") < older);
    }

    @Test
    public void timerEndsTheProgrammeAtTheEndOfItsWindow() throws Exception {
        // The schedule as read a moment before 2001's end: its window closes 2 s from now.
        JSONObject program = scheduled("2001");
        // The feed's times are in seconds, so the current time is divided down to match.
        long now = System.currentTimeMillis() / 1000;
        long serverEnd = program.getLong("end_time");
        // Only this parsed copy's end changes; serverEnd keeps the server's own end so it can
        // bound the wait.
        program.put("end_time", now + 2);
        LiveVideoInfoFragment page = open(program);
        View playMark = page.getBaseView().findViewById(R.id.playMark);
        WebView player = page.getBaseView().findViewById(R.id.playerView);
        assertTrue(host.runUntil(() -> playMark.getVisibility() == View.VISIBLE, 3000));

        playMark.performClick();
        // Tapping the play mark shows the WebView and loads the programme's page by its id.
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("https://localhost/live/program/2001/", shadowOf(player).getLastLoadedUrl());

        // At the window's end the end check asks the server, which ends it (at once, or at its own end when later).
        long wait = (Math.max(now + 2, serverEnd) - now + 5) * 1000;
        // For example, if the server ends 2001 30 s from now, the wait is (30 + 5) × 1000 = 35,000
        // ms. If the server's end has already passed, now + 2 wins and the wait is 7,000 ms.
        assertTrue(waitFor(() -> player.getVisibility() == View.GONE, wait));
        assertEquals(View.GONE, playMark.getVisibility());
        // The end image is looked up in the page's image cache through shows().
        assertTrue(host.runUntil(() -> shows(page, "/live/assets/img/program/2001/end.jpg"), 5000));
    }

    @Test
    public void endCheckStopsThePlayerWhenTheServerMovedTheProgrammeOrLostIt() throws Exception {
        // A programme moved to later: the end check finds it not started yet and stops the player.
        JSONObject later = scheduled("2003");
        long now = System.currentTimeMillis() / 1000;
        // The changed window makes the page treat 2003 as on air and show the play mark, though
        // the server's own times for it differ.
        later.put("start_time", now - 60).put("end_time", now + 2);
        LiveVideoInfoFragment page = open(later);
        View playMark = page.getBaseView().findViewById(R.id.playMark);
        WebView player = page.getBaseView().findViewById(R.id.playerView);
        assertTrue(host.runUntil(() -> playMark.getVisibility() == View.VISIBLE, 3000));
        playMark.performClick();
        assertTrue(waitFor(() -> player.getVisibility() == View.GONE, 8000));
        assertEquals(View.GONE, playMark.getVisibility());

        // A programme the server no longer has: the failed end check stops the player.
        JSONObject gone = new JSONObject(later.toString()).put("id", "2999").put("end_time", System.currentTimeMillis() / 1000 + 2);
        // The copy goes through toString so later stays unchanged. Id 2999 is absent from the
        // server, and the end is recomputed because time has passed.
        LiveVideoInfoFragment gonePage = open(gone);
        View goneMark = gonePage.getBaseView().findViewById(R.id.playMark);
        WebView gonePlayer = gonePage.getBaseView().findViewById(R.id.playerView);
        assertTrue(host.runUntil(() -> goneMark.getVisibility() == View.VISIBLE, 3000));
        goneMark.performClick();
        assertTrue(waitFor(() -> gonePlayer.getVisibility() == View.GONE, 8000));
        assertEquals(View.GONE, goneMark.getVisibility());
    }

    @Test
    public void fullScreenVideoTurnsTheScreenAndBack() throws Exception {
        LiveVideoInfoFragment page = open(scheduled("2001"));
        MainActivity main = (MainActivity) host.current();
        WebView player = page.getBaseView().findViewById(R.id.playerView);
        WebChromeClient chrome = shadowOf(player).getWebChromeClient();

        // The page's video asks for full screen.
        View video = new View(main);
        // The chrome client is handed a plain view and a no-op callback, as when the page's video
        // asks for full screen.
        chrome.onShowCustomView(video, () -> { });
        host.runUntil(() -> false, 100);
        assertTrue(page.getFullscreenFlag());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bottom_navigation).getVisibility());
        assertEquals(View.GONE, page.getBaseView().findViewById(R.id.tweetRecycler).getVisibility());
        // The video view is added to videoPvLinear while full screen and removed again when full
        // screen ends.
        assertEquals(page.getBaseView().findViewById(R.id.videoPvLinear), video.getParent());

        chrome.onHideCustomView();
        host.runUntil(() -> false, 100);
        assertFalse(page.getFullscreenFlag());
        // The orientation goes back to unspecified, not to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, page.getBaseView().findViewById(R.id.tweetRecycler).getVisibility());
        assertEquals(null, video.getParent());
    }

    /** Runs the app until done holds or realMillis of real time pass (the broadcast window is in real time). */
    private boolean waitFor(BooleanSupplier done, long realMillis) {
        // Each slice runs the app for up to 200 ms. After the deadline the condition is checked
        // once more, so a state reached in the last slice still counts.
        long end = System.currentTimeMillis() + realMillis;
        while (System.currentTimeMillis() < end) {
            if (host.runUntil(done, 200)) {
                return true;
            }
        }
        return done.getAsBoolean();
    }

    /** The page's image was loaded from this path. */
    private static boolean shows(LiveVideoInfoFragment page, String path) {
        // Cache keys are matched by suffix, so anything in front of the URL is ignored.
        for (String key : page.getMyCache().snapshot().keySet()) {
            if (key.endsWith("https://localhost" + path)) {
                return true;
            }
        }
        return false;
    }

    /** The programme's entry in the live schedule feed, as the app reads it. */
    private static JSONObject scheduled(String id) throws Exception {
        // The feed is parsed afresh on each call, so callers can change the returned object
        // without touching the server's data; a missing id throws AssertionError.
        JSONArray schedule = new JSONArray(LocalServer.text("https://localhost/live/api/schedule.json"));
        for (int i = 0; i < schedule.length(); i++) {
            if (schedule.getJSONObject(i).getString("id").equals(id)) {
                return schedule.getJSONObject(i);
            }
        }
        throw new AssertionError("programme " + id + " is not in the schedule");
    }

    /** Opens the programme's page in the home tab, as a tap in the schedule does. */
    private LiveVideoInfoFragment open(JSONObject program) {
        ((RootFragment) root(0)).pushFragment(LiveVideoInfoFragment.Companion.newInstance(program.toString()));
        // The programme reaches the page as a JSON string, and the wait requires the page to be
        // resumed within 5 s.
        assertTrue(host.runUntil(() -> top(0) instanceof LiveVideoInfoFragment
                && ((LiveVideoInfoFragment) top(0)).isResumed(), 5000));
        return (LiveVideoInfoFragment) top(0);
    }

    private Fragment root(int tab) {
        // The activity is read from host on each call rather than kept in a field, and a missing
        // tab fails at once.
        for (Fragment f : ((MainActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof RootFragment && f.getArguments() != null && f.getArguments().getInt("rootNum") == tab) {
                return f;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private Fragment top(int tab) {
        // The last child fragment, the most recently added, is taken as the top of the tab.
        java.util.List<Fragment> children = root(tab).getChildFragmentManager().getFragments();
        return children.isEmpty() ? null : children.get(children.size() - 1);
    }
}
