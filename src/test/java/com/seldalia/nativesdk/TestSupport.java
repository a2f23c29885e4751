package com.seldalia.nativesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in once per JVM and drives the main looper while a test waits for an
 * answer that comes from another thread (OkHttp).
 */
public class TestSupport {
    public static final int BACKEND_PORT = 8765;

    /** An activity inside the app's own package, as a game's would be. */
    public static class GameActivity extends Activity {
    }

    public static void startBackend() throws Exception {
        if (listening()) {
            return;
        }
        Process backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/backend/Backend.java", String.valueOf(BACKEND_PORT)).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        long end = System.currentTimeMillis() + 60_000;
        while (!listening()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("backend stand-in did not start");
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", BACKEND_PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper's due work until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
