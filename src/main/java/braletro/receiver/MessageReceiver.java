/*
 * Handles callbacks from the push SDK by overriding its base receiver, and each handled callback
 * only writes a log line. Pass-through messages are parsed as JSON to read one custom field.
 * Registration, unregistration and tag results branch on an error code of 0 for success.
 * Notification clicks are told apart from dismissals by action type. The notification-shown,
 * account, attribute and tag-query callbacks do nothing.
 */
package braletro.receiver;

import android.content.Context;

import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import braletro.logTool.FBDebug;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

    public MessageReceiver() {
    }

    /**
     * 透传消息的回调方法
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        // 获取自定义key-value
        String customContent = xgPushTextMessage.getCustomContent();
        // Null or empty custom content skips parsing; malformed JSON lands in the catch, where it
        // is printed but not rethrown.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为前台配置的key
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    FBDebug.logD("get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册结果的回调方法
     *
     * @param errorCode 为0表示注册成功，非0则为失败
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {
        // A null context or result returns before any logging, so a failure that arrives with a
        // null result object is not reported.
        if (context == null || xgPushRegisterResult == null) {
            return;
        }
        if (errorCode == 0) {
            FBDebug.logD("注册成功1. token：" + xgPushRegisterResult.getToken());
        }else {
            // The failure text joins the result object's string form with the error code.
            FBDebug.logE(xgPushRegisterResult + "注册失败，错误码：" + errorCode);
        }
    }

    /**
     * 反注册结果的回调
     *
     * @param errorCode 为0表示反注册成功，非0则为失败
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // Only the context is guarded here, since this callback gets no result object.
        if (context == null) {
            return;
        }
        if (errorCode == 0) {
            FBDebug.logD("反注册成功");
        }else {
            FBDebug.logE("反注册失败" + errorCode);
        }
    }

    /**
     * 设置tag的回调
     *
     * @param errorCode 为0表示成功，非0则为失败
     * @param tagName tag
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        // Tag set and tag delete results are logged the same way: the tag name in quotes, with the
        // error code added on failure.
        if (errorCode == 0) {
            FBDebug.logD("\"" + tagName + "\"设置成功");
        }else {
            FBDebug.logE("\"" + tagName + "\"设置失败,错误码：" + errorCode);
        }
    }

    /**
     * 删除tag的回调
     *
     * @param errorCode 为0表示成功，非0则为失败
     * @param tagName tag
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        if (errorCode == 0) {
            FBDebug.logD("\"" + tagName + "\"删除成功");
        }else {
            FBDebug.logE("\"" + tagName + "\"删除失败,错误码：" + errorCode);
        }
    }


    /**
     * 通知点击的回调
     */
    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        if (context == null || xgPushClickedResult == null) {
            return;
        }
        // Starts empty, so an action type other than clicked or delete still reaches logD, as an
        // empty line.
        String message = "";
        // Action codes are compared with the getType values of the SDK's enum, not with the enum
        // constants themselves.
        if (xgPushClickedResult.getActionType() == NotificationAction.clicked.getType()) {
            // 通知在通知栏被点击
            message = "通知被打开 :" + xgPushClickedResult;
        } else if (xgPushClickedResult.getActionType() == NotificationAction.delete.getType()) {
            // 通知被清除
            message = "通知被清除 :" + xgPushClickedResult;
        }
        FBDebug.logD(message);
    }

    /**
     * 通知展示的回调
     */
    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
    }

    /**
     * 删除账号的结果回调
     */
    @Override
    public void onDeleteAccountResult(Context context, int i, String s) {
    }

    /**
     * 设置账号的结果回调
     *
     * @param s 设置的Account
     */
    @Override
    public void onSetAccountResult(Context context, int i, String s) {
    }

    /**
     * 设置属性的回调
     */
    @Override
    public void onSetAttributeResult(Context context, int i, String s) {
    }

    /**
     * 删除属性的回调
     */
    @Override
    public void onDeleteAttributeResult(Context context, int i, String s) {
    }

    /**
     * 查询标签的结果回调
     */
    @Override
    public void onQueryTagsResult(Context context, int i, String s, String s1) {
    }

}
