/*
 * Unpacks a package stream into files under an output directory on a ThreadManager worker, and
 * reports progress, success or failure to the caller's callback. start stores the stream and
 * schedules the single runnable field, and interrupt hands that same runnable back to
 * ThreadManager. The runnable reads the entries through CppReadStream and writes each one via
 * combine and copyEntry. It updates the shared alreadySize and maxSize counters through
 * calculateProgress.
 */
package braletro.thread;

import braletro.logTool.FBDebug;
import braletro.manager.ThreadManager;
import braletro.utility.CppReadStream;
import braletro.utility.FileUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a package stream in this order: a header as long as "braletro" in UTF-8, an int file count,
 * one int per file, then for each file a short name length, the name bytes, an int data length and
 * the data. The work runs through ThreadManager, and results are reported through UnZipCallBack.
 */
public class UnZipSPKGThread {

    private InputStream inputStream;
    private String outPathString;
    private UnZipCallBack callBack;
    /**
     * Progress counters; maxSize stays 0 until the file count is read, so calculateProgress does
     * nothing before then.
     */
    private int alreadySize = 0;
    private int maxSize = 0;
    public UnZipSPKGThread(String outPathString, UnZipCallBack callBack){
        this.outPathString = outPathString;
        this.callBack = callBack;
    }
    public void start(InputStream inputStream){
        this.inputStream = inputStream;
        // A null stream fails at once on the caller's thread and schedules no work, so the
        // runnable always starts with a stream.
        if(inputStream == null){
            callBack.onFailure(new IOException());
            return;
        }
        ThreadManager.getInstance().start(fbRunnable);
    }

    public void interrupt(){
        if(fbRunnable != null){
            ThreadManager.getInstance().interrupt(fbRunnable);
        }
    }

    private Runnable fbRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                CppReadStream inputStream = new CppReadStream(new BufferedInputStream(UnZipSPKGThread.this.inputStream));
                // "braletro" is 8 bytes in UTF-8, so exactly 8 header bytes are consumed to reach
                // the file count.
                byte[] header = new byte["braletro".getBytes(StandardCharsets.UTF_8).length];

                inputStream.read(header, 0, header.length);
                int fileCount = inputStream.readInt();
                // Rejects a negative count before it bounds the loops below and becomes the
                // progress total.
                if (fileCount < 0) {
                    throw new IOException("Invalid file count: " + fileCount);
                }

                // Consumes the per-file int table so that the next read lands on the first entry's
                // name length.
                for (int i = 0; i < fileCount; ++i) {
                    inputStream.readInt();
                }

                maxSize = fileCount;

                for(int i = 0; i < fileCount; ++i)
                {
                    short nameLen = inputStream.readShort();
                    // A negative length would make the array allocation below throw; turning it
                    // into an IOException sends it down the normal failure path.
                    if (nameLen < 0) {
                        throw new IOException("Invalid name length: " + nameLen);
                    }
                    byte[] nameBytes = new byte[nameLen];
                    inputStream.read(nameBytes, 0, nameLen);
                    // Names are decoded with the platform default charset.
                    String name = new String(nameBytes);

                    int dataLen = inputStream.readInt();
                    if (dataLen < 0) {
                        throw new IOException("Invalid data length: " + dataLen);
                    }

                    // Example: with output /data/out, the name ../x resolves to /data/x, which
                    // lacks the /data/out/ prefix and is skipped; a name resolving to the
                    // directory itself also fails, because the prefix includes the trailing
                    // separator.
                    File tmp = combine(outPathString, name);
                    // 跳过指向输出目录之外的条目
                    if(!tmp.getCanonicalPath().startsWith(new File(outPathString).getCanonicalPath() + File.separator)) {
                        // Skipped entries are still read and discarded so the stream stays
                        // positioned at the next entry; they add nothing to progress.
                        copyEntry(inputStream, dataLen, null);
                        continue;
                    }
                    // An existing file or directory at the target is removed first, because
                    // FileOutputStream cannot open a directory.
                    if(tmp.exists()) FileUtility.recursionDeleteRes(tmp);
                    // Creates the intermediate directories for nested names such as a/b.bin.
                    tmp.getParentFile().mkdirs();
                    try (FileOutputStream fos = new FileOutputStream(tmp)) {
                        copyEntry(inputStream, dataLen, fos);
                        fos.flush();
                    }
                    calculateProgress(1);
                    // sleep throws InterruptedException once the worker thread is interrupted,
                    // which ends the loop through the catch and reports onFailure.
                    Thread.sleep(1);
                }
                if (UnZipSPKGThread.this.inputStream != null) {
                    UnZipSPKGThread.this.inputStream.close();
                }

                // Per-file progress is capped below the total, so this final 1 of 1 is the only
                // report that signals completion.
                callBack.onProcess(1,1);
                callBack.onSuccess();
            }catch (IOException | InterruptedException e){
                e.printStackTrace();
                FBDebug.logE("UnZipThread IOException ",e);
                callBack.onFailure(e);
            } finally {
                try {
                    UnZipSPKGThread.this.inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    };

    /**
     * Example with 3 files: the calls report 1/3, then 2/3; the third call clamps 3 down to 2 and
     * reports 2/3 again.
     */
    private void calculateProgress(int addFile){
        if(maxSize == 0)return;

        alreadySize += addFile;
        if(alreadySize>=maxSize){
            alreadySize = maxSize - 1;
        }

        if(callBack != null)callBack.onProcess(alreadySize, maxSize);
    }

    /**
     * Copies exactly length bytes in chunks of at most 8192, so 20000 goes as 8192, 8192 and 3616.
     * A length of 0 copies nothing, and a null out discards the bytes.
     */
    private void copyEntry(CppReadStream in, int length, FileOutputStream out) throws IOException
    {
        byte[] buffer = new byte[Math.min(length, 8192)];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(buffer.length, remaining);
            in.read(buffer, 0, n);
            if (out != null) out.write(buffer, 0, n);
            remaining -= n;
        }
    }

    private File combine(String path, String deepPath)
    {
        File f = new File(path);
        return new File(f,deepPath);
    }

    public interface UnZipCallBack{
        void onProcess(int current,int total);
        void onSuccess();
        void onFailure(Exception e);
    }
}
