/*
 * Checks calls into Android and HTTP libraries: the page's toast, the sound pool's ringing and
 * disconnect sounds, and HttpClient's request methods against a local echo server that answers
 * each request with its method, X-Driver header and body.
 */
package com.evletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.evletec.utils.HttpClient;
import com.squareup.okhttp.Response;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LibraryCallsTest extends AppTest {

    @Test
    public void showsTheWebPagesToast() {
        new WebAppInterface(app).showToast("Hello from the page");
        assertEquals("Hello from the page", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringsStopsAndPlaysTheDisconnectSound() {
        SoundPoolManager sounds = SoundPoolManager.getInstance(app);
        // Read through reflection to reach the pool's shadow.
        SoundPool pool = ReflectionHelpers.getField(sounds, "soundPool");
        // Asked before the sound has loaded, the main thread goes on and ringing starts on load.
        long asked = System.nanoTime();
        sounds.playRinging();
        assertTrue(System.nanoTime() - asked < 2_000_000_000L);
        // Reporting the load is what makes the pending ringing sound play.
        shadowOf(pool).notifyResourceLoaded(R.raw.audio, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.audio));
        sounds.playDisconnect();
        // While ringing, playDisconnect plays nothing; only after stopRinging is the bell played.
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.bell));
        sounds.stopRinging();
        sounds.playDisconnect();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.bell));
        sounds.release();
    }

    @Test
    public void sendsEachMethodWithItsBodyAndHeaders() throws Exception {
        // Loopback on port 0 picks a free port; the echo answers 201 so the status code can be
        // checked.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Driver") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        echo.start();
        try {
            String url = "http://localhost:" + echo.getAddress().getPort() + "/echo";
            JSONObject headers = new JSONObject().put("X-Driver", "d1");
            HttpClient client = new HttpClient();
            // GET sends no body, which leaves a trailing space after the header value.
            assertEquals("GET d1 ", client.doGet(url, headers).body().string());
            Response posted = client.doPost(url, "{\"a\":1}", headers);
            assertEquals(201, posted.code());
            assertEquals("POST d1 {\"a\":1}", posted.body().string());
            assertEquals("PUT d1 {\"a\":2}", client.doPut(url, "{\"a\":2}", headers).body().string());
            // Method names match case-insensitively, an unknown name falls back to POST, and null
            // headers send no X-Driver, which the echo prints as null.
            assertEquals("PATCH d1 {\"a\":3}", client.doRequest(url, "Patch", "{\"a\":3}", headers).body().string());
            assertEquals("DELETE d1 {\"a\":4}", client.doRequest(url, "delete", "{\"a\":4}", headers).body().string());
            assertEquals("POST null {}", client.doRequest(url, "other", "{}", null).body().string());
        } finally {
            // Stopped with no delay inside finally, so a failed assertion still frees the port.
            echo.stop(0);
        }
    }
}
