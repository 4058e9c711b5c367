package com.evtato.sp.bchmembershipapp.account;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtato.sp.bchmembershipapp.R;
import com.evtato.sp.bchmembershipapp.activity.MainActivity;
import com.evtato.sp.bchmembershipapp.adapter.SettingAdapter;
import com.evtato.sp.bchmembershipapp.fragment.RootFragment;
import com.evtato.sp.bchmembershipapp.fragment.SettingFragment;
import com.evtato.sp.bchmembershipapp.fragment.adapter.ViewPagerAdapter;
import com.evtato.sp.bchmembershipapp.viewparts.NonSwipePager;
import com.evtato.testsupport.AppHost;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.function.BooleanSupplier;

/** What the account tests look at and tap, as a user would, on the host's current MainActivity. */
final class AccountScreens {

    static final int HOME = 0;
    static final int MY_PAGE = 3;
    static final int SETTINGS = 4;

    private final AppHost host;

    AccountScreens(AppHost host) {
        this.host = host;
    }

    MainActivity main() {
        return (MainActivity) host.current();
    }

    /** Starts the app from the launcher, waits for the main screen and closes the first-run popup. */
    void launch() {
        host.launch(null);
        assertTrue("no main screen", host.runUntil(() -> host.current() instanceof MainActivity && top(HOME) != null, 30000));
        if (host.runUntil(() -> host.screen().contains("スキップ"), 3000)) {
            host.click("スキップ");
        }
    }

    boolean waitFor(BooleanSupplier done) {
        return host.runUntil(done, 15000);
    }

    /** Waits until the screen (any window) shows the text. */
    boolean shows(String text) {
        return waitFor(() -> host.screen().contains(text));
    }

    void tapTab(int index) {
        NonSwipePager pager = main().findViewById(R.id.fragment);
        BottomNavigationView nav = main().findViewById(R.id.bottom_navigation);
        nav.findViewById(nav.getMenu().getItem(index).getItemId()).performClick();
        waitFor(() -> pager.getCurrentItem() == index && top(index) != null && top(index).isResumed());
    }

    /** The screen on top of a tab's stack. */
    Fragment top(int tab) {
        NonSwipePager pager = main().findViewById(R.id.fragment);
        RootFragment root = (RootFragment) ((ViewPagerAdapter) pager.getAdapter()).getFragments().get(tab);
        return root.isAdded() ? root.getChildFragmentManager().findFragmentById(R.id.root_container) : null;
    }

    /** Waits until the tab shows a screen of this type, then gives it. */
    <T extends Fragment> T screenOf(int tab, Class<T> type) {
        assertTrue("no " + type.getSimpleName() + " on tab " + tab + ": " + top(tab),
                waitFor(() -> type.isInstance(top(tab)) && top(tab).isResumed() && top(tab).getView() != null));
        return type.cast(top(tab));
    }

    /** Waits until the view has its click wiring (the screens tag their buttons when they wire them). */
    <T extends View> T wired(Fragment screen, int id) {
        T view = screen.getView().findViewById(id);
        assertTrue("view " + screen.getResources().getResourceEntryName(id) + " never wired",
                waitFor(() -> view.getTag() != null && view.hasOnClickListeners()));
        return view;
    }

    /** The row at position of a list, scrolled into view (again, if the screen lays the list out anew). */
    View row(RecyclerView list, int position) {
        assertTrue("no row " + position, waitFor(() -> {
            if (list.findViewHolderForAdapterPosition(position) != null) {
                return true;
            }
            list.scrollToPosition(position);
            return false;
        }));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger's tap on the list over the row, as a user taps a row that has no click listener itself. */
    void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The settings tab. */
    RecyclerView settings() {
        tapTab(SETTINGS);
        return screenOf(SETTINGS, SettingFragment.class).getView().findViewById(R.id.settingRecycler);
    }

    /** The settings row with this title, scrolled into view. */
    View setting(String title) {
        RecyclerView list = screenOf(SETTINGS, SettingFragment.class).getView().findViewById(R.id.settingRecycler);
        SettingAdapter adapter = (SettingAdapter) list.getAdapter();
        adapter.getItemCount();
        int position = adapter.getSetteingName().indexOf(title);
        assertTrue("no settings row " + title, position >= 0);
        return row(list, position);
    }
}
