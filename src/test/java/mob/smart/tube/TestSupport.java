package mob.smart.tube;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import searchserver.SearchServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app's API setting at the local search server, and lets the main looper run while
 * background requests come back.
 */
public final class TestSupport {

    static {
        // The API client is built once per process, so one server serves every test.
        if (System.getProperty("api.base.url") == null) {
            try {
                System.setProperty("api.base.url", SearchServer.start(0, Paths.get("stubs/catalogue.json")).getBaseUrl());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private TestSupport() {
    }

    public static void useSearchServer() {
        // Loading this class starts the server.
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
