/*
 * Notch support and sizes for Xiaomi devices. Support comes from a system property read by
 * reflection, the sizes come from framework dimension resources, and a global setting tells
 * whether the notch area is blacked out. The sizes are 0 when the notch is unsupported or hidden,
 * or when the dimension resource is absent.
 */
package braletro.device;

import android.provider.Settings;

import braletro.logTool.FBDebug;

public class FBXiaoMi extends FBDeviceFather {
    @Override
    public int getNotchHeight() {
        if (isSupportNotch() && !isHideNotch()) {
            return DeviceTools.getSystemDimen(mContext, "notch_height");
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
            return DeviceTools.getSystemDimen(mContext, "notch_width");
        }
        return 0;
    }

    @Override
    public boolean isSupportNotch() {
        try {
            // MIUI sets the system property ro.miui.notch to 1 on notch devices.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // SystemProperties.getInt is static, so the receiver passed is null. The default of 0
            // counts as unsupported when the property is unset.
            return (int) properties.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            FBDebug.logE("isSupportNotch:\n" + e.toString());
            return false;
        }
    }

    @Override
    public boolean isHideNotch() {
        // MIUI stores 1 in force_black when the notch area is hidden.
        return Settings.Global.getInt(mContext.getContentResolver(), "force_black", 0) == 1;
    }
}
