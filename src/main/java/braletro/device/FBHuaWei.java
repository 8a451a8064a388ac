/*
 * Reports notch width and height on Huawei-made devices through the vendor HwNotchSizeUtil class,
 * which it loads by reflection through the app's class loader. It also reads the system setting in
 * which the user hides the notch. Both size getters return 0 unless the device has a notch and the
 * notch is not hidden. Every call repeats the reflection, with no caching.
 */
package braletro.device;

import android.provider.Settings;

import braletro.logTool.FBDebug;

public class FBHuaWei extends FBDeviceFather {
    @Override
    public int getNotchHeight() {
        if (isSupportNotch() && !isHideNotch()) {
            // Index 1 of the {width, height} pair is the height, and index 0 is the width.
            return getNotchSize()[1];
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
            return getNotchSize()[0];
        }
        return 0;
    }

    /**
     * EMUI: HwNotchSizeUtil gives {width, height}; {0, 0} where the class is absent.
     */
    private int[] getNotchSize() {
        try {
            Class<?> util = mContext.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // Any failure to load the class or invoke the method, including a device where the
            // class is absent, ends in the catch below.
            return (int[]) util.getMethod("getNotchSize").invoke(util);
        } catch (Exception e) {
            FBDebug.logE("getNotchSize:\n" + e.toString());
            return new int[]{0, 0};
        }
    }

    @Override
    public boolean isSupportNotch() {
        try {
            Class<?> util = mContext.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (boolean) util.getMethod("hasNotchInScreen").invoke(util);
        } catch (Exception e) {
            FBDebug.logE("isSupportNotch:\n" + e.toString());
            return false;
        }
    }

    @Override
    public boolean isHideNotch() {
        // EMUI stores 1 when the user hides the notch area.
        return Settings.Secure.getInt(mContext.getContentResolver(), "display_notch_status", 0) == 1;
    }
}
