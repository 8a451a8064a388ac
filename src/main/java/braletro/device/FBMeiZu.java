/*
 * Meizu notch helper. Notch support comes by reflection from a Flyme feature flag, and hiding
 * comes from a global setting. Only the height is derived, from a system dimen; width and bottom
 * danger height are always 0.
 */
package braletro.device;

import android.provider.Settings;

import braletro.logTool.FBDebug;

public class FBMeiZu extends FBDeviceFather {
    @Override
    public int getNotchHeight() {
        int notch_Height = 0;
        // The height is nonzero only when the device has a notch and the user has not hidden it.
        if (isSupportNotch()) {
            if (!isHideNotch()) {
                // If the fringe_height dimen is missing, the height stays 0.
                notch_Height = DeviceTools.getSystemDimen(mContext, "fringe_height");
            }
        }
        return notch_Height;
    }

    @Override
    public int getBottomDangerHeight() {
        return 0;
    }

    @Override
    public int getNotchWidth() {
        return 0;
    }

    @Override
    public boolean isSupportNotch() {
        boolean mes = false;
        // If reflection fails in any way, for example because the class is absent, the error is
        // logged and the device is treated as having no notch.
        try {
            mes = (boolean) Class.forName("flyme.config.FlymeFeature").getDeclaredField("IS_FRINGE_DEVICE").get(null);
        } catch (Exception e) {
            FBDebug.logE("isSupportNotch:\n" + e.toString());
        }
        return mes;
    }

    @Override
    public boolean isHideNotch() {
        // An absent setting defaults to 0, meaning the notch is shown. init must come first,
        // because mContext is dereferenced here.
        return Settings.Global.getInt(mContext.getContentResolver(), "mz_fringe_hide", 0) == 1;
    }
}
