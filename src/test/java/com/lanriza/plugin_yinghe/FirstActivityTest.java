/*
 * Drives FirstActivity through each kind of start in a fresh process. saveVersion writes the
 * preferences an earlier start leaves, the unpacked version.txt shows whether an unpack ran, and
 * TestApp.awaitNextStarted waits for the background work to start the next activity. The
 * first-start test points SUBMIT_URL at a local server to read the JSON report, and tearDown sets
 * the URL back. A file blocking the data folder forces unpack failures, and a subclass whose
 * isSplash returns true covers the splash path.
 */
package com.lanriza.plugin_yinghe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braletro.common_lib_cq.R;

import braletro.TestApp;
import braletro.constant.AppUrl;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * FirstActivity's start: first start, later start, cover install, unreadable package, splash.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // SUBMIT_URL is static, so it is set back after every test and a local port from one test
        // never reaches the next.
        AppUrl.SUBMIT_URL = "http://api.example/kingapi";
    }

    private File unpacked() {
        // version.txt under data only exists after an unpack, so its presence is the sign that one
        // ran.
        return new File(app.getExternalFilesDir(null), "data/version.txt");
    }

    private void saveVersion(String version) {
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putInt("unzipcount", 1).putString("apkVersion", version).commit();
    }

    @Test
    public void firstStartReportsUnpacksSavesAndOpensMainActivity() throws Exception {
        LinkedBlockingQueue<String> reports = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The report needs no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        AppUrl.SUBMIT_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/kingapi";
        try {
            FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
            Intent next = TestApp.awaitNextStarted(activity);

            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
            assertTrue(unpacked().exists());
            // The unpacked file holds the app version followed by a newline.
            assertEquals("1.2.0.1376\n", new String(java.nio.file.Files.readAllBytes(unpacked().toPath())));
            assertEquals("1.2.0.1376", app.getSharedPreferences(app.getPackageName(), 0).getString("apkVersion", ""));
            TextView progress = activity.findViewById(R.id.progressText);
            // The progress label ends at 100% once the unpack is done.
            assertEquals(app.getString(R.string.soft_update_unzipapk) + " 100%", progress.getText().toString());

            JSONObject report = new JSONObject(reports.poll(5, TimeUnit.SECONDS));
            // The report is JSON with type 1 and the channel id, package name and version, e.g.
            // 1001, com.cq.xy and 1.2.0.1376.
            assertEquals(1, report.getInt("type"));
            assertEquals(1001, report.getInt("channelId"));
            assertEquals("com.cq.xy", report.getString("packageName"));
            assertEquals("1.2.0.1376", report.getString("version"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void laterStartOfTheSameVersionSkipsTheUnpack() throws Exception {
        saveVersion("1.2.0.1376");
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), TestApp.awaitNextStarted(activity).getComponent().getClassName());
        // The saved version equals the app's, so no unpack runs and no version.txt appears.
        assertFalse(unpacked().exists());
    }

    @Test
    public void coverInstallOfANewerVersionUnpacksAgain() throws Exception {
        // 1.1.9.1000 compares older than 1.2.0.1376, so the start counts as a cover install and
        // unpacks again.
        saveVersion("1.1.9.1000");
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();

        assertNotNull(TestApp.awaitNextStarted(activity));
        assertTrue(unpacked().exists());
    }

    @Test
    public void anUnpackThatFailsIsRetriedTwiceThenPrompted() throws Exception {
        // a file where the package's folder "data" must go makes every unpack fail
        File blocker = new File(app.getExternalFilesDir(null), "data");
        // Created before the activity, so even the first unpack attempt fails.
        new FileOutputStream(blocker).close();
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();

        // The failures happen in the background, so the test waits until a dialog exists.
        assertTrue(TestApp.await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView text = prompt.findViewById(R.id.btnDesc);
        assertEquals(app.getString(R.string.error_iodata), text.getText().toString());
        // Exactly one dialog: the retries happen without prompts, and only the final failure shows
        // one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Nothing is started; the start stops at the prompt.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A start whose channel shows the library's splash. */
    public static class SplashFirstActivity extends FirstActivity {
        @Override
        public boolean isSplash() {
            return true;
        }
    }

    @Test
    public void theSplashFadesInAndTheStartGoesOnAfterIt() throws Exception {
        SplashFirstActivity activity = Robolectric.buildActivity(SplashFirstActivity.class).setup().get();
        View splash = activity.findViewById(R.id.splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // While the splash shows, the main window is invisible and nothing has been started.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.FirstActivityWnd).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // (the clock is not stepped in smaller parts: background sleeps move Robolectric's clock too)
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertNotNull(TestApp.awaitNextStarted(activity));
        // Once the start goes on, the splash view is hidden again.
        assertEquals(View.INVISIBLE, splash.getVisibility());
    }
}
