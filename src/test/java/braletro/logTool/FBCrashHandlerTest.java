/*
 * Checks the crash handler end to end. setUp points the upload URL at a local HttpServer whose
 * handler queues every request body, then installs the handler for the application. One test lets
 * a thread die with an uncaught exception and compares the posted text with the single file left
 * in the crash folder. The other uploads a caught exception with a message, then removes external
 * storage and checks that a second upload neither writes nor posts. tearDown restores the URL and
 * clears the default uncaught-exception handler.
 */
package braletro.logTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import braletro.TestApp;
import braletro.constant.AppUrl;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The crash log: written under the external files dir "crash" and posted to the crash log server.
 */
@RunWith(RobolectricTestRunner.class)
public class FBCrashHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled on the server's own thread; poll with a timeout lets a test wait for the asynchronous
     * upload.
     */
    private final LinkedBlockingQueue<String> posted = new LinkedBlockingQueue<>();
    private HttpServer server;
    private String uploadUrl;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port, which is read back when the upload URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The previous static value is kept for tearDown, since AppUrl.UPLOAD_URL is shared by
        // every test in the process.
        uploadUrl = AppUrl.UPLOAD_URL;
        AppUrl.UPLOAD_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/cqputlog.php";
        FBCrashHandler.getInstance().init(app);
    }

    @After
    public void tearDown() {
        AppUrl.UPLOAD_URL = uploadUrl;
        server.stop(0);
        // Removes the default handler that the crashing-thread test relies on, so later tests
        // start without it.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private File[] crashFiles() {
        File[] files = new File(app.getExternalFilesDir("crash").getPath()).listFiles();
        // listFiles gives null when the folder does not exist yet, so an empty array stands for no
        // crash files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void anUncaughtExceptionIsWrittenAndPosted() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in game thread");
        });
        crashing.start();
        // join waits at most ten seconds; the upload is then awaited on its own, since it may
        // finish after the thread has ended.
        crashing.join(10_000);

        String text = posted.poll(5, TimeUnit.SECONDS);
        assertTrue(text, text.contains("packageName: com.cq.xy"));
        assertTrue(text, text.contains("应用版本：1.2.0.1376\r\n应用版本号：20231027"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom in game thread"));
        assertEquals(1, crashFiles().length);
        String file = new String(Files.readAllBytes(crashFiles()[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(file.startsWith("崩溃时间："));
        // The file matches the posted text once trimmed and each \n is turned into \r\n, so the
        // file uses bare \n line endings where the upload uses \r\n.
        assertEquals(text, file.trim().replace("\n", "\r\n"));
    }

    @Test
    public void anUploadedExceptionCarriesItsMessageAndNothingIsWrittenWithoutStorage() throws Exception {
        FBCrashHandler.getInstance().uploadException("登录失败", new RuntimeException("bad token"));
        String text = posted.poll(5, TimeUnit.SECONDS);
        assertTrue(text, text.startsWith("Msg: 登录失败\r\n崩溃时间："));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        FBCrashHandler.getInstance().uploadException("later", new RuntimeException());
        // Nothing can be polled for an upload that must not happen, so a short sleep gives any
        // background write or post time to appear first.
        Thread.sleep(300);
        // Still one file: the first upload wrote it, and with storage removed the second wrote
        // nothing.
        assertEquals(1, crashFiles().length);
        assertTrue(posted.isEmpty());
    }
}
