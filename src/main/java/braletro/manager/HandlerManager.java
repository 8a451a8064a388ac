/*
 * Passes update events from worker code to listeners through two Android Handlers held by one
 * lazily created instance. InitHotHandler binds the hot-update handler to an UpdateListener and
 * InitUpdateApkHandler binds the APK handler to an UpdateApkLister; each maps a message code to
 * one listener call. Both handlers are built without a Looper argument, so they use the calling
 * thread's Looper and every listener call runs on that thread. The matching init must run before
 * sending: sendHotMessage and sendDownProgress use their handler without a null check.
 */
package braletro.manager;

import android.os.Handler;
import android.os.Message;

import braletro.define.Msg;
import braletro.event.UpdateApkLister;
import braletro.event.UpdateListener;

/**
 * 功能：线程通知更新控制器
 */
public class HandlerManager {
    private Handler mHotHandler;
    private Handler mUpdateApkHandler;

    private static HandlerManager instance;

    public static HandlerManager getInstance() {
        if (instance == null) {
            instance = new HandlerManager();
        }
        return instance;
    }

    /**
     * 获取热更线程通知更新管理
     *
     * @param listener 模块要更新的事件监听
     */
    void InitHotHandler(final UpdateListener listener) {
        // A null listener leaves any earlier handler in place.
        if (listener == null) {
            return;
        }
        // Replaces any earlier hot handler; messages already queued on the old one still reach the
        // old listener.
        mHotHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Progress carries arg1 task id, arg2 percent and obj name; an error carries its
                // code in arg1. Other codes are ignored.
                switch (message.what) {
                    case Msg.UPDATE_DOWNLOAD_PROCESS:
                        listener.updateDownloadProcess(message.arg1, message.arg2, message.obj);
                        break;
                    case Msg.FILE_UNZIP_FINISH:
                        listener.unZipFinish();
                        break;
                    case Msg.FILE_UNZIP_FAILED:
                        listener.unZipFailed();
                        break;
                    case Msg.SPLASH_FINISH:
                        listener.splashEnd();
                        break;
                    case Msg.ENTER_UNITY:
                        listener.enterUnity();
                        break;
                    case Msg.DOWN_APK_JSON_NAME_NO_FIND:
                        listener.downApkJsonNameNoFind();
                        break;
                    case Msg.ERROR_OCCURRED:
                        listener.errorOccurred(message);
                        break;
                }
                // Returning false lets the Handler go on to its own handleMessage, which does
                // nothing in the base Handler class.
                return false;
            }
        });
    }

    /**
     * 发送热更信息
     *
     * @param msg 事件类别
     */
    public void sendHotMessage(int msg) {
        mHotHandler.sendEmptyMessage(msg);
    }

    public void sendHotMessage(Message message) {
        mHotHandler.sendMessage(message);
    }

    /**
     * 发送错误信息
     *
     * @param code 错误信息
     */
    public void onExceptionCaught(int code) {
        // The error code travels in arg1 under ERROR_OCCURRED, which calls errorOccurred.
        Message message = new Message();
        message.what = Msg.ERROR_OCCURRED;
        message.arg1 = code;
        sendHotMessage(message);
    }

    /**
     * 发送更新进度
     *
     * @param taskId   任务编号
     * @param progress 进度
     * @param maxValue 最大进度
     * @param name     任务名称
     */
    public void sendUpdateProgress(int taskId, int progress, int maxValue, String name) {
        Message message = new Message();
        message.what = Msg.UPDATE_DOWNLOAD_PROCESS;
        message.arg1 = taskId;
        // Percent is truncated: progress 37 of maxValue 200 gives 3700/200 = 18.5, sent as 18. A
        // maxValue of 0 makes the float division infinite or NaN, which casts to Integer.MAX_VALUE
        // or 0.
        message.arg2 = (int) (progress * 100.0f / maxValue);
        message.obj = name;
        sendHotMessage(message);
    }

    /**
     * 获取更新APK消息控制器
     *
     * @param listener 更新回调事件
     */
    public void InitUpdateApkHandler(final UpdateApkLister listener) {
        if (listener == null) {
            return;
        }
        // Only the four handled codes call the listener; STATUS_PAUSED and any other code is
        // dropped.
        mUpdateApkHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case UpdateApkLister.START_DOWNLOAD_APK:
                        listener.startDownload();
                        break;
                    case UpdateApkLister.DOWNLOAD_APK_PROGRESS:
                        listener.downloadRunning(message.arg1);
                        break;
                    case UpdateApkLister.STATUS_SUCCESSFUL:
                        listener.downloadSuccess();
                        break;
                    case UpdateApkLister.STATUS_FAILED:
                        listener.downloadFailed();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 发送更新消息
     *
     * @param msg 消息Id
     */
    public void sendUpdateApkMessage(int msg) {
        // Unlike the hot path, sending before InitUpdateApkHandler is silently skipped.
        if (mUpdateApkHandler == null) {
            return;
        }
        // The 1 ms delay queues the call, so the listener never runs inside this method, even on
        // the handler's own thread.
        mUpdateApkHandler.sendEmptyMessageDelayed(msg, 1);
    }

    /**
     * 发送下载进度
     *
     * @param progress 进度
     * @param maxValue 总进度
     */
    public void sendDownProgress(int progress, int maxValue) {
        Message message = new Message();
        message.what = UpdateApkLister.DOWNLOAD_APK_PROGRESS;
        // Same truncating percent as sendUpdateProgress, carried here in arg1, which
        // downloadRunning receives.
        message.arg1 = (int) (progress * 100.0f / maxValue);
        mUpdateApkHandler.sendMessage(message);
    }
}
