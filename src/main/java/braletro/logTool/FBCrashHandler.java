/*
 * Records crashes and hand-reported exceptions as text reports. init makes this the default
 * uncaught-exception handler and keeps the previous one; on a crash, uncaughtException writes a
 * report, posts the throwable to Bugly's CrashReport, waits three seconds and passes the crash on.
 * Each report is a timestamped file in the app's external files directory with app, device and
 * memory details plus the stack trace, which is then read back and POSTed to AppUrl.UPLOAD_URL.
 * init must run before any reporting, since every step uses the context it stores.
 */
package braletro.logTool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import braletro.constant.AppUrl;
import braletro.define.ViewResType;
import braletro.event.HttpConnectCallBack;
import braletro.manager.HttpURLManager;
import braletro.utility.FileUtility;
import braletro.utility.GameViewUtility;
import braletro.utility.MemoryUtility;
import braletro.utility.PathUtility;
import braletro.utility.SystemUtility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 功能：crash日志抓取类
 */
public class FBCrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * crash系统默认的异常handler
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private static FBCrashHandler mInstance;

    private Context mContext;

    /**
     * Used both as the report folder name and as the file name prefix.
     */
    private static final String FILE_NAME = "crash";

    private static final String FILE_NAME_SUFFIX = ".txt";


    /**
     * 获取实例
     *
     * @return 返回Crash实例
     */
    public static FBCrashHandler getInstance() {
        // Double-checked creation: the unlocked test skips the lock once the instance exists, and
        // the second test inside the lock stops two threads that both saw null from each creating
        // an instance.
        if (mInstance == null) {
            synchronized (FBCrashHandler.class) {
                if (mInstance == null) {
                    mInstance = new FBCrashHandler();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化异常类
     *
     * @param mainContext 主Unity上下文对象
     */
    public void init(Context mainContext) {
        // A non-null mDefaultHandler means init already ran and captured a previous handler, so a
        // later call returns without replacing it.
        try {
            if (mDefaultHandler != null) {
                return;
            }
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            mContext = mainContext.getApplicationContext();
        } catch (Exception e) {
            FBDebug.logE("FBCrashHandler  init  failed", e);
        }
    }

    /**
     * 当UncaughtException发生时会回调此函数
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        dumpExceptionToSDCard("", ex);
        //将发生的异常发送到bugly
        CrashReport.postCatchedException(ex);
        // Blocks the crashing thread for 3000 ms after the report calls return, before the
        // previous handler gets the crash.
        SystemClock.sleep(3000);
        //如果系统提供了默认的异常处理器，则交给系统处理
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /***
     * 主动抛错日志提交
     * @param Msg 文本信息    提供给开发定位问题
     * @param ex   异常信息
     */
    public void uploadException(String Msg, Throwable ex) {
        // Writes and uploads a report like a crash does, but skips CrashReport and the delay; Msg
        // must be non-null, since the writer calls isEmpty on it.
        dumpExceptionToSDCard(Msg, ex);
    }


    /**
     * 保存crash日志到sdCard卡
     *
     * @param e 异常
     */
    private void dumpExceptionToSDCard(String msg, Throwable e) {
        try {
            // Writing stops early when external storage is not mounted or
            // SystemUtility.getActivityNetWorkInfo returns false, so no file is made and nothing
            // is uploaded.
            if (Environment.getExternalStorageState() == null) {
                return;
            }
            //没有SD卡，直接返回
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            if (!SystemUtility.getActivityNetWorkInfo(mContext)) {
                return;
            }
            //获取要保存crash日志的文件路径
            String crashFilePath = PathUtility.getExternalFilesDir(mContext, FILE_NAME);

            File dir = new File(crashFilePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            long current = System.currentTimeMillis();
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(current));
            // The name is the prefix, the time formatted with the yyyy-MM-dd HH:mm:ss pattern in
            // the default locale, and .txt; two reports in the same second share a name, and
            // FileWriter replaces the earlier file.
            File file = new File(crashFilePath + "/" + FILE_NAME + time + FILE_NAME_SUFFIX);

            MemoryUtility mMemory = new MemoryUtility(mContext);
            PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (!msg.isEmpty()) {
                printWriter.println("Msg: " + msg);
            }
            // Each label comes from getText, so a missing string resource prints only the value.
            printWriter.println(getText("crash_time") + time);
            printWriter.println("packageName: " + mContext.getPackageName());
            printWriter.println(getText("app_version") + pi.versionName);
            printWriter.println(getText("app_code") + pi.versionCode);

            printWriter.println(getText("android_version") + Build.VERSION.RELEASE);
            printWriter.println(getText("android_apiVersion") + Build.VERSION.SDK_INT);

            printWriter.println(getText("android_MANUFACTURER") + Build.MANUFACTURER);
            printWriter.println(getText("android_MODEL") + Build.MODEL);

            printWriter.println(getText("systemAvailableMemorySize") + mMemory.getSystemAvailableMemorySize());
            printWriter.println(getText("IsLowMemoryState") + mMemory.isLowMemory());
            e.printStackTrace(printWriter);
            printWriter.close();
            uploadExceptionToServer(e, file);
        } catch (Exception excp) {
            // Logged with Log.e directly rather than FBDebug.logE, so it shows even when FBDebug
            // logging is off and is not posted to CrashReport again.
            Log.e("FLY_BIRD_LOG", "FBCrashHandle dumpExceptionToSDCard  error", excp);
        }
    }

    /***
     *  上传文件到服务器
     * @param error 异常信息
     *  @param uploadFile  上传文件
     */
    private void uploadExceptionToServer(Throwable error, File uploadFile) {
        if (uploadFile == null) {
            return;
        }
        try {
            // Reads the whole report into one string, passing \r\n to FileUtility.loadContent, and
            // sends it as bytes in the platform default charset.
            BufferedReader reader = new BufferedReader(new FileReader(uploadFile));
            String data = FileUtility.loadContent(reader, "\r\n");
            reader.close();
            // Both callbacks ignore their input, so the server reply and any POST failure are
            // dropped.
            HttpURLManager.getInstance().post(AppUrl.UPLOAD_URL, data.getBytes(), new HttpConnectCallBack() {
                @Override
                public String onResponse(HttpURLConnection connection) {
                    return null;
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        } catch (IOException e) {
            FBDebug.logE("ZSCrashHandler  uploadExceptionToServer  error : ", e);
        }
    }

    /**
     * 获取对应显示内容
     *
     * @param key 显示内容Key
     * @return 返回显示文本
     */
    private String getText(String key) {
        // GameViewUtility.getValue resolves the key to a resource id; id 0 is treated as not found
        // and yields an empty label instead of calling getString.
        int id = GameViewUtility.getValue(mContext, key, ViewResType.string);
        if (id == 0) {
            return "";
        }
        return mContext.getString(id);
    }
}
