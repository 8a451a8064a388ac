/*
 * Walks the app's start the way the system does it: the package manager's launch intent opens
 * SplashActivity, its next started intent opens FirstActivity, and FirstActivity's background
 * unpack ends by starting MainActivity. Each step is built by start from the intent the previous
 * activity started. The test then checks that the package was unpacked and counted once, and that
 * a login call reaches the game as a UnityPlayer log line.
 */
package com.lanriza.plugin_yinghe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import braletro.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The app's start as a user has it: the manifest's launcher activity, then FirstActivity (first
 * start: zt.spkg unpacked), then MainActivity. README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesMainActivityThroughTheUnpack() throws Exception {
        TestApp.newProcess();
        // Log output goes to standard out, so the run shows each step of the start.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launch);
        assertTrue(activity instanceof SplashActivity);

        // The splash's next intent is read at once, since it is already recorded when setup
        // returns.
        activity = start(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity instanceof FirstActivity);

        // MainActivity is started only after the unpack finishes on another thread, so this intent
        // is awaited.
        activity = start(TestApp.awaitNextStarted(activity));
        assertTrue(activity instanceof MainActivity);

        File unpacked = new File(app.getExternalFilesDir(null), "data/version.txt");
        System.out.println("unpacked " + unpacked + ": " + unpacked.exists());
        assertTrue(unpacked.exists());
        // unzipcount is 1 after the first start; the preference file is named after the package.
        assertEquals(1, app.getSharedPreferences(app.getPackageName(), 0).getInt("unzipcount", 0));

        // the game's first call: login, answered through UnitySendMessage
        ((MainActivity) activity).login();
        // Running the main looper delivers the login answer to the log before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").get(0).msg.startsWith("(AndroidSDKCallback) OnAndroidLoginSuccess {"));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, so whichever activity was started is
        // the one built.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("reached " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
