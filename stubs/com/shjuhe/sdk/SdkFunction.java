// Stand-in for the channel SDK's functions (sign-in and billing service, not part of this project).
// Login signs in at once with a uid and token made here (code 0); logout answers 7; pay answers
// unpaid (code 4) unless a test calls answerPaid(true); the real-name check answers "not enabled"
// (0); role reports, chat and cancellation pages only log what they were given (tag "ChannelSdk").
package com.shjuhe.sdk;

import android.app.Activity;
import android.util.Log;

import com.shjuhe.sdk.callback.ExitListener;
import com.shjuhe.sdk.callback.RealNameCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SdkFunction {

    static final String TAG = "ChannelSdk";

    private static final HashMap<String, Object> loginData = new HashMap<String, Object>();
    private static boolean paid;
    private static boolean channelExit;

    public static void login(Activity activity) {
        loginData.put("uid", String.valueOf(100000 + (System.nanoTime() & 0xFFFF)));
        loginData.put("token", UUID.randomUUID().toString().replace("-", ""));
        Log.i(TAG, "login " + loginData);
        ChannelSdkContext.answer(0, "");
    }

    public static HashMap<String, Object> getLoginData() {
        return loginData;
    }

    public static void logout() {
        Log.i(TAG, "logout");
        ChannelSdkContext.answer(7, "");
    }

    public static void pay(HashMap<String, Object> order) {
        Log.i(TAG, "pay " + order);
        if (paid) {
            ChannelSdkContext.answer(3, "");
        } else {
            ChannelSdkContext.answer(4, "unpaid");
        }
    }

    /** For tests only: makes pay answer paid (code 3). */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void realNameVerify(RealNameCallBack callBack) {
        callBack.onResult(0, "");
    }

    public static void uploadRole(Map<String, Object> role) {
        Log.i(TAG, "uploadRole " + role);
    }

    public static void startChatWeb(Activity activity, String data, String userId, String roleName) {
        Log.i(TAG, "startChatWeb " + data + " " + userId + " " + roleName);
    }

    public static void openCancellation(Activity activity, JSONObject data) {
        Log.i(TAG, "openCancellation " + data);
    }

    public static String getChannelName() {
        return "standin";
    }

    public static boolean isChannelExit() {
        return channelExit;
    }

    /** For tests only: makes the channel own the exit dialog. */
    public static void setChannelExit(boolean hasChannelExit) {
        channelExit = hasChannelExit;
    }

    /** The stand-in's exit dialog: the player stays in the game. */
    public static void exit(ExitListener listener) {
        Log.i(TAG, "exit");
        listener.onCancel();
    }
}
