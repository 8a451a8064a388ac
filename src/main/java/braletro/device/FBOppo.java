/*
 * Oppo notch helper. Notch support comes from a package-manager system feature. When the notch is
 * supported and not hidden, the size is a fixed 324 by 80 pixels; otherwise both values are 0.
 */
package braletro.device;

import android.content.pm.PackageManager;
import android.graphics.Point;

public class FBOppo extends FBDeviceFather {
    @Override
    public int getNotchHeight() {
        if (isSupportNotch() && !isHideNotch()) {
            return 80;
        }
        return 0;
    }

    @Override
    public int getBottomDangerHeight() {
        return 0;
    }

    @Override
    public int getNotchWidth() {
        if (isSupportNotch() && !isHideNotch()) {
            return 324;
        }
        return 0;
    }

    @Override
    public boolean isSupportNotch() {
        // init must come first, or the null mContext throws a NullPointerException.
        PackageManager packageManager = mContext.getPackageManager();
        return packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    public boolean isHideNotch() {
        Point realSize = DeviceTools.getScreenRealSize(mContext);
        Point shotSize = DeviceTools.getScreenShotSize(mContext);
        // Hiding is inferred from the longer side of the real size and the screenshot size. For
        // example, real 2280, screenshot 2200 and a status bar of 80 give a difference of 80, so
        // the notch counts as hidden. A difference within one pixel of the status bar height also
        // counts.
        int realMax = realSize.x > realSize.y ? realSize.x : realSize.y;
        int shotMax = shotSize.x > shotSize.y ? shotSize.x : shotSize.y;
        int statusBarHigh = DeviceTools.getStatusBarHeight(mContext);
        // 真实尺寸与截屏尺寸之差约等于状态栏高度时视为隐藏刘海
        return realMax - shotMax == statusBarHigh || realMax - shotMax == statusBarHigh + 1 || realMax - shotMax == statusBarHigh - 1;
    }
}
