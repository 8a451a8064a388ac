/*
 * Test helpers run under Robolectric. newProcess resets static state between tests, and the await
 * methods run the main looper while background threads post work to it. Both waits poll 200 times
 * with 25 ms sleeps, about 5 seconds plus the time spent running tasks.
 */
package braletro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import braletro.constant.ConfigInfo;
import braletro.logTool.FBCrashHandler;
import braletro.manager.HotUpdateManager;
import braletro.manager.UpdateApkManager;
import braletro.ui.GameUIManager;

import java.lang.reflect.Field;

/**
 * Test helper: a new process for the library's singletons, and waiting on the main looper for
 * work that the library's background threads post there.
 */
public class TestApp {

    /** The state a freshly started process has. */
    public static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{HotUpdateManager.class, GameUIManager.class, UpdateApkManager.class, FBCrashHandler.class}) {
            // FBCrashHandler keeps its singleton in mInstance and the others in instance. Setting
            // the field to null makes the next getInstance build a new object.
            Field instance = type.getDeclaredField(type == FBCrashHandler.class ? "mInstance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Removes any handler installed by an earlier test, so crashes are not routed through it.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((java.util.Map<?, ?>) fileProviderRoots.get(null)).clear();
        ConfigInfo.firstGame = false;
        ConfigInfo.CoverInstallation = false;
        ConfigInfo.UnzipCount = 0;
        ConfigInfo.lastApkVersion = "";
        ConfigInfo.androidId = "";
    }

    /** Runs the main looper until the activity starts another one; null after about 5 s. */
    public static Intent awaitNextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // idle runs every task queued on the main looper before the check for a started
            // Activity.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            // The sleep gives background threads time to post more work before the next idle.
            Thread.sleep(25);
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for about 5 s at most. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(25);
        }
        return false;
    }
}
