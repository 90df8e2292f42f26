package link.zhidou.zdwidget.voicewave;

/**
 * 用于计算和获取音频数据的分贝值
 */
public class PcmVolumeCalculator {

    /**
     * 计算PCM 16bit 单声道音量
     *
     * @param data     录音数据
     * @param readSize 有效数据长度
     * @return volume
     */
    public static int calculateVolume16BitMono(byte[] data, int readSize) {
        int v = 0;
        long ra_sum = 0L;
        // Each 16-bit sample spans two bytes, so an odd trailing byte is never read.
        for (int i = 0; i < readSize - 1; i += 2) {
            byte byte_l = data[i];
            byte byte_r = data[i + 1];
            v = Math.abs((short) ((byte_l & 0xFF) | (byte_r << 8)));
            ra_sum += v;
        }
        // readSize must be at least 2, or the long division throws. The +1 keeps silence at 0; a
        // mean of 99 gives 20*log10(100) = 40.
        return (int) (Math.log10(ra_sum / (readSize >> 1) + 1) * 20);
    }

    /**
     * 计算PCM 8bit 单声道音量
     *
     * @param data     录音数据
     * @param readSize 有效数据长度
     * @return volume
     */
    public static int calculateVolume8BitMono(byte[] data, int readSize) {
        int v = 0;
        long ra_sum = 0L;
        for (int i = 0; i < readSize; i++) {
            byte byte_m = data[i];
            v = Math.abs((byte_m & 0x00FF) - 128);
            ra_sum += v;
        }
        // A mean amplitude of 127 gives 20*log10(128), about 42.
        return (int) (Math.log10(ra_sum / (readSize) + 1) * 20);
    }

}
