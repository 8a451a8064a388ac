/*
 * Wraps one ThreadPoolExecutor that is created on first use and shared by the other managers for
 * background work. start submits a task, interrupt withdraws one that is still queued, and destroy
 * shuts the pool down so that the next start or interrupt builds a fresh one.
 */
package braletro.manager;

import braletro.logTool.FBDebug;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

    private static ThreadManager instance;

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    // 核心线程数量
    private final int CORE_POOL_SIZE = 5;

    // 最大线程数量
    private final int MAX_POOL_SIZE = 5;

    // 存活时间
    private final long KEEP_ALIVE_TIME = 3;

    private ThreadPoolExecutor threadPool;

    public ThreadManager() {
    }

    public void init() {
        if (threadPool == null) {
            // Core and maximum size are both 5 and the queue is unbounded, so at most five tasks
            // run at once and the rest wait in order; AbortPolicy rejects work only once the pool
            // is shut down.
            threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE,
                    MAX_POOL_SIZE,
                    KEEP_ALIVE_TIME,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue(),
                    Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.AbortPolicy());
            // Lets even the five core threads end after 3 idle seconds, so an unused pool holds no
            // threads.
            threadPool.allowCoreThreadTimeOut(true);
        }
    }

    // 真正执行异步操作的代码
    public void start(Runnable runnable) {
        if (null == runnable) {
            return;
        }
        try {
            if (threadPool == null) {
                init();
            }
            // A rejection or any other failure is logged and swallowed; the caller is not told
            // that the task did not run.
            threadPool.execute(runnable);
        } catch (Exception e) {
            FBDebug.logE("ThreadManager start error", e);
        }
    }

    /**
     * Returns true for a null task or when remove throws; false means the task was not in the
     * queue because it had already started or finished, or was never submitted.
     */
    public boolean interrupt(Runnable runnable) {
        if (null == runnable) {
            return true;
        }
        if (threadPool == null) {
            init();
        }
        boolean removed = true;
        try {
           removed = threadPool.remove(runnable);
        } catch (Exception e) {
            FBDebug.logE("ThreadManager interrupt error", e);
            removed = true;
        }
        return removed;
    }

    public void destroy() {
        if (threadPool != null) {
            // Tasks already queued still run after shutdown; clearing the field makes the next
            // start or interrupt create a new pool.
            threadPool.shutdown();
            threadPool = null;
        }
    }
}
