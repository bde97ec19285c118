/*
 * Sets up what every test shares: one cloud server for the whole run, whose port goes into the
 * "evletec.server" property in a static block before any app class reads it, plus per-test
 * helpers. Tests sign in by storing a server token and turn queued service starts into live
 * service instances. They poll the main looper until a condition holds or the server has logged a
 * matching post. tap sends a real touch through the window, so overlaid labels are hit as a driver
 * would hit them.
 */
package com.evletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.CloudServer;

/**
 * Shared by the tests: one stand-in cloud server for the run, with LOCATION_CLOUD_SERVER pointed
 * at it before the app loads, and the host's part of starting services and waiting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Seeded with three payments, the third without a paymentStatus; the subclass routes login
     * through the logins lock so a test can hold the sign-in answer back.
     */
    static final CloudServer server = new CloudServer("["
            + "{\"data\":{\"amount\":12345,\"paymentStatus\":\"captured\",\"paymentId\":\"pay_old\"},\"lastAccessDate\":1000},"
            + "{\"data\":{\"amount\":500,\"paymentStatus\":\"captured\",\"paymentId\":\"pay_new\"},\"lastAccessDate\":2000},"
            + "{\"data\":{\"amount\":700,\"paymentId\":\"pay_no_status\"},\"lastAccessDate\":3000}]") {
        @Override
        public String login(String verifyToken) {
            logins.lock();
            try {
                return super.login(verifyToken);
            } finally {
                logins.unlock();
            }
        }
    };
    /** Held by a test to keep the server's sign-in answer back. */
    static final ReentrantLock logins = new ReentrantLock();

    static {
        try {
            // Port 0 lets the server pick a free port. This must run before LocationRequestHelper
            // loads, since that class reads the property once into a static final field; an I/O
            // failure fails class initialization.
            System.setProperty("evletec.server", "http://localhost:" + server.start(0).getAddress().getPort());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    /** One instance per service class, as Android keeps it while it runs. */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    /** Stores a server token, as sign-in does. */
    void signIn() {
        // Stores the token under "token", the key that MainActivity and the request headers read.
        LocationRequestHelper.getInstance(app).setValue("token", server.login("uid=driver-1;phone=+919876543210"));
    }

    /** Delivers every service start the app asked for, as Android would. */
    void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type;
            try {
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // Each class is created once and then given one startCommand per queued intent, as
            // Android creates a running service once and calls onStartCommand for every start.
            services.computeIfAbsent(type, t -> Robolectric.buildService(type).create())
                    .withIntent(intent).startCommand(0, 1);
        }
    }

    <T extends Service> T service(Class<T> type) {
        // Fails with NullPointerException if that class was never started through
        // runStartedServices.
        return type.cast(services.get(type).get());
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    static void await(BooleanSupplier condition) {
        // 500 rounds of 20 ms make the ten seconds; each round idles the main looper first, so
        // Handler messages posted from worker threads are delivered before the check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s");
    }

    /** Waits for the server to have received a post to the path containing the text. */
    static String awaitPost(String path, String text) {
        String[] found = new String[1];
        await(() -> {
            for (String line : server.received) {
                // Server lines are the path, a space, then the body; requiring the space stops a
                // longer path sharing the prefix from matching, and the first match is returned.
                if (line.startsWith(path + " ") && line.contains(text)) {
                    found[0] = line;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Checks the word laid over a button and taps its middle, as a driver would. */
    static void tap(Activity screen, int button, String word) {
        // The word is the second child of the button's parent, laid over the button.
        View label = ((ViewGroup) screen.findViewById(button).getParent()).getChildAt(1);
        assertEquals(word, ((TextView) label).getText().toString());
        int[] at = new int[2];
        label.getLocationInWindow(at);
        float x = at[0] + label.getWidth() / 2f, y = at[1] + label.getHeight() / 2f;
        View window = screen.getWindow().getDecorView();
        // Down and up at the label's centre go through the decor view, so whichever view the
        // window routes that point to gets the touch, not necessarily the button.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
