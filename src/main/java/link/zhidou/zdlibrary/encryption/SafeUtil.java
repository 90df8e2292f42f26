/*
 * Decrypts text in one pass: it Base64-decodes the input, runs it through an AES/CBC cipher keyed
 * from the key and IV strings, and decodes the result with the named charset. Any failure is
 * logged through LogUtils and becomes null.
 */
package link.zhidou.zdlibrary.encryption;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import link.zhidou.zdlibrary.log.LogUtils;

/**
 * AES in CBC mode with PKCS#5 padding; the cipher text is Base64. The key and the IV are the UTF-8
 * bytes of the strings given (16, 24 or 32 bytes of key, 16 of IV).
 */
public final class SafeUtil {

    private static final String TAG = "SafeUtil";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private SafeUtil() {
    }

    /**
     * Decrypts the Base64 text data and decodes the plain bytes with charset; null when any step
     * fails (a wrong key or IV, text that is not Base64, bad padding).
     */
    public static String decrypt(String data, String charset, String key, String iv) {
        if (data == null || key == null || iv == null) {
            return null;
        }
        try {
            // A new Cipher is made on each call because Cipher instances keep state and cannot be
            // shared across threads.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            // doFinal checks the padding of the last block, so a wrong key usually fails here. An
            // unknown or null charset name fails in Charset.forName just after; both end in the
            // catch and return null.
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(plain, Charset.forName(charset));
        } catch (Exception e) {
            LogUtils.e(TAG, "decrypt failed", e);
            return null;
        }
    }
}
