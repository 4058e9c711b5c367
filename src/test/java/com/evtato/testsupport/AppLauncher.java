package com.evtato.testsupport;

import android.content.Context;

import com.evtato.bma.core.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): `mvn -B test -Dtest=AppLauncher [-Dapp.uri=<deep link>] [-Dapp.seconds=N]`.
 * Starts the local server, then the app as a device would, and prints what the screen shows each time
 * the activity changes. Not part of the test run (its name matches no test pattern).
 * In the deep link, MEMBER_SESSION stands for the session of a member who logged in on the web site, and
 * BNID_CODE for a code from the BNID site given to a member who logged in in the app: the launcher
 * registers and logs in that member through the app's own requests and puts the values in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private static final String SESSION = "MEMBER_SESSION";
    private static final String BNID_CODE = "BNID_CODE";

    @Test
    public void start() throws Exception {
        LocalServer.start();
        String uri = System.getProperty("app.uri");
        Member member = null;
        if (uri != null && (uri.contains(SESSION) || uri.contains(BNID_CODE))) {
            Context context = AppHost.prepare();
            member = Member.register(context);
            member.login(context, member.password);
            if (uri.contains(BNID_CODE)) {
                Preference.setMbssnKey(member.session);
                Preference.setMbc(member.mbc);
                uri = uri.replace(BNID_CODE, Member.bnidCode());
            }
            uri = uri.replace(SESSION, member.session);
            System.out.println("=== member " + member.mail + " (member code " + member.mbc + "), link: " + uri);
        }
        AppHost host = new AppHost() {
            @Override
            protected void onActivityChanged() {
                System.out.println("=== screen: " + screen());
            }
        };
        host.launch(uri);
        System.out.println("=== screen: " + host.screen());
        long millis = Long.getLong("app.seconds", 20) * 1000;
        host.runUntil(() -> false, millis);
        System.out.println("=== screen: " + host.screen());
        if (member != null) {
            System.out.println("=== the app's stored member code: " + Preference.getMbc());
        }
    }
}
