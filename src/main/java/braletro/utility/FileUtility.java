/*
 * Copies an asset file or folder tree to a filesystem path on a background thread, then reports
 * the byte count or the error to one shared callback on the main thread. Static helpers delete
 * trees, turn a long into bytes and join text lines. The instance is a process-wide singleton that
 * holds the application context. Because callback is a single field read only when the result is
 * posted, it may be set after copyAssetsToSD returns, and every copy still running reports to
 * whichever callback was set last.
 */
package braletro.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import braletro.logTool.FBDebug;
import braletro.manager.ThreadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作：从assets拷贝到存储卡，以及删除、读取等静态方法
 */
public class FileUtility {

    private static FileUtility instance;

    private final Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FileOperateCallback callback;

    private FileUtility(Context context) {
        mContext = context.getApplicationContext();
    }

    public static FileUtility getInstance(Context context) {
        if (instance == null) {
            // Only the first context matters; later calls return the same instance.
            instance = new FileUtility(context);
        }
        return instance;
    }

    /**
     * 在后台把assets里的文件或文件夹拷贝到targetPath，结束时在主线程回调
     */
    public FileUtility copyAssetsToSD(final String assetsPath, final String targetPath) {
        ThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result is posted through mainHandler so that the callback always runs on
                    // the main thread.
                    final long size = copyAsset(mContext.getAssets(), assetsPath, new File(targetPath));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onSuccess(size);
                        }
                    });
                } catch (final IOException e) {
                    FBDebug.logE("FileUtility copyAssetsToSD error " + assetsPath, e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onFailed(e.toString());
                        }
                    });
                }
            }
        });
        return this;
    }

    private static long copyAsset(AssetManager assets, String assetsPath, File target) throws IOException {
        // AssetManager.list returns the children of a folder and an empty array for a file, which
        // is how the two cases are told apart.
        String[] children = assets.list(assetsPath);
        if (children != null && children.length > 0) {
            long size = 0;
            for (String child : children) {
                // Sizes add up across the tree, so the success value is the total number of bytes
                // written.
                size += copyAsset(assets, assetsPath + "/" + child, new File(target, child));
            }
            return size;
        }
        File parent = target.getParentFile();
        // Creates any missing parent folders first, since FileOutputStream does not.
        if (parent != null) parent.mkdirs();
        long size = 0;
        // try-with-resources closes both streams even when the copy throws.
        try (InputStream in = assets.open(assetsPath);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                size += n;
            }
        }
        return size;
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
    }

    /**
     * 删除文件，或递归删除文件夹
     */
    public static void recursionDeleteRes(File file) {
        // listFiles returns null for a plain file or a missing path, so those go straight to
        // delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete fails on a folder that is not empty.
                recursionDeleteRes(child);
            }
        }
        file.delete();
    }

    /**
     * 大端序的8个字节
     */
    public static byte[] long2Bytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            // Fills from the last byte backward, so 0x0102 gives six zero bytes followed by 01 02.
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }

    /**
     * 读出全部行，行之间用lineSeparator连接
     */
    public static String loadContent(BufferedReader reader, String lineSeparator) throws IOException {
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // The separator goes only between lines, so lines "a" and "b" joined with "\n" give
            // "a\nb", with no trailing separator.
            if (builder.length() > 0) builder.append(lineSeparator);
            builder.append(line);
        }
        return builder.toString();
    }

    public interface FileOperateCallback {
        void onSuccess(long size);

        void onFailed(String error);
    }
}
