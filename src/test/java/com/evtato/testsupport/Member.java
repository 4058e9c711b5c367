package com.evtato.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evtato.bma.bean.request.LoginRequestBean;
import com.evtato.bma.bean.request.RegistmemberRequestBean;
import com.evtato.bma.bean.response.LoginResponseBean;
import com.evtato.bma.bean.response.RegistmemberResponseBean;
import com.evtato.bma.volley.listener.LoginVolleyListener;
import com.evtato.bma.volley.listener.RegistmemberVolleyListener;
import com.evtato.bma.volley.request.LoginRequest;
import com.evtato.bma.volley.request.RegistmemberRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A member of the local server, registered and logged in through the app's own requests. */
public final class Member {

    public final String mail;
    public final String password;
    public String session;
    public String mbc;

    /** What a listener received. */
    public static class Got<T> {
        public volatile T bean;
        public volatile Exception error;
    }

    /** Runs the main looper until the listener has its answer. */
    public static void await(Got<?> got) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (got.bean == null && got.error == null) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private Member(String mail, String password) {
        this.mail = mail;
        this.password = password;
    }

    /** Registers a new member; the server mails the initial password to its state folder. */
    public static Member register(Context context) throws Exception {
        String mail = "member" + System.nanoTime() + "@example.com";
        RegistmemberRequestBean regist = new RegistmemberRequestBean();
        regist.setU(mail);
        Got<RegistmemberResponseBean> r = new Got<>();
        new RegistmemberRequest(regist, new RegistmemberVolleyListener() {
            public void onResponse(RegistmemberResponseBean b) { r.bean = b; }
            public void onException(Exception x) { r.error = x; }
        }).execute(context);
        await(r);
        assertEquals("0", r.bean.getHead().getStatus_code());
        String letter = new String(Files.readAllBytes(new File(LocalServer.STATE, "mail/" + mail + ".txt").toPath()),
                StandardCharsets.UTF_8);
        return new Member(mail, letter.substring(letter.lastIndexOf(':') + 1).trim());
    }

    /** A one-time BNID link code, as the BNID site's page gives it to a user. */
    public static String bnidCode() throws Exception {
        String page = LocalServer.text(com.evtato.bma.core.Property.getBnidHomeUrl());
        Matcher code = Pattern.compile("\\?code=([^\"]+)").matcher(page);
        assertTrue(code.find());
        return code.group(1);
    }

    /** Logs in with the given password; the answer's status code ("0" when it worked). */
    public String login(Context context, String password) throws Exception {
        LoginRequestBean bean = new LoginRequestBean();
        bean.setU(mail);
        bean.setP(password);
        Got<LoginResponseBean> got = new Got<>();
        new LoginRequest(bean, new LoginVolleyListener() {
            public void onResponse(LoginResponseBean b) { got.bean = b; }
            public void onException(Exception x) { got.error = x; }
        }).execute(context);
        await(got);
        if ("0".equals(got.bean.getHead().getStatus_code())) {
            session = got.bean.getData().getMbssn_key();
            mbc = got.bean.getData().getMbc();
        }
        return got.bean.getHead().getStatus_code();
    }
}
