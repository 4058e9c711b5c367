/*
 * Exercises the app's downloads end to end under Robolectric. Each test logs a new member in
 * through an open-title link, opens the title page's episode tab, and taps download icons, popups,
 * settings rows and the offline list. It then checks three things: the action tag on each episode
 * row's icon, the status code the offline catalog reports, and the licence records the local
 * server returns. setUp clears downloads kept by the SDK and Realm, replaces the process-wide
 * managers and stops animations, so no test sees another's state. Transfers advance only under
 * host.runUntil, which is bounded in milliseconds; await idles the main looper without moving its
 * clock.
 */
package com.evtato.sp.bchmembershipapp.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.edge.OfflineCatalog;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.model.Video;
import com.brightcove.player.offline.MediaDownloadable;
import com.evtato.sp.bchmembershipapp.R;
import com.evtato.sp.bchmembershipapp.activity.MainActivity;
import com.evtato.sp.bchmembershipapp.content.common.DownloadManager;
import com.evtato.sp.bchmembershipapp.content.common.OfflineCatalogManager;
import com.evtato.sp.bchmembershipapp.content.helper.DownloadLicensesHelper;
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper;
import com.evtato.sp.bchmembershipapp.fragment.OfflineFragment;
import com.evtato.sp.bchmembershipapp.fragment.RootFragment;
import com.evtato.sp.bchmembershipapp.fragment.VideoInfoFragment;
import com.evtato.testsupport.AppHost;
import com.evtato.testsupport.LocalServer;
import com.evtato.testsupport.Member;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

/**
 * Downloads and offline viewing driven from a member's title page, the settings tab and
 * the offline screen, against the local server and the Brightcove offline stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /** 海辺のカフェ日和: two free episodes of 23 minutes. */
    private static final int TITLE = 1003;

    /**
     * Application context returned by AppHost.prepare, used for member registration, the SDK
     * catalog and string resources.
     */
    private Context context;
    /**
     * A new host per test, so no activity or network setting carries over from another test.
     */
    private AppHost host;
    /**
     * The member most recently registered by logIn. A second logIn replaces it, so later
     * licence(member, dlid) calls query the new member's records.
     */
    private Member member;

    @Before
    public void setUp() throws Exception {
        context = AppHost.prepare();
        // A device always has an ANDROID_ID (the video API's keys are signed with it); Robolectric's has none.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e7c0de11d0a11");
        // A fresh install in a fresh process: no downloads kept by the SDK or the app, the app's
        // process-wide managers made anew for this application, no licence sync running (one an
        // earlier test started is never answered: its answer went to that test's main looper).
        OfflineCatalog sdk = new OfflineCatalog.Builder(context, new EventEmitterImpl(), "test").build();
        // Each of these status codes is queried, and every video found under it is deleted.
        for (int status : new int[] {1, 2, 4, 8}) {
            for (Video video : sdk.findAllVideoDownload(status)) {
                sdk.deleteVideo(video.getId());
            }
        }
        // Empties the default Realm, so the app's own records of episodes, images and requests
        // start empty.
        Realm.getDefaultInstance().executeTransaction(Realm::deleteAll);
        // Replacing the static instances drops any listeners, cached catalog or queue held for an
        // earlier test's application.
        OfflineCatalogManager.instance = new OfflineCatalogManager();
        DownloadManager.instance = new DownloadManager();
        DownloadLicensesHelper.Companion.setBulkLicenseSyncRunning(false);
        // A device with animations turned off: under Robolectric a spinning download icon runs its
        // frames back to back and moves the looper's clock by seconds in one wait, past a
        // transfer's steps before they are seen.
        ValueAnimator.setDurationScale(0f);
        // Created after the managers are reset, so the app it hosts starts with the fresh
        // instances.
        host = new AppHost();
    }

    @Test
    public void anEpisodeDownloadsFromItsTitlePageWithItsLicenceOnTheServer() throws Exception {
        VideoInfoFragment page = openTitle(TITLE);
        // -1 before any tap: the row offers a download.
        assertEquals(-1, tag(page, 0));
        icon(page, 0).performClick();
        // The confirmation popup is identified by its OK button, dlOK.
        await(() -> host.find(R.id.dlOK) != null);
        String popup = host.screen();
        assertTrue(popup, popup.contains("この動画をダウンロードします。よろしいですか？"));
        // Low quality (the default): the 360p rendition, 800 kbps for 1380 s, is 138 MB.
        assertTrue(popup, popup.contains("ダウンロードサイズ：0.2GB"));

        // While running, records each check's row tag and SDK status, so a failed wait shows the
        // sequence that was actually passed through.
        host.find(R.id.dlOK).performClick();
        // What the row and the SDK showed at each check, for the failure's message.
        StringBuilder seen = new StringBuilder();
        boolean inProgress = host.runUntil(() -> {
            seen.append(tag(page, 0)).append('/').append(sdkStatus(videoId(1))).append(' ');
            // -2 means the icon shows an in-progress transfer.
            return tag(page, 0) == -2;
        }, 10000);
        assertTrue("in progress on the list; seen (tag/SDK status): " + seen, inProgress);
        // -4 means the icon now offers deletion, which happens only once the download has
        // finished.
        assertTrue("done on the list", host.runUntil(() -> tag(page, 0) == -4, 20000));
        String videoId = videoId(1);
        // 8 is the catalog's code for a finished download; sdkStatus checks the same value in the
        // other tests.
        assertEquals(8, OfflineCatalogManager.instance.getVideoDownloadStatus(videoId).getCode());
        // Only the tapped episode is affected; the second row still offers a download.
        assertEquals(-1, tag(page, 1));

        // The SDK's download id is the dlid that links this video to its licence record on the
        // server.
        String dlid = OfflineCatalogManager.instance.getVideo(videoId).getDownloadId().toString();
        // The licence is registered after the transfer finishes, so it is polled for rather than
        // read once.
        assertTrue("licence on the server", host.runUntil(() -> licence(member, dlid) != null, 10000));
        JSONObject licence = licence(member, dlid);
        // ttl_c carries the title number and stry_sq the episode's sequence, 1 for the first
        // episode.
        assertEquals(TITLE, licence.getInt("ttl_c"));
        assertEquals(1, licence.getInt("stry_sq"));
        assertEquals("downloaded", licence.getString("status"));

        // Title and episode images are saved separately so the offline screen can show them
        // without a network.
        assertTrue("images for offline display", host.runUntil(() -> OfflineDBHelper.Companion.getTitleImage(TITLE) != null
                && OfflineDBHelper.Companion.getEpisodeImage(videoId) != null, 10000));
    }

    @Test
    public void aWholeTitleDownloadsFromItsTitlePage() throws Exception {
        VideoInfoFragment page = openTitle(TITLE);
        // The download-all button covers every episode of the title.
        page.getView().findViewById(R.id.videoinfo_download_all).performClick();
        await(() -> host.find(R.id.dlOK) != null);
        String popup = host.screen();
        assertTrue(popup, popup.contains("全話をダウンロードします。よろしいですか？"));
        // Two 138 MB renditions, 276 MB in all, shown as 0.3GB.
        assertTrue(popup, popup.contains("ダウンロードサイズ：0.3GB"));
        host.find(R.id.dlOK).performClick();
        assertTrue(host.runUntil(() -> tag(page, 0) == -4 && tag(page, 1) == -4, 30000));
        // A TRUE tag on download-all marks a fully downloaded title; the delete test below relies
        // on it.
        assertEquals(Boolean.TRUE, page.getView().findViewById(R.id.videoinfo_download_all).getTag());
    }

    @Test
    public void aDownloadPausesResumesAndCancels() throws Exception {
        VideoInfoFragment page = openTitle(TITLE);
        start(page, 0);
        String videoId = videoId(1);
        // SDK status 2 is the first sign that the transfer is running.
        assertTrue(host.runUntil(() -> sdkStatus(videoId) == 2, 10000));

        View popup = progressPopup(page, 0);
        TextView percent = popup.findViewById(R.id.progressTextView);
        // Two digits with a non-zero first one means 10% to 99%: the download is under way but not
        // complete.
        assertTrue("progress shown", host.runUntil(() -> percent.getText().toString().matches("[1-9][0-9]%"), 3000));
        popup.findViewById(R.id.dlProgressPause).performClick();
        // Pausing moves the SDK to status 4 and turns the icon into resume, -3.
        await(() -> sdkStatus(videoId) == 4 && tag(page, 0) == -3);
        // Lets two seconds of looper time pass on purpose, so a pause that failed to hold would
        // have moved on.
        host.runUntil(() -> false, 2000);
        assertEquals("stays paused", 4, sdkStatus(videoId));

        // Tapping a -3 icon resumes the same download rather than starting a new one.
        icon(page, 0).performClick();
        assertTrue("resumed to the end", host.runUntil(() -> tag(page, 0) == -4, 20000));
        assertEquals(8, sdkStatus(videoId));

        start(page, 1);
        String second = videoId(2);
        assertTrue(host.runUntil(() -> sdkStatus(second) == 2, 10000));
        // Stop cancels the transfer instead of pausing it.
        progressPopup(page, 1).findViewById(R.id.dlProgressStop).performClick();
        await(() -> tag(page, 1) == -1);
        // A cancelled download leaves nothing behind: the SDK has no status and no queued request
        // remains.
        assertEquals(0, sdkStatus(second));
        assertEquals(0L, (long) OfflineDBHelper.Companion.getVideoDownloadRequestEntityCount());
    }

    @Test
    public void oneEpisodeAndAWholeTitleAreDeletedFromTheTitlePage() throws Exception {
        VideoInfoFragment page = openTitle(TITLE);
        download(page, 0);
        download(page, 1);
        View all = page.getView().findViewById(R.id.videoinfo_download_all);
        assertTrue("all downloaded", host.runUntil(() -> Boolean.TRUE.equals(all.getTag()), 5000));
        String first = videoId(1);
        String second = videoId(2);

        // Tapping a -4 icon deletes that episode at once; no confirmation is waited for here.
        icon(page, 1).performClick();
        await(() -> tag(page, 1) == -1);
        assertEquals(0, sdkStatus(second));
        // Deleting one episode leaves the other downloaded.
        assertEquals(8, sdkStatus(first));

        download(page, 1);
        // The result is not asserted; the click below is what checks the title's state.
        host.runUntil(() -> Boolean.TRUE.equals(all.getTag()), 5000);
        // With its tag TRUE, download-all deletes the whole title after an OK confirmation.
        all.performClick();
        await(() -> host.find("OK") != null);
        host.find("OK").performClick();
        await(() -> tag(page, 0) == -1 && tag(page, 1) == -1);
        assertEquals(0, sdkStatus(first));
        assertEquals(0, sdkStatus(second));
        // No episode records remain in the app's own store after the title is deleted.
        assertTrue(OfflineDBHelper.Companion.getAllEpisodeInfoEntity().isEmpty());
    }

    @Test
    public void settingsDeleteEveryDownloadAndDoSoBeforeLoggingOut() throws Exception {
        VideoInfoFragment page = openTitle(TITLE);
        download(page, 0);
        String videoId = videoId(1);
        clickNavigation(R.id.navigation_setting);
        // The settings list row is found by its visible title and tapped directly; no confirmation
        // is awaited.
        setting("ダウンロードデータをすべて削除").performClick();
        await(() -> OfflineDBHelper.Companion.getAllEpisodeInfoEntity().isEmpty());
        assertEquals(0, sdkStatus(videoId));

        // The home tab still holds the title page on its stack, so returning to it needs no new
        // login.
        page = backToTitlePage();
        download(page, 1);
        String second = videoId(2);
        clickNavigation(R.id.navigation_setting);
        setting("ログアウト").performClick();
        await(() -> host.find(context.getString(R.string.account_logout_ok)) != null);
        host.find(context.getString(R.string.account_logout_ok)).performClick();
        // An empty session key shows that logout has completed; the downloads must already be gone
        // by then.
        await(() -> com.evtato.bma.core.Preference.getMbssnKey().isEmpty());
        assertTrue(OfflineDBHelper.Companion.getAllEpisodeInfoEntity().isEmpty());
        assertEquals(0, sdkStatus(second));
    }

    @Test
    public void theOfflineScreenListsDownloadsAndPlaysThemWithoutANetwork() throws Exception {
        VideoInfoFragment page = openTitle(TITLE);
        download(page, 0);

        // The same call the lost-network test uses to take the network away.
        host.network(true, false);
        // A launch with no link opens on the offline screen because there is no network.
        host.launch(null);
        assertTrue(host.runUntil(() -> host.current() instanceof MainActivity && top() instanceof OfflineFragment
                && host.screen().contains("海辺のカフェ日和"), 20000));
        // The first row is the downloaded title; tapping it opens that title's episode list, which
        // carries arguments.
        tapRow((OfflineFragment) top(), 0);
        assertTrue(host.runUntil(() -> top() instanceof OfflineFragment
                && ((OfflineFragment) top()).getArguments() != null && host.screen().contains("第1話 開店準備"), 10000));
        // Only downloaded episodes are listed, and episode 2 was never downloaded.
        assertFalse(host.screen().contains("第2話"));

        // The first episode row now starts playback in the offline player's container.
        tapRow((OfflineFragment) top(), 0);
        assertTrue(host.runUntil(() -> ((OfflineFragment) top()).getChildFragmentManager()
                .findFragmentById(R.id.offlinePlayerView) != null, 10000));
        // Two seconds let any licence check fail before the screen is read.
        host.runUntil(() -> false, 2000);
        assertFalse(host.screen(), host.screen().contains(context.getString(R.string.player_license_error)));
        assertNotNull("still playing", ((OfflineFragment) top()).getChildFragmentManager()
                .findFragmentById(R.id.offlinePlayerView));
    }

    @Test
    public void aDownloadTheServerNoLongerListsIsReleasedAndItsLicenceRenewed() throws Exception {
        VideoInfoFragment page = openTitle(TITLE);
        download(page, 0);
        String videoId = videoId(1);
        String dlid = OfflineCatalogManager.instance.getVideo(videoId).getDownloadId().toString();
        // The first member's licence is registered before the switch of members.
        assertTrue(host.runUntil(() -> licence(member, dlid) != null, 10000));

        // Another member logs in on this device: the server lists none of its downloads for them.
        logIn(TITLE);
        // The device's download is released once the server lists none of it for the member now
        // logged in.
        assertTrue("released", host.runUntil(() -> !OfflineCatalogManager.instance.isVideoLicense(videoId), 10000));
        // A released download has its expiry set to now or earlier.
        assertFalse(OfflineDBHelper.Companion.getEpisodeInfoEntity(videoId).getExpireDate().after(new Date()));

        VideoInfoFragment other = titlePage(TITLE);
        // The licence icon is visible only on rows whose download needs a licence.
        await(() -> licenceIcon(other, 0) != null);
        licenceIcon(other, 0).performClick();
        // Renewal registers the licence under the current member, the one logIn just made.
        assertTrue("renewed", host.runUntil(() -> OfflineCatalogManager.instance.isVideoLicense(videoId)
                && licence(member, dlid) != null, 10000));
        // A renewed licence expires in the future again.
        assertTrue(OfflineDBHelper.Companion.getEpisodeInfoEntity(videoId).getExpireDate().after(new Date()));
    }

    @Test
    public void onMobileDataADownloadWaitsForWifiUnlessSettingsAllowIt() throws Exception {
        VideoInfoFragment page = openTitle(TITLE);
        // The opposite pair from the offline test: mobile data without Wi-Fi.
        host.network(false, true);
        icon(page, 0).performClick();
        await(() -> host.screen().contains("Wi-Fi未接続"));
        // With Wi-Fi required, no confirmation is offered and nothing is queued.
        assertNull(host.find(R.id.dlOK));
        assertEquals(0L, (long) OfflineDBHelper.Companion.getVideoDownloadRequestEntityCount());
        host.find("OK").performClick();

        clickNavigation(R.id.navigation_setting);
        View row = setting("Wifiのみダウンロード許可");
        // Climbs from the title text to the list's direct child, the whole row, which holds the
        // switch.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.settingSwitch).performClick();
        // The switch writes the Wi-Fi-only preference at once.
        assertFalse(com.evtato.common.core.Preference.getDlWifi());
        page = backToTitlePage();
        download(page, 0);
        // The same episode now downloads to the end on mobile data.
        assertEquals(8, sdkStatus(videoId(1)));
    }

    @Test
    public void aTitleDownloadWaitsWhileTheNetworkIsLostAndGoesOnWhenItReturns() throws Exception {
        VideoInfoFragment page = openTitle(TITLE);
        // The network goes at the first episode's first progress event. A wait that looks for that
        // status can miss it: when the home carousel scrolls back to its start, each frame of that
        // scroll moves the looper's clock, by seconds in all, and the whole transfer can pass in one
        // wait.
        boolean[] lost = {false};
        // A dynamic proxy implements the whole listener interface; every callback goes through
        // this handler. Returning null suits the listener's callbacks, which this test treats as
        // returning nothing.
        OfflineCatalogManager.instance.registerDownloadEventListener((MediaDownloadable.DownloadEventListener)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MediaDownloadable.DownloadEventListener.class},
                        (listener, event, args) -> {
                            // Acts once only, on the first progress event of episode 1, so later
                            // events do not take the network away again.
                            if (!lost[0] && event.getName().equals("onDownloadProgress")
                                    && ((Video) args[0]).getId().equals(videoId(1))) {
                                lost[0] = true;
                                host.network(true, false);
                            }
                            return null;
                        }));
        page.getView().findViewById(R.id.videoinfo_download_all).performClick();
        await(() -> host.find(R.id.dlOK) != null);
        host.find(R.id.dlOK).performClick();
        assertTrue(host.runUntil(() -> lost[0], 20000));

        // The transfer already running finishes despite the lost network.
        assertTrue("the running one ends", host.runUntil(() -> tag(page, 0) == -4, 20000));
        host.runUntil(() -> false, 3000);
        // Status 0 means the SDK never started episode 2 while there was no network.
        assertEquals("the next one waits", 0, sdkStatus(videoId(2)));

        // Restoring the network lets the waiting episode start and finish.
        host.network(true, true);
        assertTrue("the next one goes on", host.runUntil(() -> tag(page, 1) == -4, 20000));
    }

    // --- driving the screens --------------------------------------------------------------------

    /** A new member logged in through the web's open-title link, on that title's page. */
    private VideoInfoFragment openTitle(int ttl) throws Exception {
        // Each call registers a fresh member, so a test never reuses one from another test.
        logIn(ttl);
        return titlePage(ttl);
    }

    private void logIn(int ttl) throws Exception {
        member = Member.register(context);
        member.login(context, member.password);
        // For TITLE 1003 the mvc parameter becomes w_e_b_x_1003_0; the member's web session is
        // passed as webssn.
        host.launch("bchapp://open?openttl=1&mvc=w_e_b_x_" + ttl + "_0&ttlname=t&webssn=" + member.session);
        // The episode label on screen shows that the title page has loaded its tabs.
        assertTrue(host.runUntil(() -> host.current() instanceof MainActivity && top() instanceof VideoInfoFragment
                && host.screen().contains("エピソード"), 20000));
    }

    /**
     * Opens the title page again as a paid member (the local server has none; the download icons
     * are for paid members), on its episode tab.
     */
    private VideoInfoFragment titlePage(int ttl) {
        com.evtato.bma.core.Preference.setPomtc("1");
        ((RootFragment) top().getParentFragment()).pushFragment(VideoInfoFragment.Companion.newInstance(ttl, 0, null));
        // The visible download-all button shows the page has applied the paid status set just
        // above.
        assertTrue(host.runUntil(() -> top() instanceof VideoInfoFragment && top().getView() != null
                && top().getView().findViewById(R.id.videoinfo_download_all).getVisibility() == View.VISIBLE, 20000));
        VideoInfoFragment page = (VideoInfoFragment) top();
        TabLayout tab = page.getView().findViewById(R.id.videoinfo_tab);
        // Tab index 1 holds the episode list.
        tab.getTabAt(1).select();
        // A non-zero tag means the first row is bound and its icon is visible.
        await(() -> tag(page, 0) != 0);
        return page;
    }

    /** Taps the episode's download icon and confirms the popup. */
    private void start(VideoInfoFragment page, int position) throws Exception {
        icon(page, position).performClick();
        await(() -> host.find(R.id.dlOK) != null);
        host.find(R.id.dlOK).performClick();
    }

    private void download(VideoInfoFragment page, int position) throws Exception {
        start(page, position);
        // Each download gets up to 20 s of looper time to reach the delete state, -4.
        assertTrue("downloaded", host.runUntil(() -> tag(page, position) == -4, 20000));
    }

    /** Taps the in-progress icon; the progress popup. */
    private View progressPopup(VideoInfoFragment page, int position) throws Exception {
        icon(page, position).performClick();
        await(() -> host.find(R.id.dlProgressPause) != null);
        // The pause button's root view is the popup's own window, which also holds the percent
        // text and stop button.
        return (View) host.find(R.id.dlProgressPause).getRootView();
    }

    /** Back on the home tab: the title page, on its episode tab. */
    private VideoInfoFragment backToTitlePage() {
        clickNavigation(R.id.navigation_home);
        await(() -> top() instanceof VideoInfoFragment && top().getView() != null);
        VideoInfoFragment page = (VideoInfoFragment) top();
        TabLayout tab = page.getView().findViewById(R.id.videoinfo_tab);
        tab.getTabAt(1).select();
        await(() -> tag(page, 0) != 0);
        return page;
    }

    /** The settings row with this title, scrolled into view. */
    private TextView setting(String title) {
        RecyclerView list = host.current().findViewById(R.id.settingRecycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The list binds only rows near the screen, so it is scrolled one position at a time until
        // the title is found.
        for (int i = 0; i < list.getAdapter().getItemCount() && host.find(title) == null; i++) {
            list.scrollToPosition(i);
            host.runUntil(() -> host.find(title) != null, 100);
        }
        assertNotNull(title, host.find(title));
        return host.find(title);
    }

    private void clickNavigation(int item) {
        host.current().findViewById(item).performClick();
        // Half a second lets the tab switch and its fragment transaction settle.
        host.runUntil(() -> false, 500);
    }

    private Fragment top() {
        // Null while another activity is in front, so conditions can call this before MainActivity
        // opens.
        if (!(host.current() instanceof MainActivity)) {
            return null;
        }
        MainActivity main = (MainActivity) host.current();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The root fragment with rootNum 0 holds the home tab; its last child is the screen on
            // top.
            if (f instanceof RootFragment && f.getArguments() != null && f.getArguments().getInt("rootNum") == 0) {
                List<Fragment> children = f.getChildFragmentManager().getFragments();
                return children.isEmpty() ? null : children.get(children.size() - 1);
            }
        }
        return null;
    }

    private static View row(View list, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
        // Null while the position is not laid out, which callers treat as not yet shown.
        return holder == null ? null : holder.itemView;
    }

    private static View icon(VideoInfoFragment page, int position) {
        View row = page.getView() == null ? null : row(page.getView().findViewById(R.id.videoinfo_list), position);
        return row == null ? null : row.findViewById(R.id.downloadImage);
    }

    private static View licenceIcon(VideoInfoFragment page, int position) {
        View row = page.getView() == null ? null : row(page.getView().findViewById(R.id.videoinfo_list), position);
        View icon = row == null ? null : row.findViewById(R.id.downloadLicense);
        // A hidden licence icon counts as absent, so awaiting it waits until it is shown.
        return icon != null && icon.getVisibility() == View.VISIBLE ? icon : null;
    }

    /** The icon's action: -1 download, -2 in progress, -3 resume, -4 delete; 0 without a row. */
    private static int tag(VideoInfoFragment page, int position) {
        View icon = icon(page, position);
        // Hidden and missing icons both give 0; a visible icon must carry an Integer tag.
        return icon == null || icon.getVisibility() != View.VISIBLE ? 0 : (Integer) icon.getTag();
    }

    /** A tap on a list row, as the finger gives it. */
    private void tapRow(OfflineFragment screen, int position) {
        RecyclerView list = screen.getView().findViewById(R.id.offlineList);
        await(() -> row(list, position) != null);
        View row = row(list, position);
        // A quarter of the width from the left and half the height, in the list's coordinates,
        // where the row's left and top are measured.
        float x = row.getLeft() + row.getWidth() / 4f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart make the list see a tap, not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String videoId(int storySequence) {
        // Null until the app has stored the episode, which sdkStatus treats as status 0.
        return OfflineDBHelper.Companion.getVideoId(TITLE, storySequence);
    }

    private static int sdkStatus(String videoId) {
        return videoId == null ? 0 : OfflineCatalogManager.instance.getVideoDownloadStatus(videoId).getCode();
    }

    /** The member's licence record on the server for this device, or null. */
    private static JSONObject licence(Member m, String dlid) {
        try {
            // Lists every licence the server holds for this member on Android, authorised by the
            // member's session.
            JSONArray list = new JSONArray(LocalServer.text("https://localhost/v1/download/licenses/" + m.mbc
                    + "/android?mbssn_key=" + m.session));
            for (int i = 0; i < list.length(); i++) {
                if (dlid.equals(list.getJSONObject(i).getString("dlid"))) {
                    return list.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            // Wrapped unchecked so the lambdas passed to runUntil can call this method.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper without moving its clock (the SDK's transfer stands still) until done. */
    private static void await(BooleanSupplier done) {
        // Twenty seconds of real time, not looper time, bound the wait.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            // Runs only tasks already due, so timed SDK steps stay put.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short sleep lets background threads post their results before the next check.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
