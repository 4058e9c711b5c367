package com.evtato.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.evtato.vod.bean.request.PlaylistRequestBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertTrue(bean.getRequestURI().endsWith("download/playlists/android/T1/3?mbssn_key=S"));
        assertEquals("S", bean.getParamMap().get("mbssn_key"));

        String[] jwt = bean.getHeaders().get("X-API-KEY").split("\\.");
        String payload = new String(Base64.decode(jwt[1], Base64.NO_PADDING));
        assertTrue(payload.contains("\"sub\":\"dev9\""));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("T1-3-dev9".getBytes(), "HmacSHA256"));
        byte[] sig = mac.doFinal((jwt[0] + "." + jwt[1]).getBytes());
        assertEquals(Base64.encodeToString(sig, Base64.NO_PADDING | Base64.NO_WRAP), jwt[2]);
    }
}
