/*
 * Drives the app's home tab under Robolectric against the local server and compares it with what
 * that server sends. It checks the top response's carousel and rows, the recommendation row built
 * from the feed batch that is current, the control JSON flag that hides that row, and the view
 * event the server records when a member taps a feed episode. Each test launches the app through
 * MainScreens and waits on AppHost.runUntil for asynchronous loads. tearDown clears the server's
 * control override and zeroes the executer's last control-fetch time, so the next test fetches
 * control JSON afresh. One test feeds hand-built JSON straight into Recommendation to pin its
 * batch selection rules.
 */
package com.evtato.sp.bchmembershipapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtato.bma.bean.request.TopRequestBean;
import com.evtato.bma.bean.response.TopResponseBean;
import com.evtato.bma.volley.listener.TopVolleyListener;
import com.evtato.bma.volley.request.TopRequest;
import com.evtato.sp.bchmembershipapp.R;
import com.evtato.sp.bchmembershipapp.Recommendation;
import com.evtato.sp.bchmembershipapp.ContentData;
import com.evtato.sp.bchmembershipapp.adapter.TopContentAdapter;
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter;
import com.evtato.sp.bchmembershipapp.fragment.ListFragment;
import com.evtato.sp.bchmembershipapp.fragment.LoginFragment;
import com.evtato.sp.bchmembershipapp.fragment.MyPageFragment;
import com.evtato.sp.bchmembershipapp.fragment.VideoInfoFragment;
import com.evtato.testsupport.AppHost;
import com.evtato.testsupport.LocalServer;
import com.evtato.testsupport.Member;
import com.evtato.vod.bean.request.PlaybackInfoRequestBean;
import com.evtato.vod.bean.response.PlaybackInfoResponseBean;
import com.evtato.vod.task.PlaybackInfoTask;
import com.evtato.vod.task.PlaybackinfoTaskListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/** The home screen, its recommendation row and the PCD view event of a tapped recommendation. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Title of the home row built from the recommendation feed; row() returns -1 for it when the
     * row is absent.
     */
    private static final String RECOMMEND = "あなたへのおすすめ";

    private Context context;
    private AppHost host;
    private MainScreens screens;

    @Before
    public void setUp() throws Exception {
        // Every request helper in this class executes against the context that AppHost.prepare
        // returns.
        context = AppHost.prepare();
        host = new AppHost();
        screens = new MainScreens(host);
    }

    @After
    public void tearDown() throws Exception {
        // Both resets undo what the control JSON test changes, so a later test sees the server's
        // default control and fetches it again instead of reusing a recent result.
        LocalServer.clearControl();
        resetControlCheck();
    }

    /**
     * Fetches the top response with the app's own request and the mbssn key set to empty, blocking
     * in Member.await until a listener fills the holder; the home screen is compared with this
     * data.
     */
    private TopResponseBean top() throws Exception {
        TopRequestBean bean = new TopRequestBean();
        bean.setMbssn_key("");
        Member.Got<TopResponseBean> got = new Member.Got<>();
        new TopRequest(bean, new TopVolleyListener() {
            public void onResponse(TopResponseBean b) { got.bean = b; }
            public void onException(Exception x) { got.error = x; }
        }).execute(context);
        Member.await(got);
        return got.bean;
    }

    /**
     * Title names in response order, the form getTitleNameList holds for each row.
     */
    private static List<String> names(TopResponseBean.DataAttr.ListAttr[] list) {
        return Arrays.stream(list).map(TopResponseBean.DataAttr.ListAttr::getName).collect(Collectors.toList());
    }

    /**
     * Reads the title code a page was opened with; a fragment without arguments makes this throw a
     * NullPointerException.
     */
    private static int ttl(Fragment page) {
        return page.getArguments().getInt("ttlmmmc");
    }

    /**
     * The condition never holds, so the host simply runs for 300 ms, letting the tab's stack
     * finish popping.
     */
    private void back() {
        screens.main().onBackPressed();
        host.runUntil(() -> false, 300);
    }

    @Test
    public void homeShowsTheCarouselAndRowsOfTheCatalogueAndOpensATappedTitle() throws Exception {
        // The expected data comes from a second top request made by the test itself, so the check
        // assumes the server answers both requests alike.
        TopResponseBean.DataAttr top = top().getData();
        screens.launchToHome(null);
        TopContentAdapter home = screens.home();

        // Logged out, the carousel comes first, with the main visual's images.
        assertEquals(1, home.getItemViewType(0));
        // Row 0 of the image list holds the carousel's image URLs in main-visual order.
        assertEquals(Arrays.stream(top.getMainvisual()).map(TopResponseBean.DataAttr.ListAttr::getImage)
                .collect(Collectors.toList()), home.getImageUrlList().get(0));
        // Each recommend row must sit after position 0, which the carousel holds, and show exactly
        // the response's titles in order.
        for (TopResponseBean.DataAttr.RecommendAttr row : top.getRecommend()) {
            int at = screens.row(row.getName());
            assertTrue(row.getName(), at > 0);
            assertEquals(names(row.getList()), home.getTitleNameList().get(at));
        }
        int newRow = screens.row("新着");
        // The new list must have titles, or the next comparison would pass against an empty row.
        assertTrue(top.getNew().length > 0);
        assertEquals(names(top.getNew()), home.getTitleNameList().get(newRow));

        // The carousel moves on by itself.
        RecyclerView carousel = (RecyclerView) screens.card(0, 0).getParent();
        LinearLayoutManager slides = (LinearLayoutManager) carousel.getLayoutManager();
        int first = slides.findFirstVisibleItemPosition();
        // Waits up to 60 s of host time for the first visible slide to change with no input, which
        // shows auto-advance.
        assertTrue(host.runUntil(() -> slides.findFirstVisibleItemPosition() != first, 60000));

        // A tap on the carousel or on a row's card opens that title's page in the home tab.
        assertEquals(top.getMainvisual()[1].getTtlmmm_c(), ttl(screens.open(screens.card(0, 1))));
        back();
        // The first recommend row, looked up by its name; card 2 is its third title.
        TopResponseBean.DataAttr.RecommendAttr editors = top.getRecommend()[0];
        assertEquals(editors.getList()[2].getTtlmmm_c(),
                ttl(screens.open(screens.card(screens.row(editors.getName()), 2))));
        back();

        // Only the new row has "see all"; it opens the list of new titles.
        View editorsRow = (View) screens.card(screens.row(editors.getName()), 0).getParent().getParent();
        // The card's parent is the row's inner RecyclerView, and that view's parent is the row
        // view that holds allView.
        assertEquals(View.GONE, editorsRow.findViewById(R.id.allView).getVisibility());
        View newAll = ((View) screens.card(newRow, 0).getParent().getParent()).findViewById(R.id.allView);
        assertEquals(View.VISIBLE, newAll.getVisibility());
        newAll.performClick();
        // The list screen opens on the home tab's stack.
        assertTrue(host.runUntil(() -> screens.top(0) instanceof ListFragment, 3000));

        // A row's holder bound again to a row whose titles have not come yet keeps none of its
        // cards, only the list's two end spacers.
        TopContentAdapter rows = new TopContentAdapter(2, Arrays.asList("A", "B"), false);
        RecyclerView.ViewHolder holder = rows.onCreateViewHolder(carousel, 0);
        // Only row 0 gets content; row 1 has none yet.
        rows.setContent(0, Arrays.asList("a.jpg"), Arrays.asList("A1"), Arrays.asList(""), false);
        rows.onBindViewHolder(holder, 0);
        // Rebinding the same holder to row 1 must drop row 0's card; the count of 2 is the leading
        // and trailing spacers.
        rows.onBindViewHolder(holder, 1);
        assertEquals(2, ((RecyclerView) holder.itemView.findViewById(R.id.top_contents_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void afterLogInTheHomeLeadsWithTheHistoryRowAndItsSeeAllGoesToMyPage() throws Exception {
        // This login only yields a session for the playback request; the home launched next still
        // has no history row, so the app's own login happens later on My Page.
        Member member = Member.register(context);
        member.login(context, member.password);
        // Playback info in mode ST for title 1001, episode 1, under the member's session, gives
        // the member a watched episode for the history row.
        PlaybackInfoRequestBean play = new PlaybackInfoRequestBean();
        play.setMbssn_key(member.session);
        play.setMode("ST");
        play.setDevice("android");
        play.setTtl_c("1001");
        play.setStry_sq("1");
        play.setAndroidId("test-device");
        Member.Got<PlaybackInfoResponseBean> watched = new Member.Got<>();
        PlaybackInfoTask task = new PlaybackInfoTask();
        task.setPlaybackInfoTaskListener(new PlaybackinfoTaskListener() {
            public void PlaybackinfoOnResponse(PlaybackInfoResponseBean b, boolean update) { watched.bean = b; }
            public void PlaybackinfoOnException(Exception x) { watched.error = x; }
        });
        task.execute(play);
        Member.await(watched);

        screens.launchToHome(null);
        assertEquals(-1, screens.row("続きから見る"));
        // Log in on My Page, then come back to home.
        screens.tapTab(3);
        // Waits for the login screen and for its button's tag to be set, taken as the sign the
        // screen is wired; the wait's result is not asserted.
        host.runUntil(() -> screens.top(3) instanceof LoginFragment
                && screens.top(3).getView().findViewById(R.id.loginButton).getTag() != null, 10000);
        View login = screens.top(3).getView();
        ((EditText) login.findViewById(R.id.mailEdit)).setText(member.mail);
        ((EditText) login.findViewById(R.id.passEdit)).setText(member.password);
        // A MyPageFragment replacing LoginFragment on tab 3 shows that the login through the UI
        // succeeded.
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(host.runUntil(() -> screens.top(3) instanceof MyPageFragment, 15000));
        screens.tapTab(0);
        // After returning, the home reloads with the history row at position 0.
        assertTrue(host.runUntil(() -> screens.home() != null && screens.row("続きから見る") == 0, 15000));

        // History first, carousel second; the card shows the episode and when it was watched.
        TopContentAdapter home = screens.home();
        // With history at 0, the carousel (view type 1) moves to position 1.
        assertEquals(1, home.getItemViewType(1));
        assertEquals(List.of("星をめぐる旅人"), home.getTitleNameList().get(0));
        assertEquals(List.of("第1話 旅立ちの朝"), home.getSubTextList().get(0));
        View card = screens.card(0, 0);
        // The expected text assumes the watch and this check fall on the same local day.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        assertEquals(today + " 視聴", ((TextView) card.findViewById(R.id.pastText)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.timeBar).getVisibility());
        // The history card passes both the title code and the episode sequence into the page's
        // arguments.
        assertEquals(1001, ttl(screens.open(card)));
        assertEquals(1, screens.top(0).getArguments().getInt("strymmmsq"));
        back();

        // See all on the history row switches the pager to tab 3 rather than opening a list on
        // home.
        View all = ((View) screens.card(0, 0).getParent().getParent()).findViewById(R.id.allView);
        all.performClick();
        host.runUntil(() -> false, 300);
        assertEquals(3, screens.pager().getCurrentItem());
        assertTrue(screens.top(3) instanceof MyPageFragment);
    }

    /** The feed's batch that is on now (latest start not after now, same-start batches merged), as the server sends it. */
    private static List<JSONObject> batchOnNow() throws Exception {
        // Reads the feed through LocalServer.text rather than the app, so the expected items do
        // not depend on Recommendation.
        String text = LocalServer.text("https://localhost/recommendation/recommend.json");
        JSONArray batches = new JSONObject(text).getJSONArray("recommendations");
        // Timestamps in this fixed-width form sort as strings in time order, so compareTo orders
        // them by time.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String on = "";
        for (int i = 0; i < batches.length(); i++) {
            String from = batches.getJSONObject(i).getString("from");
            // Keeps the latest start not after now; with starts one hour ago, ten minutes ago and
            // one hour ahead, on becomes the ten-minutes-ago value.
            if (from.compareTo(now) <= 0 && from.compareTo(on) > 0) {
                on = from;
            }
        }
        List<JSONObject> items = new ArrayList<>();
        // A second pass gathers the contents of every batch with exactly that start, in feed
        // order, which merges batches that share it.
        for (int i = 0; i < batches.length(); i++) {
            if (batches.getJSONObject(i).getString("from").equals(on)) {
                JSONArray contents = batches.getJSONObject(i).getJSONArray("contents");
                for (int j = 0; j < contents.length(); j++) {
                    items.add(contents.getJSONObject(j));
                }
            }
        }
        return items;
    }

    /**
     * Zeroes the static controllSendTime by reflection, so the next launch treats the control JSON
     * as not recently fetched and requests it again.
     */
    private void resetControlCheck() throws Exception {
        // A new start of the process: the control JSON was not fetched in the last 30 seconds.
        java.lang.reflect.Field sent = BassRequestExecuter.class.getDeclaredField("controllSendTime");
        // The field is private to the executer, so access has to be forced.
        sent.setAccessible(true);
        sent.setLong(null, 0L);
    }

    @Test
    public void recommendationRowShowsTheBatchOnNowUnlessTheControlJsonHidesIt() throws Exception {
        // The assertions below need at least one item in the current batch.
        List<JSONObject> feed = batchOnNow();
        assertFalse(feed.isEmpty());
        resetControlCheck();
        screens.launchToHome(null);
        int row = screens.row(RECOMMEND);
        // With no history row, the feed row sits right after the carousel.
        assertEquals(1, row);
        TopContentAdapter home = screens.home();
        List<String> names = new ArrayList<>();
        List<String> subs = new ArrayList<>();
        int episode = -1;
        for (JSONObject item : feed) {
            names.add(item.getString("name"));
            // Sub text is stryname when present, else description; getString runs before optString
            // is called, so every item must have a description even when it has a stryname.
            subs.add(item.optString("stryname", item.getString("description")));
            // Remembers the first item with strymmmsq; the test needs at least one, or episode
            // stays -1.
            if (episode < 0 && item.has("strymmmsq")) {
                episode = names.size() - 1;
            }
        }
        assertEquals(names, home.getTitleNameList().get(row));
        assertEquals(subs, home.getSubTextList().get(row));
        // An episode of the feed opens its title's page at that episode.
        Fragment page = screens.open(screens.card(row, episode));
        assertEquals(feed.get(episode).getInt("ttlmmmc"), ttl(page));
        assertEquals(feed.get(episode).getInt("strymmmsq"), page.getArguments().getInt("strymmmsq"));

        // Reads the stub control file relative to the working directory; replace only matches the
        // exact text with one space after the colon, so a differently formatted file would be left
        // unchanged.
        String control = new String(Files.readAllBytes(new File("stubs/server/data/control.json").toPath()),
                StandardCharsets.UTF_8);
        LocalServer.setControl(control.replace("\"view_tvod_recommend_list\": true", "\"view_tvod_recommend_list\": false"));
        // Without this reset the relaunch could reuse the control fetched moments before and keep
        // the row.
        resetControlCheck();
        screens.launchToHome(null);
        assertEquals(-1, screens.row(RECOMMEND));
        // Other rows still show, so only the feed row is hidden.
        assertTrue(screens.row("新着") > 0);
    }

    @Test
    public void feedKeepsTheLatestStartedBatchMergingSameStartAndDroppingBadBatches() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // Five batches relative to now: two hours ago, two sharing one hour ago, ten minutes ago,
        // and one hour ahead.
        String json = "{\"pubDate\":\"\",\"recommendations\":["
                + batch(f.format(new Date(now - 7200000)), series("old"))
                + "," + batch(f.format(new Date(now - 3600000)), series("a"))
                + "," + batch(f.format(new Date(now - 3600000)),
                        "{\"type\":\"episode\",\"name\":\"b\",\"ttlmmmc\":\"7\",\"strymmmsq\":\"3\",\"stryname\":\"第3話\"}")
                // Started later, but one item has no known type: the whole batch is dropped.
                + "," + batch(f.format(new Date(now - 600000)), series("bad1") + ",{\"type\":\"movie\",\"name\":\"bad2\",\"ttlmmmc\":\"9\"}")
                + "," + batch(f.format(new Date(now + 3600000)), series("later"))
                + "]}";
        // The future batch has not started and the ten-minute batch is dropped for its movie item,
        // so the latest valid start is one hour ago and its two batches merge into a then b.
        List<ContentData> on = new Recommendation(new JSONObject(json)).getDisplayRecommendationData().getContentData();
        assertEquals(List.of("a", "b"), on.stream().map(ContentData::getName).collect(Collectors.toList()));
        // String values in the JSON come back as numbers: "3" as an Integer strymmmsq and "7" as
        // an int ttlmmmc.
        assertEquals(Integer.valueOf(3), on.get(1).getStrymmmsq());
        assertEquals(7, on.get(1).getTtlmmmc());
    }

    /**
     * Wraps already comma-joined item objects into one batch with its start time.
     */
    private static String batch(String from, String contents) {
        return "{\"from\":\"" + from + "\",\"contents\":[" + contents + "]}";
    }

    private static String series(String name) {
        // A series item with title code 1 and no episode fields.
        return "{\"type\":\"series\",\"name\":\"" + name + "\",\"ttlmmmc\":\"1\"}";
    }

    /** The PCD events the server keeps, by user id. */
    private static JSONObject pcd() throws Exception {
        // Before the server first writes its state file there are no events, so an empty object
        // stands for none.
        File state = new File(LocalServer.STATE, "state.json");
        if (!state.exists()) {
            return new JSONObject();
        }
        // Throws if the file exists but has no pcd object.
        return new JSONObject(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8)).getJSONObject("pcd");
    }

    /**
     * Sums the event arrays of every user id.
     */
    private static int pcdCount() throws Exception {
        JSONObject all = pcd();
        int n = 0;
        for (java.util.Iterator<String> it = all.keys(); it.hasNext(); ) {
            n += all.getJSONArray(it.next()).length();
        }
        return n;
    }

    @Test
    public void tappingARecommendationReportsTheViewToPcdForAMemberOnly() throws Exception {
        List<JSONObject> feed = batchOnNow();
        // Finds the first feed item with strymmmsq; the loop runs past the end and throws if no
        // item has one.
        int episode = 0;
        while (!feed.get(episode).has("strymmmsq")) {
            episode++;
        }
        int title = feed.get(episode).getInt("ttlmmmc");
        int story = feed.get(episode).getInt("strymmmsq");

        // Logged out: nothing is sent.
        int before = pcdCount();
        resetControlCheck();
        screens.launchToHome(null);
        screens.open(screens.card(screens.row(RECOMMEND), episode));
        // Gives any request two seconds before checking that none arrived.
        host.runUntil(() -> false, 2000);
        assertEquals(before, pcdCount());

        Member member = Member.register(context);
        member.login(context, member.password);
        // What a login leaves in the preferences (Utility.setLoginStatus).
        com.evtato.bma.core.Preference.setMbssnKey(member.session);
        com.evtato.bma.core.Preference.setMbc(member.mbc);
        // The event's user id is the prefix plus the MD5 of mbc followed by pcd, as lowercase hex;
        // %032x restores leading zeros, so it is always 32 digits.
        String user = "bnrm.user." + String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest((member.mbc + "pcd").getBytes(StandardCharsets.UTF_8))));
        screens.launchToHome(null);
        // A row that is not the feed sends nothing.
        screens.open(screens.card(screens.row("新着"), 0));
        back();
        // Taps the same feed card as in the logged-out pass.
        screens.open(screens.card(screens.row(RECOMMEND), episode));
        // Polls the state file; a failed read or a missing pcd object counts as not yet.
        assertTrue(host.runUntil(() -> {
            try {
                return pcd().has(user);
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        JSONArray events = pcd().getJSONArray(user);
        // Exactly one event for this user, so the tap on the new row sent none.
        assertEquals(1, events.length());
        JSONObject event = events.getJSONObject(0);
        assertEquals("VIEW_DETAILS", event.getString("type"));
        // The item id joins the title code and the episode sequence.
        assertEquals("bnrm.episode." + title + "." + story, event.getString("itemId"));
        // Across all users the total rose by exactly one.
        assertEquals(pcdCount() - 1, before);
    }
}
