/*
 * Tests the cast flow against a receiver answered at localhost. The toolbar's cast item connects
 * and disconnects through Utility's cast manager. A tap on the title page's key visual loads the
 * episode onto the receiver and swaps the page's player area to ChromeCastFragment. Tests call
 * launch() themselves, so one of them can register a member and record a viewing position before
 * the app starts. The receiver is reached through ChromeCastManagerForCAF.getInstance(), and
 * tearDown disconnects it when a launched test leaves it connected. Helpers find tabs by their
 * "rootNum" argument and take the last child fragment as the tab's top.
 */
package com.evtato.sp.bchmembershipapp.castlive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManagerForCAF;
import com.evtato.bma.bean.request.PlayerRequestBean;
import com.evtato.bma.bean.response.PlayerResponseBean;
import com.evtato.bma.volley.listener.PlayerVolleyListener;
import com.evtato.bma.volley.request.PlayerRequest;
import com.evtato.sp.bchmembershipapp.R;
import com.evtato.sp.bchmembershipapp.Utility;
import com.evtato.sp.bchmembershipapp.activity.MainActivity;
import com.evtato.sp.bchmembershipapp.fragment.ChromeCastFragment;
import com.evtato.sp.bchmembershipapp.fragment.RootFragment;
import com.evtato.sp.bchmembershipapp.fragment.VideoInfoFragment;
import com.evtato.sp.bchmembershipapp.fragment.VideoPlayerFragment;
import com.evtato.testsupport.AppHost;
import com.evtato.testsupport.Member;
import com.evtato.testsupport.Member.Got;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;

/** The Chromecast jobs: the cast button and session, casting an episode and controlling it on the receiver. */
@RunWith(RobolectricTestRunner.class)
public class CastJobsTest {

    private AppHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The host is built without launching. main stays null until launch(), which lets tearDown
        // skip the disconnect when no activity started.
        Context context = AppHost.prepare();
        host = new AppHost();
    }

    /** Starts the app from the launcher up to its main screen. */
    private void launch() {
        host.launch(null);
        assertTrue(host.runUntil(() -> host.current() instanceof MainActivity, 20000));
        main = (MainActivity) host.current();
    }

    @After
    public void tearDown() {
        // The receiver outlives the activity (as on a device): leave it disconnected for the next test.
        if (main != null && Utility.INSTANCE.getMCastManager().isConnected()) {
            tapCastButton();
            // Waits up to 3 s for the disconnect; the result is not asserted.
            host.runUntil(() -> !Utility.INSTANCE.getMCastManager().isConnected(), 3000);
        }
    }

    @Test
    public void castButtonFindsTheReceiverAndConnects() {
        launch();
        MenuItem button = castButton();
        // The intro text is read from the sender library's resources, so the check follows the
        // library's own wording.
        String intro = main.getString(com.brinoren.chromecast_sender_sdk_android.R.string.caf_castIntroductionMessage);
        // A one-element array lets the polling lambdas record that the intro was seen. The |=
        // below keeps it true after the overlay goes away.
        boolean[] introduced = {false};
        // The overlay introduces the cast button when the receiver is found (in a process that found it
        // before, at the next change of the cast state).
        host.runUntil(() -> (introduced[0] |= host.screen().contains(intro)) && button.isVisible(), 3000);
        // The wait above does not fail on its own, so the button's visibility is asserted
        // separately; the intro may still be unseen at this point.
        assertTrue(button.isVisible());

        tapCastButton();
        // This wait passes only if the intro has been seen by now, either before the tap or after
        // it.
        assertTrue(host.runUntil(() -> (introduced[0] |= host.screen().contains(intro))
                && Utility.INSTANCE.getMCastManager().isConnected(), 3000));
        assertEquals("Chromecast (localhost)", ChromeCastManagerForCAF.getInstance().getDeviceName());

        tapCastButton();
        assertTrue(host.runUntil(() -> !Utility.INSTANCE.getMCastManager().isConnected(), 3000));
    }

    @Test
    public void castingAnEpisodeLoadsItOnTheReceiverControlsItAndHandsBackOnDisconnect() throws Exception {
        launch();
        // On the title page the cast button connects; a tap on the key visual then plays the first (free)
        // episode on the receiver.
        VideoInfoFragment page = openTitle(1001);
        // castButton() is looked up once and its isVisible is polled.
        assertTrue(host.runUntil(castButton()::isVisible, 3000));
        tapCastButton();
        assertTrue(host.runUntil(() -> Utility.INSTANCE.getMCastManager().isConnected(), 3000));
        ChromeCastManagerForCAF receiver = ChromeCastManagerForCAF.getInstance();
        page.getBaseView().findViewById(R.id.videoinfo_thumbnail).performClick();
        // media() is null while the remote lookup throws, so the wait covers both the load on the
        // receiver and the swap of the player area.
        assertTrue(host.runUntil(() -> media(receiver) != null && player(page) instanceof ChromeCastFragment, 10000));
        ChromeCastFragment controller = (ChromeCastFragment) player(page);
        MediaInfo media = media(receiver);
        // The content id is built from the title and the episode: title 1001 and episode 1 give
        // .../media/1001/1/master.m3u8.
        assertEquals("https://localhost/media/1001/1/master.m3u8", media.getContentId());
        assertEquals("星をめぐる旅人", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("星をめぐる旅人 第1話 旅立ちの朝", media.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        // The custom data carries both ids as strings.
        assertEquals("1001", media.getCustomData().getString("ttlmmm_c"));
        assertEquals("1", media.getCustomData().getString("strymmm_sq"));
        assertTrue(receiver.isRemoteMediaPlaying());
        // Playback starts near the beginning, within the first 5 s.
        assertTrue(receiver.getCurrentMediaPosition() < 5000);
        assertTrue(host.screen().contains("Chromecast (localhost)で再生中"));

        // Pause and play from the controller.
        View play = controller.getBaseView().findViewById(R.id.chromecast_play);
        play.performClick();
        // The button's description flips between "再生" while paused and "一時停止" while playing.
        assertTrue(host.runUntil(() -> "再生".contentEquals(play.getContentDescription()), 3000));
        assertTrue(receiver.isRemoteMediaPaused());
        play.performClick();
        assertTrue(host.runUntil(() -> "一時停止".contentEquals(play.getContentDescription()), 3000));
        assertTrue(receiver.isRemoteMediaPlaying());

        // A drag of the seek bar to 10:00; the receiver plays from there and the page shows its progress.
        SeekBar seekBar = controller.getBaseView().findViewById(R.id.chromecast_seekbar);
        // The bar's maximum is the episode length in milliseconds: 1,440,000 / 60,000 = 24
        // minutes, which matches the "24:00" shown below.
        assertEquals(1440000, seekBar.getMax());
        // The drag calls the listener directly in start, progress, stop order. The position is
        // read right after the stop without waiting, so the test expects the seek to have reached
        // the receiver by the time onStopTrackingTouch returns.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(600000);
        drag.onStopTrackingTouch(seekBar);
        long position = receiver.getCurrentMediaPosition();
        // 600,000 ms is 10:00, and up to 5 s of further playback is allowed.
        assertTrue(String.valueOf(position), position >= 600000 && position < 605000);
        TextView current = controller.getBaseView().findViewById(R.id.chromecast_current);
        TextView duration = controller.getBaseView().findViewById(R.id.chromecast_duration);
        // The "10:0" prefix accepts 10:00 through 10:09.
        assertTrue(host.runUntil(() -> current.getText().toString().startsWith("10:0"), 3000));
        assertEquals("24:00", duration.getText().toString());

        // The subtitle switch turns the episode's Japanese track on at the receiver, then off again.
        TextView subtitle = controller.getBaseView().findViewById(R.id.chromecast_subtitle);
        assertEquals("字幕オフ", subtitle.getText().toString());
        subtitle.performClick();
        // Track id 1 is the episode's Japanese track, which the switch labels "ja".
        assertArrayEquals(new long[] {1}, receiver.getMediaStatus().getActiveTrackIds());
        assertEquals("字幕：ja", subtitle.getText().toString());
        subtitle.performClick();
        assertEquals(0, receiver.getMediaStatus().getActiveTrackIds().length);
        assertEquals("字幕オフ", subtitle.getText().toString());

        // The page coming back tells the receiver the continuous-play setting on the custom channel.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_navigation)).getChildAt(0);
        // The first child of the bottom navigation holds the tab buttons. Index 4 leaves the home
        // tab and index 0 returns to it, which brings the page back.
        tabs.getChildAt(4).performClick();
        host.runUntil(() -> false, 500);
        tabs.getChildAt(0).performClick();
        // The receiver's messages are read from the log tag CastReceiver and matched by the custom
        // namespace and the nonStopPlayback key.
        assertTrue(host.runUntil(() -> ShadowLog.getLogsForTag("CastReceiver").stream().anyMatch(l ->
                l.msg.contains("urn:x-cast:com.b-ch.ccastdev") && l.msg.contains("nonStopPlayback")), 3000));

        // Disconnecting hands the episode back to the phone's player, which plays on from where the cast stopped.
        tapCastButton();
        assertTrue(host.runUntil(() -> player(page) instanceof VideoPlayerFragment, 10000));
        assertFalse(Utility.INSTANCE.getMCastManager().isConnected());
        VideoPlayerFragment phone = (VideoPlayerFragment) player(page);
        // The phone player takes over the same episode, 1, and its seek bar must reach at least
        // the 600,000 ms the cast was moved to.
        assertEquals(1, phone.getArguments().getInt("strymmmsq"));
        SeekBar phoneBar = phone.getView().findViewById(R.id.playerSeekBar);
        assertTrue(host.runUntil(() -> phoneBar.getProgress() >= 600000, 10000));
    }

    @Test
    public void castStartsWhereTheMemberStoppedAndKeepsAnEpisodeTheReceiverAlreadyPlays() throws Exception {
        // A member who stopped episode 1 at 5:00 (the viewing log of a player session of theirs).
        Context context = RuntimeEnvironment.getApplication();
        // The member registers and logs in before launch(). The session is stored in Preference so
        // the app started afterwards acts as this member.
        Member member = Member.register(context);
        member.login(context, member.password);
        com.evtato.bma.core.Preference.setMbssnKey(member.session);
        PlayerRequestBean bean = new PlayerRequestBean();
        bean.setMbssn_key(member.session);
        bean.setTtlmmm_c("1001");
        bean.setStrymmm_sq("1");
        // Got receives either the response or the error, and Member.await waits for one of them.
        Got<PlayerResponseBean> got = new Got<>();
        new PlayerRequest(bean, new PlayerVolleyListener() {
            public void onResponse(PlayerResponseBean b) { got.bean = b; }
            public void onException(Exception x) { got.error = x; }
        }).execute(context);
        Member.await(got);
        // pos=300 is 300 s, or 5:00, so the cast should start at 300,000 ms; the log takes seconds
        // while the receiver reports milliseconds.
        new URL("https://localhost/v1/log/view?v=" + got.bean.getData().getPlayer_param().get("plyr_ssn") + "&pos=300")
                .openStream().close();

        launch();
        assertTrue(host.runUntil(castButton()::isVisible, 3000));
        tapCastButton();
        assertTrue(host.runUntil(() -> Utility.INSTANCE.getMCastManager().isConnected(), 3000));
        ChromeCastManagerForCAF receiver = ChromeCastManagerForCAF.getInstance();
        VideoInfoFragment page = openTitle(1001);
        page.getBaseView().findViewById(R.id.videoinfo_thumbnail).performClick();
        assertTrue(host.runUntil(() -> media(receiver) != null && player(page) instanceof ChromeCastFragment, 10000));
        long position = receiver.getCurrentMediaPosition();
        assertTrue(String.valueOf(position), position >= 300000 && position < 305000);
        TextView current = ((ChromeCastFragment) player(page)).getBaseView().findViewById(R.id.chromecast_current);
        // The "05:0" prefix accepts 05:00 through 05:09.
        assertTrue(host.runUntil(() -> current.getText().toString().startsWith("05:0"), 3000));

        // The page opened again while the receiver plays that episode: the controller takes it as it is.
        receiver.seekAndPlay(900000);
        ((RootFragment) root(0)).popFragment();
        // The first page is popped before the second push, so a new page meets a receiver already
        // playing episode 1 at 15:00 (900,000 ms).
        VideoInfoFragment again = openTitle(1001);
        again.getBaseView().findViewById(R.id.videoinfo_thumbnail).performClick();
        assertTrue(host.runUntil(() -> player(again) instanceof ChromeCastFragment
                && ((ChromeCastFragment) player(again)).isResumed(), 10000));
        // After another second the position must not fall below 900,000 ms. That shows the new
        // controller did not restart or seek back to the 5:00 resume point.
        host.runUntil(() -> false, 1000);
        assertTrue(receiver.getCurrentMediaPosition() >= 900000);
        TextView shown = ((ChromeCastFragment) player(again)).getBaseView().findViewById(R.id.chromecast_current);
        assertTrue(host.runUntil(() -> shown.getText().toString().startsWith("15:0"), 3000));
    }

    /** Opens the title page in the home tab, as every screen does, and waits for its title. */
    private VideoInfoFragment openTitle(int ttlmmmc) {
        ((RootFragment) root(0)).pushFragment(VideoInfoFragment.Companion.newInstance(ttlmmmc, 0, null));
        // The wait matches the name that title 1001 shows, the only id these tests pass.
        assertTrue(host.runUntil(() -> top(0) instanceof VideoInfoFragment && host.screen().contains("星をめぐる旅人"), 10000));
        return (VideoInfoFragment) top(0);
    }

    private static MediaInfo media(ChromeCastManagerForCAF receiver) {
        try {
            return receiver.getRemoteMediaInformation();
        } catch (Exception e) {
            return null;
        }
    }

    private MenuItem castButton() {
        // The cast item in the main toolbar's menu; tapCastButton invokes the same id.
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.main_cast_item);
    }

    /** A tap on the cast button in the toolbar. */
    private void tapCastButton() {
        assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.main_cast_item, 0));
    }

    /** What the title page shows in its player area. */
    private static Fragment player(VideoInfoFragment page) {
        // The player area holds VideoPlayerFragment on the phone and ChromeCastFragment while
        // casting.
        return page.getChildFragmentManager().findFragmentById(R.id.playerView);
    }

    private Fragment root(int tab) {
        // Throws instead of returning null, so a missing tab fails the test at once.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RootFragment && f.getArguments() != null && f.getArguments().getInt("rootNum") == tab) {
                return f;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private Fragment top(int tab) {
        // The last fragment in the child manager's list, the most recently added, stands for the
        // top of the tab.
        java.util.List<Fragment> children = root(tab).getChildFragmentManager().getFragments();
        return children.isEmpty() ? null : children.get(children.size() - 1);
    }
}
