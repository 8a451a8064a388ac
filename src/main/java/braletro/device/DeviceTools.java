/*
 * Screen measurements for the default display, plus a lookup of framework dimension resources by
 * name, which FBXiaoMi also uses for its notch sizes. Both size getters fill a new Point from the
 * same Display.
 */
package braletro.device;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕尺寸工具
 */
public class DeviceTools {

    private static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * 屏幕真实尺寸(含状态栏与导航栏)
     */
    public static Point getScreenRealSize(Context context) {
        Point point = new Point();
        // getRealSize includes the system bars, while getSize below gives only the area the app
        // can draw in, so the two can differ by the size of the bars.
        getDisplay(context).getRealSize(point);
        return point;
    }

    /**
     * 应用可用区域尺寸，即截屏尺寸
     */
    public static Point getScreenShotSize(Context context) {
        Point point = new Point();
        getDisplay(context).getSize(point);
        return point;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    /**
     * 系统(android包)的尺寸资源，不存在时为0
     */
    static int getSystemDimen(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, hence the positive check before reading the
        // pixel size.
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
