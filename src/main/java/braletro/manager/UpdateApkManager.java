/*
 * Downloads a new APK through the system DownloadManager and starts the package installer once it
 * is ready. StartDown stores the context and version and registers the listener with
 * HandlerManager. It then does one of three things: reattaches to a running download of the same
 * URL, installs an already finished one whose file still exists, or enqueues a new download. While
 * a download is tracked, a pool task polls its status and forwards progress and results as
 * HandlerManager messages, and a registered DownApkBroadcast receives completion and notification
 * clicks.
 */
package braletro.manager;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import braletro.broadcast.DownApkBroadcast;
import braletro.constant.ConfigInfo;
import braletro.event.UpdateApkLister;
import braletro.logTool.FBDebug;

import java.io.File;

public class UpdateApkManager {
    private static UpdateApkManager instance;
    /**
     * Directory of the current version's downloads, apkFile/<version> under the external files
     * dir; set by each StartDown and read by installApk.
     */
    public static String mSavePath;
    /**
     * File name of the APK inside mSavePath, either generated for a new download or taken from a
     * completed download's title.
     */
    private String mApkString = "";
    private String mVersionString = "";
    private Context mContext;
    //下载广播

    DownApkBroadcast downApkBroadcast;
    private float progress;
    //下载Id
    private long downApkId;

    //下载APK Runnable
    private Runnable runnable;

    DownApkProgressRunnable downApkProgressRunnable;

    /**
     * Lazily creates the shared instance on the first call, without locking.
     */
    public static UpdateApkManager getInstance() {
        if (instance == null) {
            instance = new UpdateApkManager();
        }
        return instance;
    }

    /**
     * 开始下载版本
     *
     * @param mContext
     * @param DownUrl     下载地址
     * @param VersionName 版本名字
     * @param lister      下载回调
     */
    public void StartDown(Context mContext, String DownUrl, String VersionName, UpdateApkLister lister) {
        // The listener is registered before the download check, because that check may send
        // START_DOWNLOAD_APK and start the poller that sends status messages.
        this.mVersionString = VersionName;
        this.mContext = mContext;
        HandlerManager.getInstance().InitUpdateApkHandler(lister);
        creationApkLoadUrl(DownUrl);
    }

    private void creationApkLoadUrl(String url) {
        File appDir = mContext.getExternalFilesDir("apkFile");
        if (!appDir.exists()) {
            // mkdir creates only the last directory level, and its result is not checked.
            appDir.mkdir();
        }
        mSavePath = appDir.getAbsolutePath() + "/" + mVersionString;
        // Gives each new download a unique name; for example, version "2.0" and package "a.b" give
        // "2.0a-b" followed by the current milliseconds and ".apk".
        mApkString = mVersionString + mContext.getPackageName().replace('.', '-') + System.currentTimeMillis() + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalFilesDir(mContext, "apkFile/" + mVersionString, mApkString);
        // The MIME type is guessed from the URL's extension and can be null when the URL has none.
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        DownloadManager downloadService = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadService == null) {
            // Without a download service nothing is enqueued and no message is sent.
            return;
        }
        // The request built above is enqueued only if neither query below finds the URL.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor cursor = downloadService.query(query);
        // A running download of the same URL is reused: its ID is taken and only the poller and
        // receiver are set up, with no START_DOWNLOAD_APK message.
        while (cursor.moveToNext()) {
            String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
            if (uri.equals(url)) {
                downApkId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                cursor.close();
                startDownloadRegister();
                return;
            }
        }
        cursor.close();
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        Cursor cursor2 = downloadService.query(query);
        while (cursor2.moveToNext()) {
            String uri = cursor2.getString(cursor2.getColumnIndex(DownloadManager.COLUMN_URI));
            String title = cursor2.getString(cursor2.getColumnIndex(DownloadManager.COLUMN_TITLE));
            // A finished download counts only if a file named after its title still exists in the
            // current version's directory; that title then becomes mApkString, and installation
            // starts without a new download.
            if (uri.equals(url)) {
                File file = new File(mSavePath, title);
                if (file.exists()) {
                    mApkString = title;
                    cursor2.close();
                    installApk();
                    return;
                }
            }
        }
        cursor2.close();

        // In every other case a new download starts under the generated name.
        downApkId = downloadService.enqueue(request);
        //开始下载了，等待下载结果
        HandlerManager.getInstance().sendUpdateApkMessage(UpdateApkLister.START_DOWNLOAD_APK);
        startDownloadRegister();
    }

    /**
     * 配置监听下载
     */
    private void startDownloadRegister() {
        // Each guard keeps at most one poller and one receiver. The poller clears its own field
        // when it ends, so a later call can start a new one, while the receiver stays registered
        // until onDestroy.
        try {
            if (downApkProgressRunnable == null) {
                downApkProgressRunnable = new DownApkProgressRunnable(mContext);
                ThreadManager.getInstance().start(downApkProgressRunnable);
            }
            if (downApkBroadcast == null) {
                downApkBroadcast = new DownApkBroadcast();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
                mContext.registerReceiver(downApkBroadcast, intentFilter);
            }
        } catch (Exception e) {
            FBDebug.logE("监听下载链接失败 ", e);
        }
    }

    /**
     * 未监听下载时直接尝试安装Apk
     */
    public void tryCheckInstall() {
        // Installs directly only when no receiver is registered, which is the case before any
        // download was tracked or after onDestroy.
        if (downApkBroadcast == null) {
            installApk();
        }
    }

    public void installApk() {
        //安装应用
        try {
            File apkFile = new File(mSavePath, mApkString);
            // A missing file ends the call silently, with no message to the listener.
            if (!apkFile.exists()) {
                return;
            }
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                Uri data = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ConfigInfo.fileProvider, apkFile);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            ((Activity) mContext).startActivityForResult(intent, 101);
        } catch (Exception e) {
            // Also catches the ClassCastException raised when mContext is not an Activity; any
            // failure is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Sends the user to the home screen, then kills this process.
     */
    private void quitApplication() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 释放监听
     */
    public void onDestroy() {
        // The receiver was registered on mContext, so it is unregistered on that same context
        // before both references are dropped.
        if (downApkBroadcast != null && mContext != null) {
            mContext.unregisterReceiver(downApkBroadcast);
            downApkBroadcast = null;
            mContext = null;
        }
        // Removes the poller only while it still waits in the queue; one that is already polling
        // keeps running until the download succeeds or fails.
        ThreadManager.getInstance().interrupt(downApkProgressRunnable);
    }

    /**
     * Keeps its own reference to the context, so polling continues even after onDestroy clears
     * mContext.
     */
    private class DownApkProgressRunnable implements Runnable {
        private Context mcontext;

        public DownApkProgressRunnable(Context context) {
            this.mcontext = context;
        }

        @Override
        public void run() {
            queryDownloadProgress();
            // Clearing the shared field when polling ends lets startDownloadRegister start a new
            // poller next time.
            downApkProgressRunnable = null;
        }

        private void queryDownloadProgress() {
            DownloadManager downloadService = (DownloadManager) mcontext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downApkId);
            boolean downloading = true;
            // Queries repeatedly with no pause between iterations; a pending status, a missing row
            // or a null cursor simply repeats the query.
            while (downloading) {
                try {
                    Cursor cursor = downloadService.query(query);
                    if (cursor != null && cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        switch (status) {
                            case DownloadManager.STATUS_PAUSED:
                                HandlerManager.getInstance().sendUpdateApkMessage(UpdateApkLister.STATUS_PAUSED);
                                break;
                            case DownloadManager.STATUS_RUNNING:
                                // Sizes are read as int and forwarded as raw byte counts, for
                                // example 5242880 of 10485760.
                                int Apktotal_size = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                int Apkcurrent_size = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                HandlerManager.getInstance().sendDownProgress(Apkcurrent_size, Apktotal_size);
                                break;
                            case DownloadManager.STATUS_SUCCESSFUL:
                                // Success first reports 100 of 100, so listeners see a full bar,
                                // and then sends the final status.
                                HandlerManager.getInstance().sendDownProgress(100, 100);
                                HandlerManager.getInstance().sendUpdateApkMessage(UpdateApkLister.STATUS_SUCCESSFUL);
                                downloading = false;
                                break;
                            case DownloadManager.STATUS_FAILED:
                                HandlerManager.getInstance().sendUpdateApkMessage(UpdateApkLister.STATUS_FAILED);
                                downloading = false;
                                break;
                        }

                    }
                    if (cursor != null)
                        cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any query error ends polling without sending a status message.
                    break;
                }
            }
        }
    }
}
