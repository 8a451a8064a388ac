/*
 * Exercises HttpURLManager and SystemUtility.getOutNetIP against a local HttpServer. The server
 * records each request as method, path and body in received, answers "answer of <path>", gives 404
 * for /missing and holds /slow until the release latch opens. The callback from callBack turns
 * every response or failure into one string in results, so a test reads outcomes in order by
 * polling. tearDown opens the latch before stopping the server, so no handler or pool thread stays
 * blocked.
 */
package braletro.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import braletro.constant.ConfigInfo;
import braletro.event.HttpConnectCallBack;
import braletro.utility.SystemUtility;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HttpURLManager's get, post and cancel, and SystemUtility.getOutNetIP, against a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpURLManagerTest {

    private HttpServer server;
    private String base;
    private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * One latch holds both the /slow request and the pool fillers; a single countDown frees all of
     * them.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            received.add(exchange.getRequestMethod() + " " + path + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Waiting here keeps one pool thread busy inside the request until the test releases
            // it, for at most five seconds.
            if (path.equals("/slow")) {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] body = ("answer of " + path).getBytes(StandardCharsets.UTF_8);
            // Only /missing gets 404; the body is written either way.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Opened again here as well, so threads are freed even when a test fails before releasing
        // them.
        release.countDown();
        server.stop(0);
    }

    private HttpConnectCallBack callBack() {
        return new HttpConnectCallBack() {
            @Override
            public String onResponse(HttpURLConnection connection) {
                try {
                    // Reads the whole body; if reading throws, the exception text becomes the
                    // result instead.
                    results.add(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    results.add(e.toString());
                }
                return null;
            }

            @Override
            public void onFailure(Exception e) {
                // Only the simple class name is recorded, so tests match the type, e.g. "failed
                // MalformedURLException".
                results.add("failed " + e.getClass().getSimpleName());
            }
        };
    }

    @Test
    public void getAndPostReachTheServerAndAnswer() throws Exception {
        HttpURLManager.getInstance().get(base + "/ip", callBack());
        assertEquals("answer of /ip", results.poll(5, TimeUnit.SECONDS));
        // A GET has an empty body, which leaves the trailing space in the record.
        assertEquals("GET /ip ", received.poll(5, TimeUnit.SECONDS));

        HttpURLManager.getInstance().post(base + "/log", "崩溃".getBytes(StandardCharsets.UTF_8), callBack());
        assertEquals("answer of /log", results.poll(5, TimeUnit.SECONDS));
        // The UTF-8 bytes of the body arrive unchanged and decode back to the same text.
        assertEquals("POST /log 崩溃", received.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void errorsAreHandedToOnFailure() throws Exception {
        HttpURLManager.getInstance().get(base + "/missing", callBack());
        // A 404 reaches onFailure as a ConnectException, not onResponse.
        assertEquals("failed " + ConnectException.class.getSimpleName(), results.poll(5, TimeUnit.SECONDS));

        HttpURLManager.getInstance().post("not a url", new byte[]{1}, callBack());
        // A string that is not a URL fails before any connection and still reports through the
        // callback.
        assertEquals("failed MalformedURLException", results.poll(5, TimeUnit.SECONDS));

        // Unlike get, which returns a Runnable, this post call returns null; its result is never
        // polled.
        assertNull(HttpURLManager.getInstance().post(base + "/log", new byte[0], callBack()));
    }

    @Test
    public void aCancelledRequestThatHasNotStartedNeverRuns() throws Exception {
        HttpURLManager.getInstance().get(base + "/slow", callBack());
        // Once the server has recorded /slow, one pool thread is known to be held.
        assertEquals("GET /slow ", received.poll(5, TimeUnit.SECONDS));
        // the pool's other four threads are busy too, so the next request waits in the queue
        CountDownLatch busy = new CountDownLatch(4);
        for (int i = 0; i < 4; i++) {
            // Each filler counts down once it is running, then blocks on release.
            ThreadManager.getInstance().start(() -> {
                busy.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            });
        }
        assertTrue(busy.await(5, TimeUnit.SECONDS));
        // With every thread held, this request can only wait in the queue, so cancel removes it
        // before it starts.
        Runnable queued = HttpURLManager.getInstance().get(base + "/late", callBack());
        HttpURLManager.getInstance().cancel(queued);
        release.countDown();

        assertEquals("answer of /slow", results.poll(5, TimeUnit.SECONDS));
        // 300 ms with no second result shows that /late never called back.
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
        // The /slow record was already polled, so an empty queue means /late never reached the
        // server.
        assertTrue(received.isEmpty());
    }

    @Test
    public void outerIpFallsBackToTheNextAddress() throws Exception {
        // platforms is a static array of addresses tried in order; two local ones are swapped in
        // and the original is put back in finally.
        String[] platforms = SystemUtility.platforms;
        SystemUtility.platforms = new String[]{base + "/missing", base + "/cityjson"};
        try {
            ConfigInfo.UserIp = "";
            SystemUtility.getOutNetIP(0);
            // The lookup runs in the background, so this polls UserIp every 25 ms, up to 200 times
            // or five seconds.
            for (int i = 0; i < 200 && ConfigInfo.UserIp.isEmpty(); i++) Thread.sleep(25);
            // /missing fails, so the value is the raw body of the second address, /cityjson.
            assertEquals("answer of /cityjson", ConfigInfo.UserIp);
        } finally {
            SystemUtility.platforms = platforms;
        }
    }
}
