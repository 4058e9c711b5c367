/*
 * Drives the app's browse screens end to end under Robolectric: each test launches MainActivity
 * through AppHost, moves between bottom-navigation tabs or toolbar items, and waits on the
 * rendered screen text until the expected titles appear. The helpers find each tab's RootFragment
 * by its "rootNum" argument and read the fragment in that root's container. As a result, opens()
 * both waits for the screen on top of a tab and returns it. Row taps are sent to the RecyclerView
 * as a down and up touch pair, so the list's own touch handling decides what opens. assertTitle
 * ends most tests by checking the VideoInfoFragment's arguments and waiting until the page has
 * loaded and its progress dialog is gone.
 */
package com.evtato.sp.bchmembershipapp.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtato.sp.bchmembershipapp.R;
import com.evtato.sp.bchmembershipapp.activity.MainActivity;
import com.evtato.sp.bchmembershipapp.adapter.FreeAdapter;
import com.evtato.sp.bchmembershipapp.fragment.AlphabeticalFragment;
import com.evtato.sp.bchmembershipapp.fragment.FreeFragment;
import com.evtato.sp.bchmembershipapp.fragment.GenreFragment;
import com.evtato.sp.bchmembershipapp.fragment.InfoFragment;
import com.evtato.sp.bchmembershipapp.fragment.ListFragment;
import com.evtato.sp.bchmembershipapp.fragment.RankingFragment;
import com.evtato.sp.bchmembershipapp.fragment.RootFragment;
import com.evtato.sp.bchmembershipapp.fragment.SreachFragment;
import com.evtato.sp.bchmembershipapp.fragment.TvTopFragment;
import com.evtato.sp.bchmembershipapp.dialog.ProgressDialog;
import com.evtato.sp.bchmembershipapp.fragment.VideoInfoFragment;
import com.evtato.sp.bchmembershipapp.fragment.WebFragment;
import com.evtato.testsupport.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * The browse jobs, from the app's start: the search tab's list menu, the free tab, and the
 * TV schedule and news screens, each filled from the local server's catalogue; a tap opens the title.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * root() compares these values against each RootFragment's "rootNum" argument. The toolbar
     * screens also land on SEARCH_TAB because each test that uses fromToolbar opens the search tab
     * first.
     */
    private static final int SEARCH_TAB = 1;
    private static final int FREE_TAB = 2;

    private AppHost host;
    private MainActivity main;

    /**
     * Each test starts from a fresh launch and waits up to 30 s for MainActivity. main is kept
     * because tab clicks, the toolbar and back all go through it.
     */
    @Before
    public void setUp() throws Exception {
        Context context = AppHost.prepare();
        host = new AppHost();
        host.launch(null);
        assertTrue(host.runUntil(() -> host.current() instanceof MainActivity, 30000));
        main = (MainActivity) host.current();
    }

    // --- the jobs ---------------------------------------------------------------------------

    @Test
    public void newEndingAndComingListsShowTheirTitlesAndOpenOne() {
        SreachFragment search = openSearchTab();
        // The menu labels begin with a full-width space, so the searched text must include it to
        // match.
        click(search.getView(), "　新着順");
        ListFragment list = opens(SEARCH_TAB, ListFragment.class);
        assertTrue(shows("新着順", "鋼鉄の守護者 第2期", "Pixel Knights"));
        // After back the menu is looked up again with opens(), so each click goes to the fragment
        // now on top of the tab rather than to the first reference.
        back();
        click(opens(SEARCH_TAB, SreachFragment.class).getView(), "　まもなく終了");
        opens(SEARCH_TAB, ListFragment.class);
        assertTrue(shows("まもなく終了", "海辺のカフェ日和", "Moon Garden Stories"));
        back();
        click(opens(SEARCH_TAB, SreachFragment.class).getView(), "　入荷予定");
        list = opens(SEARCH_TAB, ListFragment.class);
        assertTrue(shows("入荷予定", "夜明けのシンフォニー", "時計塔の魔女見習い"));
        tapRow(list.getView().findViewById(R.id.listRecycler), "時計塔の魔女見習い");
        assertTitle(SEARCH_TAB, 1007, 0);
    }

    @Test
    public void rankingShowsRankedTitlesAndOpensOne() {
        click(openSearchTab().getView(), "　ランキング");
        RankingFragment ranking = opens(SEARCH_TAB, RankingFragment.class);
        assertTrue(shows("ランキング", "1位", "2位", "3位"));
        // The order follows the server's play counts: the first-ranked row opens its own title.
        RecyclerView list = ranking.getView().findViewById(R.id.listRecycler);
        // The first row's title is read before the tap. That lets the opened page's "ttlname"
        // argument be compared without fixing which title ranks first.
        String first = ((TextView) rowWith(list, "1位").findViewById(R.id.listTitle)).getText().toString();
        // An empty label would let the later comparison pass against an empty name, so a non-empty
        // title is required.
        assertTrue(first.length() > 0);
        tapRow(list, "1位");
        assertEquals(first, opens(SEARCH_TAB, VideoInfoFragment.class).getArguments().getString("ttlname"));
    }

    @Test
    public void genreRowsOpenToTheirOwnTitlesCloseAndOpenOne() {
        click(openSearchTab().getView(), "　ジャンル別");
        RecyclerView rows = opens(SEARCH_TAB, GenreFragment.class).getView().findViewById(R.id.listRecycler);
        // Back-stack depth before anything opens. The check near the end expects exactly one entry
        // added, so expanding and collapsing rows must not push entries.
        int stackBefore = root(SEARCH_TAB).getChildFragmentManager().getBackStackEntryCount();
        assertTrue(shows("SF（2作品）", "アクション（2作品）", "コメディ（2作品）"));
        // The open/close control expands the row in place and the second click collapses it; the
        // wait below confirms its titles leave the screen.
        click(rowWith(rows, "SF（2作品）").findViewById(R.id.genreOpenClose), null);
        assertTrue(shows("閉じる", "星をめぐる旅人", "鋼鉄の守護者 第2期"));
        click(rowWith(rows, "SF（2作品）").findViewById(R.id.genreOpenClose), null);
        assertTrue(host.runUntil(() -> !host.screen().contains("星をめぐる旅人"), 5000));

        View music = rowWith(rows, "音楽（2作品）");
        click(music.findViewById(R.id.genreOpenClose), null);
        // The user scrolls the opened row up to see its titles.
        rows.scrollBy(0, music.getTop());
        assertTrue(shows("放課後バンドノート", "ロボットと歌う夏"));
        // Opening the music row must not bring back the SF row that was collapsed earlier.
        assertTrue(!host.screen().contains("星をめぐる旅人"));
        // Closed and opened again: one tap opens the title once, and back returns to the rows.
        click(rowWith(rows, "音楽（2作品）").findViewById(R.id.genreOpenClose), null);
        click(rowWith(rows, "音楽（2作品）").findViewById(R.id.genreOpenClose), null);
        assertTrue(shows("ロボットと歌う夏"));
        // The tap goes to the RecyclerView nested inside the genre row, not to the outer list of
        // genres.
        tapRow(rowWith(rows, "音楽（2作品）").findViewById(R.id.genreRecyclerView), "ロボットと歌う夏");
        assertTitle(SEARCH_TAB, 1009, 0);
        // A difference of 2 would mean the single tap opened the title twice after the row was
        // closed and reopened.
        assertEquals(1, root(SEARCH_TAB).getChildFragmentManager().getBackStackEntryCount() - stackBefore);
        back();
        opens(SEARCH_TAB, GenreFragment.class);
        assertTrue(shows("音楽（2作品）"));
    }

    @Test
    public void kanaIndexJumpsToACharactersTitlesReopensFromTheCacheAndOpensOne() throws Exception {
        // System.out is teed into log while still echoing to the original stream, so the request
        // paths the app prints can be searched. The finally block restores the original stream
        // even when an assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true, "UTF-8"));
        try {
            click(openSearchTab().getView(), "　５０音順");
            RecyclerView chars = opens(SEARCH_TAB, AlphabeticalFragment.class).getView().findViewById(R.id.alphaListRecycler);
            // Character rows arrive asynchronously, so the test waits for the "ほ" row before
            // clicking it.
            assertTrue(host.runUntil(() -> rowWith(chars, "ほ") != null, 20000));
            click(rowWith(chars, "ほ").findViewById(R.id.alphaListText), null);
            assertTrue(shows("『ほ』から始まる作品", "星をめぐる旅人", "放課後バンドノート"));
            back();

            // Again: the titles come from CharDataProvider's cache, not from the server.
            host.runUntil(() -> false, 1000);
            // The one-second run above lets the first visit's requests finish before log is
            // cleared, so their output is not counted against the second visit.
            log.reset();
            click(opens(SEARCH_TAB, SreachFragment.class).getView(), "　５０音順");
            AlphabeticalFragment alpha = opens(SEARCH_TAB, AlphabeticalFragment.class);
            RecyclerView again = alpha.getView().findViewById(R.id.alphaListRecycler);
            assertTrue(host.runUntil(() -> rowWith(again, "ほ") != null, 20000));
            click(rowWith(again, "ほ").findViewById(R.id.alphaListText), null);
            assertTrue(shows("『ほ』から始まる作品", "星をめぐる旅人", "放課後バンドノート"));
            host.runUntil(() -> false, 1000);
            // The trailing space tells the two paths apart: "/1.0.0/charlist " does not contain
            // "/1.0.0/char ", because the character after "char" there is "l", not a space.
            assertTrue(log.toString("UTF-8").contains("/1.0.0/charlist "));
            assertTrue(!log.toString("UTF-8").contains("/1.0.0/char "));

            tapRow(alpha.getView().findViewById(R.id.listRecycler), "放課後バンドノート");
            assertTitle(SEARCH_TAB, 1008, 0);
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void searchSuggestsWhileTypingFindsByAWordAndOpensTheTitle() {
        SreachFragment search = openSearchTab();
        EditText edit = search.getView().findViewById(R.id.searchEdit);
        // setText alone brings up the suggestions, with no search action; the lowercase "pix"
        // still has to match "Pixel Knights".
        edit.setText("pix");
        RecyclerView suggest = search.getView().findViewById(R.id.suggestRecycler);
        assertTrue(host.runUntil(() -> suggest.isShown() && rowWith(suggest, "Pixel Knights") != null, 20000));
        click(rowWith(suggest, "Pixel Knights"), "Pixel Knights");
        assertTitle(SEARCH_TAB, 1002, 0);
        back();

        search = opens(SEARCH_TAB, SreachFragment.class);
        edit = search.getView().findViewById(R.id.searchEdit);
        edit.setText("Knights");
        // onEditorAction with IME_ACTION_SEARCH stands for the keyboard's search key. The results
        // go to listRecycler and the suggestion list must hide.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shows("Pixel Knights"));
        RecyclerView suggestAfter = search.getView().findViewById(R.id.suggestRecycler);
        assertTrue(host.runUntil(() -> !suggestAfter.isShown(), 5000));
        tapRow(search.getView().findViewById(R.id.listRecycler), "Pixel Knights");
        assertTitle(SEARCH_TAB, 1002, 0);
    }

    @Test
    public void freeTabShowsFreeEpisodesAndOpensTheTitle() {
        main.findViewById(R.id.navigation_free).performClick();
        FreeFragment free = opens(FREE_TAB, FreeFragment.class);
        assertTrue(shows("無料で見られる作品", "Pixel Knights", "放課後バンドノート"));
        // The list's height counts every shown row: headers, tiles and spacers.
        FreeAdapter adapter = (FreeAdapter) ((RecyclerView) free.getView().findViewById(R.id.listRecycler)).getAdapter();
        int span = adapter.getGridLayoutManager().getSpanCount();
        // The expected height is rows times one tile height, with integer division at each step.
        // For example, a span of 2 and 10 items gives 900 / 2 = 450, then (int) (450 × 0.3) = 135,
        // then 10 / 2 × 135 = 675.
        assertEquals(adapter.getItemCount() / span * (int) (900 / span * 0.3), adapter.getAdatterTotalHeigth(900));
        tapRow(free.getView().findViewById(R.id.listRecycler), "放課後バンドノート");
        // A title opened from the free list carries episode 1, where the search lists pass 0.
        assertTitle(FREE_TAB, 1008, 1);
    }

    @Test
    public void tvScheduleShowsTheDaysProgrammesAndOpensTheEpisode() {
        openSearchTab();
        // fromToolbar asserts that the item is visible before invoking it, then waits for the
        // screen on the search tab.
        TvTopFragment tv = fromToolbar(R.id.main_tvtop_item, TvTopFragment.class);
        assertTrue(shows("月曜日", "鋼鉄の守護者 第2期", "Pixel Knights"));
        tapRow(tv.getView().findViewById(R.id.listRecycler), "Pixel Knights");
        // A TV schedule row opens the title with episode 2 chosen.
        assertTitle(SEARCH_TAB, 1002, 2);
        back();
        opens(SEARCH_TAB, TvTopFragment.class);
    }

    @Test
    public void newsListsTheNoticesAndOpensOneAsAWebPage() {
        openSearchTab();
        InfoFragment info = fromToolbar(R.id.main_info_item, InfoFragment.class);
        assertTrue(shows("「海辺のカフェ日和」配信終了のお知らせ", "「鋼鉄の守護者 第2期」配信開始のお知らせ"));
        tapRow(info.getView().findViewById(R.id.listRecycler), "「鋼鉄の守護者 第2期」配信開始のお知らせ");
        WebFragment web = opens(SEARCH_TAB, WebFragment.class);
        // A notice opens WebFragment with the notice's page URL as its "url" argument instead of a
        // title page.
        assertEquals("https://localhost/news/1.html", web.getArguments().getString("url"));
        back();
        opens(SEARCH_TAB, InfoFragment.class);
    }

    // --- rules and branches -----------------------------------------------------------------

    @Test
    public void searchWithoutHitsShowsTheEmptyStateAndClearingBringsBackTheMenu() {
        SreachFragment search = openSearchTab();
        EditText edit = search.getView().findViewById(R.id.searchEdit);
        TextView noSearch = search.getView().findViewById(R.id.noSearch);
        // A query with no match shows the empty-state text in noSearch. Clearing the field must
        // hide it and bring back the menu rows.
        edit.setText("存在しない作品名");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shows("該当する作品が見つかりませんでした"));
        edit.setText("");
        assertTrue(host.runUntil(() -> !noSearch.isShown(), 5000));
        assertTrue(shows("　新着順", "　ランキング"));
    }

    /**
     * The qualifier gives a 640dp-wide screen, on which the menu, ranking, new-titles and free
     * lists are each expected to use two grid columns.
     */
    @Test
    @Config(qualifiers = "w640dp-h480dp")
    public void onAWideScreenListsTakeTwoColumnsAndTapsOpenTheTappedTitle() {
        // The menu's second feature banner, after the padded rows of the two-column menu.
        RecyclerView menu = openSearchTab().getView().findViewById(R.id.listRecycler);
        // Banners appear only once the menu's data is bound, so the test waits for the tagged
        // banner before checking the span.
        assertTrue(host.runUntil(() -> banner(menu, 9) != null, 20000));
        assertEquals(2, ((GridLayoutManager) menu.getLayoutManager()).getSpanCount());
        click(banner(menu, 9), null);
        assertTitle(SEARCH_TAB, 1005, 0);
        back();

        click(opens(SEARCH_TAB, SreachFragment.class).getView(), "　ランキング");
        RecyclerView ranking = opens(SEARCH_TAB, RankingFragment.class).getView().findViewById(R.id.listRecycler);
        assertTrue(shows("1位", "2位"));
        assertEquals(2, ((GridLayoutManager) ranking.getLayoutManager()).getSpanCount());
        String second = ((TextView) rowWith(ranking, "2位").findViewById(R.id.listTitle)).getText().toString();
        tapRow(ranking, "2位");
        assertEquals(second, opens(SEARCH_TAB, VideoInfoFragment.class).getArguments().getString("ttlname"));
        back();
        // Two backs are needed: the title page returns to the ranking, and the ranking returns to
        // the menu.
        back();

        click(opens(SEARCH_TAB, SreachFragment.class).getView(), "　新着順");
        RecyclerView list = opens(SEARCH_TAB, ListFragment.class).getView().findViewById(R.id.listRecycler);
        assertTrue(shows("鋼鉄の守護者 第2期", "Pixel Knights"));
        // The span count is polled rather than asserted at once, so the test tolerates it being
        // set after the list first shows its titles.
        assertTrue(host.runUntil(() -> ((GridLayoutManager) list.getLayoutManager()).getSpanCount() == 2, 5000));
        tapRow(list, "Pixel Knights");
        assertTitle(SEARCH_TAB, 1002, 0);

        main.findViewById(R.id.navigation_free).performClick();
        RecyclerView free = opens(FREE_TAB, FreeFragment.class).getView().findViewById(R.id.listRecycler);
        assertTrue(shows("Pixel Knights", "放課後バンドノート"));
        assertEquals(2, ((GridLayoutManager) free.getLayoutManager()).getSpanCount());
        tapRow(free, "放課後バンドノート");
        assertTitle(FREE_TAB, 1008, 1);
    }

    // --- helpers ----------------------------------------------------------------------------

    private SreachFragment openSearchTab() {
        // Selects the search tab and waits until its menu shows the first label, so callers get a
        // fragment whose view is ready.
        main.findViewById(R.id.navigation_search).performClick();
        SreachFragment search = opens(SEARCH_TAB, SreachFragment.class);
        assertTrue(shows("　新着順"));
        return search;
    }

    /**
     * Scans the activity's fragments for the RootFragment whose "rootNum" equals tab. It returns
     * null when none matches; top() passes that on, so opens() keeps waiting instead of failing.
     */
    private RootFragment root(int tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RootFragment && f.getArguments() != null && f.getArguments().getInt("rootNum") == tab) {
                return (RootFragment) f;
            }
        }
        return null;
    }

    private Fragment top(int tab) {
        RootFragment root = root(tab);
        // Returns whatever fragment sits in the root's container at this moment, or null while the
        // tab's root is not attached.
        return root == null ? null : root.getChildFragmentManager().findFragmentById(R.id.root_container);
    }

    /** The main screen's toolbar offers the item, and a tap opens its screen on the current tab. */
    private <T extends Fragment> T fromToolbar(int item, Class<T> type) {
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(item).isVisible());
        // performIdentifierAction returns true only if the item was handled, so an unhandled item
        // fails here.
        assertTrue(menu.performIdentifierAction(item, 0));
        return opens(SEARCH_TAB, type);
    }

    /**
     * Waits up to 20 s until the tab's top fragment has the type and has created its view, so
     * callers can call getView() at once. The failure message names the missing type.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T opens(int tab, Class<T> type) {
        assertTrue("no " + type.getSimpleName(), host.runUntil(() -> type.isInstance(top(tab)) && top(tab).getView() != null, 20000));
        return (T) top(tab);
    }

    private void back() {
        // The short run after onBackPressed lets the pop finish before the next lookup of the
        // tab's top fragment.
        main.onBackPressed();
        host.runUntil(() -> false, 300);
    }

    /** The screen shows every text, within 20 s of the app's own work. */
    private boolean shows(String... texts) {
        // All texts are checked against one snapshot of the screen, so they must be shown
        // together. On timeout the screen is printed to show what was there instead.
        boolean ok = host.runUntil(() -> {
            String screen = host.screen();
            for (String t : texts) {
                if (!screen.contains(t)) {
                    return false;
                }
            }
            return true;
        }, 20000);
        if (!ok) {
            System.out.println("screen: " + host.screen());
        }
        return ok;
    }

    /** The title page of ttlmmmc, episode strymmmsq (0: none chosen), is on top of the tab. */
    private void assertTitle(int tab, int ttlmmmc, int strymmmsq) {
        VideoInfoFragment f = opens(tab, VideoInfoFragment.class);
        assertEquals(ttlmmmc, f.getArguments().getInt("ttlmmmc"));
        assertEquals(strymmmsq, f.getArguments().getInt("strymmmsq"));
        // The page's own requests are answered before the test ends, so none answers into the next test.
        assertTrue(host.runUntil(() -> loaded(f) && !ProgressDialog.Companion.isShow(), 10000));
    }

    /**
     * getTitleResponseBean is polled; a RuntimeException from it counts as not loaded yet, the
     * same as a null.
     */
    private static boolean loaded(VideoInfoFragment f) {
        try {
            return f.getTitleResponseBean() != null;
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /** Clicks the view, or the view under root whose text is text. */
    private void click(View root, String text) {
        // With text null the view itself is clicked; otherwise AppHost.find searches under root.
        // performClick returns true only when a click listener ran, and the 100 ms run lets the
        // app react before the next step.
        View v = text == null ? root : AppHost.find(root, text);
        assertNotNull("no " + text, v);
        assertTrue(v.performClick());
        host.runUntil(() -> false, 100);
    }

    /** The list's row (its direct child) that shows text. */
    private static View rowWith(RecyclerView list, String text) {
        // Only the list's laid-out children are searched, so a row scrolled out of view is not
        // found and null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The menu's feature banner whose tag is tag (8 = the first). */
    private static View banner(RecyclerView menu, int tag) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            View b = menu.getChildAt(i).findViewById(R.id.searchBaner);
            // Only visible banners count. The tag is compared as a boxed Integer, so a tag stored
            // as another type never matches.
            if (b != null && b.getVisibility() == View.VISIBLE && Integer.valueOf(tag).equals(b.getTag())) {
                return b;
            }
        }
        return null;
    }

    /** A finger's tap on the row that shows text, as the list receives it. */
    private void tapRow(RecyclerView list, String text) {
        assertTrue(host.runUntil(() -> rowWith(list, text) != null, 10000));
        View row = rowWith(list, text);
        // Row edges are relative to the list, so the centre point is in the list's own
        // coordinates, as dispatchTouchEvent on the list expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 60 ms apart make a tap that reaches the list's touch
        // handling, not only a click on the row view.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
    }
}
