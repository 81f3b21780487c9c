package net.beldeto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.beldeto.app.AppManager;

import stubserver.ApiServer;

/** Starts the stand-in server for each test and lets the main looper run until a condition holds. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
    }

    /** Stops the server and closes the screens the test left open (AppManager outlives a test). */
    @After
    public void stopServer() {
        server.stop();
        AppManager.getAppManager().AppExit(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, failing after 15 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Callbacks posted to the main looper run only when it is idled here. Without this,
            // the condition would never change.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // This gives background threads time to answer between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle runs whatever the last callback posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
