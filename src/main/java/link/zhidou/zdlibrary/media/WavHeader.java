/*
 * Builds the standard 44-byte WAV header for PCM: generate fills the fields from a WavInfo, and
 * overwriteHead patches an existing file in place. The intended order is to write empty() first,
 * append the PCM data, and then call overwriteHead once the data length is known.
 */
package link.zhidou.zdlibrary.media;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The 44-byte RIFF/WAVE header of a linear PCM file, little-endian.
 */
public final class WavHeader {

    public static final int HEAD_SIZE = 44;

    private WavHeader() {
    }

    /** The PCM data length in bytes and its format. */
    public static class WavInfo {
        public final int dataLength;
        public final PcmFormat format;

        public WavInfo(int dataLength, PcmFormat format) {
            this.dataLength = dataLength;
            this.format = format;
        }
    }

    /**
     * A zeroed header, written first while the data length is not known yet.
     */
    public static byte[] empty() {
        return new byte[HEAD_SIZE];
    }

    public static byte[] generate(WavInfo info) {
        PcmFormat format = info.format;
        byte[] h = new byte[HEAD_SIZE];
        writeAscii(h, 0, "RIFF");
        // The RIFF chunk size counts everything after this field: the remaining 36 header bytes
        // plus the data, so 32000 data bytes give 32036.
        writeInt(h, 4, 36 + info.dataLength);
        writeAscii(h, 8, "WAVE");
        writeAscii(h, 12, "fmt ");
        // Size of the fmt chunk body for plain PCM.
        writeInt(h, 16, 16);
        writeShort(h, 20, 1); // linear PCM
        writeShort(h, 22, format.channelCount);
        writeInt(h, 24, format.sampleRate);
        writeInt(h, 28, format.getByteRate());
        writeShort(h, 32, format.getBlockAlign());
        // Bits per sample; e.g. 2 bytes per sample gives 16.
        writeShort(h, 34, format.getBytePerSample() * 8);
        writeAscii(h, 36, "data");
        // Size of the data chunk alone, without the header.
        writeInt(h, 40, info.dataLength);
        return h;
    }

    /**
     * Writes the header for info over the first 44 bytes of file.
     */
    public static void overwriteHead(WavInfo info, File file) throws IOException {
        // Mode "rw" keeps the rest of the file and replaces only the first 44 bytes; a missing
        // file is created and ends up 44 bytes long.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(0);
            raf.write(generate(info));
        }
    }

    private static void writeAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            // Each char is cast to a single byte, which suits the four-letter ASCII chunk ids
            // written here.
            b[off + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Little-endian, lowest byte first; e.g. 32036 (0x7D24) is stored as 24 7D 00 00.
     */
    private static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void writeShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
