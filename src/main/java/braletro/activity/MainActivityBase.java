/*
 * Base for the Unity-hosted game activity, bridging Java and the Unity player. Events reach Unity
 * through sendCallback, which calls UnitySendMessage on the "(AndroidSDKCallback)" object with a
 * method name and a string payload. onCreate only registers the activity and loads ConfigInfo
 * before the subclass's initOnCreate. Battery monitoring, orientation tracking, memory helpers and
 * push registration start later, in CallAfterSDKInit, which onRequestPermissionsResult calls;
 * until then memoryUtility is null and the memory getters return defaults. Subclasses implement
 * the channel account, pay and float-window hooks, and onDestroy releases what initSystem set up.
 */
package braletro.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import braletro.constant.ConfigInfo;
import braletro.device.FBDisplayCutout;
import braletro.event.UpdateApkLister;
import braletro.logTool.FBDebug;
import braletro.manager.UpdateApkManager;
import braletro.utility.ExitGameUtility;
import braletro.utility.FileUtility;
import braletro.utility.MemoryUtility;
import braletro.utility.PackageUtility;
import braletro.utility.SystemUtility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MainActivityBase extends UnityPlayerActivity {
    /**
     * Receiving GameObject for every message, both through sendCallback and the direct
     * UnitySendMessage calls in copyFile.
     */
    private static String CALLBACK_GAMEOBJECT_NAME = "(AndroidSDKCallback)";
    private static String CALLBACK_CREATEROLE = "OnSDKCreateRole";
    private static String CALLBACK_LOGIN = "OnAndroidLoginSuccess";
    private static String CALLBACK_PAY = "OnPaySuc";
    private static String CALLBACK_LOGOUT = "OnLogoutAccount";
    private static String CALLBACK_INIT = "OnInitSuc";
    private static String CALLBACK_BATTERY = "ACTION_BATTERY_CHANGED";
    private static String CALLBACK_DOWN_APP = "DownloadApp";
    private static String CALLBACK_MOVESUCCESS = "CopyFileComplete";
    private static String CALLBACK_BINDPHONE = "BindPhone";
    private static String CALLBACK_OPENQUITWND = "QuitGame";
    private static String CALLBACK_CHECKVIRTUAL = "CheckIsVirtual";
    private static String SCREEN_CHANGE = "ScreenChange";
    private Activity mActivity;
    /**
     * Latest battery level from the receiver; -1 means no battery broadcast has arrived yet.
     */
    private int intLevel = -1;
    /**
     * Process id cached once in initSystem and passed to GetProcessMemoryInfo.
     */
    private int Pid;
    /**
     * Created in initSystem and nulled in onDestroy; while null, every memory query below returns
     * 0 or false.
     */
    private MemoryUtility memoryUtility;
    private ScreenOrientationListener screenOrientationListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        //添加到退出列表
        ExitGameUtility.addActivity(this);
        //初始化ConfigInfo
        ConfigInfo.init(this);
        // ConfigInfo is initialised before this call, so subclass setup runs with it already
        // loaded.
        initOnCreate(savedInstanceState);
    }

    public void CallAfterSDKInit() {
        initSystem();
        initPush();
    }

    public void initSystem() {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering normally delivers the
            // current level to mBatInfoReceiver at once.
            registerReceiver(mBatInfoReceiver, new
                    IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Any earlier listener is disabled before it is replaced, so repeated calls leave one
            // active orientation listener.
            if (screenOrientationListener != null) {
                screenOrientationListener.disable();
            }
            screenOrientationListener = new ScreenOrientationListener(this);
            // Enabled only when the device can report orientation angles; otherwise ScreenChange
            // is never sent.
            if (screenOrientationListener.canDetectOrientation()) {
                screenOrientationListener.enable();
            }
            PackageUtility.setFullScene(this);
            memoryUtility = new MemoryUtility(this);
            Pid = memoryUtility.GetProcessPid();
        } catch (Exception e) {
            FBDebug.logE("MainActivityBase initSystem error  :  ", e);
        }
    }


    /**
     * 注销账号
     *
     * @param logoutData logoutData
     */
    protected void CancelLation(String logoutData) {
        // The logoutData argument is ignored; Unity always gets an empty logout payload.
        sendLogoutCallback("");
    }

    public void sendLoginCallback(String data) {
        sendCallback(CALLBACK_LOGIN, data);
    }

    public void sendPayCallback(String data) {
        sendCallback(CALLBACK_PAY, data);
    }

    public void sendLogoutCallback(String data) {
        sendCallback(CALLBACK_LOGOUT, data);
    }

    public void sendOnCreateRoleCallback(String data) {
        sendCallback(CALLBACK_CREATEROLE, data);
    }

    public void sendOpenQuitWndCallback(String data) {
        sendCallback(CALLBACK_OPENQUITWND, data);
    }


    public void sendCallback(String method, String param) {
        try {
            // A null payload becomes an empty string before sending.
            if (param == null) {
                param = "";
            }
            UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, method, param);
        } catch (Exception e) {
            // Bridge failures are logged with the method and payload and not rethrown, so callers
            // never see them.
            FBDebug.logE("sendCallback " + method + " error : " + param);
        }

    }

    public void onLoginSuccessCallBack(String userid, String token, String
            type, String gid, String time, String ext, String sign) {
        // userid and Token are always put, the other fields only when non-null. For example userid
        // "u1", token "t" and the rest null give {"userid":"u1","Token":"t"}. org.json drops a key
        // whose value is null, so a null userid or token is simply absent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userid);
            jsonObject.put("Token", token);
            if (type != null) {
                jsonObject.put("type", type);
            }
            if (gid != null) {
                jsonObject.put("gid", gid);
            }
            if (time != null) {
                jsonObject.put("time", time);
            }
            if (ext != null) {
                jsonObject.put("ext", ext);
            }
            if (sign != null) {
                jsonObject.put("sign", sign);
            }
        } catch (Exception e) {
        }
        // A JSON error is swallowed, and whatever keys were added before it are still sent.
        sendCallback(CALLBACK_LOGIN, jsonObject.toString());
    }

    /**
     * 获取的进程是否存在
     *
     * @param name name
     * @return pid
     */
    public int CheckProgress(String name) {
        // The installed-app list is scanned even when memoryUtility is null; in that case the
        // result is 0 before initSystem has run.
        List<String> pidList = PackageUtility.scanLocalInstallAppList
                (getPackageManager());
        if (memoryUtility != null) {
            return memoryUtility.GetProcessPid(name, pidList);
        } else {
            return 0;
        }
    }


    public String getCurAPKVersion() {
        // The same ConfigInfo string that getVersionCode returns.
        return ConfigInfo.CurAPKVersion;
    }

    public String getApplicationName() {
        // Returns the package name, not the user-visible app label.
        return this.getPackageName();
    }

    public abstract void deleteAccount();

    public abstract void changeAccount();

    public abstract void qudaoAgreement();

    public abstract void logout();

    public abstract void pay(String data);

    public abstract void submitExtendData(String data);

    public abstract void login(String info);

    public abstract void login();


    public String getAndroidID() {
        return SystemUtility.getAndroidID(this);
    }

    public int getBattery() {

        // -1 until the first battery broadcast after initSystem.
        return this.intLevel;
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        // Last level forwarded to Unity. It starts at 0, so a first reading of 0 is stored in
        // intLevel but not sent.
        private int level = 0;

        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // intLevel is updated on every broadcast, so getBattery stays current even when no
                // callback is sent.
                MainActivityBase.this.intLevel = intent.getIntExtra("level", 0);
                // 如果电量没有变化则直接返回
                if (level == MainActivityBase.this.intLevel) {
                    return;
                }
                level = MainActivityBase.this.intLevel;
                // Raw level and scale go to Unity, and scale defaults to 100 if missing; for
                // example level 45 and scale 100 give {"intLevel":45,"intScale":100}.
                int scale = intent.getIntExtra("scale", 100);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("intLevel", MainActivityBase.this.intLevel);
                    jsonObject.put("intScale", scale);
                    sendCallback(CALLBACK_BATTERY, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public String getVersionCode() {
        // Returns the version string, not a numeric versionCode.
        return ConfigInfo.CurAPKVersion;
    }


    /**
     * 下载新版本
     *
     * @param downApkURL url
     */

    public void downloadAPP(String downApkURL, String md5) {
        // The URL is stored in ConfigInfo before the download starts; progress and completion come
        // back through apkLister.
        ConfigInfo.downApkURL = downApkURL;
        FBDebug.logD("下载安装包  url:" + downApkURL);
        UpdateApkManager manager = UpdateApkManager.getInstance();
        manager.StartDown(MainActivityBase.this, downApkURL, md5, apkLister);
    }

    private final UpdateApkLister apkLister = new UpdateApkLister() {

        @Override
        public void startDownload() {
            // mActivity is set in onCreate, so the toast shows whenever the download starts after
            // creation.
            if (mActivity != null) {
                Toast.makeText(mActivity, "创建下载链接成功", Toast.LENGTH_LONG)
                        .show();
            }

        }

        @Override
        public void downloadRunning(int process) {
            // Each progress value is sent as plain text; for example 42 becomes "42".
            sendCallback(CALLBACK_DOWN_APP, String.valueOf(process));

        }

        @Override
        public void downloadSuccess() {
            // On success, the install step is handed to UpdateApkManager.tryCheckInstall.
            UpdateApkManager.getInstance().tryCheckInstall();

        }

        @Override
        public void downloadFailed() {

        }

    };


    public void copyFile(final String jsonObject) {
        try {
            // Input must be JSON with SourcePath, an assets path, and TargetPath. Malformed JSON
            // or a missing key is swallowed, and Unity then gets no CopyFileComplete callback at
            // all.
            JSONObject jsonData = new JSONObject(jsonObject);
            String assetsPath = jsonData.getString("SourcePath");
            String targetPath = jsonData.getString("TargetPath");
            FileUtility.getInstance(MainActivityBase.this)
                    .copyAssetsToSD(assetsPath, targetPath)
                    .setFileOperateCallback(new FileUtility
                            .FileOperateCallback() {
                        @Override
                        public void onSuccess(long Space) {
                            // On success Unity gets the long passed to onSuccess as text; on
                            // failure it gets "0", so Unity tells the two apart by that value.
                            UnityPlayer.UnitySendMessage(
                                    CALLBACK_GAMEOBJECT_NAME,
                                    CALLBACK_MOVESUCCESS,
                                    String.valueOf(Space));
                        }

                        @Override
                        public void onFailed(String error) {
                            UnityPlayer.UnitySendMessage(
                                    CALLBACK_GAMEOBJECT_NAME,
                                    CALLBACK_MOVESUCCESS, "0");
                        }
                    });
        } catch (JSONException e) {
        }
    }

    public void restartApplication(String data) {
        // The data argument is unused. The launch intent is started with CLEAR_TOP inside the
        // current process, without killing it.
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void finishGame() {
        try {
            // Exceptions from exiting are ignored.
            ExitGameUtility.exitGame();
        } catch (Exception exception) {
        }
    }


    public void restartUnity() {
        Intent restartIntent = getPackageManager().getLaunchIntentForPackage(
                getPackageName());
        // Without a launch intent nothing is scheduled and the game keeps running.
        if (restartIntent == null) {
            return;
        }
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The launch intent is wrapped in a PendingIntent and set as an RTC alarm for the current
        // time. This activity is then finished and the process killed, so the alarm relaunches the
        // app in a fresh process.
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                restartIntent, 0);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis(), intent);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.gc();
    }

    public void restartGame() {
        FBDebug.logI("MainActivity  restartGame  start");
        // Delegates fully to appRestart.
        appRestart();
    }

    /**
     * 重启应用
     */
    public void appRestart() {
        // The activity finishes, the launch activity is started in a new task with CLEAR_TOP, and
        // System.exit(0) ends the process right after the start request.
        finish();
        Intent intent = getBaseContext().getPackageManager().
                getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        System.exit(0);
    }

    /**
     * 获取应用信息
     */
    public String getAppData() {
        // The data string from PackageUtility.getGameData is logged and returned as is.
        String appData = PackageUtility.getGameData(MainActivityBase.this);
        FBDebug.logI("app info：" + appData);
        return appData;
    }

    /**
     * 复制内容到剪切板
     */
    public void copyTextToClipboard(String clipboardText) {
        try {
            // Clipboard errors are only printed and never reach the caller.
            SystemUtility.copyTextToClipboard(this, clipboardText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors initSystem: the orientation listener is disabled and dropped, the
        // battery receiver is released, and memoryUtility is nulled so later memory queries return
        // defaults.
        if (screenOrientationListener != null) {
            screenOrientationListener.disable();
        }
        screenOrientationListener = null;
        try {
            unregisterReceiver(mBatInfoReceiver);
        } catch (IllegalArgumentException e) {
            // initSystem has not registered it
        }
        ExitGameUtility.removeActivity(this);
        // UpdateApkManager is also released here, whether or not a download was started.
        UpdateApkManager.getInstance().onDestroy();
        if (memoryUtility != null) {
            memoryUtility.onDestroy();
        }
        memoryUtility = null;
        super.onDestroy();
    }

    public abstract void initOnCreate(Bundle savedInstanceState);

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    //横竖屏监听
    class ScreenOrientationListener extends OrientationEventListener {

        /**
         * The window manager and display are looked up lazily, on the first near-sideways reading,
         * and then reused.
         */
        private WindowManager windowManager;
        private Display defaultDisPlay;
        //保存横屏方向状态
        private boolean homeLeft;

        public ScreenOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {

            // ORIENTATION_UNKNOWN is reported when the device is flat or the angle can't be read;
            // those readings are skipped.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            // Only angles strictly inside 80–100 or 260–280 degrees count as sideways; for example
            // 90 passes, while 100 and 45 are ignored.
            if ((orientation > 80 && orientation < 100) || (orientation > 260
                    && orientation < 280)) {
                if (defaultDisPlay == null) {
                    getWindowDisplay();
                }
                // The display can still be null if the window service was unavailable; such
                // readings are dropped.
                if (defaultDisPlay == null) {
                    return;
                }
                // The display's actual rotation, not the raw angle, decides the value: ROTATION_90
                // sends 0 and any other rotation sends 1. homeLeft makes each value go out only on
                // a change. Because homeLeft starts false, a first ROTATION_90 reading sends
                // nothing.
                if (defaultDisPlay.getRotation() == Surface.ROTATION_90) {
                    if (homeLeft) {
                        homeLeft = false;
                        sendScreenChangeCallback(0);
                    }
                } else {
                    if (!homeLeft) {
                        homeLeft = true;
                        sendScreenChangeCallback(1);
                    }
                }
            }
        }

        /**
         * Leaves defaultDisPlay null when getSystemService returns no window manager.
         */
        private void getWindowDisplay() {
            windowManager = (WindowManager) MainActivityBase.this
                    .getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null)
                defaultDisPlay = windowManager.getDefaultDisplay();

        }
    }

    /**
     * 向U3D发送当前屏幕方向，0为ROTATION_90，1为其他方向
     *
     * @param state 屏幕方向
     */
    public void sendScreenChangeCallback(int state) {
        sendCallback(SCREEN_CHANGE, String.valueOf(state));
    }


    /**
     * VIP聊天，由子类实现
     *
     * @param role 角色名
     */
    protected void StartVipChatting(String role) {
    }

    //开启通知栏
    public void initPush() {
        try {
            //小米推送
            XGPushConfig.setMiPushAppId(getApplicationContext(), getXiaoMiAPPID());
            XGPushConfig.setMiPushAppKey(getApplicationContext(), getXiaoMiAPPKEY());
            //魅族推送
            XGPushConfig.setMzPushAppId(this, getMeiZuAPPID());
            XGPushConfig.setMzPushAppKey(this, getMeiZuAPPKEY());
            XGPushConfig.enableOtherPush(getApplicationContext(), true);
            XGPushConfig.enableDebug(this, false);
            XGPushManager.registerPush(this, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    FBDebug.logD("注册成功，设备token为：" + data);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    FBDebug.logE("注册失败，错误码：" + errCode + ",错误信息：" + msg);
                }
            });
        } catch (Exception e) {
            // Any setup exception is logged here, so callers such as turnOnPush rarely see one.
            FBDebug.logE("推送设置错误", e);
        }

    }

    //关闭通知栏
    public void unPush() {
        // Unregistration results are only logged; nothing is sent to Unity.
        XGPushManager.unregisterPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                FBDebug.logD("反注册成功");
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                FBDebug.logE("反注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }

        });
    }

    //通知栏id
    public String getPushClientid() {
        try {
            // The token is read twice, once for the log and once for the return; any exception
            // yields an empty string.
            FBDebug.logD("获取token     " + XGPushConfig.getToken(this));
            return XGPushConfig.getToken(this);
        } catch (Exception e) {
            return "";
        }
    }

    public void turnOnPush() {
        try {
            // initPush does the work, and this catch adds a second guard around it.
            initPush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void turnOffPush() {
        try {
            // unPush has no try of its own, so this catch is what keeps its exceptions from
            // reaching the caller.
            unPush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取APPID
     *
     * @return APPID
     */
    public String getXiaoMiAPPID() {
        return String.valueOf(PackageUtility.getStrApplicationInfo(this, "TSXIAOMI_APPID"));
    }

    /**
     * 获取APPKEY
     *
     * @return APPKEY
     */
    public String getXiaoMiAPPKEY() {
        return String.valueOf(PackageUtility.getStrApplicationInfo(this, "TSXIAOMI_APPKEY"));
    }

    /**
     * 获取APPID
     *
     * @return APPID
     */
    public String getMeiZuAPPID() {
        // Uses getApplicationInfo, unlike the other three push getters, which use
        // getStrApplicationInfo; String.valueOf turns whatever it returns into text.
        return String.valueOf(PackageUtility.getApplicationInfo(this, "TSMEIZU_APPID"));

    }

    /**
     * 获取APPKEY
     *
     * @return APPKEY
     */
    public String getMeiZuAPPKEY() {
        return String.valueOf(PackageUtility.getStrApplicationInfo(this, "TSMEIZU_APPKEY"));

    }


    public abstract void setFloatWindowState(boolean state);

    public abstract void SetOnLineTime(int isOnLine, int time);

    /**
     * 获取设备id2
     *
     * @return IMEI
     */
    public String getDeviceId_2() {
        return SystemUtility.getIMEI(this);
    }

    /**
     * 获取手机系统语言
     *
     * @return language
     */
    public String getSystemLanguage() {
        return SystemUtility.getSystemLanguage();
    }

    /**
     * 获取手机系统版本
     *
     * @return SystemVersion
     */
    public String getSystemVersion() {
        return SystemUtility.getSystemVersion();
    }

    /**
     * 获取手机机型
     *
     * @return SystemModel
     */
    public String getSystemModel() {
        return SystemUtility.getSystemModel();
    }

    /**
     * 获取手机品牌
     *
     * @return DeviceBrand 华为 小米  oppo ...
     */
    public String getDeviceBrand() {
        return SystemUtility.getDeviceBrand();
    }

    /**
     * 获取设备挖孔屏状态
     *
     * @return 挖孔屏状态
     */
    public int getScreenDisplayCutout() {
        return FBDisplayCutout.getDisplayCutout(this);
    }


    public long getSystemAvailableMemorySize() {
        // Each memory getter returns 0, or false for isLowMemory, before initSystem and after
        // onDestroy.
        if (this.memoryUtility == null) {
            return 0;
        }
        return memoryUtility.getSystemAvailableMemorySize();
    }

    public long GetProcessMemoryInfo() {
        if (this.memoryUtility == null) {
            return 0;
        }
        // Passes the Pid cached in initSystem, not a fresh lookup.
        return memoryUtility.GetProcessMemoryInfo(Pid);
    }

    public long getMemoryThreshold() {
        if (this.memoryUtility == null) {
            return 0;
        }
        return memoryUtility.getMemoryThreshold();
    }

    public boolean isLowMemory() {
        if (memoryUtility == null) {
            return false;
        }
        return memoryUtility.isLowMemory();
    }

    public long getMemoryLimitResidue() {
        if (memoryUtility == null) {
            return 0;
        }
        return memoryUtility.getMemoryLimitResidue();
    }

    //获取渠道id
    public int getChannelId() {
        FBDebug.logI("channelID ： " + ConfigInfo.channelID);
        // Returns ConfigInfo's int channel id, not a metadata string lookup.
        return ConfigInfo.channelID;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Re-applies fullscreen whenever the window regains focus.
            PackageUtility.setFullScene(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 100 and 101 retry installApk whatever resultCode reports.
        if (requestCode == 100 || requestCode == 101) {
            UpdateApkManager.getInstance().installApk();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Runs CallAfterSDKInit whatever was granted or denied. System and push setup therefore
        // wait until a permission request is answered, unless a subclass calls CallAfterSDKInit
        // itself.
        CallAfterSDKInit();
    }
}
