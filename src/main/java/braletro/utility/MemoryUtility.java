/*
 * Wraps ActivityManager, Process, Debug and Runtime for memory and process queries. Each
 * system-memory getter takes a fresh ActivityManager.MemoryInfo snapshot, so values read by
 * separate calls may come from different moments. Calls after onDestroy need a new instance,
 * because the manager is dropped there.
 */
package braletro.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

import java.util.List;

/**
 * 内存与进程信息
 */
public class MemoryUtility {

    private ActivityManager activityManager;

    public MemoryUtility(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public int GetProcessPid() {
        return Process.myPid();
    }

    /**
     * @return 该进程的pid；应用未安装或进程未运行时为0
     */
    public int GetProcessPid(String processName, List<String> installed) {
        // Takes the package part of a process name, so "com.example:remote" is checked as
        // "com.example". A null installed list skips this check.
        if (installed != null && !installed.contains(processName.split(":")[0])) {
            return 0;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (processName.equals(info.processName)) {
                    return info.pid;
                }
            }
        }
        return 0;
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info;
    }

    public long getSystemAvailableMemorySize() {
        return getMemoryInfo().availMem;
    }

    public long getMemoryThreshold() {
        return getMemoryInfo().threshold;
    }

    public boolean isLowMemory() {
        return getMemoryInfo().lowMemory;
    }

    /**
     * @return 进程占用的内存(PSS，KB)
     */
    public long GetProcessMemoryInfo(int pid) {
        // Only one pid is passed in, so only the first entry is read; a missing entry counts as 0.
        Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(new int[]{pid});
        if (infos == null || infos.length == 0 || infos[0] == null) {
            return 0;
        }
        return infos[0].getTotalPss();
    }

    /**
     * @return 本进程到堆上限还能使用的字节数
     */
    public long getMemoryLimitResidue() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free. With max 512 MB, total 200 MB and free 50 MB, 150 MB is
        // used and 362 MB remains.
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    public void onDestroy() {
        activityManager = null;
    }
}
