/*
 * Handles the download manager's completion and notification-click broadcasts to install a
 * downloaded APK. A click opens the system downloads screen. A completion goes through installApk,
 * which checks that the download succeeded and reads its local URI. It then calls startIntent,
 * which checks install permission on API 26+, and installApkHasPermission, which resolves the file
 * and launches the installer. The helpers read the context field, which onReceive sets before any
 * of them runs.
 */
package braletro.broadcast;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.FileUriExposedException;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import braletro.constant.ConfigInfo;
import braletro.logTool.FBDebug;
import braletro.manager.UpdateApkManager;

import java.io.File;

public class DownApkBroadcast extends BroadcastReceiver {
    /**
     * Set on every onReceive and read by installApk and its helpers, so they must only be called
     * after onReceive has stored it.
     */
    private Context context;

    /**
     * onReceive
     *
     * @param context 上下文
     * @param intent  intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        FBDebug.logD("DownApkBroadcast  onReceive ");
        String action = intent.getAction();
        // 如果action为空，则直接返回
        if (action == null) {
            return;
        }
        this.context = context;
        switch (action) {
            case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                FBDebug.logD("DownApkBroadcast  onReceive  ACTION_DOWNLOAD_COMPLETE");
                /*
                 * 获取下载完成的id */
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // The extra defaults to -1 when absent; installApk then relies on its status check
                // to skip ids that do not name a successful download.
                installApk(id);
                break;
            case DownloadManager.ACTION_NOTIFICATION_CLICKED:                //点击通知栏触发
                FBDebug.logD("DownApkBroadcast  onReceive  ACTION_NOTIFICATION_CLICKED");
                //启动系统下载页面
                Intent i = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                // A broadcast receiver's context is not an activity, so starting an activity from
                // it needs FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * 安装apk
     */
    private void installApk(long downloadId) {
        FBDebug.logD("DownApkBroadcast  installApk ");
        Cursor c = null;
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        c = downloadManager.query(query);
        // Stops unless the query returned a row whose status is STATUS_SUCCESSFUL, so failed,
        // pending or unknown downloads never reach the installer; the cursor is closed on this
        // early return.
        if (c == null || !c.moveToFirst() || c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
            if (c != null) {
                c.close();
            }
            return;
        }
        String localUri = c.getString(c.getColumnIndex("local_uri"));
        // On API 24+ a FileUriExposedException from the install path is caught and logged here, so
        // the receiver goes on to close the cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                startIntent(localUri);
            } catch (FileUriExposedException e) {
                e.printStackTrace();
                FBDebug.logE("DownApkBroadcast  installApk error ", e);
            }
        } else {
            startIntent(localUri);
        }
        c.close();

    }

    private void startIntent(String localUri) {
        FBDebug.logD("DownApkBroadcast  startIntent ");
        // On API 26+ the install only proceeds if canRequestPackageInstalls is true; otherwise the
        // unknown-sources settings screen for this package opens with request code 100, and no
        // install is attempted in this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            if (haveInstallPermission) {
                installApkHasPermission(localUri);
            } else {
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                ((Activity) context).startActivityForResult(intent, 100);
            }
        } else {
            installApkHasPermission(localUri);
        }
    }

    private void installApkHasPermission(String localUri) {
        FBDebug.logD("DownApkBroadcast  installApkHasPermission ");
        Intent intent;
        File file;
        try {
            String fileName = localUri.substring(localUri.lastIndexOf('/') + 1);
            // With an empty mSavePath the path comes from the download URI itself: removing file:/
            // leaves //storage/emulated/0/Download/game.apk, which File normalises to a single
            // leading slash; otherwise the same file name is looked up under mSavePath.
            if (UpdateApkManager.mSavePath.equals("")) {
                localUri = localUri.replace("file:/", "");
                file = new File(localUri);
            } else {
                file = new File(UpdateApkManager.mSavePath, fileName);
            }
            // API 24+ gets a content URI from FileProvider under the package name plus the
            // fileProvider suffix, with read permission granted; older versions pass a plain file
            // URI with ACTION_VIEW.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ConfigInfo.fileProvider, file);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            ((Activity) context).startActivityForResult(intent, 101);
        } catch (Exception e) {
            e.printStackTrace();
            FBDebug.logE("DownApkBroadcast  installApkHasPermission   localUri : " + localUri + "   error", e);
        }

    }
}
