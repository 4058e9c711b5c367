package com.evtato.sp.bchmembershipapp.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evtato.sp.bchmembershipapp.R;
import com.evtato.sp.bchmembershipapp.activity.MainActivity;
import com.evtato.sp.bchmembershipapp.fragment.AlphabeticalFragment;
import com.evtato.sp.bchmembershipapp.fragment.FreeFragment;
import com.evtato.sp.bchmembershipapp.fragment.GenreFragment;
import com.evtato.sp.bchmembershipapp.fragment.InfoFragment;
import com.evtato.sp.bchmembershipapp.fragment.ListFragment;
import com.evtato.sp.bchmembershipapp.fragment.RankingFragment;
import com.evtato.sp.bchmembershipapp.fragment.RootFragment;
import com.evtato.sp.bchmembershipapp.fragment.SreachFragment;
import com.evtato.sp.bchmembershipapp.fragment.TvTopFragment;
import com.evtato.sp.bchmembershipapp.fragment.VideoInfoFragment;
import com.evtato.sp.bchmembershipapp.fragment.WebFragment;
import com.evtato.testsupport.AppHost;
import com.evtato.testsupport.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The browse jobs J22–J29, from the app's start: the search tab's list menu, the free tab, and the
 * TV schedule and news screens, each filled from the local server's catalogue; a tap opens the title.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    private static final int SEARCH_TAB = 1;
    private static final int FREE_TAB = 2;

    private AppHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        com.evtato.common.core.Property.initialize(context);
        com.evtato.bma.core.Property.initialize(context);
        com.evtato.bma.core.Preference.initialize(context);
        host = new AppHost();
        host.launch(null);
        assertTrue(host.runUntil(() -> host.current() instanceof MainActivity, 30000));
        main = (MainActivity) host.current();
    }

    // --- the jobs ---------------------------------------------------------------------------

    @Test
    public void newEndingAndComingListsShowTheirTitlesAndOpenOne() {
        SreachFragment search = openSearchTab();
        click(search.getView(), "　新着順");
        ListFragment list = opens(SEARCH_TAB, ListFragment.class);
        assertTrue(shows("新着順", "鋼鉄の守護者 第2期", "Pixel Knights"));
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
        String first = ((TextView) rowWith(list, "1位").findViewById(R.id.listTitle)).getText().toString();
        assertTrue(first.length() > 0);
        tapRow(list, "1位");
        assertEquals(first, opens(SEARCH_TAB, VideoInfoFragment.class).getArguments().getString("ttlname"));
    }

    @Test
    public void genreRowOpensToItsTitlesAndOpensOne() {
        click(openSearchTab().getView(), "　ジャンル別");
        GenreFragment genre = opens(SEARCH_TAB, GenreFragment.class);
        assertTrue(shows("SF（2作品）", "アクション（2作品）", "コメディ（2作品）"));
        RecyclerView rows = genre.getView().findViewById(R.id.listRecycler);
        click(rowWith(rows, "SF（2作品）").findViewById(R.id.genreOpenClose), null);
        assertTrue(shows("閉じる", "星をめぐる旅人", "鋼鉄の守護者 第2期"));
        RecyclerView titles = rowWith(rows, "SF（2作品）").findViewById(R.id.genreRecyclerView);
        tapRow(titles, "鋼鉄の守護者 第2期");
        assertTitle(SEARCH_TAB, 1004, 0);
    }

    @Test
    public void kanaIndexJumpsToTheCharactersTitlesAndOpensOne() {
        click(openSearchTab().getView(), "　５０音順");
        AlphabeticalFragment alpha = opens(SEARCH_TAB, AlphabeticalFragment.class);
        RecyclerView chars = alpha.getView().findViewById(R.id.alphaListRecycler);
        assertTrue(host.runUntil(() -> rowWith(chars, "ほ") != null, 20000));
        click(rowWith(chars, "ほ").findViewById(R.id.alphaListText), null);
        assertTrue(shows("『ほ』から始まる作品", "星をめぐる旅人", "放課後バンドノート"));
        tapRow(alpha.getView().findViewById(R.id.listRecycler), "放課後バンドノート");
        assertTitle(SEARCH_TAB, 1008, 0);
    }

    @Test
    public void searchSuggestsWhileTypingFindsByAWordAndOpensTheTitle() {
        SreachFragment search = openSearchTab();
        EditText edit = search.getView().findViewById(R.id.searchEdit);
        edit.setText("pix");
        RecyclerView suggest = search.getView().findViewById(R.id.suggestRecycler);
        assertTrue(host.runUntil(() -> suggest.isShown() && rowWith(suggest, "Pixel Knights") != null, 20000));

        edit.setText("Knights");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shows("Pixel Knights"));
        assertTrue(host.runUntil(() -> !suggest.isShown(), 5000));
        tapRow(search.getView().findViewById(R.id.listRecycler), "Pixel Knights");
        assertTitle(SEARCH_TAB, 1002, 0);
    }

    @Test
    public void freeTabShowsFreeEpisodesAndOpensTheTitle() {
        main.moveBottomNavigation(FREE_TAB);
        FreeFragment free = opens(FREE_TAB, FreeFragment.class);
        assertTrue(shows("無料で見られる作品", "Pixel Knights", "放課後バンドノート"));
        tapRow(free.getView().findViewById(R.id.listRecycler), "放課後バンドノート");
        assertTitle(FREE_TAB, 1008, 1);
    }

    @Test
    public void tvScheduleShowsTheDaysProgrammesAndOpensTheEpisode() {
        openSearchTab();
        root(SEARCH_TAB).pushFragment(new TvTopFragment());
        TvTopFragment tv = opens(SEARCH_TAB, TvTopFragment.class);
        assertTrue(shows("月曜日", "鋼鉄の守護者 第2期", "Pixel Knights"));
        tapRow(tv.getView().findViewById(R.id.listRecycler), "Pixel Knights");
        assertTitle(SEARCH_TAB, 1002, 2);
    }

    @Test
    public void newsListsTheNoticesAndOpensOneAsAWebPage() {
        openSearchTab();
        root(SEARCH_TAB).pushFragment(new InfoFragment());
        InfoFragment info = opens(SEARCH_TAB, InfoFragment.class);
        assertTrue(shows("「海辺のカフェ日和」配信終了のお知らせ", "「鋼鉄の守護者 第2期」配信開始のお知らせ"));
        tapRow(info.getView().findViewById(R.id.listRecycler), "「海辺のカフェ日和」配信終了のお知らせ");
        WebFragment web = opens(SEARCH_TAB, WebFragment.class);
        assertEquals("https://localhost/news/2.html", web.getArguments().getString("url"));
    }

    // --- rules and branches -----------------------------------------------------------------

    @Test
    public void searchWithoutHitsShowsTheEmptyStateAndClearingBringsBackTheMenu() {
        SreachFragment search = openSearchTab();
        EditText edit = search.getView().findViewById(R.id.searchEdit);
        TextView noSearch = search.getView().findViewById(R.id.noSearch);
        edit.setText("存在しない作品名");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shows("該当する作品が見つかりませんでした"));
        edit.setText("");
        assertTrue(host.runUntil(() -> !noSearch.isShown(), 5000));
        assertTrue(shows("　新着順", "　ランキング"));
    }

    // --- helpers ----------------------------------------------------------------------------

    private SreachFragment openSearchTab() {
        main.findViewById(R.id.navigation_search).performClick();
        SreachFragment search = opens(SEARCH_TAB, SreachFragment.class);
        assertTrue(shows("　新着順"));
        return search;
    }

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
        return root == null ? null : root.getChildFragmentManager().findFragmentById(R.id.root_container);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T opens(int tab, Class<T> type) {
        assertTrue("no " + type.getSimpleName(), host.runUntil(() -> type.isInstance(top(tab)) && top(tab).getView() != null, 20000));
        return (T) top(tab);
    }

    private void back() {
        main.onBackPressed();
        host.runUntil(() -> false, 300);
    }

    /** The screen shows every text, within 20 s of the app's own work. */
    private boolean shows(String... texts) {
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
    }

    /** Clicks the view, or the view under root whose text is text. */
    private void click(View root, String text) {
        View v = text == null ? root : find(root, text);
        assertNotNull("no " + text, v);
        assertTrue(v.performClick());
        host.runUntil(() -> false, 100);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's row (its direct child) that shows text. */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger's tap on the row that shows text, as the list receives it. */
    private void tapRow(RecyclerView list, String text) {
        assertTrue(host.runUntil(() -> rowWith(list, text) != null, 10000));
        View row = rowWith(list, text);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
    }
}
