/*
 * Describes linear PCM so that header and buffer code can derive sizes from it. The enum ties each
 * sample width to its byte count, and getByteRate and getBlockAlign multiply the three stored
 * values.
 */
package link.zhidou.zdlibrary.media;

/**
 * Sample rate, channel count and sample width of linear PCM.
 */
public class PcmFormat {

    /** Sample widths, each with its bytes per sample. */
    public enum SampleFormatType {
        PCM_8BIT(1), PCM_16BIT(2), PCM_24BIT(3), PCM_32BIT(4);

        public final int bytePerSample;

        SampleFormatType(int bytePerSample) {
            this.bytePerSample = bytePerSample;
        }
    }

    public final int sampleRate;
    public final int channelCount;
    public final SampleFormatType sampleFormat;

    public PcmFormat(int sampleRate, int channelCount, SampleFormatType sampleFormat) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.sampleFormat = sampleFormat;
    }

    /**
     * The type for a sample width of 1 to 4 bytes.
     *
     * @throws IllegalArgumentException for any other width
     */
    public static SampleFormatType bytePerSample2SampleFormatType(int bytePerSample) {
        // A linear search over the four widths; e.g. 2 gives PCM_16BIT.
        for (SampleFormatType type : SampleFormatType.values()) {
            if (type.bytePerSample == bytePerSample) {
                return type;
            }
        }
        throw new IllegalArgumentException("unsupported bytes per sample: " + bytePerSample);
    }

    public int getBytePerSample() {
        return sampleFormat.bytePerSample;
    }

    /** Bytes per second. */
    public int getByteRate() {
        // Example: 16000 Hz, one channel and 16-bit samples give 16000 × 1 × 2 = 32000 bytes per
        // second; 48000 Hz stereo 16-bit gives 192000.
        return sampleRate * channelCount * sampleFormat.bytePerSample;
    }

    /** Bytes per frame, one sample of every channel. */
    public int getBlockAlign() {
        // Example: stereo 16-bit gives 2 × 2 = 4 bytes per frame.
        return channelCount * sampleFormat.bytePerSample;
    }
}
