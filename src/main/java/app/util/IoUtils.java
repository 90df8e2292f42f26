/*
 * Stream, file and cursor helpers built on a 1 KB buffer. The copy and read methods wrap their
 * streams in buffered ones when needed and read until end of stream. closeQuietly logs failures
 * instead of throwing them. Streams passed to the copy, read and write methods stay open for the
 * caller to close.
 */
package app.util;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;

import link.zhidou.zdlibrary.log.LogUtils;

public class IoUtils {

    /**
     * Null is ignored, and any Throwable from close, including errors, is logged rather than
     * thrown. The Closeable overload below behaves the same way.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable tr) {
                LogUtils.error(tr.getMessage(), tr);
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable tr) {
                LogUtils.error(tr.getMessage(), tr);
            }
        }
    }

    /** 1 KB buffer size. */
    private static final int BUFFER_SIZE = 1024;

    /**
     * Copies until read returns -1, then flushes the buffered wrapper. The wrapper is never
     * closed, so without the flush the last partial buffer could stay unwritten.
     */
    public static void copyStream(InputStream es, OutputStream eos) throws IOException {
        if (!(es instanceof BufferedInputStream)) {
            es = new BufferedInputStream(es);
        }
        if (!(eos instanceof BufferedOutputStream)) {
            eos = new BufferedOutputStream(eos);
        }
        byte[] buf = new byte[BUFFER_SIZE];
        int len;
        while ((len = es.read(buf)) != -1) {
            eos.write(buf, 0, len);
        }
        eos.flush();
    }

    /**
     * Returns true for null or a missing path. Children are deleted depth first and their results
     * are ignored, so the return value reports only whether the top file or folder itself was
     * removed.
     */
    public static boolean deleteRecursively(File file) {
        if (null == file || !file.exists()) return true;
        if (file.isFile()) {
            return file.delete();
        }
        File[] files;
        if ((files = file.listFiles()) != null) {
            for (File subFile : files) deleteRecursively(subFile);
        }
        return file.delete();
    }

    /**
     * Closing the ByteArrayOutputStream in finally does not affect the returned array, and the
     * input stream stays open.
     */
    public static byte[] readAllBytes(InputStream es) throws IOException {
        if (!(es instanceof BufferedInputStream)) {
            es = new BufferedInputStream(es);
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int len;
            byte[] buf = new byte[BUFFER_SIZE];
            while ((len = es.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            return baos.toByteArray();
        } finally {
            IoUtils.closeQuietly(baos);
        }
    }

    /**
     * Skips up to skipNum bytes, stopping early when skip makes no progress, then reads exactly
     * validLen single bytes. At end of stream read returns -1, which the cast stores as byte 0xFF,
     * so a short stream yields trailing 0xFF values instead of an error.
     */
    public static byte[] skipAndRead(InputStream as, long skipNum, int validLen) throws IOException {
        if (skipNum > 0) {
            long rest = skipNum;
            while (rest > 0) {
                long skipped = as.skip(rest);
                if (skipped > 0) {
                    rest -= skipped;
                } else {
                    break;
                }
            }
        }
        byte[] es = new byte[validLen];
        for (int i = 0; i < validLen; i++) {
            es[i] = (byte) as.read();
        }
        return es;
    }

    public static String readString(InputStream is) throws IOException {
        return readString(is, "UTF-8");
    }

    /**
     * A null or empty charset falls back to UTF-8. Chars are read 1024 at a time until the reader
     * reports end of stream.
     */
    public static String readString(InputStream is, String charset) throws IOException {
        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }
        if (!(is instanceof BufferedInputStream)) {
            is = new BufferedInputStream(is);
        }
        Reader in = new InputStreamReader(is, charset);
        StringBuilder sb = new StringBuilder();
        char[] data = new char[1024];
        int len;
        while (true) {
            len = in.read(data);
            if (len >= 0) {
                sb.append(data, 0, len);
            } else {
                break;
            }
        }
        return sb.toString();
    }

    public static void writeString(OutputStream os, String content) throws IOException {
        writeString(os, content, "UTF-8");
    }

    /**
     * Flushes the writer so the encoded characters reach os, but leaves both the writer and os
     * open.
     */
    public static void writeString(OutputStream os, String content, String charset) throws IOException {
        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }
        OutputStreamWriter writer = new OutputStreamWriter(os, charset);
        writer.write(content);
        writer.flush();
    }
}
