/*
 * Picks one brand-specific notch helper from Build.BRAND the first time it is needed and keeps it
 * as a process-wide singleton. Callers then pass a Context to init before any query, because
 * subclass queries such as the Oppo and Meizu ones read mContext. destroy clears both the context
 * and the singleton, so the next getInstance call builds a new helper.
 */
package braletro.device;

import android.content.Context;
import android.os.Build;

public abstract class FBDeviceFather {

    /**
     * Set by init; it is null before init and after destroy.
     */
    protected Context mContext;

    private static FBDeviceFather instance;

    public static FBDeviceFather getInstance() {
        if (instance == null) {
            // Brand matching is exact and case-sensitive. For example, "honor" or "Xiaomi" matches
            // no case, so getInstance returns null and every caller must check for that.
            switch (Build.BRAND) {
                case "Huawei":
                case "HUAWEI":
                case "HONOR":
                    instance = new FBHuaWei();
                    break;
                case "xiaomi":
                    instance = new FBXiaoMi();
                    break;
                case "VIVO":
                    instance = new FBVivo();
                    break;
                case "OPPO":
                    instance = new FBOppo();
                    break;
                case "Meizu":
                    instance = new FBMeiZu();
                    break;
            }
        }
        return instance;
    }

    public void init(Context mContext) {
        this.mContext = mContext;
    }

    public void destroy() {
        mContext = null;
        // Clearing the static field as well as the context means a later getInstance call starts
        // again from the brand switch.
        instance = null;
    }

    /**
     * 刘海高度
     * @return int
     */
    public abstract int getNotchHeight();

    /**
     * 刘海宽度
     * @return int
     */
    public abstract int getNotchWidth();

    /**
     * 底部危险区高度
     * @return int
     */
    public abstract int getBottomDangerHeight();

    /**
     * 是否支持刘海屏
     * @return boolean
     */
    public abstract boolean isSupportNotch();

    /**
     * 是否是隐藏刘海刘海模式
     * @return boolean
     */
    public abstract boolean isHideNotch();

}
