/*
 * Exercises the native-facing gs helpers inside the running game. GSJNIHttp is checked against a
 * local JDK HttpServer that echoes each request, ContextUtils as DropBlock.onCreate sets it up,
 * and NemousLog's file output. The HTTP tests record each request on the server side and poll the
 * callbacks the native side received, so both ends are checked. The server is stopped after every
 * test.
 */
package com.lantatra.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.lantatra.nms.DropBlock;
import com.lantatra.nms.GameTest;
import com.lantatra.nms.NemousLog;
import com.lantatra.nms.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** HTTP for the native side, ContextUtils and NemousLog. */
public class GsTest extends GameTest {
    private HttpServer server;
    /**
     * Synchronized because the server's handler threads add to it while the test thread reads it.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    @After
    public void stopServer() {
        if (server != null) {
            // Stops with no delay so the port is freed before the next test; a test that never
            // served leaves server null.
            server.stop(0);
        }
    }

    /** A server that answers with the request's body, status 500 under /error. */
    private String serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below into the returned base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Each entry holds the method, URI, Content-Type and X-Test, e.g. "POST /post
            // application/json 1".
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + exchange.getRequestHeaders().getFirst("X-Test"));
            exchange.getResponseHeaders().add("X-Reply", "yes");
            int status = exchange.getRequestURI().getPath().equals("/error") ? 500 : 200;
            // A length of -1 tells the JDK server there is no body; a HEAD reply must never carry
            // one, and an empty request body has nothing to echo.
            boolean empty = body.length == 0 || exchange.getRequestMethod().equals("HEAD");
            exchange.sendResponseHeaders(status, empty ? -1 : body.length);
            if (!empty) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The results the native side has received, once there are count of them. */
    private List<String> results(int count) throws Exception {
        // Polls up to 300 times at 100 ms, about 30 seconds in all. count is cumulative:
        // results(3) waits until three results in all have arrived and returns every one of them
        // in arrival order.
        for (int i = 0; i < 300; i++) {
            List<String> got = received().stream().filter(call -> call.startsWith("onSuccess(") || call.startsWith("onFailed("))
                    .collect(Collectors.toList());
            if (got.size() >= count) {
                return got;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no result");
    }

    /**
     * Builds a new map per request, so no call can see another's changes.
     */
    private static HashMap<String, String> headers() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("X-Test", "1");
        return headers;
    }

    @Test
    public void httpRequestsReachTheNativeSide() throws Exception {
        String url = serve();
        // The 7 given here comes back as the first argument of every callback below, e.g.
        // onSuccess(7, 1, 200, ...).
        GSJNIHttp http = new GSJNIHttp(start(), 7);
        byte[] body = "{\"a\":1}".getBytes(StandardCharsets.UTF_8);
        // One at a time: concurrent requests on the client's kept-alive connections were seen to fail
        // now and then with "Connection has been shut down".
        String[] methods = {"POST", "PUT", "GET", "DELETE", "HEAD", "GET"};
        for (int id = 1; id <= methods.length; id++) {
            // Request ids 1 to 6 map to the methods above; id 6 is a GET sent to /error, so the
            // server answers 500.
            http.sendRequest(id, url + (id == 6 ? "/error" : "/" + methods[id - 1].toLowerCase()), headers(), body, methods[id - 1]);
            // Waiting for the id-th result before the next send keeps got in request order, which
            // the index-based checks below rely on.
            results(id);
        }
        List<String> got = results(6);
        // The server sent X-Reply, but the JDK server normalizes header names, so it arrives as
        // X-reply.
        assertTrue(got.get(0), got.get(0).matches("onSuccess\\(7, 1, 200, \\[.*X-reply, yes.*\\], \\{\"a\":1\\}\\)"));
        assertTrue(got.get(1), got.get(1).matches("onSuccess\\(7, 2, 200, .*, \\{\"a\":1\\}\\)"));
        // GET, DELETE and HEAD are checked only for their status, not for a body.
        for (int id = 3; id <= 5; id++) {
            assertTrue(got.get(id - 1), got.get(id - 1).startsWith("onSuccess(7, " + id + ", 200, "));
        }
        // A 500 is reported through onFailed with its status code and reason phrase, not through
        // onSuccess.
        assertEquals("onFailed(7, 6, status code: 500, reason phrase: Internal Server Error)", got.get(5));
        assertTrue(requests.containsAll(List.of("POST /post application/json 1", "PUT /put application/json 1",
                "GET /get application/json 1", "DELETE /delete application/json 1", "HEAD /head application/json 1")));

        try {
            // An unknown method fails inside sendRequest with an exception, so no request reaches
            // the server.
            http.sendRequest(8, url + "/patch", headers(), body, "PATCH");
            fail();
        } catch (Exception e) {
            assertEquals("Unknown http method 'PATCH'", e.getMessage());
        }
        // After done, requests still go out and come back, but their callbacks carry 0 in place of
        // 7.
        http.done();
        http.sendRequest(9, url + "/late", headers(), body, "POST");
        assertTrue(results(7).stream().anyMatch(call -> call.startsWith("onSuccess(0, 9, 200, ")));
        // Six requests plus /late make seven; the rejected PATCH never arrived.
        assertEquals(7, requests.size());
    }

    @Test
    public void httpFailuresAndProxy() throws Exception {
        String url = serve();
        start();
        // Nothing listens on port 1, so the connection fails and only onFailed arrives.
        new GSJNIHttp(game, 7).sendRequest(1, "http://127.0.0.1:1/", headers(), new byte[0], "GET");
        results(1);
        // With a proxy host and port the request goes to the local server, which sees the full
        // absolute URL as the request target, so the .invalid host never has to resolve.
        new GSJNIHttp(game, 8, "127.0.0.1", server.getAddress().getPort()).sendRequest(2, "http://example.invalid/via", headers(), new byte[0], "GET");
        List<String> got = results(2);
        assertTrue(got.stream().anyMatch(call -> call.startsWith("onFailed(7, 1, ")));
        assertTrue(got.stream().anyMatch(call -> call.startsWith("onSuccess(8, 2, 200, ")));
        // Exactly one request reached the server, so the port-1 attempt never did.
        assertEquals(List.of("GET http://example.invalid/via application/json 1"), requests);
    }

    @Test
    public void contextUtilsAsTheGameCreatesIt() throws Exception {
        // The metadata is written into the package info before start, so ContextUtils reads these
        // values when the game creates it.
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.lantatra.nms").applicationInfo.metaData;
        metaData.putString("text", "  padded ");
        metaData.putBoolean("flag", true);
        start();
        // get(null, null) returns the instance that DropBlock.onCreate set up; its launch intent,
        // checked below, names DropBlock.
        ContextUtils utils = ContextUtils.get(null, null);
        // Metadata strings are trimmed: "  padded " gives "padded".
        assertEquals("padded", utils.getProperty("text"));
        assertTrue(utils.getBooleanProperty("flag"));
        // An absent flag reads as false, while getRequiredProperty throws for an absent key.
        assertFalse(utils.getBooleanProperty("absent"));
        assertEquals("monsgn", utils.getAppID());
        try {
            utils.getRequiredProperty("absent");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Missing property absent", e.getMessage());
        }

        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "s1");
        // With a serial set, the device id is a 40-hex-digit value and not the Android id; with
        // the serial null, it falls back to the Android id abc.
        assertEquals("99f3b4a000f3c266a4f4e7a135610609851a3ab6", utils.getDeviceId());
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", null);
        assertEquals("abc", utils.getDeviceId());

        CountDownLatch finished = new CountDownLatch(1);
        // The callback runs asynchronously, and the latch waits up to 10 seconds for it.
        // Afterwards, in this environment, the id is empty and reported as disabled.
        utils.preloadAdvertisingId(finished::countDown);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals("", utils.getAdvertisingId());
        assertFalse(utils.isAdvertisingIdEnabled());

        assertEquals("1.0.0", utils.getInstallVersion());
        assertEquals("DropBlock", utils.getApplicationName());
        assertEquals(R.drawable.push_icon, utils.getDrawable("icon", "push_icon"));
        // getDrawable returns the resource id, or 0 when no such drawable exists.
        assertEquals(0, utils.getDrawable("icon", "absent"));
        assertEquals(DropBlock.class.getName(), utils.getLaunchIntent().getComponent().getClassName());
    }

    @Test
    public void nemousLogWritesOnlyOnceConfigured() throws Exception {
        Field instance = NemousLog.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the static singleton so a configure call from an earlier test cannot make this
        // one write early.
        instance.set(null, null);
        File file = new File(Environment.getExternalStorageDirectory(), "nemous.log");
        start();
        NemousLog.getInstance().Debug("quiet");
        // Before configure(true), Debug creates no file.
        assertFalse(file.exists());
        NemousLog.getInstance().configure(true);
        NemousLog.getInstance().Debug("hello");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("hello"));
    }
}
