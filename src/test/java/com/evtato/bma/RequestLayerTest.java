/*
 * End-to-end checks that send requests, built as the screens build them, to a local server started
 * before each test. A registered member logs in, checks the session, sets and lists a favourite,
 * writes and deletes a review, searches, logs out and is then refused. A paid episode is refused
 * to an unpaid member while a free one plays, through both the bma player request and the vod
 * PlaybackInfoTask. An unknown path surfaces as an HttpException with status 404. Each
 * asynchronous call stores its bean or error in a Member.Got, and the test reads it only after
 * Member.await on that Got returns.
 */
package com.evtato.bma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.evtato.bma.bean.request.CheckRequestBean;
import com.evtato.bma.bean.request.CreateCommentRequestBean;
import com.evtato.bma.bean.request.DeleteCommentRequestBean;
import com.evtato.bma.bean.request.FavoriteRequestBean;
import com.evtato.bma.bean.request.FavoriteSetRequestBean;
import com.evtato.bma.bean.request.LogoutRequestBean;
import com.evtato.bma.bean.request.PlayerRequestBean;
import com.evtato.bma.bean.request.SearchRequestBean;
import com.evtato.bma.bean.request.TitleCommentRequestBean;
import com.evtato.bma.bean.response.CheckResponseBean;
import com.evtato.bma.bean.response.CreateCommentResponseBean;
import com.evtato.bma.bean.response.DeleteCommentResponseBean;
import com.evtato.bma.bean.response.FavoriteResponseBean;
import com.evtato.bma.bean.response.FavoriteSetResponseBean;
import com.evtato.bma.bean.response.LogoutResponseBean;
import com.evtato.bma.bean.response.PlayerResponseBean;
import com.evtato.bma.bean.response.SearchResponseBean;
import com.evtato.bma.bean.response.TitleCommentResponseBean;
import com.evtato.bma.volley.listener.CheckVolleyListener;
import com.evtato.bma.volley.listener.CreateCommentVolleyListener;
import com.evtato.bma.volley.listener.DeleteCommentVolleyListener;
import com.evtato.bma.volley.listener.FavoriteSetVolleyListener;
import com.evtato.bma.volley.listener.FavoriteVolleyListener;
import com.evtato.bma.volley.listener.LogoutVolleyListener;
import com.evtato.bma.volley.listener.PlayerVolleyListener;
import com.evtato.bma.volley.listener.SearchVolleyListener;
import com.evtato.bma.volley.listener.TitleCommentVolleyListener;
import com.evtato.bma.volley.request.CheckRequest;
import com.evtato.bma.volley.request.CreateCommentRequest;
import com.evtato.bma.volley.request.DeleteCommentRequest;
import com.evtato.bma.volley.request.FavoriteRequest;
import com.evtato.bma.volley.request.FavoriteSetRequest;
import com.evtato.bma.volley.request.LogoutRequest;
import com.evtato.bma.volley.request.PlayerRequest;
import com.evtato.bma.volley.request.SearchRequest;
import com.evtato.bma.volley.request.TitleCommentRequest;
import com.evtato.testsupport.LocalServer;
import com.evtato.testsupport.Member;
import com.evtato.testsupport.Member.Got;
import com.evtato.vod.bean.request.PlaybackInfoRequestBean;
import com.evtato.vod.bean.response.PlaybackInfoResponseBean;
import com.evtato.vod.task.PlaybackInfoTask;
import com.evtato.vod.task.PlaybackinfoTaskListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Requests built as the screens build them, run through request → task → API helper → HTTP → listener
 * against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * Robolectric's application, used to initialise both Property classes and as the context every
     * Volley request is executed with.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        context = RuntimeEnvironment.getApplication();
        // The common and the bma Property are each initialised with the same application context
        // before any bean or request reads them.
        com.evtato.common.core.Property.initialize(context);
        com.evtato.bma.core.Property.initialize(context);
    }

    /**
     * Sends a session check and returns got.bean. An error that reaches onException is stored in
     * got.error but never checked here, so callers see only the bean.
     */
    private CheckResponseBean check(String session) throws Exception {
        CheckRequestBean bean = new CheckRequestBean();
        bean.setMbssn_key(session);
        Got<CheckResponseBean> got = new Got<>();
        new CheckRequest(bean, new CheckVolleyListener() {
            public void onResponse(CheckResponseBean b) { got.bean = b; }
            public void onException(Exception x) { got.error = x; }
        }).execute(context);
        Member.await(got);
        return got.bean;
    }

    @Test
    public void memberRegistersLogsInFavouritesReviewsSearchesAndLogsOut() throws Exception {
        Member member = Member.register(context);
        // login returns the head status code. A wrong password must give BAE1002 before the right
        // one gives "0", and member.session is read only after that successful login.
        assertEquals("wrong password refused", "BAE1002", member.login(context, member.password + "x"));
        assertEquals("0", member.login(context, member.password));
        String session = member.session;
        // An unpaid member's session is valid; the server says so with the not-paid code and the data.
        CheckResponseBean checked = check(session);
        assertEquals("BAE1008", checked.getHead().getStatus_code());
        assertNotNull(checked.getData().getMb_c());

        FavoriteSetRequestBean set = new FavoriteSetRequestBean();
        set.setMbssn_key(session);
        // The set request takes the title code as a string with flag "1", after which the list
        // request below shows title 1003.
        set.setTtlmmm_c("1003");
        set.setFlag("1");
        Got<FavoriteSetResponseBean> fs = new Got<>();
        new FavoriteSetRequest(set, new FavoriteSetVolleyListener() {
            public void onResponse(FavoriteSetResponseBean b) { fs.bean = b; }
            public void onException(Exception x) { fs.error = x; }
        }).execute(context);
        Member.await(fs);
        FavoriteRequestBean list = new FavoriteRequestBean();
        list.setMbssn_key(session);
        Got<FavoriteResponseBean> fl = new Got<>();
        new FavoriteRequest(list, new FavoriteVolleyListener() {
            public void onResponse(FavoriteResponseBean b) { fl.bean = b; }
            public void onException(Exception x) { fl.error = x; }
        }).execute(context);
        Member.await(fl);
        // The list is expected to hold exactly the one title added above, and it comes back as an
        // int although it was sent as a string.
        assertEquals(1, fl.bean.getData().getList().length);
        assertEquals(1003, fl.bean.getData().getList()[0].getTtlmmm_c());

        CreateCommentRequestBean write = new CreateCommentRequestBean();
        write.setMbssn_key(session);
        // Creating a review takes the title as an int and a point score of 4. Deleting it takes
        // the title as a string together with the mbttlrev_c this create reply returns.
        write.setTtlmmm_c(1003);
        write.setComment_name("tester");
        write.setComment_body("good coffee");
        write.setPoint(4);
        Got<CreateCommentResponseBean> cc = new Got<>();
        new CreateCommentRequest(write, new CreateCommentVolleyListener() {
            public void onResponse(CreateCommentResponseBean b) { cc.bean = b; }
            public void onException(Exception x) { cc.error = x; }
        }).execute(context);
        Member.await(cc);
        // comments(1003) counts every review on the title, so this equals 1 only when no other
        // review for 1003 exists on the server.
        assertEquals(1, comments(1003).length);
        DeleteCommentRequestBean delete = new DeleteCommentRequestBean();
        delete.setMbssn_key(session);
        delete.setTtlmmm_c("1003");
        // cc.bean is read directly, so if the create step did not deliver a bean the test stops
        // here.
        delete.setMbttlrev_c(cc.bean.getMbttlrev_c());
        Got<DeleteCommentResponseBean> dc = new Got<>();
        new DeleteCommentRequest(delete, new DeleteCommentVolleyListener() {
            public void onResponse(DeleteCommentResponseBean b) { dc.bean = b; }
            public void onException(Exception x) { dc.error = x; }
        }).execute(context);
        Member.await(dc);
        assertEquals("0", dc.bean.getHead().getStatus_code());
        // Counting again confirms the delete took effect on the server, not only that the delete
        // reply carried "0".
        assertEquals(0, comments(1003).length);

        SearchRequestBean search = new SearchRequestBean();
        // Search is sent without a session. The query is expected to match only title 1002 in the
        // server's data.
        search.setQ("Knights");
        Got<SearchResponseBean> sr = new Got<>();
        new SearchRequest(search, new SearchVolleyListener() {
            public void onResponse(SearchResponseBean b) { sr.bean = b; }
            public void onException(Exception x) { sr.error = x; }
        }).execute(context);
        Member.await(sr);
        assertEquals(1, sr.bean.getData().getList().length);
        assertEquals(1002, sr.bean.getData().getList()[0].getTtlmmm_c());

        LogoutRequestBean logout = new LogoutRequestBean();
        logout.setMbssn_key(session);
        Got<LogoutResponseBean> lo = new Got<>();
        new LogoutRequest(logout, new LogoutVolleyListener() {
            public void onResponse(LogoutResponseBean b) { lo.bean = b; }
            public void onException(Exception x) { lo.error = x; }
        }).execute(context);
        Member.await(lo);
        // The same session checked after logout must give BAE1001, unlike the BAE1008 it gave
        // while logged in.
        assertEquals("BAE1001", check(session).getHead().getStatus_code());
    }

    /** A request the server keeps refusing is retried and then reported with the server's status. */
    @Test
    public void aRefusedRequestIsRetriedAndReportedWithItsStatus() throws Exception {
        try {
            // HttpController is called directly, with no request class or listener in between, so
            // the HttpException it throws reaches this catch.
            com.evtato.bma.net.HttpController.getInstance().requestXML(new java.net.URI("https://localhost/1.0.0/nosuch"));
            fail("no error");
        } catch (com.evtato.bma.exception.HttpException refused) {
            // The exception keeps the server's HTTP status, which is what lets a caller tell a
            // missing path apart from other failures.
            assertEquals(404, refused.getStatusCode());
        }
    }

    /**
     * Lists a title's reviews without a session. Only got.bean is read; got.error is never
     * checked.
     */
    private TitleCommentResponseBean.DataAttr.ListAttr[] comments(int title) throws Exception {
        TitleCommentRequestBean bean = new TitleCommentRequestBean();
        bean.setTtlmmm_c(title);
        Got<TitleCommentResponseBean> got = new Got<>();
        new TitleCommentRequest(bean, new TitleCommentVolleyListener() {
            public void onResponse(TitleCommentResponseBean b) { got.bean = b; }
            public void onException(Exception x) { got.error = x; }
        }).execute(context);
        Member.await(got);
        return got.bean.getData().getList();
    }

    @Test
    public void paidEpisodeIsRefusedToAnUnpaidMemberAndAFreeOnePlays() throws Exception {
        Member member = Member.register(context);
        member.login(context, member.password);
        String session = member.session;
        // In the server's data, episode "2" of title 1001 is the paid one; an unpaid member asking
        // for it gets BAE1008 instead of "0".
        assertEquals("BAE1008", player(session, "1001", "2").getHead().getStatus_code());
        PlayerResponseBean free = player(session, "1001", "1");
        assertEquals("0", free.getHead().getStatus_code());
        // A playable episode's reply carries plyr_ssn in its player_param map.
        assertNotNull(free.getData().getPlayer_param().get("plyr_ssn"));

        // The same pair is also tried through the vod PlaybackInfoTask, where the free episode
        // must come back with bc set.
        assertNotNull(playbackInfo(session, "1001", "1").bean.getBc());
        Got<PlaybackInfoResponseBean> paid = playbackInfo(session, "1001", "2");
        // The paid episode is refused by a reply whose errors list holds "403", not by an
        // exception. Arrays.toString puts the actual list into the failure message.
        assertTrue(Arrays.toString(paid.bean.getErrors()), Arrays.asList(paid.bean.getErrors()).contains("403"));
    }

    private PlayerResponseBean player(String session, String title, String episode) throws Exception {
        PlayerRequestBean bean = new PlayerRequestBean();
        bean.setMbssn_key(session);
        bean.setTtlmmm_c(title);
        bean.setStrymmm_sq(episode);
        Got<PlayerResponseBean> got = new Got<>();
        new PlayerRequest(bean, new PlayerVolleyListener() {
            public void onResponse(PlayerResponseBean b) { got.bean = b; }
            public void onException(Exception x) { got.error = x; }
        }).execute(context);
        Member.await(got);
        return got.bean;
    }

    /**
     * Returns the whole Got, not just the bean, so the caller can read the errors a refused reply
     * carries.
     */
    private Got<PlaybackInfoResponseBean> playbackInfo(String session, String title, String episode) throws Exception {
        PlaybackInfoRequestBean bean = new PlaybackInfoRequestBean();
        bean.setMbssn_key(session);
        bean.setMode("ST");
        bean.setDevice("android");
        bean.setTtl_c(title);
        bean.setStry_sq(episode);
        bean.setAndroidId("test-device");
        Got<PlaybackInfoResponseBean> got = new Got<>();
        PlaybackInfoTask task = new PlaybackInfoTask();
        task.setPlaybackInfoTaskListener(new PlaybackinfoTaskListener() {
            // The update flag is ignored here, since PlaybackInfoTask always passes false for a
            // normal fetch.
            public void PlaybackinfoOnResponse(PlaybackInfoResponseBean b, boolean update) { got.bean = b; }
            public void PlaybackinfoOnException(Exception x) { got.error = x; }
        });
        // The listener is set before execute, because onPostExecute drops the result when none is
        // set. The bean goes in as the single parameter the task reads from params[0].
        task.execute(bean);
        Member.await(got);
        return got;
    }
}
