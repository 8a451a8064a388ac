/*
 * Holds application identity fields and serialises them to a JSON object string through toString.
 * The string is intended for the Unity side's initialisation.
 */
package braletro.data;

import braletro.logTool.FBDebug;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity对应执行初始化动作的数据类
 */

public class FBUnityData {

    // APK软件名称
    public String appName;

    // APK软件包信息
    public String packageName;

    // APK软件版本名
    public String appVersionName;

    // APK软件版本号
    public long appVersionCode;

    // 渠道号
    public int channelId;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();

        try {
            json.put("appName", this.appName);
            json.put("packageName", this.packageName);
            json.put("appVersionName", this.appVersionName);
            // The numeric fields are written as strings, so channelId 7 appears as "7", not 7; a
            // null string field is dropped from the JSON rather than written.
            json.put("appVersionCode", String.valueOf(this.appVersionCode));
            json.put("channelId", String.valueOf(this.channelId));
        } catch (JSONException e) {
            FBDebug.logE("游戏数据序列化错误！！！！！", e);
        }

        // If put throws, the keys added before the failure are still serialised.
        return json.toString();
    }

}
