/*
 * Notch sizes for vivo devices. Support is asked of the vendor FtFeature class by reflection, the
 * sizes are fixed dp values converted to pixels, and there is no hide setting to read.
 */
package braletro.device;

import braletro.logTool.FBDebug;

public class FBVivo extends FBDeviceFather {
    // FtFeature flag of a notch screen
    private static final int VIVO_NOTCH = 0x00000020;

    @Override
    public int getNotchHeight() {
        // vivo gives a fixed 27dp notch height.
        if (isSupportNotch()) {
            return dp2px(27);
        }
        return 0;
    }

    @Override
    public int getBottomDangerHeight() {
        return 0;
    }

    @Override
    public int getNotchWidth() {
        if (isSupportNotch()) {
            return dp2px(100);
        }
        return 0;
    }

    private int dp2px(int dp) {
        // Rounds to the nearest pixel: at density 3.0, 27 dp gives 81.5, which is cut to 81 px,
        // and 100 dp gives 300 px.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean isSupportNotch() {
        try {
            Class<?> feature = mContext.getClassLoader().loadClass("android.util.FtFeature");
            // On a device without FtFeature the reflection throws, so support reads as false and
            // both sizes as 0.
            return (boolean) feature.getMethod("isFeatureSupport", int.class).invoke(feature, VIVO_NOTCH);
        } catch (Exception e) {
            FBDebug.logE("isSupportNotch:\n" + e.toString());
            return false;
        }
    }

    @Override
    public boolean isHideNotch() {
        // vivo has no setting to hide the notch.
        return false;
    }
}
