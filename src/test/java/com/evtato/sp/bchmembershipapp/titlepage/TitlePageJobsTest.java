package com.evtato.sp.bchmembershipapp.titlepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evtato.testsupport.Member.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evtato.bma.bean.request.CreateCommentRequestBean;
import com.evtato.bma.bean.request.FavoriteRequestBean;
import com.evtato.bma.bean.request.LogoutRequestBean;
import com.evtato.bma.bean.request.TitleCommentRequestBean;
import com.evtato.bma.bean.response.CreateCommentResponseBean;
import com.evtato.bma.bean.response.FavoriteResponseBean;
import com.evtato.bma.bean.response.LogoutResponseBean;
import com.evtato.bma.bean.response.TitleCommentResponseBean;
import com.evtato.bma.core.Preference;
import com.evtato.bma.volley.listener.CreateCommentVolleyListener;
import com.evtato.bma.volley.listener.FavoriteVolleyListener;
import com.evtato.bma.volley.listener.LogoutVolleyListener;
import com.evtato.bma.volley.listener.TitleCommentVolleyListener;
import com.evtato.bma.volley.request.CreateCommentRequest;
import com.evtato.bma.volley.request.FavoriteRequest;
import com.evtato.bma.volley.request.LogoutRequest;
import com.evtato.bma.volley.request.TitleCommentRequest;
import com.evtato.sp.bchmembershipapp.R;
import com.evtato.sp.bchmembershipapp.activity.MainActivity;
import com.evtato.sp.bchmembershipapp.activity.MainteActivity;
import com.evtato.sp.bchmembershipapp.fragment.RootFragment;
import com.evtato.sp.bchmembershipapp.fragment.VideoInfoFragment;
import com.evtato.sp.bchmembershipapp.fragment.VideoPlayerFragment;
import com.evtato.sp.bchmembershipapp.fragment.WebFragment;
import com.evtato.testsupport.AppHost;
import com.evtato.testsupport.LocalServer;
import com.evtato.testsupport.Member;
import com.evtato.testsupport.Member.Got;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The title page's jobs, from the app's start: a tap on a title of the home
 * screen opens its page, whose requests go to the local server. The screen is tall enough for the
 * whole page, as on a large phone, so no test has to scroll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TitlePageJobsTest {

    private Context context;
    private AppHost host;
    private String session;

    @Before
    public void setUp() throws Exception {
        context = AppHost.prepare();
        host = new AppHost();
    }

    // --- the app's screens ------------------------------------------------------------------

    /** Starts the app and taps the title of the home screen. */
    private VideoInfoFragment openFromHome(String title) {
        host.launch(null);
        assertTrue(host.runUntil(() -> host.current() instanceof MainActivity && host.find(title) != null, 30000));
        tap(title);
        assertTrue("no title page", until(() -> page() != null && page().getView() != null
                && AppHost.find(page().getView(), "作品情報") != null && recyclerOf(page()).getChildCount() > 0));
        return page();
    }

    private boolean until(BooleanSupplier done) {
        return host.runUntil(done, 20000);
    }

    private boolean shows(String text) {
        return until(() -> host.screen().contains(text));
    }

    /** The title page of the tab on show. */
    private VideoInfoFragment page() {
        for (Fragment root : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (root instanceof RootFragment && root.isAdded()) {
                Fragment f = root.getChildFragmentManager().findFragmentById(R.id.root_container);
                if (f instanceof VideoInfoFragment && f.isResumed()) {
                    return (VideoInfoFragment) f;
                }
            }
        }
        return null;
    }

    private static RecyclerView recyclerOf(Fragment f) {
        return f.getView().findViewById(R.id.videoinfo_list);
    }

    /**
     * A tap on the text: a click on the view (or its clickable parent) that shows it, or, in a list
     * whose rows take touches as gestures, a touch on the row.
     */
    private void tap(String text) {
        View v = host.find(text);
        assertNotNull("no \"" + text + "\" on screen:\n" + host.screen(), v);
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable()) {
                c.performClick();
                host.runUntil(() -> false, 200);
                return;
            }
            if (c.getParent() instanceof RecyclerView) {
                touch((RecyclerView) c.getParent(), c);
                return;
            }
        }
        throw new AssertionError("\"" + text + "\" takes no tap");
    }

    private void touch(RecyclerView list, View row) {
        AppHost.tap(list, row);
        host.runUntil(() -> false, 200);
    }

    private static int arg(Fragment f, String name) {
        return f.requireArguments().getInt(name);
    }

    /** The player the title page put in its player area, once it is there. */
    private VideoPlayerFragment player() {
        assertTrue("no player", until(() -> page().getPlayerFragment() != null && page().getPlayerFragment().isAdded()));
        return page().getPlayerFragment();
    }

    // --- the member and the server's data ---------------------------------------------------

    /** Registers and logs in a new (unpaid) member; the app starts logged in. */
    private void logIn() throws Exception {
        Member member = Member.register(context);
        member.login(context, member.password);
        session = member.session;
        Preference.setMbssnKey(session);
        Preference.setMbc(member.mbc);
    }

    private int favourites() throws Exception {
        FavoriteRequestBean bean = new FavoriteRequestBean();
        bean.setMbssn_key(session);
        Got<FavoriteResponseBean> got = new Got<>();
        new FavoriteRequest(bean, new FavoriteVolleyListener() {
            public void onResponse(FavoriteResponseBean b) { got.bean = b; }
            public void onException(Exception x) { got.error = x; }
        }).execute(context);
        await(got);
        return got.bean.getData().getList().length;
    }

    private TitleCommentResponseBean.DataAttr.ListAttr[] reviews(int title) throws Exception {
        TitleCommentRequestBean bean = new TitleCommentRequestBean();
        bean.setTtlmmm_c(title);
        Got<TitleCommentResponseBean> got = new Got<>();
        new TitleCommentRequest(bean, new TitleCommentVolleyListener() {
            public void onResponse(TitleCommentResponseBean b) { got.bean = b; }
            public void onException(Exception x) { got.error = x; }
        }).execute(context);
        await(got);
        return got.bean.getData().getList();
    }

    private static String read(String file) throws Exception {
        return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
    }

    private static JSONObject catalogTitle(int code) throws Exception {
        JSONArray titles = new JSONObject(read("stubs/server/data/catalog.json")).getJSONArray("titles");
        for (int i = 0; i < titles.length(); i++) {
            if (titles.getJSONObject(i).getInt("ttlmmm_c") == code) {
                return titles.getJSONObject(i);
            }
        }
        throw new AssertionError("no title " + code);
    }

    // --- the jobs ---------------------------------------------------------------------------

    /** The page shows the server's details of the tapped title; its sections open and close. */
    @Test
    public void homeTapOpensTheTitlePageWithTheServersDetails() throws Exception {
        JSONObject t = catalogTitle(1004);
        VideoInfoFragment page = openFromHome(t.getString("name"));
        assertEquals(1004, page.getTtlmmmc());
        for (String text : new String[] {t.getString("description"), t.getString("year_and_type"), t.getString("copyright")}) {
            assertTrue(text + " not shown:\n" + host.screen(), shows(text));
        }
        // Closed sections open on a tap: highlight, staff and cast, characters.
        assertNull(host.find(t.getString("highlight")));
        while (host.find("表示する") != null) {
            tap("表示する");
        }
        assertTrue(host.screen(), shows(t.getString("highlight")));
        String screen = host.screen();
        assertTrue(screen, screen.contains(t.getJSONArray("staff").getJSONObject(0).getString("value")));
        assertTrue(screen, screen.contains(t.getJSONArray("cast").getJSONObject(1).getString("value")));
        assertTrue(screen, screen.contains(t.getJSONArray("chara").getJSONObject(0).getString("value")));
        tap("閉じる");
        assertNull(host.find(t.getString("description")));

        // A guest is asked to log in for the favourite and gets no review form.
        page.requireView().findViewById(R.id.videoinfo_favorite).performClick();
        assertTrue(shows("ログインが必要です。"));
        tap("レビュー");
        until(() -> false);
        assertNull(host.find("レビューを書く"));

        // A genre of the title opens that genre's list on the same tab.
        tap("作品情報");
        tap("表示する");
        tap("ロボット（2件）");
        assertTrue(until(() -> page() == null && tabScreen() instanceof com.evtato.sp.bchmembershipapp.fragment.GenreFragment));
    }

    private RootFragment homeTab() {
        for (Fragment root : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (root instanceof RootFragment && root.requireArguments().getInt("rootNum") == 0) {
                return (RootFragment) root;
            }
        }
        return null;
    }

    /** The screen on show in the home tab. */
    private Fragment tabScreen() {
        return homeTab().getChildFragmentManager().findFragmentById(R.id.root_container);
    }

    /** The episodes list; a tap checks the session first: an ended one offers to reconnect, and a free episode then plays without it. */
    @Test
    public void episodeTapChecksTheSessionBeforePlaying() throws Exception {
        logIn();
        JSONObject t = catalogTitle(1003);
        openFromHome(t.getString("name"));
        tap("エピソード");
        String first = t.getJSONArray("stories").getJSONObject(0).getString("name");
        assertTrue(shows(first));
        assertTrue(host.screen(), shows(t.getJSONArray("stories").getJSONObject(1).getString("name")));
        assertNotNull(AppHost.find(recyclerOf(page()), "無料"));

        // The session ends elsewhere (a log out on another device).
        LogoutRequestBean bean = new LogoutRequestBean();
        bean.setMbssn_key(session);
        Got<LogoutResponseBean> got = new Got<>();
        new LogoutRequest(bean, new LogoutVolleyListener() {
            public void onResponse(LogoutResponseBean b) { got.bean = b; }
            public void onException(Exception x) { got.error = x; }
        }).execute(context);
        await(got);
        tap(first);
        assertTrue(shows("ログインセッションが切れました。"));
        assertEquals("", Preference.getMbssnKey());
        assertNull(page().getPlayerFragment());
        tap("接続しない");
        assertEquals(1, arg(player(), VideoPlayerFragment.STRYMMMSQ));
    }

    /** A title tapped with its episode (a recommended episode on the home screen) opens on the episodes and plays it. */
    @Test
    public void recommendedEpisodeOpensOnTheEpisodesAndPlays() throws Exception {
        openFromHome(catalogTitle(1008).getString("name"));
        assertEquals(1, arg(player(), VideoPlayerFragment.STRYMMMSQ));
        com.google.android.material.tabs.TabLayout tabs = page().requireView().findViewById(R.id.videoinfo_tab);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    /** For an unpaid member the rights checks refuse a paid episode, and a free one goes on to the player. */
    @Test
    public void paidEpisodeIsRefusedToAnUnpaidMemberAndAFreeOnePlays() throws Exception {
        logIn();
        JSONObject t = catalogTitle(1001);
        openFromHome(t.getString("name"));
        tap("エピソード");
        tap(t.getJSONArray("stories").getJSONObject(1).getString("name"));
        assertTrue(shows("このエピソードは有料会員限定です。"));
        assertNull(page().getPlayerFragment());
        tap(t.getJSONArray("stories").getJSONObject(0).getString("name"));
        VideoPlayerFragment player = player();
        assertEquals(1, arg(player, VideoPlayerFragment.STRYMMMSQ));
        assertEquals(0, arg(player, VideoPlayerFragment.PVC));
    }

    /** The trailer section lists the title's trailers; a tap plays the trailer. */
    @Test
    public void trailerTapGoesToThePlayer() throws Exception {
        JSONObject t = catalogTitle(1004);
        VideoInfoFragment page = openFromHome(t.getString("name"));
        List<Fragment> players = new ArrayList<>();
        page.getChildFragmentManager().registerFragmentLifecycleCallbacks(
                new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentCreated(androidx.fragment.app.FragmentManager fm, Fragment f, android.os.Bundle s) {
                        players.add(f);
                    }
                }, false);
        String trailer = t.getJSONArray("pvs").getJSONObject(0).getString("name");
        while (host.find("表示する") != null) {
            tap("表示する");
        }
        tap(trailer);
        assertTrue(until(() -> !players.isEmpty()));
        assertEquals(1, arg(players.get(0), VideoPlayerFragment.PVC));
        assertEquals(1004, arg(players.get(0), VideoPlayerFragment.TTLMMMC));
        // The trailer plays from the player API's source: its 120 seconds show as the duration.
        assertTrue(until(() -> host.screen().contains(" 2:00\n")));
    }

    private boolean heartOn(VideoInfoFragment page) {
        ImageView heart = page.requireView().findViewById(R.id.videoinfo_favorite);
        return shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.heart_on;
    }

    /** The member's heart sets and clears the favourite on the server, and the page shows it when opened again. */
    @Test
    public void memberFavouritesTheTitleAndClearsIt() throws Exception {
        logIn();
        String name = catalogTitle(1004).getString("name");
        VideoInfoFragment page = openFromHome(name);
        assertFalse(heartOn(page));
        page.requireView().findViewById(R.id.videoinfo_favorite).performClick();
        assertTrue(shows("お気に入りに登録しました。"));
        assertTrue(heartOn(page));
        assertEquals(1, favourites());

        host.current().onBackPressed();
        assertTrue(until(() -> page() == null && host.find(name) != null));
        tap(name);
        assertTrue(until(() -> page() != null && page() != page && heartOn(page())));
        page().requireView().findViewById(R.id.videoinfo_favorite).performClick();
        assertTrue(shows("お気に入りを解除しました。"));
        assertFalse(heartOn(page()));
        assertEquals(0, favourites());
    }

    /** A member writes a review (an empty one is refused), sees it blurred as a spoiler until asked, and deletes it. */
    @Test
    public void memberWritesSeesAndDeletesAReview() throws Exception {
        logIn();
        openFromHome(catalogTitle(1004).getString("name"));
        int others = reviews(1004).length;
        String name = "テスター" + System.nanoTime() % 100000;
        tap("レビュー");
        assertTrue(until(() -> host.find("レビューを書く") != null));
        tap("レビューを書く");
        assertTrue(until(() -> host.find("投稿する") != null));
        View form = host.find("投稿する").getRootView();
        ((RatingBar) form.findViewById(R.id.videoinfoWritePoint)).setRating(4);
        tap("投稿する");
        assertTrue(shows("レビュー本文を入力してください。"));
        assertEquals(others, reviews(1004).length);

        ((EditText) form.findViewById(R.id.videoinfoWriteName)).setText(name);
        ((EditText) form.findViewById(R.id.videoinfoWriteBody)).setText("最終話の展開に驚きました。");
        tap("ネタバレを含む");
        tap("投稿する");
        assertTrue(shows("レビューを投稿しました。"));
        assertEquals(others + 1, reviews(1004).length);
        assertTrue(shows(name));
        TextView body = host.find("最終話の展開に驚きました。");
        assertNotNull(body.getPaint().getMaskFilter());
        tap("さらに表示");
        assertTrue(until(() -> host.find("最終話の展開に驚きました。").getPaint().getMaskFilter() == null));

        assertTrue(until(() -> host.find("自分のレビューを削除") != null));
        tap("自分のレビューを削除");
        tap("OK");
        assertTrue(shows("レビューを削除しました。"));
        assertEquals(others, reviews(1004).length);
        assertTrue(until(() -> host.find(name) == null && host.find("レビューを書く") != null));
    }

    /** The member's reviews on My page; a swipe shows the delete button, which deletes the review. */
    @Test
    public void myReviewsListDeletesAReviewBySwipe() throws Exception {
        logIn();
        int others = reviews(1003).length;
        CreateCommentRequestBean bean = new CreateCommentRequestBean();
        bean.setMbssn_key(session);
        bean.setTtlmmm_c(1003);
        bean.setComment_name("テスター");
        bean.setComment_body("かき氷が食べたくなりました。");
        bean.setPoint(5);
        Got<CreateCommentResponseBean> got = new Got<>();
        new CreateCommentRequest(bean, new CreateCommentVolleyListener() {
            public void onResponse(CreateCommentResponseBean b) { got.bean = b; }
            public void onException(Exception x) { got.error = x; }
        }).execute(context);
        await(got);

        host.launch(null);
        assertTrue(host.runUntil(() -> host.current() instanceof MainActivity && host.find("マイページ") != null, 30000));
        tap("マイページ");
        assertTrue(until(() -> host.find("レビュー") != null));
        tap("レビュー");
        assertTrue(host.screen(), shows("かき氷が食べたくなりました。"));
        View row = host.find("かき氷が食べたくなりました。");
        while (!(row instanceof com.evtato.sp.bchmembershipapp.viewparts.CustomScrollView)) {
            row = (View) row.getParent();
        }
        View swiped = row;
        swiped.scrollTo(swiped.getWidth() / 4, 0);
        assertTrue(until(() -> swiped.findViewById(R.id.mykuchikomiDel).isShown()));
        swiped.findViewById(R.id.mykuchikomiDel).performClick();
        assertTrue(until(() -> host.find("かき氷が食べたくなりました。") == null));
        assertEquals(others, reviews(1003).length);
    }

    /** When an episode ends, the next one is offered, and accepting plays it. */
    @Test
    public void endOfAnEpisodeOffersTheNextAndAcceptingPlaysIt() throws Exception {
        JSONObject t = catalogTitle(1003);
        openFromHome(t.getString("name"));
        tap("エピソード");
        tap(t.getJSONArray("stories").getJSONObject(0).getString("name"));
        VideoPlayerFragment player = player();
        assertTrue(until(() -> player.isAdded() && ((SeekBar) host.find(R.id.playerSeekBar)).getProgress() > 0));
        SeekBar bar = (SeekBar) host.find(R.id.playerSeekBar);
        // The viewer drags the seek bar to the last second.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(bar.getMax() - 1000);
        drag.onProgressChanged(bar, bar.getProgress(), true);
        drag.onStopTrackingTouch(bar);
        String next = t.getJSONArray("stories").getJSONObject(1).getString("name");
        assertTrue(host.screen(), shows("『" + next + "』は"));
        tap("開始する");
        assertTrue(until(() -> page().getPlayerFragment() != null && page().getPlayerFragment() != player));
        assertEquals(2, arg(player(), VideoPlayerFragment.STRYMMMSQ));
    }

    private boolean link(WebView view, String url) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request);
    }

    /** In the in-app web page a title link opens the title page on the same tab; an unknown title is refused; other schemes go to the system. */
    @Test
    public void webPageTitleLinkOpensTheTitlePage() throws Exception {
        host.launch(null);
        assertTrue(host.runUntil(() -> host.current() instanceof MainActivity && host.find("ホーム") != null, 30000));
        WebFragment web = WebFragment.Companion.newInstance("https://localhost/information/");
        homeTab().pushFragment(web);
        assertTrue(until(web::isResumed));
        WebView view = web.requireView().findViewById(R.id.webView);

        assertFalse(link(view, "https://localhost/help/"));
        assertTrue(link(view, "mailto:support@example.com"));
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertTrue(link(view, "https://localhost/title?openttl=1&mvc=bch_web_title_link_9999_0"));
        assertTrue(shows("作品を開けませんでした。"));
        assertTrue(link(view, "https://localhost/title?openttl=1&mvc=bch_web_title_link_1003_0"));
        assertTrue(until(() -> page() != null));
        assertEquals(1003, page().getTtlmmmc());

        // In a maintenance window the link leads to the maintenance screen (the app asks for the control
        // JSON again 30 seconds of wall time after the last time).
        host.current().onBackPressed();
        assertTrue(until(web::isResumed));
        JSONObject control = new JSONObject(read("stubs/server/data/control.json"));
        control.getJSONObject("data").put("maintenance", new JSONObject().put("all", new JSONObject()
                .put("comment", "メンテナンス中です").put("from", "0").put("to", "4102444800")));
        LocalServer.setControl(control.toString());
        long asked = System.currentTimeMillis();
        host.runUntil(() -> System.currentTimeMillis() > asked + 30500, 600000);
        assertTrue(link(web.requireView().findViewById(R.id.webView), "https://localhost/title?openttl=1&mvc=bch_web_title_link_1003_0"));
        assertTrue(until(() -> host.current() instanceof MainteActivity));
        assertFalse(web.getWaiting());
    }

    @After
    public void tearDown() {
        LocalServer.clearControl();
    }
}
