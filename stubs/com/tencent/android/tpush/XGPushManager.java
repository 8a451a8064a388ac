// Stand-in for the push SDK's registration: registering makes a device token and answers
// onSuccess with it; unregistering drops it.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (XGPushConfig.token.isEmpty()) {
            XGPushConfig.token = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(XGPushConfig.token, 0);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        XGPushConfig.token = "";
        callback.onSuccess(null, 0);
    }
}
