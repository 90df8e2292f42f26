package link.zhidou.zdlibrary.player;

import link.zhidou.zdlibrary.media.Mp3ToPcmUtil;

/**
 * Audio format conversions for the players.
 */
public final class AudioConverter {

    private AudioConverter() {
    }

    /**
     * Decodes MP3 bytes to 16-bit PCM; an empty array when they cannot be decoded.
     */
    public static byte[] mp32pcm(byte[] mp3) {
        Mp3ToPcmUtil.DecodeResult result = Mp3ToPcmUtil.mp3ToPcm(mp3);
        return result == null || result.bytes == null ? new byte[0] : result.bytes;
    }
}
