/*
 * Keeps the installed APK version and the extraction state across launches in the app's
 * SharedPreferences and copies them into ConfigInfo. init must run before checkCoverInstallation,
 * which compares ConfigInfo.CurAPKVersion with the lastApkVersion that init loads. writeVersion
 * stores the current values and deletes the repair marker file; while that marker exists, the next
 * init ignores stored values and starts from defaults.
 */
package braletro.manager;

import android.content.Context;
import android.content.SharedPreferences;

import braletro.constant.ConfigInfo;
import braletro.logTool.FBDebug;
import braletro.utility.PackageUtility;
import braletro.utility.PathUtility;

import java.io.File;

public class VersionManager {

    /**
     * 初始化
     * @param context
     */
    public static void init(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        if (mSharedPreferences == null) {
            FBDebug.logE("ClientVersionConfig  版本信息传入为空");
            initParam();
            return;
        }
        //修复版本
        String restorationFilePath = getRepairPath(context);
        File file = new File(restorationFilePath);
        // A repair marker resets UnzipCount to 0, lastApkVersion to "1" and firstGame to true,
        // ignoring whatever was stored.
        if (file.exists()) { //存在修复版本
            initParam();
            return;
        }
        //常规版本
        if (mSharedPreferences.contains("unzipcount")) {
            ConfigInfo.UnzipCount = mSharedPreferences.getInt("unzipcount", 0);
        }
        if (mSharedPreferences.contains("apkVersion")) {
            ConfigInfo.lastApkVersion = mSharedPreferences.getString("apkVersion", "1");
        }
        // A stored empty version is treated like a fresh install and resets all three values.
        if (ConfigInfo.lastApkVersion.isEmpty()) {
            initParam();
        }
    }

    /**
     * 获取修复标记文件路径
     *
     * @param context
     * @return
     */
    public static String getRepairPath(Context context) {
        return PathUtility.getExternalFilesDir(context) + "/" + ConfigInfo.repairFileName;
    }

    /**
     * Default state for a fresh or repaired install: extraction pending, previous version "1",
     * first game.
     */
    private static void initParam() {
        //初始化UnzipCount
        ConfigInfo.UnzipCount = 0;
        //初始化之前的Version
        ConfigInfo.lastApkVersion = "1";
        ConfigInfo.firstGame = true;
    }

    /**
     * 版本解析
     */
    public static void checkCoverInstallation() {
        // Only a result of 1 from PackageUtility.parseVersion sets CoverInstallation; any other
        // result leaves the flag as it was.
        if (parseApkVersion() == 1) {//爆新版
            ConfigInfo.CoverInstallation = true;
        }
    }

    /**
     * 解析Apk版本差距
     *
     * @return
     */
    private static int parseApkVersion() {
        return PackageUtility.parseVersion(ConfigInfo.CurAPKVersion, ConfigInfo.lastApkVersion);
    }

    /**
     * 写入当前版本号
     *
     * @param context
     */
    public static void writeVersion(Context context) {
        try {
            SharedPreferences.Editor mEditor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            mEditor.putInt("unzipcount", ConfigInfo.UnzipCount);
            mEditor.putString("apkVersion", ConfigInfo.CurAPKVersion);
            // apply writes asynchronously, so the marker deletion below does not wait for the
            // preferences to be saved.
            mEditor.apply();
            //删除修复文件
            File file = new File(getRepairPath(context));
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FBDebug.logE("VersionManager  writeVersion error  ", e);
        }
    }
}
