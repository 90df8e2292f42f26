/*
 * Decodes MP3 data into 16-bit little-endian PCM, frame by frame, with the mp3decoder Bitstream
 * and Decoder pair. The byte-array, file and asset entry points each open a stream and pass it to
 * the in-memory decoder, which gathers all samples into a DecodeResult. The WAV path writes a
 * placeholder header to a hidden sibling file, appends PCM through the stream decoder, then
 * rewrites the header with the final length and format and renames the file to the destination.
 * Sample rate and channel count are taken from the first decoded frame only. Failures are logged
 * and reported as null or false.
 */
package link.zhidou.zdlibrary.media;

import android.content.res.AssetManager;

import mp3decoder.Bitstream;
import mp3decoder.Decoder;
import mp3decoder.Header;
import mp3decoder.SampleBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.log.LogUtils;

public class Mp3ToPcmUtil {

    private static final String TAG = "Mp3ConvertPcmTool";

    /**
     * Null or empty input returns null without decoding, and try-with-resources closes the
     * wrapping stream.
     */
    public static DecodeResult mp3ToPcm(byte[] mp3Bytes) {
        if (mp3Bytes == null || mp3Bytes.length == 0) {
            return null;
        }

        try (InputStream mp3InputStream = new ByteArrayInputStream(mp3Bytes)) {
            return mp3ToPcm(mp3InputStream);
        } catch (Exception e) {
            LogUtils.e(TAG, "mp3ToPcm f error: ", e);
        }
        return null;
    }

    public static boolean mp3ToWav(InputStream mp3InputStream, File dstFile) {
        try {
            File parentDir = dstFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                if (!parentDir.mkdirs()) {
                    LogUtils.e(TAG, "mp3ToWav error, failed to make parent directory");
                    return false;
                }
            }

            // The cache file sits beside the target with a leading dot, so "out.wav" becomes
            // ".out.wav" and the final name only appears after a complete write.
            File cacheFile = new File(dstFile.getParentFile(), "." + dstFile.getName());
            FileOutputStream cacheOutputStream = new FileOutputStream(cacheFile);
            // 先写入空文件头
            cacheOutputStream.write(WavHeader.empty());
            // PCM is appended after the placeholder header bytes, so the header must be written
            // first.
            DecodeStreamResult result = mp3ToPcm(mp3InputStream, cacheOutputStream);
            FileUtils.closeClosable(cacheOutputStream);
            // The header can only be filled in now, once totalLength, which counts PCM bytes only,
            // is known from the stream decoder.
            WavHeader.overwriteHead(
                    new WavHeader.WavInfo(
                            result.totalLength,
                            new PcmFormat(
                                    result.sampleRate,
                                    result.channelCount,
                                    PcmFormat.bytePerSample2SampleFormatType(result.bytePerSample)
                            )), cacheFile);
            // Returns the rename result, so a failed rename yields false and leaves the cache file
            // in place.
            return cacheFile.renameTo(dstFile);
        } catch (Exception e) {
            LogUtils.e(TAG, "mp3ToWav error: ", e);
        }
        LogUtils.e(TAG, "mp3ToWav done");
        return false;
    }

    /**
     * A missing path or a directory returns null without logging.
     */
    public static DecodeResult mp3ToPcm(File file) {
        if (file.exists() && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                return mp3ToPcm(in);
            } catch (Exception e) {
                LogUtils.e(TAG, "mp3ToPcm f error: ", e);
            }
        }
        return null;
    }

    public static DecodeResult mp3ToPcm(AssetManager assets, String assetFileName) {
        try (InputStream inputStream = assets.open(assetFileName)) {
            return mp3ToPcm(inputStream);
        } catch (Exception e) {
            LogUtils.e(TAG, "mp3ToPcm f error: ", e);
        }
        return null;
    }

    /**
     * Holds the format of the first frame plus all PCM; bytePerSample stays 2 because each decoded
     * short becomes two bytes.
     */
    public static class DecodeResult {

        /**
         * 采样率
         */
        public int sampleRate;
        /**
         * 通道个数
         */
        public int channelCount;
        /**
         * Pcm每个采样点的字节数目
         */
        public int bytePerSample = 2;
        /**
         * 原始PCM数据
         * 按照小端字节序排列
         * 对于1单声道来说，就是 [left0, left1, left2...]
         * 对于双声道来说，是左右声道交叉排列 [left0, right0, left1, right1, left2, right2...]
         */
        public byte[] bytes;

        public DecodeResult(int sampleRate, int channelCount) {
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
        }
    }

    public static class DecodeStreamResult {
        /**
         * 采样率
         */
        public int sampleRate;
        /**
         * 通道个数
         */
        public int channelCount;
        /**
         * Pcm每个采样点的字节数目
         */
        public int bytePerSample = 2;

        /**
         * Number of PCM bytes written, two per sample; a frame whose buffer length is 2304 adds
         * 4608.
         */
        public int totalLength;

        public DecodeStreamResult(int sampleRate, int channelCount) {
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
        }
    }

    /**
     * Reads headers until readHeader returns null, and calls closeFrame after each frame so the
     * bitstream moves on to the next one. If an exception occurs partway through, the result may
     * keep its format fields but have null bytes.
     */
    public static DecodeResult mp3ToPcm(InputStream mp3InputStream) {
        long startTime = System.currentTimeMillis();
        DecodeResult result = null;
        try (ByteArrayOutputStream pcmOutputStream = new ByteArrayOutputStream()) {
            Bitstream bitstream = new Bitstream(mp3InputStream);
            Decoder decoder = new Decoder();
            Header frameHeader;
            while ((frameHeader = bitstream.readHeader()) != null) {
                SampleBuffer singleFramePcm = (SampleBuffer) decoder.decode(frameHeader, bitstream);
                if (result == null) {
                    result = new DecodeResult(singleFramePcm.getSampleRate(), singleFramePcm.getChannelCount());
                }
                short[] pcm = singleFramePcm.getBuffer();
                for (int i = 0; i < singleFramePcm.getBufferLength(); i++) {
                    short s = pcm[i];
                    // The arithmetic shift keeps the sign, but masking with 0xFF keeps one byte;
                    // for s = -2 this writes 0xFE then 0xFF.
                    int high = s >> 8;
                    int low = s;
                    // 这样就是小端字节序了
                    pcmOutputStream.write(low & 0xFF);
                    pcmOutputStream.write(high & 0xFF);
                }
                bitstream.closeFrame();
            }
            // With no frames the method returns null; if frames produced no samples, the result
            // keeps null bytes.
            if (result != null && pcmOutputStream.size() > 0) {
                result.bytes = pcmOutputStream.toByteArray();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "mp3ToPcm error: ", e);
        }
        LogUtils.d(TAG, "mp3ToPcm costs " + (System.currentTimeMillis() - startTime) + " ms");
        return result;
    }

    /**
     * Runs the same decode loop, but buffers all PCM in memory and writes it to outputStream in a
     * single call at the end. Because that write comes last, a decode failure writes no PCM. Any
     * exception sets the result to null, and outputStream is left open for the caller.
     */
    public static DecodeStreamResult mp3ToPcm(InputStream mp3InputStream, OutputStream outputStream) {
        long startTime = System.currentTimeMillis();
        DecodeStreamResult result = null;
        int length = 0;
        try {
            ByteArrayOutputStream pcmOutputStream = new ByteArrayOutputStream();
            Bitstream bitstream = new Bitstream(mp3InputStream);
            Decoder decoder = new Decoder();
            Header frameHeader;
            while ((frameHeader = bitstream.readHeader()) != null) {
                SampleBuffer singleFramePcm = (SampleBuffer) decoder.decode(frameHeader, bitstream);
                if (result == null) {
                    result = new DecodeStreamResult(singleFramePcm.getSampleRate(), singleFramePcm.getChannelCount());
                }
                short[] pcm = singleFramePcm.getBuffer();
                for (int i = 0; i < singleFramePcm.getBufferLength(); i++) {
                    short s = pcm[i];
                    int high = s >> 8;
                    int low = s;
                    // 这样就是小端字节序了
                    pcmOutputStream.write(low & 0xFF);
                    pcmOutputStream.write(high & 0xFF);
                    // Counts bytes as they are buffered, so length matches the size of the written
                    // array.
                    length += 2;
                }
                bitstream.closeFrame();
            }
            outputStream.write(pcmOutputStream.toByteArray());
        } catch (Exception e) {
            LogUtils.e(TAG, "mp3ToPcm error: ", e);
            result = null;
        }
        if (result != null) {
            result.totalLength = length;
        }
        LogUtils.d(TAG, "mp3ToPcm costs " + (System.currentTimeMillis() - startTime) + " ms");
        return result;
    }
}
