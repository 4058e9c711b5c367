package com.evtato.sp.bchmembershipapp.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtato.sp.bchmembershipapp.R;
import com.evtato.sp.bchmembershipapp.activity.MainActivity;
import com.evtato.sp.bchmembershipapp.adapter.TopContentAdapter;
import com.evtato.sp.bchmembershipapp.fragment.FreeSeeFragment;
import com.evtato.sp.bchmembershipapp.fragment.RootFragment;
import com.evtato.sp.bchmembershipapp.fragment.adapter.ViewPagerAdapter;
import com.evtato.sp.bchmembershipapp.viewparts.NonSwipePager;
import com.evtato.testsupport.AppHost;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/** What the tests of the main screen look at and tap, as a user would, on the host's current MainActivity. */
final class MainScreens {

    private final AppHost host;

    MainScreens(AppHost host) {
        this.host = host;
    }

    MainActivity main() {
        return (MainActivity) host.current();
    }

    /** Starts the app (or a deep link) and waits until the home tab shows its rows. */
    void launchToHome(String uri) {
        host.launch(uri);
        assertTrue("no home screen", host.runUntil(() -> host.current() instanceof MainActivity && home() != null, 30000));
    }

    NonSwipePager pager() {
        return main().findViewById(R.id.fragment);
    }

    BottomNavigationView navigation() {
        return main().findViewById(R.id.bottom_navigation);
    }

    void tapTab(int index) {
        BottomNavigationView nav = navigation();
        nav.findViewById(nav.getMenu().getItem(index).getItemId()).performClick();
        host.runUntil(() -> false, 300);
    }

    /** The screen on top of a tab's stack. */
    Fragment top(int tab) {
        RootFragment root = (RootFragment) ((ViewPagerAdapter) pager().getAdapter()).getFragments().get(tab);
        return root.isAdded() ? root.getChildFragmentManager().findFragmentById(R.id.root_container) : null;
    }

    FreeSeeFragment homeFragment() {
        Fragment f = top(0);
        return f instanceof FreeSeeFragment ? (FreeSeeFragment) f : null;
    }

    /** The home screen's adapter once it shows its rows, else null. */
    TopContentAdapter home() {
        FreeSeeFragment f = homeFragment();
        if (f == null || f.getView() == null) {
            return null;
        }
        return (TopContentAdapter) ((RecyclerView) f.getView().findViewById(R.id.freeSeeRecycler)).getAdapter();
    }

    /** The position of the home row with this title, or -1. */
    int row(String title) {
        return home().getTitle().indexOf(title);
    }

    /** The card (image) at index of the home row at position row, scrolled into view. */
    View card(int row, int index) {
        RecyclerView rows = homeFragment().getView().findViewById(R.id.freeSeeRecycler);
        rows.scrollToPosition(row);
        host.runUntil(() -> rows.findViewHolderForAdapterPosition(row) != null, 2000);
        RecyclerView cards = rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.top_contents_recycler);
        // Cards sit after a leading spacer.
        cards.scrollToPosition(index + 1);
        host.runUntil(() -> cards.findViewHolderForAdapterPosition(index + 1) != null, 2000);
        RecyclerView.ViewHolder card = cards.findViewHolderForAdapterPosition(index + 1);
        assertNotNull("no card " + index + " in row " + row, card);
        return card.itemView;
    }

    /** Taps the card and waits until the home tab shows another screen on top. */
    Fragment open(View card) {
        card.performClick();
        host.runUntil(() -> !(top(0) instanceof FreeSeeFragment), 5000);
        return top(0);
    }
}
