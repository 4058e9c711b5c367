/*
 * Starts the Python stub server as a child process at most once per JVM, first emptying its state
 * folder, then blocks until the server prints "ready" and hands its further output to a daemon
 * thread. A system property marks the start, so later calls return at once. The state folder is
 * shared with tests: setControl writes control.json into it and clearControl deletes that file.
 */
package com.evtato.testsupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the local server of stubs/server once per test JVM; it ends with the JVM (its stdin closes).
 */
public final class LocalServer {

    public static final File STATE = new File("target/local-server/state");
    private static final String STARTED = "localserver.started";

    private LocalServer() {
    }

    public static synchronized void start() throws Exception {
        // System properties are shared by all of Robolectric's class loaders in this JVM.
        if (System.getProperty(STARTED) != null) {
            return;
        }
        // Each run begins with an empty state folder, so mail and control files left by an earlier
        // run are gone.
        deleteTree(STATE);
        STATE.mkdirs();
        Process p = new ProcessBuilder("python3", "stubs/server/server.py", "--tls-dir", "target/local-server",
                "--state-dir", STATE.getPath(), "--exit-on-stdin-eof").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Output before "ready" is echoed; trim lets a line such as "ready\r" still count.
        while ((line = out.readLine()) != null && !line.trim().equals("ready")) {
            System.out.println("[local server] " + line);
        }
        // A null line means the output ended before "ready", so the server exited.
        if (line == null) {
            throw new IllegalStateException("local server did not start");
        }
        // Reading goes on after "ready", so the server's output stays drained and keeps being
        // echoed.
        Thread drain = new Thread(() -> {
            try {
                String l;
                while ((l = out.readLine()) != null) {
                    System.out.println("[local server] " + l);
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // Set only after a successful start, so a failed start can be tried again.
        System.setProperty(STARTED, "1");
    }

    private static void deleteTree(File f) {
        // listFiles gives null for a plain file or a missing path, so those are only deleted.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    /** The text a GET of the URL answers. */
    public static String text(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Makes the server answer this control JSON until clearControl. */
    public static void setControl(String json) throws Exception {
        Files.write(new File(STATE, "control.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    public static void clearControl() {
        new File(STATE, "control.json").delete();
    }
}
