package com.evtato.sp.bchmembershipapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's shell (J10) and the first-run intro popup (J11), from the app's own start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private AppHost host;
    private MainScreens screens;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        host = new AppHost();
        screens = new MainScreens(host);
    }

    /** The intro popup once it is laid out and its buttons are wired. */
    private InitialPopup popup() {
        host.runUntil(() -> {
            InitialPopup p = screens.homeFragment().getInitialPopup();
            return p != null && p.getMPopupWindow().isShowing()
                    && p.getMPopupWindow().getContentView().findViewById(R.id.initialLogin).getTag() != null;
        }, 5000);
        return screens.homeFragment().getInitialPopup();
    }

    @Test
    public void fiveTabsShowTheirRootsAndEachKeepsItsOwnStack() {
        screens.launchToHome(null);
        // The first-run popup covers the home tab; skip closes it and stays on home.
        PopupWindow window = popup().getMPopupWindow();
        window.getContentView().findViewById(R.id.initialSkip).performClick();
        assertFalse(window.isShowing());
        assertNull(screens.homeFragment().getInitialPopup());

        Menu menu = screens.navigation().getMenu();
        assertEquals(5, menu.size());
        String[] labels = {"ホーム", "さがす", "無料", "マイページ", "設定"};
        Class<?>[] roots = {FreeSeeFragment.class, SreachFragment.class, FreeFragment.class, LoginFragment.class,
                SettingFragment.class};
        for (int tab = 4; tab >= 0; tab--) {
            assertEquals(labels[tab], menu.getItem(tab).getTitle().toString());
            screens.tapTab(tab);
            assertEquals(tab, screens.pager().getCurrentItem());
            assertTrue(tab + ": " + screens.top(tab), roots[tab].isInstance(screens.top(tab)));
        }

        // A title opened on home stays on the home tab's stack while another tab is shown.
        int row = screens.row("編集部のおすすめ");
        assertTrue(screens.open(screens.card(row, 0)) instanceof VideoInfoFragment);
        screens.tapTab(1);
        assertTrue(screens.top(1) instanceof SreachFragment);
        screens.tapTab(0);
        assertTrue(screens.top(0) instanceof VideoInfoFragment);

        // Back goes down the tab's stack, then leaves the app from the tab's root.
        MainActivity main = screens.main();
        main.onBackPressed();
        host.runUntil(() -> screens.top(0) instanceof FreeSeeFragment, 3000);
        assertTrue(screens.top(0) instanceof FreeSeeFragment);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstRunPopupShowsOnceAndItsLoginGoesToMyPage() {
        screens.launchToHome(null);
        PopupWindow window = popup().getMPopupWindow();
        assertTrue(host.screen().contains("スキップ") && host.screen().contains("ログイン"));
        window.getContentView().findViewById(R.id.initialLogin).performClick();
        host.runUntil(() -> false, 300);
        assertFalse(window.isShowing());
        assertEquals(3, screens.pager().getCurrentItem());
        assertEquals(R.id.navigation_mypage, screens.navigation().getSelectedItemId());
        assertTrue(screens.top(3) instanceof LoginFragment);

        // The next start of the app goes straight to home.
        screens.launchToHome(null);
        host.runUntil(() -> false, 1000);
        assertNull(screens.homeFragment().getInitialPopup());
        assertFalse(host.screen().contains("スキップ"));
    }
}
