/*
 * Builds a POST request for a download playlist under the API domain from Property, with a path
 * made from device, ttl_c and stry_sq. Every getHeaders call attaches an X-API-KEY JWT that is
 * signed at that moment. The JWT carries androidId as its subject and the current time in seconds,
 * and it is signed with HMAC-SHA256 keyed on ttl_c, stry_sq and androidId. These fields therefore
 * need to be set before the headers are requested.
 */
package com.evtato.vod.bean.request;

import android.util.Base64;

import com.evtato.vod.core.Property;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PlaylistRequestBean extends BaseRequestBean {

    private static final String REQUEST_PATH = "download/playlists/%s/%s/%s";

    private static final long serialVersionUID = 1222716361401772627L;

    private String mbssn_key = null;

    private String device;
    private String ttl_c;
    private String stry_sq;

    private String androidId;

    public void setDevice(String device) {
        this.device = device;
    }

    public void setTtl_c(String ttl_c) {
        this.ttl_c = ttl_c;
    }

    public void setStry_sq(String stry_sq) {
        this.stry_sq = stry_sq;
    }

    public void setMbssn_key(String mbssn_key) {
        this.mbssn_key = mbssn_key;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    @Override
    public String getRequestURI() {
        return Property.getBCApiDomain() + getRequestPath();
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HTTP_POST;
    }

    @Override
    protected String getRequestPath() {
        String path;
        // For example, device "d", ttl_c "T1" and stry_sq "3" with no key give
        // "download/playlists/d/T1/3". A non-empty key adds "?mbssn_key=" and the key.
        if (mbssn_key != null && !"".equals(mbssn_key)) {
            path = String.format(REQUEST_PATH, device, ttl_c, stry_sq) + "?mbssn_key=" + mbssn_key;
        } else {
            path = String.format(REQUEST_PATH, device, ttl_c, stry_sq);
        }
        return path;
    }

    @Override
    public HashMap<String, String> getParamMap() {
        HashMap<String, String> param = new HashMap<>();
        // This uses the same test as the path, so a non-empty key shows up in both the query
        // string and this map.
        if (mbssn_key != null && !"".equals(mbssn_key)) {
            param.put("mbssn_key", mbssn_key);
        }
        return param;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = super.getHeaders();
        // If JWT creation throws, the failure is only printed and the request goes out without
        // X-API-KEY.
        try {
            headers.put("X-API-KEY", createJWT());
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return headers;
    }

    //APIキー取得用JWT作成
    private String createJWT() throws NoSuchAlgorithmException, InvalidKeyException {
        //Header ----------------------------------------
        String header = "{\"alg\":\"HS256\",\"typ\":\"JWT\"}";
        // NO_PADDING with NO_WRAP yields Base64 text with no trailing "=" and no newline.
        String encodedHeader = new String(Base64.encode(header.getBytes(),
                Base64.NO_PADDING | Base64.NO_WRAP));

        StringBuilder jwt = new StringBuilder();
        jwt.append(encodedHeader);
        jwt.append(".");

        //Payload ----------------------------------------
        Date date = new Date();
        // The time is converted from milliseconds to whole seconds, so 12,345 ms becomes 12.
        String payload = String.format(
                Locale.JAPAN,
                "{\"iat\":%d,\"sub\":\"%s\"}",
                date.getTime() / 1000, androidId
        );
        String encodedPayload = new String(Base64.encode(payload.getBytes(),
                Base64.NO_PADDING | Base64.NO_WRAP));
        jwt.append(encodedPayload);

        //Signature ----------------------------------------
        byte[] sig = getSignature(jwt.toString());
        // The HMAC is computed over the header and payload joined by the dot, so it must be
        // appended only after that part is complete.
        String encodedSignature = new String(Base64.encode(sig,
                Base64.NO_PADDING | Base64.NO_WRAP));
        jwt.append(".");
        jwt.append(encodedSignature);

        return jwt.toString();
    }

    private byte[] getSignature(String data) throws NoSuchAlgorithmException, InvalidKeyException {
        // The key text joins the three fields with "-", for example "T1-3-x". A null field appears
        // as "null".
        String key_val = ttl_c + "-" + stry_sq + "-" + androidId;
        SecretKeySpec key = new SecretKeySpec((key_val).getBytes(), "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(key);

        byte[] hmac_bytes = mac.doFinal(data.getBytes());

        return hmac_bytes;
    }
}
