/*
 * Returns a notch size in pixels for an Activity, with the source chosen by API level. Below
 * Android O it returns 0, and on P or later it reads the platform DisplayCutout insets. On O and
 * O_MR1 it asks the brand helper from FBDeviceFather. A null activity, missing insets or an
 * unrecognised brand all give 0.
 */
package braletro.device;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class FBDisplayCutout {
    public static int getDisplayCutout(Activity activity) {
        int display_cutout = 0;
        if (activity == null) {
            return display_cutout;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return display_cutout;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return getScreenDisplayCutout(activity);
        } else {
            // Android 9.0 以下按厂商方法适配
            if(FBDeviceFather.getInstance() == null)return display_cutout;
            // init has to run before getNotchHeight because the brand helper reads its context.
            // The Activity then stays in the static singleton until destroy is called.
            FBDeviceFather.getInstance().init(activity);
            display_cutout = FBDeviceFather.getInstance().getNotchHeight();
            return display_cutout;
        }
    }

    /**
     * Call this when the Activity is finished so the singleton drops it; a later getDisplayCutout
     * call rebuilds the helper.
     */
    public static void destroy() {
        if(FBDeviceFather.getInstance() == null)return;
        FBDeviceFather.getInstance().destroy();
    }

    private static int getScreenDisplayCutout(Activity activity) {
        if (activity == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // getRootWindowInsets returns null until the decor view is attached, so a call made too
        // early, such as in onCreate, yields 0.
        WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return 0;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return 0;
        }
        // The left inset is used first, and the right inset only when the left is 0. For example,
        // left 0 and right 96 gives 96. The top inset is never read.
        int displayCutoutLeft = displayCutout.getSafeInsetLeft();  // 竖屏获取刘海距离左边
        if (displayCutoutLeft == 0) {
            displayCutoutLeft = displayCutout.getSafeInsetRight();
        }  // 横屏获取刘海距离右边
        Log.i("_____Screen_____","getScreenDisplayCutout: "+displayCutoutLeft);
        return displayCutoutLeft;
    }
}
