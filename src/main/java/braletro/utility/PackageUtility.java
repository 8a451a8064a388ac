/*
 * Reads app metadata and package info, sets immersive full screen, builds the game's startup JSON
 * and sends a statistics report. The metadata getters go through getMetaData and fall back to 0 or
 * "" on any failure, so callers never see an exception. uploadSendSubmitData gathers several of
 * these values into one JSON body and posts it through HttpURLManager, which only logs the reply.
 */
package braletro.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import braletro.constant.AppUrl;
import braletro.data.FBUnityData;
import braletro.event.HttpConnectCallBack;
import braletro.logTool.FBDebug;
import braletro.manager.HttpURLManager;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 包信息工具类：manifest的meta-data、版本、全屏、游戏数据与启动上报
 */
public class PackageUtility {

    private static Bundle getMetaData(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // An app with no meta-data gets an empty Bundle, so a missing key reads as 0 or null below
        // instead of failing.
        return info.metaData == null ? new Bundle() : info.metaData;
    }

    /**
     * meta-data的int值，缺失或读取失败为0
     */
    public static int getApplicationInfo(Context context, String key) {
        try {
            // Bundle.getInt gives 0 both for a missing key and for a value stored as another type,
            // such as a string.
            return getMetaData(context).getInt(key);
        } catch (Exception e) {
            FBDebug.logE("PackageUtility getApplicationInfo error key: " + key, e);
            return 0;
        }
    }

    /**
     * meta-data的文本值，不论其储存类型；缺失为""
     */
    public static String getStrApplicationInfo(Context context, String key) {
        try {
            Object value = getMetaData(context).get(key);
            // get returns the stored object whatever its type, so a numeric value such as 123
            // comes back as "123".
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            FBDebug.logE("PackageUtility getStrApplicationInfo error key: " + key, e);
            return "";
        }
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (Exception e) {
            FBDebug.logE("PackageUtility getVersionName error", e);
            return "";
        }
    }

    /**
     * @return 1 当前版本较新，0 相同，-1 较旧；版本号无法解析时为0
     */
    public static int parseVersion(String curVersion, String lastVersion) {
        try {
            // Any exception from parsing or comparing, such as a null or malformed version, gives
            // 0, the same result as equal versions.
            return new Version(curVersion).compareTo(new Version(lastVersion));
        } catch (Exception e) {
            FBDebug.logE("PackageUtility parseVersion error " + curVersion + " / " + lastVersion, e);
            return 0;
        }
    }

    /**
     * 全屏沉浸模式
     */
    public static void setFullScene(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The LAYOUT flags let content extend under the system bars, HIDE_NAVIGATION and
        // FULLSCREEN hide the bars, and IMMERSIVE_STICKY lets a swipe show them briefly without
        // leaving the mode.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 已安装应用的包名
     */
    public static List<String> scanLocalInstallAppList(PackageManager packageManager) {
        List<String> names = new ArrayList<String>();
        // Flag 0 asks for the basic package info only, with no extra details.
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /**
     * 游戏初始化所需的应用数据(JSON)
     */
    public static String getGameData(Context context) {
        FBUnityData data = new FBUnityData();
        data.appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        data.packageName = context.getPackageName();
        try {
            PackageInfo info = getPackageInfo(context);
            data.appVersionName = info.versionName;
            // If the package lookup fails, the version fields keep their defaults and the rest of
            // the data is still returned.
            data.appVersionCode = info.versionCode;
        } catch (Exception e) {
            FBDebug.logE("PackageUtility getGameData error", e);
        }
        // The channel id comes from the CHANNELID meta-data and is 0 when absent.
        data.channelId = getApplicationInfo(context, "CHANNELID");
        return data.toString();
    }

    /**
     * 上报统计数据，type见SubmitGameDataState；服务器的应答只记日志
     */
    public static void uploadSendSubmitData(Context context, int type) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("channelId", getApplicationInfo(context, "CHANNELID"));
            json.put("packageName", context.getPackageName());
            json.put("version", getVersionName(context));
            json.put("androidId", SystemUtility.getAndroidID(context));
            json.put("device", Build.MANUFACTURER + " " + Build.MODEL);
            // The callbacks below capture the type parameter, which is allowed because it is never
            // reassigned.
            HttpURLManager.getInstance().post(AppUrl.SUBMIT_URL, json.toString().getBytes(StandardCharsets.UTF_8), new HttpConnectCallBack() {
                @Override
                public String onResponse(HttpURLConnection connection) {
                    // Only success is logged; the response body is not read.
                    FBDebug.logD("uploadSendSubmitData success type: " + type);
                    return null;
                }

                @Override
                public void onFailure(Exception e) {
                    FBDebug.logE("uploadSendSubmitData failed type: " + type, e);
                }
            });
        } catch (Exception e) {
            // An error while building the JSON is logged, and nothing is sent.
            FBDebug.logE("uploadSendSubmitData error", e);
        }
    }
}
