/*
 * Holds process-wide static settings and runtime values shared through the program. Most start
 * empty, zero or false and are assigned elsewhere at runtime. init fills in the channel, package
 * name and version from a Context.
 */
package braletro.constant;

import android.content.Context;

import braletro.utility.PackageUtility;

/**
 * 配置文件Info
 */

public class ConfigInfo {
    public static String CurAPKVersion = "";

    public static String ApkName = "";

    public static int channelID = 0;

    public static String downApkURL = "";

    public static String lastApkVersion = "";

    public static boolean firstGame = false;

    public static int UnzipCount = 0;

    public static boolean CoverInstallation = false;

    public static String UserIp = "";

    public final static String repairFileName = "ClearRes.txt";

    public final static String unZipResName = "zt.spkg";

    // 适配Android7.0 FileProvider 的 authority 后缀
    public final static String fileProvider = ".braletro.fileprovider";

    public static String ErrorMsg = "";
    public static String androidId = "";

    /**
     * Readers of channelID, ApkName or CurAPKVersion see the defaults until this runs; the channel
     * is read through PackageUtility under the key CHANNELID.
     */
    public static void init(Context context) {
        channelID = PackageUtility.getApplicationInfo(context, "CHANNELID");
        ApkName = context.getPackageName();
        CurAPKVersion = PackageUtility.getVersionName(context);
    }
}
