/*
 * Tests the MainActivity methods the game calls, on an activity set up in a fresh process. What
 * reaches the game is read from UnityPlayer log lines through unity, and what the channel SDK was
 * given from ChannelSdk log lines through sdk; both run the main looper first so posted work has
 * logged. tearDown resets SdkFunction's paid answer and channel-exit switches, so each test starts
 * unpaid and without a channel exit. Several getters only answer after CallAfterSDKInit, which
 * tests call where they need it.
 */
package com.lanriza.plugin_yinghe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.widget.Button;

import com.shjuhe.sdk.SdkFunction;

import braletro.TestApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * What the game calls on MainActivity, started as the app starts it, and what reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        SdkFunction.answerPaid(false);
        SdkFunction.setChannelExit(false);
    }

    /** What the game received by that method, in order. */
    static List<String> unity(String method) {
        // Idling first runs anything posted to the main thread, so messages sent from there are
        // logged before the search.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        // Each message is logged as "(AndroidSDKCallback) <method> <payload>" and only the payload
        // is kept, so an empty payload gives "".
        String prefix = "(AndroidSDKCallback) " + method + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            if (item.msg.startsWith(prefix)) messages.add(item.msg.substring(prefix.length()));
        }
        return messages;
    }

    /** What the channel SDK stand-in was given by that call. */
    static String sdk(String call) {
        shadowOf(Looper.getMainLooper()).idle();
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChannelSdk")) {
            // Keeps the last match, so after repeated calls the most recent payload is returned.
            if (item.msg.startsWith(call + " ")) found = item.msg.substring(call.length() + 1);
        }
        return found;
    }

    static boolean logged(String tag, String message) {
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // An exact match of the whole message, not a prefix.
            if (item.msg.equals(message)) return true;
        }
        return false;
    }

    @Test
    public void loginSendsTheUserTokenAndGidToTheGame() throws Exception {
        activity.login();
        JSONObject login = new JSONObject(unity("OnAndroidLoginSuccess").get(0));

        // userid and Token come from the channel's login data, and gid comes out as 66.
        assertEquals(SdkFunction.getLoginData().get("uid"), login.getString("userid"));
        assertEquals(SdkFunction.getLoginData().get("token"), login.getString("Token"));
        assertEquals(66, login.getInt("gid"));
    }

    @Test
    public void payHandsTheOrderToTheChannelWhichAnswersUnpaid() {
        activity.pay("{\"game_Role_Id\":\"1001\",\"sid\":3,\"app_order_Id\":\"o-1\",\"amount\":6,\"product_Id\":\"p6\","
                + "\"app_user_Name\":\"Hero\",\"serverName\":\"S3\",\"product_name\":\"60灵符\",\"app_Ext1\":\"ext\","
                + "\"roleLevel\":\"12\",\"notify_Uri\":\"http://127.0.0.1/notify\"}");
        String order = sdk("pay");

        // extend joins app_Ext1, the role id and the product id with colons and ends in a fixed
        // field, e.g. ext, 1001 and p6 give ext:1001:p6:standin.
        assertTrue(order, order.contains("extend=ext:1001:p6:standin"));
        assertTrue(order, order.contains("amount=6"));
        assertTrue(order, order.contains("server_id=3"));
        assertTrue(order, order.contains("order=o-1"));
        // The channel answers unpaid by default, which logs the failure line.
        assertTrue(logged("ContentValues", "支付失败"));

        SdkFunction.answerPaid(true);
        // Even an empty order reaches the channel, and with answerPaid(true) the success line is
        // logged.
        activity.pay("{}");
        assertTrue(logged("ContentValues", "支付成功"));
    }

    @Test
    public void payDataThatIsNotJsonLeavesTheOrderEmpty() {
        activity.pay("not json");
        String order = sdk("pay");
        // Unparsable data leaves every field unset: the missing strings print as null in extend
        // and the amount is 0.
        assertTrue(order, order.contains("extend=null:null:null:standin"));
        assertTrue(order, order.contains("amount=0"));
    }

    @Test
    public void logoutChangeAccountAndCancellationReachTheGame() throws Exception {
        activity.logout();
        activity.changeAccount();
        // Both logout and changeAccount send OnLogoutAccount with an empty payload.
        assertEquals(List.of("", ""), unity("OnLogoutAccount"));

        activity.CancelLation("{\"userID\":\"u1\",\"roleID\":\"1001\",\"roleName\":\"Hero\",\"serverID\":3,"
                + "\"serverName\":\"S3\",\"roleLevel\":\"12\"}");
        // CancelLation also logs the user out, making a third message, as well as opening the
        // page.
        assertEquals(3, unity("OnLogoutAccount").size());
        JSONObject page = new JSONObject(sdk("openCancellation"));
        assertEquals("u1", page.getString("uid"));
        assertEquals(3, page.getInt("server_id"));
        // extend is roleID and roleName joined by a colon.
        assertEquals("1001:Hero", page.getString("extend"));
    }

    @Test
    public void chatPagesGetTheRoleData() throws Exception {
        String role = "{\"userID\":\"u1\",\"roleID\":\"1001\",\"roleName\":\"Hero\",\"serverID\":3,"
                + "\"serverName\":\"S3\",\"roleLevel\":\"12\",\"vipLevel\":5}";
        activity.StartVipChatting(role);
        // StartVipChatting sends role_id, server_id, server_name and vip as JSON, then the user id
        // and role name, separated by spaces.
        assertEquals("{\"role_id\":\"1001\",\"server_id\":3,\"server_name\":\"S3\",\"vip\":5} u1 Hero", sdk("startChatWeb"));

        activity.OpenChatWeb(role);
        // OpenChatWeb sends another JSON, with the package as game_name and the level, followed by
        // the same user id and role name.
        assertEquals("{\"game_name\":\"com.cq.xy\",\"level\":\"12\",\"vip\":5,\"server_name\":\"S3\"} u1 Hero", sdk("startChatWeb"));
    }

    @Test
    public void roleDataIsUploadedForItsFourTypesOnly() {
        // dataType runs from 1 to 7; only four of those values lead to an upload.
        for (int type = 1; type <= 7; type++) {
            activity.submitExtendData("{\"dataType\":" + type + ",\"roleID\":\"1001\",\"serverID\":3}");
        }
        List<String> types = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChannelSdk")) {
            // The regex keeps the text after "type=" up to the next comma or closing brace.
            if (item.msg.startsWith("uploadRole ")) types.add(item.msg.replaceAll(".*type=([^,}]*).*", "$1"));
        }
        // The four uploads appear in the order they were called.
        assertEquals(List.of("create", "start", "upgrade", "pay"), types);
    }

    @Test
    public void callbacksReachTheGameByName() throws Exception {
        activity.onLoginSuccessCallBack("42", "abc", "1", null, null, null, null);
        // Null for the last four arguments leaves them out: only userid, Token and type are sent.
        assertEquals(List.of("{\"userid\":\"42\",\"Token\":\"abc\",\"type\":\"1\"}"), unity("OnAndroidLoginSuccess"));

        activity.sendPayCallback("{\"order\":\"o-1\"}");
        activity.sendOnCreateRoleCallback(null);
        activity.sendOpenQuitWndCallback("q");
        assertEquals(List.of("{\"order\":\"o-1\"}"), unity("OnPaySuc"));
        // A null payload reaches the game as an empty string.
        assertEquals(List.of(""), unity("OnSDKCreateRole"));
        assertEquals(List.of("q"), unity("QuitGame"));
    }

    @Test
    public void backKeyAsksBeforeExitingUnlessTheChannelHasItsOwnExit() {
        // Without a channel exit the back key opens a confirm dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗", shadowOf(dialog).getTitle().toString());
        Button stay = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("返回", stay.getText().toString());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // The positive button stays in the game: the dialog closes and the activity does not
        // finish.
        stay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // reset clears the recorded dialog, so the null check below only sees what the second key
        // press opens.
        ShadowAlertDialog.reset();
        SdkFunction.setChannelExit(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With the channel's own exit, the key goes to the channel and no dialog appears.
        assertTrue(logged("ChannelSdk", "exit"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void afterSdkInitBatteryAndOrientationReachTheGame() throws Exception {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before CallAfterSDKInit, so the sensor is already present when that call runs.
        shadowSensors.addSensor(accelerometer);
        activity.CallAfterSDKInit();

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 100);
        activity.sendBroadcast(battery);
        // Sent twice but reported once: an identical battery state is not sent to the game again.
        activity.sendBroadcast(battery);
        assertEquals(List.of("{\"intLevel\":57,\"intScale\":100}"), unity("ACTION_BATTERY_CHANGED"));
        // getBattery returns the level, 57 here.
        assertEquals(57, activity.getBattery());

        // turned to one landscape side, then the other: 1 for any rotation but ROTATION_90, then 0 for it
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-9.8f, 0, 0}).build());
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build());
        assertEquals(List.of("1", "0"), unity("ScreenChange"));
    }

    @Test
    public void memoryAndProcessAnswerOnlyAfterSdkInit() {
        // Before CallAfterSDKInit these give 0 and false, even for the app's own process.
        assertEquals(0, activity.getSystemAvailableMemorySize());
        assertFalse(activity.isLowMemory());
        assertEquals(0, activity.CheckProgress("com.cq.xy"));

        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Two processes, the app's and one with a suffix, each with its own pid.
        shadowOf(manager).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.cq.xy", 4321, null),
                new ActivityManager.RunningAppProcessInfo("com.cq.xy:push", 4400, null)));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 MiB available, a 64 MiB threshold and the low-memory flag set.
        memory.availMem = 512L * 1024 * 1024;
        memory.threshold = 64L * 1024 * 1024;
        memory.lowMemory = true;
        shadowOf(manager).setMemoryInfo(memory);

        activity.CallAfterSDKInit();
        assertEquals(512L * 1024 * 1024, activity.getSystemAvailableMemorySize());
        assertEquals(64L * 1024 * 1024, activity.getMemoryThreshold());
        assertTrue(activity.isLowMemory());
        assertTrue(activity.getMemoryLimitResidue() > 0);
        assertEquals(4321, activity.CheckProgress("com.cq.xy"));
        assertEquals(4400, activity.CheckProgress("com.cq.xy:push"));
        // A name with no process gives 0, the same as before init.
        assertEquals(0, activity.CheckProgress("com.not.installed"));
    }

    @Test
    public void pushRegistersTurnsOffAndDeliversMessages() {
        activity.CallAfterSDKInit();
        String token = activity.getPushClientid();
        // Once registered, the push token is 32 characters long.
        assertEquals(32, token.length());
        assertTrue(logged("XGPush", "MiPush appId 288230376"));
        assertTrue(logged("XGPush", "MzPush appId 120305"));

        activity.turnOffPush();
        // turnOffPush clears the token to empty, and turnOnPush makes it non-empty again.
        assertEquals("", activity.getPushClientid());
        activity.turnOnPush();
        assertNotEquals("", activity.getPushClientid());

        // A push-message broadcast aimed at the app's own package.
        Intent push = new Intent("com.tencent.android.xg.vip.action.PUSH_MESSAGE").setPackage("com.cq.xy");
        activity.sendBroadcast(push.putExtra("custom_content", "{\"key\":\"v1\"}"));
        // This copy carries text that is not JSON; only the first copy's key value is logged, and
        // the test only needs this one to raise nothing.
        activity.sendBroadcast(new Intent(push).putExtra("custom_content", "not json"));
        assertTrue(logged("FLY_BIRD_LOG", "get custom value:v1"));
    }

    @Test
    public void appAndDeviceGettersAnswerFromTheManifestAndSystem() throws Exception {
        // getAppData's JSON holds the package, version name and code, and channel id, all as
        // strings.
        JSONObject app = new JSONObject(activity.getAppData());
        assertEquals("com.cq.xy", app.getString("packageName"));
        assertEquals("1.2.0.1376", app.getString("appVersionName"));
        assertEquals("20231027", app.getString("appVersionCode"));
        assertEquals("1001", app.getString("channelId"));
        // getChannelId gives the same channel as a number.
        assertEquals(1001, activity.getChannelId());
        assertEquals("1.2.0.1376", activity.getCurAPKVersion());
        assertEquals("573180000", activity.getXiaoMiAPPKEY());
        assertEquals("a1f21ceeaab95adb242958711c60b9f0", activity.getMeiZuAPPKEY());
        assertEquals(android.os.Build.BRAND, activity.getDeviceBrand());
        // 0 because the test display has no cutout.
        assertEquals(0, activity.getScreenDisplayCutout());

        String id = activity.getAndroidID();
        // The Android id comes out as 32 uppercase hex digits.
        assertTrue(id.matches("[0-9A-F]{32}"));
        assertEquals(id, activity.getAndroidID());
        // It is kept under mobileData in the package-named preferences, and a second call returns
        // the same id.
        assertEquals(id, activity.getSharedPreferences("com.cq.xy", 0).getString("mobileData", ""));
    }

    @Test
    public void closingBeforeTheSdkInitRegisteredTheBatteryReceiverDoesNotCrash() {
        // A full setup then destroy with no CallAfterSDKInit; the test passes only if destroy
        // raises nothing.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
    }

    @Test
    public void clipboardAndAssetCopyWork() throws Exception {
        activity.copyTextToClipboard("邀请码 A1");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 A1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        File target = new File(activity.getExternalFilesDir(null), "copy/zt.spkg");
        // Copies an asset to the given path; the next call names an asset that does not exist, and
        // the third has no TargetPath.
        activity.copyFile("{\"SourcePath\":\"zt.spkg\",\"TargetPath\":\"" + target + "\"}");
        activity.copyFile("{\"SourcePath\":\"missing.bin\",\"TargetPath\":\"" + target + "2\"}");
        activity.copyFile("{\"SourcePath\":\"zt.spkg\"}");
        List<String> copied = new ArrayList<>();
        // The copies run in the background, so this polls up to 200 times at 25 ms, five seconds
        // in all, until two results arrive.
        for (int i = 0; i < 200 && copied.size() < 2; i++) {
            Thread.sleep(25);
            copied = unity("CopyFileComplete");
        }
        // Sorted because the copies may finish in any order; three calls yield exactly two
        // messages, one of them the 143 that matches the copied file's length.
        assertEquals(List.of("0", "143"), copied.stream().sorted().toList());
        assertEquals(143, target.length());
    }
}
