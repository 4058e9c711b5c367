/*
 * Robolectric tests of the VOD request layer. The first checks that a playlist request bean builds
 * its URI, its parameter map and an HMAC-SHA256-signed X-API-KEY token from its episode and device
 * fields. The second runs the player API against LocalServer and chains the init, movie, change
 * and subtitle calls on the session id that init returns. Property and Preference are set up
 * before any request, and after Preference.reset fetchInitPlyr throws.
 */
package com.evtato.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.evtato.common.convert.TrippleDes;
import com.evtato.testsupport.LocalServer;
import com.evtato.vod.bean.request.ChangeMovieRequestBean;
import com.evtato.vod.bean.request.GetMovieRequestBean;
import com.evtato.vod.bean.request.GetSubttlRequestBean;
import com.evtato.vod.bean.request.InitPlyrRequestBean;
import com.evtato.vod.bean.request.PlaylistRequestBean;
import com.evtato.vod.bean.response.GetMovieResponseBean;
import com.evtato.vod.bean.response.GetSubttlXmlResponseBean;
import com.evtato.vod.bean.response.GetSubttlXmlResponseBean.TextlineAttr;
import com.evtato.vod.bean.response.InitPlyrResponseBean;
import com.evtato.vod.core.Preference;
import com.evtato.vod.net.APIRequestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class VodLibraryTest {

    @Test
    public void playlistRequestIsSignedForItsEpisodeAndDevice() throws Exception {
        com.evtato.common.core.Property.initialize(RuntimeEnvironment.getApplication());
        PlaylistRequestBean bean = new PlaylistRequestBean();
        bean.setDevice("android");
        bean.setTtl_c("T1");
        bean.setStry_sq("3");
        bean.setAndroidId("dev9");
        bean.setMbssn_key("S");
        // The path takes device, ttl_c and stry_sq in that order. mbssn_key goes out both as the
        // query string and in the parameter map.
        assertTrue(bean.getRequestURI().endsWith("download/playlists/android/T1/3?mbssn_key=S"));
        assertEquals("S", bean.getParamMap().get("mbssn_key"));

        // The header value is a JWT: three dot-separated Base64 parts, namely header, payload and
        // signature.
        String[] jwt = bean.getHeaders().get("X-API-KEY").split("\\.");
        String payload = new String(Base64.decode(jwt[1], Base64.NO_PADDING));
        assertTrue(payload.contains("\"sub\":\"dev9\""));
        // The signing key is ttl_c, stry_sq and the android id joined by dashes, here "T1-3-dev9".
        // The signature covers the header and payload text as sent, joined by a dot, and must
        // match as unpadded, unwrapped Base64.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("T1-3-dev9".getBytes(), "HmacSHA256"));
        byte[] sig = mac.doFinal((jwt[0] + "." + jwt[1]).getBytes());
        assertEquals(Base64.encodeToString(sig, Base64.NO_PADDING | Base64.NO_WRAP), jwt[2]);
    }

    @Test
    public void playerApiAnswersFromTheLocalServersCatalogue() throws Exception {
        LocalServer.start();
        Context app = RuntimeEnvironment.getApplication();
        com.evtato.common.core.Property.initialize(app);
        // Both base URLs are passed in the form encrypted() produces: TripleDES in ECB mode, then
        // Base64.
        Preference.inizialize(app, "p1", "", "", encrypted("https://localhost/v1/"), encrypted("https://localhost/"));

        InitPlyrRequestBean init = new InitPlyrRequestBean();
        // The title code and episode number reach the init call only as query parameters of this
        // URL.
        init.setUrl("https://localhost/?ttl_c=1003&stry_sq=1");
        InitPlyrResponseBean.BodyAttr session = APIRequestHelper.fetchInitPlyr(init).getBody();
        assertEquals("海辺のカフェ日和 第1話 開店準備", session.getMovie().getTtl());
        assertEquals("1", session.getMovie().getShow_next_stry());

        GetMovieRequestBean get = new GetMovieRequestBean();
        // The session id from init is what ties the movie, change and subtitle requests to this
        // playback.
        get.setPlyr_ssn_c(session.getPlyr_ssn());
        get.setTtl_c("1003");
        get.setStry_sq("1");
        get.setCc(APIRequestHelper.getCntryC());
        assertEquals("JP", get.getCc());
        GetMovieResponseBean.BodyAttr movie = APIRequestHelper.fetchGetMovie(get).getBody();
        assertEquals("https://localhost/media/1003/1/master.m3u8", movie.getHlsreq_url());
        // The player-log URL carries the session id as its v parameter.
        assertEquals("https://localhost/v1/log/plyr?v=" + session.getPlyr_ssn(), movie.getLogplyr_url());
        assertEquals("https://localhost/v1/log/view", movie.getVlog_url());

        ChangeMovieRequestBean change = new ChangeMovieRequestBean();
        change.setPlyr_ssn_c(session.getPlyr_ssn());
        // Starting from episode 1, "next" answers with episode 2 of the same title.
        change.setDir("next");
        assertEquals("海辺のカフェ日和 第2話 夕立とかき氷", APIRequestHelper.fetchChangeMovie(change).getBody().getMovie().getTtl());

        // The URL of the second subtitle entry is read, and its document offers only Japanese.
        GetSubttlXmlResponseBean subttl = APIRequestHelper.getSubtitleLanguages(movie.getSubttls().get(1).getSubttl_url());
        assertEquals(Collections.singletonList("ja"), subttl.getCntryList());
        List<TextlineAttr> lines = APIRequestHelper.getSubtitleList(subttl.getSubttlDoc(), "ja");
        assertEquals("第1話 開店準備", lines.get(1).getTextline());
        // Start times come back as strings, and the entry at index 0 is not checked.
        assertEquals("460", lines.get(1).getStart());
        GetSubttlRequestBean range = new GetSubttlRequestBean();
        range.setPlyr_ssn_c(session.getPlyr_ssn());
        range.setLang_c("ja");
        range.setSt("0");
        range.setEnd("60");
        // Only that the 0 to 60 range request gets a response is checked, not its content.
        assertNotNull(APIRequestHelper.fetchGetSubttl(range));

        Preference.reset();
        // With Preference reset, even the first call of the chain fails with NullPointerException
        // rather than a handled error.
        assertThrows(NullPointerException.class, () -> APIRequestHelper.fetchInitPlyr(init));
    }

    private static String encrypted(String url) throws Exception {
        // NO_WRAP keeps the encoded value on one line, with none of the line breaks the encoder
        // would otherwise insert.
        return Base64.encodeToString(TrippleDes.encryptECB(url.getBytes()), Base64.NO_WRAP);
    }
}
