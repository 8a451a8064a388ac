/*
 * Drives app start-up from splash to the Unity activity, keeping its state in a lazily created
 * instance that outlives each activity. init stores the activity context, the target activity
 * class and the splash flag, then either reopens Unity after a short delay or sets up the UI, the
 * hot-update handler and ThreadManager and starts the splash. Its listener receives
 * HandlerManager's messages: splashEnd and unZipFinish both call checkProcess, which waits for the
 * splash, starts the unzip once and opens the target activity. mActivityState records the phase
 * and decides the shortcut on the next init.
 */
package braletro.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.braletro.common_lib_cq.R;

import braletro.constant.ConfigInfo;
import braletro.define.ActivityState;
import braletro.define.Msg;
import braletro.define.ViewResType;
import braletro.event.PromptSingleCallBack;
import braletro.event.UpdateListener;
import braletro.logTool.FBDebug;
import braletro.ui.GameUIManager;
import braletro.ui.PromptText;
import braletro.utility.ExitGameUtility;
import braletro.utility.GameViewUtility;
import braletro.utility.PromptTipUtility;

/**
 * 更新管控类
 */
public class HotUpdateManager {

    private Context mContext;
    private boolean isSplash;
    /**
     * Set only by splashEnd; checkProcess does nothing until then.
     */
    private boolean splashFinished;

    /**
     * Activity class opened by gotoUnity; mContext must be an Activity because gotoUnity and
     * checkDirectGotoUnity cast it.
     */
    private Class<?> mGotoActivity;

    /**
     * 当前新包状态
     */
    private ActivityState mActivityState = ActivityState.first;

    /**
     * Created once in checkUnZip and kept, so later checkProcess calls do not unzip again.
     */
    private UnZIPManager mUnZIPManager;

    private static HotUpdateManager instance;


    public static HotUpdateManager getInstance() {
        if (instance == null) {
            instance = new HotUpdateManager();
        }
        return instance;
    }

    public void init(Context mainUnity, Class<?> mainActivity, boolean isSplash) {
        this.mContext = mainUnity;
        this.mGotoActivity = mainActivity;
        this.isSplash = isSplash;
        init();
    }

    /**
     * 初始化更新管控
     */
    private void init() {
        // onDestroy clears mContext, so init, checkProcess, checkUnZip and gotoUnity all stop
        // early on null.
        if (mContext == null) {
            FBDebug.logE("HotUpdateManager  Init  mContext == null");
            return;
        }
        if (checkDirectGotoUnity()) {
            return;
        }
        GameUIManager.getInstance().initView(mContext);
        // This must come before the SPLASH_FINISH message below, since sending before the handler
        // exists fails.
        HandlerManager.getInstance().InitHotHandler(listener);
        ThreadManager.getInstance().init();
        if (isSplash) {
            GameUIManager.getInstance().startSplash();
        } else {
            // Without a splash, SPLASH_FINISH runs splashEnd straight away and starts the unzip
            // check.
            mActivityState = ActivityState.splashFinish;
            HandlerManager.getInstance().sendHotMessage(Msg.SPLASH_FINISH);
        }
        FBDebug.logD("HotUpdateManager init success");
    }

    private void checkProcess() {
        if (mContext == null) {
            FBDebug.logE("HotUpdateManager  checkProcess  mContext == null");
            return;
        }
        if (!splashFinished) {
            return;
        }
        FBDebug.logD("HotUpdateManager checkProcess splashFinished");
        GameUIManager.getInstance().clearRotateLoading();
        checkUnZip();
        // The target activity opens only when ConfigInfo.UnzipCount is nonzero; otherwise
        // checkProcess returns and a later unZipFinish calls it again.
        if (ConfigInfo.UnzipCount == 0) {
            return;
        }
        gotoUnity(true);
    }

    public ActivityState getActivityState() {
        return mActivityState;
    }

    public void setActivityState(ActivityState activityState) {
        mActivityState = activityState;
    }

    public Class<?> getUnityActivity() {
        return mGotoActivity;
    }

    private void checkUnZip() {
        if (mContext == null) {
            FBDebug.logE("HotUpdateManager  checkUnZip  mContext == null");
            return;
        }
        if (mUnZIPManager == null) {
            mUnZIPManager = new UnZIPManager(mContext);
            // Only a first run or a cover install unzips; any other start goes straight to
            // UnZIPManager.unZipFinish instead.
            if (ConfigInfo.firstGame || ConfigInfo.CoverInstallation) {
                firstGameOrCoverInstall();
            } else {
                mUnZIPManager.unZipFinish();
            }
        }
    }

    /**
     * 首次安装游戏或者覆盖安装时立即解压
     */
    private void firstGameOrCoverInstall() {
        mUnZIPManager.immediateUnzip();
    }

    private void gotoUnity(boolean hasShow) {
        if (mContext == null) {
            FBDebug.logE("HotUpdateManager  gotoUnity  mContext == null");
            return;
        }
        GameUIManager.getInstance().initViewStateGoUnity();
        // Setting gotoMain here is what makes the next init take the checkDirectGotoUnity
        // shortcut.
        mActivityState = ActivityState.gotoMain;
        Intent intent = new Intent(mContext, mGotoActivity);
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
        // finish runs before overridePendingTransition; the fade pair is applied only on the
        // checkProcess path, not when enterUnity opens Unity.
        if (hasShow) {
            ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * 检测是否直接进入Unity主线程
     */
    private boolean checkDirectGotoUnity() {
        try {
            // gotoMain stays in the singleton after an earlier launch; show a black layout and
            // post ENTER_UNITY after 100 ms to open Unity.
            if (mActivityState == ActivityState.gotoMain) {
                ((Activity) mContext).setContentView(GameViewUtility.getValue(mContext, "black", ViewResType.layout));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        HandlerManager.getInstance().sendHotMessage(Msg.ENTER_UNITY);
                    }
                }, 100);
                return true;
            }
        } catch (Exception e) {
            FBDebug.logE("HotUpdateManager checkDirectGotoUnity error  ", e);
        }
        return false;
    }


    // 热更失败计数器
    int FailedCount;

    private void resetFailed() {
        FailedCount = 0;
    }

    private boolean checkFailed() {
        // Failure 1 sees count 0 and failure 2 sees 1, so both retry; failure 3 sees 2, gets
        // false, and shows IO_LOAD_ERROR unless the state is first.
        if (FailedCount < 2) {
            return true;
        }
        //初始状态不弹提示
        if (mActivityState == ActivityState.first) {
            return false;
        }
        GameUIManager.getInstance().propPromptTip(PromptText.IO_LOAD_ERROR);
        return false;
    }

    /**
     * Callbacks arrive through the hot handler from HandlerManager, so they run on the thread that
     * called init.
     */
    private final UpdateListener listener = new UpdateListener() {
        @Override
        public void updateDownloadProcess(int taskId, int progress, Object currentData) {
            // String.valueOf turns a null name into the text null.
            GameUIManager.getInstance().addShowProgressTask(taskId, progress, String.valueOf(currentData));
        }

        @Override
        public void splashEnd() {
            splashFinished = true;
            GameUIManager.getInstance().clearSplash();
            checkProcess();
        }

        @Override
        public void unZipFinish() {
            // mUnZIPManager must exist here; checkUnZip creates it before any unzip work starts.
            mUnZIPManager.closeThread();
            mActivityState = ActivityState.UnZipFinish;
            // The state becomes UnZipFinish before checkProcess may move it on to gotoMain.
            VersionManager.writeVersion(mContext);
            checkProcess();
        }

        @Override
        public void unZipFailed() {
            mActivityState = ActivityState.UnZipFailed;
            // When checkFailed returns false nothing more happens, leaving the state at
            // UnZipFailed.
            if (checkFailed()) {
                FailedCount++;
                if (mUnZIPManager != null)
                    mUnZIPManager.immediateUnzip();
            }
        }

        @Override
        public void enterUnity() {
            FBDebug.logI("启动Unity主线程");
            // false skips the fade transition that the checkProcess path applies.
            gotoUnity(false);
        }

        @Override
        public void errorOccurred(Message msg) {
            FBDebug.logE("捕获到异常，终止所有子线程,错误码：" + msg.arg1);
            // arg1 holds the code set by HandlerManager.onExceptionCaught.
            GameUIManager.getInstance().propErrorWnd(msg.arg1);
        }

        @Override
        public void downApkJsonNameNoFind() {
            // The no-URL prompt offers only confirm, and confirming exits the game.
            PromptTipUtility.showSinglePromptTipPanel(mContext, PromptText.APK_UPDATE_No_URL, new PromptSingleCallBack() {
                @Override
                public void onConfirm() {
                    ExitGameUtility.exitGame();
                }
            });
        }
    };

    public void onDestroy() {
        // Only the context is cleared; mActivityState stays, so the next init still sees the last
        // phase.
        GameUIManager.getInstance().onDestroy();
        mContext = null;
    }

}
