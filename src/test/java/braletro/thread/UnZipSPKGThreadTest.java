/*
 * Tests UnZipSPKGThread by building package bytes in memory with pack and handing them to start as
 * a stream. The callback records progress strings, the success flag and any failure, and unpack
 * waits on a latch that either outcome opens. The cases cover normal entries in nested folders, a
 * name leading out of the output folder, an entry replacing an existing folder, bad counts and
 * lengths, truncated data and a null stream.
 */
package braletro.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The resource package's format as UnZipSPKGThread reads it, and its bad entries.
 */
@RunWith(RobolectricTestRunner.class)
public class UnZipSPKGThreadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Written on the unpacking thread and read after the latch, whose countDown orders these
     * writes before the test's reads.
     */
    private final List<String> progress = new ArrayList<>();
    private Exception failure;
    private boolean success;

    /** header, count, one int per entry, then per entry: short name length, name, int data length, data */
    private static byte[] pack(int count, Object... entries) {
        // Little-endian order for every int and short; 4096 bytes bounds the size of any package
        // these tests build.
        ByteBuffer buffer = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        // An 8-byte header string, then the entry count as a four-byte int.
        buffer.put("braletro".getBytes(StandardCharsets.UTF_8)).putInt(count);
        // One zero int per counted entry; a negative count writes none, so pack(-1) still builds a
        // header.
        for (int i = 0; i < Math.max(count, 0); i++) buffer.putInt(0);
        // entries alternates name and content, hence the step of two.
        for (int i = 0; i < entries.length; i += 2) {
            byte[] name = ((String) entries[i]).getBytes(StandardCharsets.UTF_8);
            byte[] data = ((String) entries[i + 1]).getBytes(StandardCharsets.UTF_8);
            // Name length as a two-byte short, then the name, a four-byte data length and the
            // data.
            buffer.putShort((short) name.length).put(name).putInt(data.length).put(data);
        }
        // position is the number of bytes written, so the copy holds only the used part of the
        // buffer.
        byte[] bytes = new byte[buffer.position()];
        buffer.flip();
        buffer.get(bytes);
        return bytes;
    }

    private File unpack(byte[] bytes) throws Exception {
        return unpack(folder.newFolder(), bytes);
    }

    private File unpack(File out, byte[] bytes) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        new UnZipSPKGThread(out.getPath() + "/", new UnZipSPKGThread.UnZipCallBack() {
            @Override
            public void onProcess(int current, int total) {
                progress.add(current + "/" + total);
            }

            @Override
            public void onSuccess() {
                success = true;
                done.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                failure = e;
                done.countDown();
            }
        }).start(new ByteArrayInputStream(bytes));
        // The wait is bounded at five seconds; a package that neither succeeds nor fails makes the
        // test fail here.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return out;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void everyEntryIsWrittenWithItsProgress() throws Exception {
        File out = unpack(pack(3, "a.txt", "one", "dir/b.txt", "two", "dir/sub/c.bin", ""));

        assertTrue(success);
        assertEquals("one", read(new File(out, "a.txt")));
        assertEquals("two", read(new File(out, "dir/b.txt")));
        assertEquals(0, new File(out, "dir/sub/c.bin").length());
        // The exact order of progress steps is pinned, including the repeated 2/3 and the final
        // 1/1, so any change to how progress is counted shows up here.
        assertEquals(List.of("1/3", "2/3", "2/3", "1/1"), progress);
    }

    @Test
    public void anEntryOutsideTheFolderIsSkippedAndTheNextStillRead() throws Exception {
        File out = unpack(pack(2, "../evil.txt", "bad", "good.txt", "ok"));

        assertTrue(success);
        // ../evil.txt would land beside the output folder; its absence, together with the next
        // entry being written, shows the bad entry is skipped rather than ending the unpack.
        assertFalse(new File(out.getParentFile(), "evil.txt").exists());
        assertEquals("ok", read(new File(out, "good.txt")));
    }

    @Test
    public void anEntryOverAnExistingFolderReplacesIt() throws Exception {
        File out = folder.newFolder();
        new File(out, "x").mkdirs();
        // A file inside the folder makes it non-empty, so replacing it requires removing its
        // contents as well.
        Files.write(new File(out, "x/old.txt").toPath(), new byte[]{1});

        unpack(out, pack(1, "x", "file now"));

        assertTrue(success);
        assertEquals("file now", read(new File(out, "x")));
    }

    @Test
    public void badCountsLengthsAndShortDataFail() throws Exception {
        // A count of -1 is rejected with a message naming the file count.
        unpack(pack(-1));
        assertTrue(failure.getMessage().contains("file count"));

        // failure is reset between cases so each assert sees only its own outcome.
        failure = null;
        byte[] negativeName = pack(1, "n", "d");
        // 8 header bytes plus the 4-byte count plus one 4-byte zero int put offset 16 at the first
        // byte of the name-length short; 0xff in both bytes reads as -1 in little-endian.
        negativeName[8 + 4 + 4] = (byte) 0xff;
        negativeName[8 + 4 + 4 + 1] = (byte) 0xff;
        unpack(negativeName);
        assertTrue(failure.getMessage().contains("name length"));

        failure = null;
        byte[] whole = pack(1, "n.txt", "0123456789");
        ByteArrayOutputStream cut = new ByteArrayOutputStream();
        // Dropping the last four bytes leaves six of the ten data bytes, so the read runs out
        // early with an EOFException.
        cut.write(whole, 0, whole.length - 4);
        unpack(cut.toByteArray());
        assertTrue(failure instanceof EOFException);
        assertFalse(success);
    }

    @Test
    public void noStreamFailsAtOnce() throws Exception {
        // There is no latch: failure is checked right after start returns, so a null stream must
        // fail on the calling thread.
        new UnZipSPKGThread(folder.getRoot().getPath(), new UnZipSPKGThread.UnZipCallBack() {
            public void onProcess(int current, int total) {}
            public void onSuccess() { success = true; }
            public void onFailure(Exception e) { failure = e; }
        }).start(null);
        assertTrue(failure instanceof IOException);
    }
}
