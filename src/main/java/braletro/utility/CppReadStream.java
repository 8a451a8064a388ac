/*
 * Reads fixed-size integers stored low byte first from a stream. read loops because
 * InputStream.read may return fewer bytes than asked for, so each number gets all of its bytes.
 */
package braletro.utility;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按C++写出的布局读取：整数为小端序
 */
public class CppReadStream {

    private final InputStream in;

    public CppReadStream(InputStream in) {
        this.in = in;
    }

    /**
     * 读满len个字节，流提前结束时抛EOFException
     */
    public void read(byte[] buffer, int off, int len) throws IOException {
        int done = 0;
        while (done < len) {
            int n = in.read(buffer, off + done, len - done);
            if (n < 0) {
                throw new EOFException("expected " + len + " bytes, got " + done);
            }
            done += n;
        }
    }

    public int readInt() throws IOException {
        byte[] b = new byte[4];
        read(b, 0, 4);
        // Masking with 0xff stops each byte from being sign-extended; bytes 01 02 00 00 give 513.
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    public short readShort() throws IOException {
        byte[] b = new byte[2];
        read(b, 0, 2);
        // Bytes FF FF give 0xFFFF, which the cast to short turns into -1.
        return (short) ((b[0] & 0xff) | (b[1] & 0xff) << 8);
    }
}
