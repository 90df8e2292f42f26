/*
 * Hashes text with MessageDigest and renders each byte of the digest as two hex digits taken from
 * a fixed lookup table.
 */
package link.zhidou.zdlibrary.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex strings.
 */
public final class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5() {
    }

    public static String byteArrayToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The nibble is masked after the shift because shifting a negative byte brings in sign
            // bits; e.g. the byte 0xAB (-85) gives 'a' then 'b'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * The MD5 of the UTF-8 bytes of text.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return byteArrayToHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
