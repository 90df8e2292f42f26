/*
 * Builds, reads and patches the 44-byte PCM WAV header at the start of a recording file. generate
 * fills a fresh header from lengths and format values. resetLength and duration reread an existing
 * file, recompute the two length fields from the real file size and write them back. The small
 * getters decode little-endian fields from a header array, such as the one getHead returns. Every
 * multi-byte field is stored low byte first.
 */
package link.zhidou.translate.engine.record;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavHeader {

    /**
     * Fixed header length; audio is assumed to start right after it, so file size minus 44 is
     * taken as the data length everywhere below.
     */
    public static final int  HEAD_SIZE = 44;

    // RIFF
    // little-endian
    // WAVE
    // fmt &&  SubChunkSize=16 little-endian
    // audioFormat PCM=1 little-endian
    // ChannelCount little-endian
    // sampleRate little-endian
    // byteRate little-endian
    // blockAlign little-endian
    // bits little-endian
    // data
    // totalLen little-endian


    public static byte[] empty() {
        // All-zero placeholder of header size; its length fields can later be filled in with
        // resetLength or override.
        return new byte[HEAD_SIZE];
    }


    public static byte[] generate(long totalAudioLen, int longOutTime, int channels, int bitsPerSample) {
        // Defaults audioFormat to 1, which WAV defines as integer PCM.
        return generate(totalAudioLen, longOutTime, channels, bitsPerSample, 1);
    }


    /**
     * longOutTime is written as the sample rate, and bitsPerSample is treated as bytes per sample.
     * For example, 16000, 1 channel and 2 give byteRate 32000, blockAlign 2 and a bits field of
     * 16. Only the low byte of channels, audioFormat and the bits value is written.
     */
    public static byte[] generate(long totalAudioLen, int longOutTime, int channels, final int bitsPerSample, final int audioFormat) {
        // 必须保证channels >= 1

        byte[] header = new byte[HEAD_SIZE];


        header[0] = 'R';  // RIFF/WAVE header
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';


        // The RIFF size counts everything after its own 8-byte id and size fields, so a 32000-byte
        // payload gives 32000 + 44 - 8 = 32036.
        long totalDataLen = totalAudioLen + HEAD_SIZE - 8;
        // Each 32-bit field is split low byte first by shifting 0, 8, 16 and 24 bits; only the low
        // 32 bits of a long survive.
        header[4] =(byte) (totalDataLen & 0xff);
        header[5] =(byte) ((totalDataLen >> 8) & 0xff);
        header[6] =(byte) ((totalDataLen >> 16) & 0xff);
        header[7] =(byte) ((totalDataLen >> 24) & 0xff);


        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';

        header[12] = 'f';  // 'fmt ' chunk
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';

        // 4 bytes: size of 'fmt ' chunk
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;

        // audio format
        header[20] = (byte) audioFormat;
        header[21] = 0;

        header[22] = (byte) channels;  // 声道数
        header[23] = 0;

        header[24] = (byte) (longOutTime & 0xff); // 采样率
        header[25] = (byte) ((longOutTime >> 8) & 0xff);
        header[26] = (byte) ((longOutTime >> 16) & 0xff);
        header[27] = (byte) ((longOutTime >> 24) & 0xff);

        // Bytes per second = sample rate × channels × bytes per sample.
        int byteRate = longOutTime * channels * bitsPerSample;
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);

        // Bytes per frame; only its low byte is stored and the high byte is forced to 0.
        short blockAlign = (short) (channels * bitsPerSample);
        header[32] = (byte) (blockAlign & 0xff);
        header[33] = 0;


        header[34] = (byte) (bitsPerSample * 8);
        header[35] = 0;

        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';


        // The data chunk size is the raw payload length, without the header.
        header[40] = (byte) (totalAudioLen & 0xff);
        header[41] = (byte) (totalAudioLen >> 8 & 0xff);
        header[42] = (byte) (totalAudioLen >> 16 & 0xff);
        header[43] = (byte) (totalAudioLen >> 24 & 0xff);

        return header;

    }


    /**
     * Overwrites the header from byte offset on, at the same position in the file.
     */
    public static void override(String filePath, int offset, byte[] header) throws IOException {
        // Only bytes from offset to the end of the array are written, at the same offset in the
        // file, so offset 40 rewrites just the 4-byte data size. Mode "rwd" makes content writes
        // synchronous to storage.
        RandomAccessFile wavFile = new RandomAccessFile(filePath, "rwd");

        //把头部覆盖到文件里
        wavFile.seek(offset);
        wavFile.write(header, offset, header.length - offset);
        wavFile.close();
    }



    /**
     * 覆盖wav文件的头部信息
     *
     * @param file
     */
    public static void resetLength(File file) {
        try {
            // The existing header is read so that only the two length fields change and the format
            // fields are kept.
            RandomAccessFile fileRead = new RandomAccessFile(file, "rwd");
            long fileSize = fileRead.length();
            fileRead.seek(0);

            // read the original header
            byte[] headers = new byte[HEAD_SIZE];
            fileRead.read(headers);


            // Both lengths come from the actual file size, e.g. a 320044-byte file gets RIFF size
            // 320036 and data size 320000.
            long totalSize = fileSize - 8;
            long totalDataLen = fileSize - HEAD_SIZE;

            headers[4] = (byte) (totalSize & 0xff);
            headers[5] = (byte) ((totalSize >> 8) & 0xff);
            headers[6] = (byte) ((totalSize >> 16) & 0xff);
            headers[7] = (byte) ((totalSize >> 24) & 0xff);


            // update
            headers[40] = (byte) (totalDataLen & 0xff);
            headers[41] = (byte) ((totalDataLen >> 8) & 0xff);
            headers[42] = (byte) ((totalDataLen >> 16) & 0xff);
            headers[43] = (byte) ((totalDataLen >> 24) & 0xff);

            // write back
            fileRead.seek(0);
            fileRead.write(headers);
            fileRead.close();

        } catch (Exception e) {
            // Errors are only printed; the caller gets no signal that the header may be unchanged.
            e.printStackTrace();
        }
    }


    /**
     * 返回时长毫秒
     *
     * @param file 音频文件
     * @return
     */
    public static long duration(File file) {
        // A missing file counts as zero duration.
        if (!file.exists())
            return 0L;
        try {
            RandomAccessFile fileRead = new RandomAccessFile(file, "r");
            // Payload size is taken as file length minus the header, independent of the stored
            // data size field.
            long realFileLastBytePos = fileRead.length() - HEAD_SIZE;
            fileRead.seek(0);

            byte[] riffChunkLengthBytes = new byte[HEAD_SIZE];
            // read the original header
            fileRead.read(riffChunkLengthBytes);
            fileRead.close();

            // If the stored data size disagrees with the file, the header is repaired on disk
            // first; the header already read is still used for the byte rate.
            if (totalDataLen(riffChunkLengthBytes) != realFileLastBytePos) {
                WavHeader.resetLength(file);
            }


            // Duration in ms = payload bytes / bytes per second × 1000, computed in float; 320000
            // bytes at 32000 B/s gives 10000.
            return (long) (realFileLastBytePos*1.f / bytePerSec(riffChunkLengthBytes) * 1000.f);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }


    public static byte[] getHead(File file) {
        try {
            RandomAccessFile fileRead = new RandomAccessFile(file, "r");
            long fileTotalSize = fileRead.length();
            // Returns null for files shorter than a full header, and also when opening or reading
            // fails.
            if (fileTotalSize < HEAD_SIZE) {
                fileRead.close();
                return null;
            }
            fileRead.seek(0);

            // read the original header
            byte[] headers = new byte[HEAD_SIZE];
            fileRead.read(headers);
            fileRead.close();
            return headers;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the little-endian field at offsets 28–31 by masking each byte to 0–255 and shifting
     * it into place.
     */
    public static int bytePerSec(byte[] riffChunkLengthBytes) {
        //每秒字节数
        return (riffChunkLengthBytes[28] & 0xFF) + ((riffChunkLengthBytes[29] & 0xFF) << 8) + ((riffChunkLengthBytes[30] & 0xFF) << 16) + ((riffChunkLengthBytes[31] & 0xFF) << 24);
    }


    /**
     * Reads only the low byte at offset 22, matching generate, which writes 0 to the high byte.
     */
    public static int channelCount(byte[] riffChunkLengthBytes) {
        //声道数
        return riffChunkLengthBytes[22] & 0xFF;
    }


    /**
     * @param riffChunkLengthBytes
     * @return 每个声道每个采样的字节数
     */
    public static int byteRate(byte[] riffChunkLengthBytes) {
        // Derived rather than read: byte rate / sample rate / channels, e.g. 32000 / 16000 / 1 =
        // 2. A zero sample rate or channel count throws ArithmeticException.
        return bytePerSec(riffChunkLengthBytes) / sampleRate(riffChunkLengthBytes) / channelCount(riffChunkLengthBytes);
    }


    /**
     * Sample rate from offsets 24–27, little-endian.
     */
    public static int sampleRate(byte[] riffChunkLengthBytes) {
        //采样率
        return (riffChunkLengthBytes[24] & 0xFF) + ((riffChunkLengthBytes[25] & 0xFF) << 8) + ((riffChunkLengthBytes[26] & 0xFF) << 16) + ((riffChunkLengthBytes[27] & 0xFF) << 24);
    }

    public static int totalDataLen(byte[] riffChunkLengthBytes) {
        // Data chunk size from offsets 40–43; the result is an int, so sizes of 2^31 or more come
        // back negative.
        return (riffChunkLengthBytes[40] & 0xFF) + ((riffChunkLengthBytes[41] & 0xFF) << 8) + ((riffChunkLengthBytes[42] & 0xFF) << 16) + ((riffChunkLengthBytes[43] & 0xFF) << 24);
    }
}
