/*
 * Drives the launcher screen through a lazily created singleton. It keeps the activity context, a
 * splash panel and a first-activity panel, and routes UI requests to them or to PromptTipUtility
 * dialogs. initView must run first: it sets the content layout the panels look up, and panel calls
 * are skipped while the panels are null. startSplash fades the splash in, later marks the activity
 * state splashFinish and sends SPLASH_FINISH through HandlerManager. clearSplash then switches to
 * the first panel, whose spinner appears only once that state is set. Every prompt method stops
 * the spinner before its dialog, and onDestroy tears the panels down and drops the singleton.
 */
package braletro.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import com.braletro.common_lib_cq.R;

import braletro.define.ActivityState;
import braletro.define.Msg;
import braletro.define.ViewResType;
import braletro.event.PromptCallBack;
import braletro.event.PromptSingleCallBack;
import braletro.logTool.FBDebug;
import braletro.manager.HandlerManager;
import braletro.manager.HotUpdateManager;
import braletro.utility.ExitGameUtility;
import braletro.utility.GameViewUtility;
import braletro.utility.PromptTipUtility;

public class GameUIManager {

    private static GameUIManager instance;

    /**
     * Created on first request; onDestroy resets it so the following call builds a fresh manager.
     */
    public static GameUIManager getInstance(){
        if(instance == null){
            instance = new GameUIManager();
        }
        return instance;
    }

    private Context mContext;
    private UIFirstActivityPanel mUIFirstActivityPanel;
    private UISplashPanel mUISplashPanel;

    private final int splashTime = 2500;

    public void initView(Context context){
        mContext = context;
        ((Activity)mContext).setContentView(GameViewUtility.getValue(mContext, "downloaddll", ViewResType.layout));
        mUIFirstActivityPanel = new UIFirstActivityPanel(context);
        mUISplashPanel = new UISplashPanel(context);

        // Starts with the first panel hidden so the splash is what shows.
        setView();
    }

    private void setView(){
        if(mUIFirstActivityPanel != null) {
            mUIFirstActivityPanel.setVisibility(View.INVISIBLE);
        }
    }

    public void initViewStateGoUnity(){
        if(mUISplashPanel != null)mUISplashPanel.setScale(0,0);
        if(mUIFirstActivityPanel != null)mUIFirstActivityPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * The fade runs for 2500 ms, and the delayed task fires at 3000 ms. That leaves 500 ms after
     * the fade before the state becomes splashFinish and SPLASH_FINISH is sent. new Handler()
     * binds to the calling thread's looper.
     */
    public void startSplash(){
        if(mUISplashPanel != null)mUISplashPanel.setVisibility(View.VISIBLE);
        AlphaAnimation aa = new AlphaAnimation(0.0f,1.0f);
        //设置动画持续时长
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(aa);
        animationSet.setDuration(splashTime);

        if(mUISplashPanel != null)mUISplashPanel.startAnimation(animationSet);
        //设置动画结束事件
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HotUpdateManager.getInstance().setActivityState(ActivityState.splashFinish);
                HandlerManager.getInstance().sendHotMessage(Msg.SPLASH_FINISH);
            }
        }, 3000);
    }

    public void clearRotateLoading(){
        if(mUIFirstActivityPanel != null)mUIFirstActivityPanel.clearRotateLoading();
    }

    public void showDownloadingWnd(){
        FBDebug.logD("显示加载界面");
        if(mUIFirstActivityPanel != null)mUIFirstActivityPanel.showDownloadingWnd();
    }

    //重启
    public void openRestartWnd(boolean isLately){
        if(mUIFirstActivityPanel != null)mUIFirstActivityPanel.clearRotateLoading();
        // With isLately true, a single-button notice shows the restart text; otherwise a
        // two-button prompt lets confirm exit the game and cancel continue by sending ENTER_UNITY.
        if(isLately){
            propPromptTip(PromptText.UPDATE_COMPLETE_RESTART);
        }else {
            PromptTipUtility.showPromptTipPanel(mContext, PromptText.UPDATE_COMPLETE_RESTART,
                    PromptText.BTN_LATE_RESTART, PromptText.BTN_RESTART, new PromptCallBack() {
                        @Override
                        public void onConfirm() {
                            ExitGameUtility.exitGame();
                        }
                        @Override
                        public void onCancel() {
                            HandlerManager.getInstance().sendHotMessage(Msg.ENTER_UNITY);
                        }
                    });
        }
    }

    public void showDownWnd(){
        if(mUIFirstActivityPanel != null)mUIFirstActivityPanel.showDownWnd();
    }

    public void addShowProgressTask(int addAmount,int t_allAmount,String resType){
        if(mUIFirstActivityPanel != null)
            mUIFirstActivityPanel.addShowProgressTask(addAmount,t_allAmount,resType);
    }

    public void clearSplash(){
        // Hiding the splash and showing the first panel happen even before splashFinish; only the
        // spinner waits for that state.
        if(mUISplashPanel != null)mUISplashPanel.setVisibility(View.INVISIBLE);
        if(mUIFirstActivityPanel != null)mUIFirstActivityPanel.setVisibility(View.VISIBLE);
        showRotateLoading();
    }

    public void showRotateLoading(){
        // Any call made before the delayed task in startSplash has run returns here without
        // showing the spinner.
        if(HotUpdateManager.getInstance().getActivityState() != ActivityState.splashFinish){
            return;
        }
        if(mUIFirstActivityPanel != null)mUIFirstActivityPanel.showRotateLoading();
    }

    public void propPromptTip(int propId, PromptSingleCallBack cb){
        clearRotateLoading();
        PromptTipUtility.showSinglePromptTipPanel(mContext, propId, cb);
    }

    public void propPromptTip(int propId) {
        clearRotateLoading();
        // Resolves the id through PromptText, which gives an empty string when mContext is null.
        String promptText = PromptText.getPromptText(propId, mContext);
        PromptTipUtility.showSinglePromptTipPanel(mContext, promptText);
    }

    public void propErrorWnd(int id) {
        clearRotateLoading();
        // Without a context, the numeric resource ids themselves are concatenated, so the text
        // shows integers instead of localized messages.
        String error = mContext != null
                ? mContext.getString( R.string.error_tips) + "\n" + mContext.getString(R.string.error_code) + ": " + id
                : R.string.error_tips + "\n" + R.string.error_code + ": " + id;
        PromptTipUtility.showSinglePromptTipPanel(mContext, error);
    }

    public void onDestroy(){
        try{
            if(mUIFirstActivityPanel != null)mUIFirstActivityPanel.onDestroy();
            if(mUISplashPanel != null)mUISplashPanel.onDestroy();
            // Clearing instance lets the next getInstance create a new manager; if a panel's
            // onDestroy throws, these two assignments are skipped and only the log is written.
            mContext = null;
            instance = null;
        }
        catch(Exception e){
            FBDebug.logE("GameUIManager  onDestroy  error",e);
        }
    }
}
