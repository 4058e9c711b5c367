package com.evtato.testsupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): `mvn -B test -Dtest=AppLauncher [-Dapp.uri=<deep link>] [-Dapp.seconds=N]`.
 * Starts the local server, then the app as a device would, and prints what the screen shows each time
 * the activity changes. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        LocalServer.start();
        AppHost host = new AppHost() {
            @Override
            protected void onActivityChanged() {
                System.out.println("=== screen: " + screen());
            }
        };
        host.launch(System.getProperty("app.uri"));
        System.out.println("=== screen: " + host.screen());
        long millis = Long.getLong("app.seconds", 20) * 1000;
        host.runUntil(() -> false, millis);
        System.out.println("=== screen: " + host.screen());
    }
}
