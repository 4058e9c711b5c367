/*
 * Checks three pieces of the bma library under Robolectric. First, the parameter map and URI a
 * request bean builds, with its auth_code checked by recomputing a SHA-1 over its first three
 * parts plus the production secret key. Second, how JSONParser maps a reply's head and data blocks
 * onto a response bean. Third, the DataCrypt AES-128 ECB pair, which must round-trip and give null
 * on the wrong key.
 */
package com.evtato.bma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evtato.bma.bean.request.CheckRequestBean;
import com.evtato.bma.bean.request.EstRequestBean;
import com.evtato.bma.bean.response.CheckResponseBean;
import com.evtato.bma.convert.DataCrypt;
import com.evtato.bma.core.Property;
import com.evtato.bma.json.JSONParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BmaLibraryTest {

    @Test
    public void requestBeanSendsItsFieldsWithAnAuthCodeSignedBySecret() throws Exception {
        CheckRequestBean bean = new CheckRequestBean();
        bean.setMbssn_key("SESSION1");
        HashMap<String, String> map = bean.getParamMap();

        assertEquals("SESSION1", map.get("mbssn_key"));
        assertEquals("", map.get("devicetoken"));
        assertEquals(Property.getBchDeviceType(), map.get("devicetype"));
        // auth_code is split into four comma-separated parts: the production user code, two more
        // parts and a hex digest over the first three plus the secret. The split assumes none of
        // the parts holds a comma.
        String[] auth = map.get("auth_code").split(",");
        assertEquals(Property.getProductionUserCode(), auth[0]);
        String hashFrom = auth[0] + "," + auth[1] + "," + auth[2] + "," + Property.getProductionSecretKey();
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(hashFrom.getBytes());
        // "%040x" turns the unsigned digest into lowercase hex left-padded to 40 digits, so the
        // expected form keeps leading zeros even when the hash starts with zero bytes.
        assertEquals(String.format("%040x", new BigInteger(1, sha1)), auth[3]);
        assertEquals("https://localhost/1.0.0/check", bean.getRequestURI());
        assertEquals("https://localhost/1.0.0/est", new EstRequestBean().getRequestURI());
    }

    @Test
    public void jsonParserDecodesHeadAndData() throws Exception {
        String json = "{\"head\":{\"status_code\":\"BAE0001\",\"errobj\":{\"message\":\"expired\"}},"
                + "\"data\":{\"mbssn_key\":\"K\",\"mb_c\":\"M1\",\"statusc\":2,\"nickname\":\"n\"}}";
        CheckResponseBean bean = new JSONParser().getBean(json, CheckResponseBean.class);
        assertEquals("BAE0001", bean.getHead().getStatus_code());
        assertEquals("expired", bean.getHead().getErrobj().getMessage());
        assertEquals("M1", bean.getData().getMb_c());
        assertEquals(2, bean.getData().getStatusc());
    }

    @Test
    public void dataCryptRoundTripsAndRejectsAWrongKey() {
        byte[] plain = "member-data".getBytes();
        byte[] enc = DataCrypt.EncryptAES128ECB(plain, "key1");
        assertArrayEquals(plain, DataCrypt.DecryptAES128ECB(enc, "key1"));
        // Decrypting with the wrong key is expected to return null, not throw and not return other
        // bytes.
        assertNull(DataCrypt.DecryptAES128ECB(enc, "key2"));
    }
}
