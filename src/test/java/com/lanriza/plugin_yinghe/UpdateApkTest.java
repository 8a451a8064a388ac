/*
 * Robolectric tests that drive MainActivity.downloadAPP from start to end, with the test acting as
 * the system's download service. The steps must run in order: download() enqueues the download and
 * waits until UpdateApkManager$DownApkProgressRunnable is running on a pool thread. finish() then
 * ends the download and waits for that watcher to stop, and broadcastComplete() delivers the
 * completion broadcast. Each test checks the outcome two ways: through the messages the game
 * received (MainActivityTest.unity) and through the activities started for a result.
 */
package com.lanriza.plugin_yinghe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import braletro.TestApp;
import braletro.manager.ThreadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * downloadAPP: the download is enqueued, its progress reaches the game, and its completion starts
 * the install through the FileProvider. The test plays the system's download service.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateApkTest {

    /**
     * A new activity is built for each test, so no download or started activity carries over from
     * an earlier test.
     */
    private MainActivity activity;
    /**
     * The activity's own DownloadManager, so the test sees the same requests that downloadAPP
     * enqueued.
     */
    private DownloadManager downloads;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Install permission is denied by default, so downloadAPP goes through the settings screen
        // unless a test grants it, as in aFinishedDownloadIsInstalledThroughTheFileProvider.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
    }

    /** Starts the download and returns its id. */
    private long download() throws InterruptedException {
        // The shadow DownloadManager only records the request, so the URL is never fetched. The
        // "a1b2" argument shows up later in the FileProvider path that assertInstalls checks.
        activity.downloadAPP("http://127.0.0.1:8/game.apk", "a1b2");
        // the update handler's messages are delayed by 1 ms
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        assertEquals("创建下载链接成功", ShadowToast.getTextOfLatestToast());
        // A Query with no filters returns every row, and since setUp made a new activity, the
        // first row is this download.
        Cursor cursor = downloads.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        // This wait is needed before returning. Without it, the awaitWatcher(false) in finish
        // could pass before the watcher had even started.
        awaitWatcher(true);
        return cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
    }

    /** Waits until the download's progress watcher runs on a pool thread, or has ended. */
    private static void awaitWatcher(boolean running) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, so it gives up after about 5 seconds.
        for (int i = 0; i < 500 && watcherRuns() != running; i++) Thread.sleep(10);
        assertEquals(running, watcherRuns());
    }

    private static boolean watcherRuns() {
        // Finds the watcher by class name in the stack of every live thread. Renaming that nested
        // class would make every wait here time out.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().endsWith("UpdateApkManager$DownApkProgressRunnable")) return true;
            }
        }
        return false;
    }

    /** The download service ends the download; returns the file it wrote, or null. */
    private File finish(long id, int status) throws Exception {
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        File file = null;
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            // The destination comes from the request that downloadAPP built. Only a successful
            // download gets a file, and the two bytes just make sure it exists and is not empty.
            file = new File(shadowOf(request).getDestination().getPath());
            Files.write(file.toPath(), new byte[]{'P', 'K'});
        }
        // Passes only if the watcher stops once it sees this terminal status, because
        // awaitWatcher(false) waits for exactly that.
        shadowOf(request).setStatus(status);
        awaitWatcher(false);
        // Runs whatever the watcher posted to the main thread, such as the progress report that
        // the tests read back from the game.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        return file;
    }

    /** The system's broadcast of the finished download, to the receivers registered on the activity. */
    private void broadcastComplete(long id) {
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // as Android does, and Robolectric does not, the receiver gets the activity it was registered on
        for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            // Calls each matching receiver directly and synchronously. Receivers whose filter
            // lacks ACTION_DOWNLOAD_COMPLETE are skipped.
            if (wrapper.intentFilter.hasAction(complete.getAction())) wrapper.broadcastReceiver.onReceive(activity, complete);
        }
    }

    private void assertInstalls(ShadowActivity.IntentForResult started, File apk) {
        // 101 is the install request; the settings request uses 100.
        assertEquals(101, started.requestCode);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, started.intent.getAction());
        assertEquals(Uri.parse("content://com.cq.xy.braletro.fileprovider/apkFile/a1b2/" + apk.getName()), started.intent.getData());
        assertEquals("application/vnd.android.package-archive", started.intent.getType());
    }

    @Test
    public void aFinishedDownloadIsInstalledThroughTheFileProvider() throws Exception {
        // With the permission granted, the install starts straight away, with no settings screen
        // first.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        long id = download();
        File apk = finish(id, DownloadManager.STATUS_SUCCESSFUL);
        broadcastComplete(id);

        // The first progress message the game received is "100", meaning the download was reported
        // as complete.
        assertEquals("100", MainActivityTest.unity("DownloadApp").get(0));
        assertInstalls(shadowOf(activity).getNextStartedActivityForResult(), apk);
    }

    @Test
    public void withoutInstallPermissionTheSettingsComeFirst() throws Exception {
        long id = download();
        File apk = finish(id, DownloadManager.STATUS_SUCCESSFUL);
        broadcastComplete(id);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());

        // The package manager still denies installs at this point, so the install that follows is
        // started in response to the settings result itself.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult install = shadowOf(activity).getNextStartedActivityForResult();
        assertInstalls(install, apk);

        // back from the installer with the file gone: nothing to install
        apk.delete();
        // The install is cancelled and the APK no longer exists, so assertNull expects that no new
        // activity was started.
        shadowOf(activity).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void otherBackgroundWorkRunsWhileTheDownloadIsWatched() throws Exception {
        long id = download();
        CountDownLatch ran = new CountDownLatch(1);
        // The watcher is holding a pool thread while this runs. The latch proves that another task
        // still gets to run within 5 seconds.
        ThreadManager.getInstance().start(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // Ends the download so the watcher stops and does not outlive the test.
        finish(id, DownloadManager.STATUS_FAILED);
    }

    @Test
    public void aFailedDownloadReportsNoProgressAndInstallsNothing() throws Exception {
        // A failed download writes no file, so finish returns null here.
        finish(download(), DownloadManager.STATUS_FAILED);

        // No progress at all, not even "100", may reach the game for a failed download.
        assertTrue(MainActivityTest.unity("DownloadApp").isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
