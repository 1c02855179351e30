package com.peltera.watchface.brushedmetal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * What the tests and the start command share: running the main looper while the app's background
 * threads work, and the stand-in server (stubs/server) on 127.0.0.1.
 */
public final class TestSupport {

    public interface Condition {
        boolean holds() throws Exception;
    }

    private TestSupport() {}

    /** Runs the main looper for a while, in steps, so AsyncTask threads can finish between them. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds or the time runs out; says whether it held. */
    public static boolean waitFor(long millis, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }

    /** Starts the stand-in server on ports 80 and 443 serving the folder; destroy() stops it. */
    public static Process startServer(File folder) throws IOException {
        Process server = new ProcessBuilder("java", "stubs/server/StubServer.java", folder.getPath())
                .redirectErrorStream(true).start();
        final BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String first = output.readLine();
        if (first == null || !first.startsWith("StubServer listening")) {
            server.destroy();
            throw new IOException("The stand-in server did not start: " + first);
        }
        Thread drain = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (output.readLine() != null) {
                        // The server logs each request; nothing reads it.
                    }
                } catch (IOException e) {
                    // The server stopped.
                }
            }
        });
        drain.setDaemon(true);
        drain.start();
        return server;
    }
}
