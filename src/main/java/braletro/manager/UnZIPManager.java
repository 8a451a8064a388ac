/*
 * Extracts a bundled asset archive into the app's external files directory on an UnZipSPKGThread,
 * and turns the thread's callbacks into HandlerManager messages and progress updates.
 * ConfigInfo.UnzipCount records the state: 0 while an extraction is pending or running, 1 after
 * success. An asset that cannot be opened and a failure inside the thread both end in the same
 * FILE_UNZIP_FAILED message, with ConfigInfo.ErrorMsg set before the message is sent.
 */
package braletro.manager;

import android.content.Context;

import com.braletro.common_lib_cq.R;

import braletro.constant.ConfigInfo;
import braletro.define.Msg;
import braletro.define.ProgressType;
import braletro.logTool.FBDebug;
import braletro.thread.UnZipSPKGThread;
import braletro.utility.PathUtility;

import java.io.InputStream;

public class UnZIPManager {
    private UnZipSPKGThread mUnZipThread;
    private Context mContext;
    private String SavePath;
    private String updateText;

    public UnZIPManager(Context context) {
        mContext = context;
        SavePath = PathUtility.getExternalFilesDir(context) + "/";
        // unZipCallBack is declared further down, but as an instance field initializer it is
        // assigned before this constructor body runs, so the thread receives a non-null callback.
        mUnZipThread = new UnZipSPKGThread(SavePath, unZipCallBack);
        // The progress label is read once here and reused for every onProcess update.
        updateText = mContext.getResources().getString(R.string.soft_update_unzipapk);
    }

    /**
     * 立即解压
     */
    void immediateUnzip() {
        // Marks extraction as not done before starting, so an extraction that never finishes
        // leaves 0 rather than 1.
        ConfigInfo.UnzipCount = 0;
        beginUnZip();
    }

    /**
     * 解压完成
     */
    void unZipFinish() {
        ConfigInfo.UnzipCount = 1;
    }

    void closeThread() {
        if (mUnZipThread != null) {
            mUnZipThread.interrupt();
        }
    }

    /**
     * 开始解压
     */
    private void beginUnZip() {
        FBDebug.logD("UnZipManager beginUnZip ");
        // Stops any extraction already running on the same thread object before a new stream is
        // handed to it.
        mUnZipThread.interrupt();
        try {
            InputStream is = mContext.getAssets().open(ConfigInfo.unZipResName);
            mUnZipThread.start(is);
        } catch (Exception e) {
            e.printStackTrace();
            ConfigInfo.ErrorMsg = mContext.getString(R.string.error_iodata);
            HandlerManager.getInstance().sendHotMessage(Msg.FILE_UNZIP_FAILED);
        }
    }


    //-----------------------回调方法----------------------------

    private UnZipSPKGThread.UnZipCallBack unZipCallBack = new UnZipSPKGThread.UnZipCallBack() {

        @Override
        public void onProcess(int current, int total) {
            // current and total are passed through unchanged, tagged as UnZipAssetsRes progress.
            HandlerManager.getInstance().sendUpdateProgress(ProgressType.UnZipAssetsRes,current,total,updateText);
        }

        @Override
        public void onSuccess() {
            FBDebug.logD("UnZipManager UnZip onSuccess");
            ConfigInfo.UnzipCount = 1;
            HandlerManager.getInstance().sendHotMessage(Msg.FILE_UNZIP_FINISH);
        }

        @Override
        public void onFailure(Exception e) {
            FBDebug.logE("UnZipManager UnZip onFailure", e);
            ConfigInfo.ErrorMsg = mContext.getString(R.string.error_iodata);
            HandlerManager.getInstance().sendHotMessage(Msg.FILE_UNZIP_FAILED);
        }
    };
}
