// Stand-in for the channel SDK's activity hooks: it keeps the listener that SdkFunction answers
// through; the lifecycle, start, result, permission, configuration, focus, intent and touch hooks
// do nothing here.
package com.shjuhe.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.HashMap;

public class ChannelSdkContext {

    private static ChannelSdkListener listener;

    public static void init(Activity activity, ChannelSdkListener sdkListener) {
        listener = sdkListener;
    }

    /** Answers on the main thread, after the call that asked, as the SDK's own pages do. */
    static void answer(final int code, final String result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onResult(code, result, new HashMap<String, Object>());
            }
        });
    }

    public static void onStart(Activity activity) {}
    public static void onRestart(Activity activity) {}
    public static void onResume(Activity activity) {}
    public static void onPause(Activity activity) {}
    public static void onStop(Activity activity) {}
    public static void onDestroy(Activity activity) {}
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
    public static void onNewIntent(Activity activity, Intent intent) {}
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {}
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {}
    public static void startActivity(Activity activity, Intent intent) {}
    public static void startActivity(Activity activity, Intent intent, Bundle options) {}
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {}
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {}
    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {}
    public static void dispatchTouchEvent(Activity activity, MotionEvent ev) {}
}
