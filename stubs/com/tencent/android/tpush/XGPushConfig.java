// Stand-in for the push SDK's settings (the push service is not part of this project): the
// vendor ids and switches are kept here, and getToken gives the token that registerPush made.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {

    static final String TAG = "XGPush";
    static String token = "";

    public static void setAutoInit(boolean autoInit) {}
    public static void enableAutoStart(Context context, boolean autoStart) {}
    public static void enableOtherPush(Context context, boolean enable) {}
    public static void enableDebug(Context context, boolean debug) {}

    public static void setMiPushAppId(Context context, String appId) {
        Log.i(TAG, "MiPush appId " + appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        Log.i(TAG, "MiPush appKey " + appKey);
    }

    public static void setMzPushAppId(Context context, String appId) {
        Log.i(TAG, "MzPush appId " + appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        Log.i(TAG, "MzPush appKey " + appKey);
    }

    public static String getToken(Context context) {
        return token;
    }
}
