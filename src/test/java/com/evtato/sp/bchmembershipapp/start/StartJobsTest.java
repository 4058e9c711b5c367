/*
 * Robolectric tests drive the app's start from the application object and the launcher, through
 * AppHost, which launches activities and keeps the main looper running until a condition holds or
 * a limit passes. LocalServer answers with whatever control JSON a test sets, and tearDown clears
 * it. Member registers and logs in a real member on that server, and the test puts its session
 * into Preference before launch. Each test then checks which activity the start reaches and what
 * Preference holds afterwards.
 */
package com.evtato.sp.bchmembershipapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtato.sp.bchmembershipapp.BchApplication;
import com.evtato.sp.bchmembershipapp.R;
import com.evtato.sp.bchmembershipapp.activity.MainActivity;
import com.evtato.sp.bchmembershipapp.activity.MainteActivity;
import com.evtato.sp.bchmembershipapp.activity.SplashActivity;
import com.evtato.sp.bchmembershipapp.activity.UpdateActivity;
import com.evtato.sp.bchmembershipapp.content.entity.VideoDownloadRequestEntity;
import com.evtato.sp.bchmembershipapp.fragment.RootFragment;
import com.evtato.sp.bchmembershipapp.fragment.VideoInfoFragment;
import com.evtato.testsupport.AppHost;
import com.evtato.testsupport.LocalServer;
import com.evtato.testsupport.Member;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

/** The start-up jobs, from the program's own start (the manifest's application and launcher). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The application context from AppHost.prepare; the purge test casts it to BchApplication so
     * it can rerun onCreate.
     */
    private Context context;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        context = AppHost.prepare();
        // A new host for each test, so no activity stack carries over between tests.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // Clearing the control JSON keeps one test's version, notice or maintenance data from
        // reaching the next test.
        LocalServer.clearControl();
    }

    /**
     * Polls the current activity with a limit of 20000 passed to runUntil; it returns false if the
     * type never shows, so the assert fails instead of hanging.
     */
    private boolean reaches(Class<? extends Activity> type) {
        return host.runUntil(() -> type.isInstance(host.current()), 20000);
    }

    private static String json(String data) {
        // Wraps fields in the envelope with status_code "0"; for example json("\"a\":1") gives
        // {"head":{"status_code":"0"},"data":{"a":1}}.
        return "{\"head\":{\"status_code\":\"0\"},\"data\":{" + data + "}}";
    }

    @Test
    public void processStartPurgesDownloadRequestsWithoutLicence() {
        Realm realm = Realm.getDefaultInstance();
        // Two stored requests, one with status 1 and one with status 3, so a single start shows
        // both the purge and the keep.
        realm.executeTransaction(r -> {
            VideoDownloadRequestEntity queued = r.createObject(VideoDownloadRequestEntity.class);
            queued.setVideoId("v-queued");
            queued.setStatus(1);
            VideoDownloadRequestEntity licensed = r.createObject(VideoDownloadRequestEntity.class);
            licensed.setVideoId("v-licensed");
            licensed.setStatus(3);
        });
        ((BchApplication) context).onCreate();
        // Runs the tasks that onCreate posted to the main looper before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, realm.where(VideoDownloadRequestEntity.class).equalTo("videoId", "v-queued").count());
        // The status-3 row survives while the status-1 row is gone.
        assertEquals(1, realm.where(VideoDownloadRequestEntity.class).equalTo("videoId", "v-licensed").count());
    }

    @Test
    public void splashChecksTheSessionAndOpensTheMainScreen() throws Exception {
        Member member = Member.register(context);
        member.login(context, member.password);
        // The session goes in before launch so the splash has a session to check.
        com.evtato.bma.core.Preference.setMbssnKey(member.session);
        host.launch(null);
        // With no deep link, the first screen is the splash.
        assertTrue(host.current() instanceof SplashActivity);
        assertTrue(reaches(MainActivity.class));
        // No store: the subscription look-up ends unpaid, and the session check says so (BAE1008).
        assertEquals("0", com.evtato.bma.core.Preference.getPomtc());
    }

    @Test
    public void controlJsonAsksForAnUpdateOrShowsANotice() throws Exception {
        // A control JSON whose required and latest build are "2" must lead to the update screen,
        // which shows latest_comment.
        LocalServer.setControl(json("\"version\":{\"require_build\":\"2\",\"latest_build\":\"2\","
                + "\"latest_comment\":\"新しいバージョンがあります\",\"marketUrl\":\"https://localhost/store\"}"));
        host.launch(null);
        assertTrue(reaches(UpdateActivity.class));
        assertTrue(host.screen().contains("新しいバージョンがあります"));

        // With build "1" and notice.all set to "1", the start stays on the splash, which shows
        // all_comment.
        LocalServer.setControl(json("\"version\":{\"require_build\":\"1\",\"latest_build\":\"1\"},"
                + "\"notice\":{\"all\":\"1\",\"all_comment\":\"本日メンテナンス予定\"}"));
        Activity splash = host.launch(null);
        // Lets the control response be handled before the notice view is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView notice = splash.findViewById(R.id.splach_32bit);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("本日メンテナンス予定", notice.getText().toString());
    }

    @Test
    public void maintenanceWindowStopsTheStartAtTheMaintenanceScreen() throws Exception {
        Member member = Member.register(context);
        member.login(context, member.password);
        com.evtato.bma.core.Preference.setMbssnKey(member.session);
        // A fresh process: the control JSON was not fetched in the last 30 seconds (of any clock).
        java.lang.reflect.Field sent = com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter.class
                .getDeclaredField("controllSendTime");
        sent.setAccessible(true);
        // The static field is set with a null target. Halving MIN_VALUE keeps a subtraction such
        // as now minus this value inside the long range, which MIN_VALUE itself would overflow.
        sent.setLong(null, Long.MIN_VALUE / 2);
        // Seconds, so the window runs from 600 s before to 600 s after; with now = 1000 that is
        // 400 to 1600, and the start falls inside it.
        long now = System.currentTimeMillis() / 1000;
        LocalServer.setControl(json("\"version\":{\"require_build\":\"1\",\"latest_build\":\"1\"},"
                + "\"emergency\":{\"comment\":\"\",\"url\":\"\"},"
                + "\"maintenance\":{\"all\":{\"comment\":\"ただいまメンテナンス中です\",\"from\":\"" + (now - 600)
                + "\",\"to\":\"" + (now + 600) + "\"}}"));
        host.launch(null);
        assertTrue(reaches(MainteActivity.class));
        assertTrue(host.screen().contains("ただいまメンテナンス中です"));
    }

    @Test
    public void expiredSessionOffersToReconnectThroughTheStoredMemberCode() throws Exception {
        Member member = Member.register(context);
        member.login(context, member.password);
        // A session the server does not know, together with a stored member code, brings up the
        // expired-session dialog and empties the key.
        com.evtato.bma.core.Preference.setMbssnKey("expired-session");
        com.evtato.bma.core.Preference.setMbc(member.mbc);
        host.launch(null);
        assertTrue(host.runUntil(() -> host.screen().contains("ログインセッションが切れました"), 20000));
        assertEquals("", com.evtato.bma.core.Preference.getMbssnKey());
        // Reconnect: restore.php gives the stored member code a new session; the member stays unpaid.
        assertTrue(host.click("接続する"));
        assertTrue(reaches(MainActivity.class));
        String session = com.evtato.bma.core.Preference.getMbssnKey();
        // The restored session must be neither empty nor the member's first session.
        assertFalse(session.isEmpty() || session.equals(member.session));
        assertEquals(member.mbc, com.evtato.bma.core.Preference.getMbc());
        assertEquals("0", com.evtato.bma.core.Preference.getPomtc());

        // A member code the server does not know is dropped, and the app goes on logged out.
        com.evtato.bma.core.Preference.setMbssnKey("expired-session");
        // An unknown member code: after the reconnect attempt the app must drop it.
        com.evtato.bma.core.Preference.setMbc("12345");
        host.launch(null);
        // Using click as the condition retries until the dialog and its button exist.
        assertTrue(host.runUntil(() -> host.click("接続する"), 20000));
        assertTrue(host.runUntil(() -> com.evtato.bma.core.Preference.getMbc().isEmpty(), 10000));
    }

    @Test
    public void bnidDeepLinkLinksTheAccountAndOpensMyPage() throws Exception {
        Member member = Member.register(context);
        member.login(context, member.password);
        com.evtato.bma.core.Preference.setMbssnKey(member.session);
        // The code parameter comes from Member.bnidCode, so the link reaches an account the server
        // can link.
        host.launch("bchapp://open?code=" + Member.bnidCode());
        assertTrue(reaches(MainActivity.class));
        // MainActivity is started with the extra bnid set to 1.
        assertEquals(1, host.current().getIntent().getIntExtra("bnid", 0));
        assertFalse(com.evtato.bma.core.Preference.getPersonid().isEmpty());
        assertEquals(member.mbc, com.evtato.bma.core.Preference.getMbc());
        // The licence sync of the start that follows the link asks for that member and succeeds.
        assertFalse(host.runUntil(() -> host.screen().contains("ライセンス情報の取得に失敗"), 8000));
    }

    @Test
    public void openTitleDeepLinkEndsOnThatTitlesPage() throws Exception {
        Member member = Member.register(context);
        member.login(context, member.password);
        // No session is stored before launch; the one in webssn becomes the app's session.
        host.launch("bchapp://open?openttl=1&mvc=w_e_b_x_1002_1&ttlname=Pixel%20Knights&webssn=" + member.session);
        assertTrue(reaches(MainActivity.class));
        // The title page counts as open once it is the top fragment of the home tab.
        assertTrue(host.runUntil(() -> topOfHomeTab() instanceof VideoInfoFragment, 10000));
        assertEquals(member.session, com.evtato.bma.core.Preference.getMbssnKey());

        // A link whose web session has ended still reaches the main screen and keeps the app's session.
        host.launch("bchapp://open?openttl=1&mvc=w_e_b_x_1002_1&ttlname=Pixel%20Knights&webssn=ended-session");
        assertTrue(reaches(MainActivity.class));
        // The ended web session must not replace the session already held.
        assertEquals(member.session, com.evtato.bma.core.Preference.getMbssnKey());
    }

    /**
     * Finds the RootFragment whose rootNum argument is 0 and returns its last child fragment as
     * the top of that tab. Returns null if no such root exists or it has no children.
     */
    private Object topOfHomeTab() {
        MainActivity main = (MainActivity) host.current();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RootFragment && f.getArguments() != null && f.getArguments().getInt("rootNum") == 0) {
                java.util.List<androidx.fragment.app.Fragment> children = f.getChildFragmentManager().getFragments();
                return children.isEmpty() ? null : children.get(children.size() - 1);
            }
        }
        return null;
    }
}
