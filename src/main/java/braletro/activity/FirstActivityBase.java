/*
 * Base class for the launch activity. On creation it installs the crash handler and the Bugly
 * reporter with default settings, loads config and version data, and adds itself to the exit list.
 * It then reports a startup event, switches to fullscreen, and hands off to the hot-update
 * manager, unless a subclass's channelControlGoToGame returns true. Subclasses name the next
 * activity through gotoActivity and may flag a splash through isSplash; start passes both to
 * HotUpdateManager.init. Results for request codes 100 and 101 retry the APK install.
 */
package braletro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;

import braletro.constant.ConfigInfo;
import braletro.logTool.FBCrashHandler;
import braletro.logTool.FBDebug;
import braletro.manager.HotUpdateManager;
import braletro.manager.UpdateApkManager;
import braletro.manager.VersionManager;
import braletro.utility.ExitGameUtility;
import braletro.utility.PackageUtility;
import braletro.utility.SystemUtility;

public abstract class FirstActivityBase extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化异常捕获
        FBCrashHandler.getInstance().init(getApplicationContext());
        //初始化Bugly
        initBugly();
        //初始化ConfigInfo
        initGameParam();
        //添加activity
        ExitGameUtility.addActivity(this);
        //上报启动数据
        PackageUtility.uploadSendSubmitData(this, 1);
        //设置游戏为全屏模式
        PackageUtility.setFullScene(this);
        //渠道控制启动
        if (!channelControlGoToGame()) start();
    }


    /**
     * Config, version, cover-install check and outer IP lookup share one try, so one failure skips
     * the later steps and is only logged; onCreate still goes on to start.
     */
    private void initGameParam() {
        try {
            ConfigInfo.init(this);
            VersionManager.init(this);
            VersionManager.checkCoverInstallation();
            SystemUtility.getOutNetIP(0);
        } catch (Exception e) {
            FBDebug.logE("初始化参数错误！！！", e);
        }

    }


    /**
     * 获取渠道号
     *
     * @return 渠道号
     */
    public String getChannelID() {
        // The metadata value is turned into text with String.valueOf, so a null lookup result
        // becomes the string "null" rather than throwing.
        return String.valueOf(PackageUtility.getApplicationInfo(this, "CHANNELID"));
    }

    /**
     * 打开日志
     *
     * @param openLog isOpen
     */
    public void openLog(boolean openLog) {
        FBDebug.openLog(openLog);
    }


    protected void start() {
        // The target class and splash flag come from the subclass hooks and are read once here, at
        // the moment start runs.
        HotUpdateManager.getInstance().init(this, gotoActivity(), isSplash());
    }

    //带参数主动初始化
    public void initBugly(String appId, boolean isDebug) {
        CrashReport.initCrashReport(getApplicationContext(), appId, isDebug);
    }

    //使用默认配置初始化
    public void initBugly() {
        CrashReport.initCrashReport(getApplicationContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either code 100 or 101 retries the install whatever resultCode reports.
        if (requestCode == 100 || requestCode == 101) {
            UpdateApkManager.getInstance().installApk();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Fullscreen is re-applied each time the window regains focus, because system bars can
            // come back after dialogs or app switches.
            PackageUtility.setFullScene(this);
        }
    }


    @Override
    public void onDestroy() {
        // Teardown errors are logged and swallowed, so super.onDestroy always runs.
        try {
            HotUpdateManager.getInstance().onDestroy();
            ExitGameUtility.removeActivity(this);
        } catch (Exception e) {
            FBDebug.logE("FirstActivityBase onDestroy is error", e);
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 渠道控制
     *
     * @return 返回false时调用start()按正常流程启动，返回true时不调用start()，由渠道自行控制启动
     */
    public boolean channelControlGoToGame() {
        return false;
    }

    /**
     * @return 启动后要进入的Activity类
     */
    public abstract Class<?> gotoActivity();

    /**
     * Defaults to false; start forwards the value to HotUpdateManager.init.
     */
    public boolean isSplash() {
        return false;
    }

}
