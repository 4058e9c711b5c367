/*
 * Checks the main activity's shell under Robolectric: the five bottom tabs with their root screens
 * and separate back stacks, the first-run intro popup and its two buttons, and a first start
 * through a title link. setUp starts the local server and initializes both Property classes before
 * any screen launches. Every test reaches the screens through MainScreens. In the second test the
 * popup shows on the first launch but not on the relaunch, so its showing depends on state an
 * earlier launch leaves.
 */
package com.evtato.sp.bchmembershipapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Menu;
import android.widget.PopupWindow;

import com.evtato.sp.bchmembershipapp.R;
import com.evtato.sp.bchmembershipapp.activity.MainActivity;
import com.evtato.sp.bchmembershipapp.fragment.FreeFragment;
import com.evtato.sp.bchmembershipapp.fragment.FreeSeeFragment;
import com.evtato.sp.bchmembershipapp.fragment.LoginFragment;
import com.evtato.sp.bchmembershipapp.fragment.SettingFragment;
import com.evtato.sp.bchmembershipapp.fragment.SreachFragment;
import com.evtato.sp.bchmembershipapp.fragment.VideoInfoFragment;
import com.evtato.sp.bchmembershipapp.popupwindow.InitialPopup;
import com.evtato.testsupport.AppHost;
import com.evtato.testsupport.LocalServer;
import com.evtato.testsupport.Member;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's shell and the first-run intro popup, from the app's own start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Context context;
    private AppHost host;
    private MainScreens screens;

    @Before
    public void setUp() throws Exception {
        // The server and both Property setups are in place before any launch or request.
        LocalServer.start();
        context = RuntimeEnvironment.getApplication();
        com.evtato.common.core.Property.initialize(context);
        com.evtato.bma.core.Property.initialize(context);
        host = new AppHost();
        screens = new MainScreens(host);
    }

    /** The intro popup once it is laid out and its buttons are wired. */
    private InitialPopup popup() {
        // Waits up to 5 s for the popup to exist, show and have its login button's tag set, taken
        // as the sign its clicks are wired; fails with the message otherwise.
        assertTrue("no intro popup", host.runUntil(() -> {
            InitialPopup p = screens.homeFragment().getInitialPopup();
            return p != null && p.getMPopupWindow().isShowing()
                    && p.getMPopupWindow().getContentView().findViewById(R.id.initialLogin).getTag() != null;
        }, 5000));
        return screens.homeFragment().getInitialPopup();
    }

    @Test
    public void fiveTabsShowTheirRootsAndEachKeepsItsOwnStack() {
        screens.launchToHome(null);
        // The first-run popup covers the home tab; skip closes it and stays on home.
        PopupWindow window = popup().getMPopupWindow();
        window.getContentView().findViewById(R.id.initialSkip).performClick();
        // Skip both hides the window and clears the fragment's reference to the popup.
        assertFalse(window.isShowing());
        assertNull(screens.homeFragment().getInitialPopup());

        Menu menu = screens.navigation().getMenu();
        assertEquals(5, menu.size());
        String[] labels = {"ホーム", "さがす", "無料", "マイページ", "設定"};
        Class<?>[] roots = {FreeSeeFragment.class, SreachFragment.class, FreeFragment.class, LoginFragment.class,
                SettingFragment.class};
        // Visits the tabs from 4 down to 0, ending back on home; each tap must move the pager to
        // that index and show the tab's root on top.
        for (int tab = 4; tab >= 0; tab--) {
            assertEquals(labels[tab], menu.getItem(tab).getTitle().toString());
            screens.tapTab(tab);
            assertEquals(tab, screens.pager().getCurrentItem());
            assertTrue(tab + ": " + screens.top(tab), roots[tab].isInstance(screens.top(tab)));
        }

        // A title opened on home stays on the home tab's stack while another tab is shown.
        int row = screens.row("編集部のおすすめ");
        // The first card of the named row pushes the title page onto home's stack.
        assertTrue(screens.open(screens.card(row, 0)) instanceof VideoInfoFragment);
        screens.tapTab(1);
        assertTrue(screens.top(1) instanceof SreachFragment);
        screens.tapTab(0);
        // Home's title page survives the visit to tab 1.
        assertTrue(screens.top(0) instanceof VideoInfoFragment);

        // Back goes down the tab's stack, then leaves the app from the tab's root.
        MainActivity main = screens.main();
        main.onBackPressed();
        // The first back press pops to the root without finishing; the second, from the root,
        // finishes the activity.
        assertTrue(host.runUntil(() -> screens.top(0) instanceof FreeSeeFragment, 3000));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstRunPopupShowsOnceAndItsLoginGoesToMyPage() {
        screens.launchToHome(null);
        PopupWindow window = popup().getMPopupWindow();
        assertTrue(host.screen().contains("スキップ") && host.screen().contains("ログイン"));
        // Login on the popup switches to My Page, whose root is the login screen.
        window.getContentView().findViewById(R.id.initialLogin).performClick();
        host.runUntil(() -> false, 300);
        assertFalse(window.isShowing());
        assertEquals(3, screens.pager().getCurrentItem());
        assertEquals(R.id.navigation_mypage, screens.navigation().getSelectedItemId());
        assertTrue(screens.top(3) instanceof LoginFragment);

        // The next start of the app goes straight to home.
        screens.launchToHome(null);
        // Runs for a second so that a popup would have time to appear before checking there is
        // none.
        host.runUntil(() -> false, 1000);
        assertNull(screens.homeFragment().getInitialPopup());
        assertFalse(host.screen().contains("スキップ"));
    }

    @Test
    public void firstStartThroughATitleLinkOpensThatTitleAndTheIntroFollowsOnHome() throws Exception {
        Member member = Member.register(context);
        member.login(context, member.password);
        // This test's only launch goes through the deep link, which carries title 1002 and the
        // member's session.
        host.launch("bchapp://open?openttl=1&mvc=w_e_b_x_1002_1&ttlname=Pixel%20Knights&webssn=" + member.session);
        assertTrue(host.runUntil(() -> host.current() instanceof MainActivity
                && screens.top(0) instanceof VideoInfoFragment, 30000));
        // The linked title opens on the home tab at episode 1.
        assertEquals(1002, screens.top(0).getArguments().getInt("ttlmmmc"));
        assertEquals(1, screens.top(0).getArguments().getInt("strymmmsq"));
        // Back from the title page leads to home, where the intro popup then appears.
        screens.main().onBackPressed();
        assertTrue(host.runUntil(() -> screens.homeFragment() != null, 3000));
        assertTrue(popup().getMPopupWindow().isShowing());
    }
}
