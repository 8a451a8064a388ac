package braletro.logTool;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * 功能：日志输出
 */
public class FBDebug {
    // 是否开启日志调试信息
    public static boolean isOpenLog = true;
    // 日志标记
    private static String TAG = "FLY_BIRD_LOG";

    /***
     *  是否打开日志
     * @param isOpenLog true 打开日志， false 关闭日志
     */
    public static void openLog(boolean isOpenLog) {
        // Turns logcat output on or off for every FBDebug method.
        FBDebug.isOpenLog = isOpenLog;
    }

    /**
     * 打印信息
     *
     * @param msg 需要出入的信息
     */
    public static void logI(String msg) {
        if (isOpenLog) {
            Log.i(TAG, msg);
        }
    }

    /**
     * 打印错误信息
     *
     * @param msg 需要出入的信息
     */
    public static void logE(String msg) {
        if (isOpenLog) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 打印错误信息
     *
     * @param msg       需要出入的信息
     * @param throwable 异常堆栈信息
     */
    public static void logE(String msg, Throwable throwable) {
        // Reports to Bugly before the isOpenLog check, so it happens even with logging off; only
        // the logcat line is gated.
        CrashReport.postCatchedException(throwable);
        if (isOpenLog) {
            if (throwable == null) {
                Log.e(TAG, msg);
            } else {
                Log.e(TAG, msg, throwable);
            }
        }
    }

    /**
     * 打印警告信息
     *
     * @param msg 需要出入的信息
     */
    public static void logW(String msg) {
        if (isOpenLog) {
            Log.w(TAG, msg);
        }
    }


    /**
     * 打印警告信息
     *
     * @param msg       需要出入的信息
     * @param throwable 异常堆栈信息
     */
    public static void logW(String msg, Throwable throwable) {
        if (isOpenLog) {
            if (throwable == null) {
                Log.w(TAG, msg);
            } else {
                Log.w(TAG, msg, throwable);
            }
        }
    }

    /**
     * 打印调试信息
     *
     * @param msg 需要出入的信息
     */
    public static void logD(String msg) {
        if (isOpenLog) {
            Log.d(TAG, msg);
        }
    }
}
