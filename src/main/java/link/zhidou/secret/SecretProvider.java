/*
 * Exposes configuration values and keys that are computed in native code. Every method is a static
 * native call taking a Context, and two also take a prefix string. checkSignature returns a
 * boolean from native code rather than a string.
 */
package link.zhidou.secret;

import android.content.Context;

public class SecretProvider {

    static {
        // Runs once when the class is initialised, before any native method is bound. If the
        // library cannot be loaded, an UnsatisfiedLinkError is thrown and the class becomes
        // unusable.
        System.loadLibrary("ddgif");
    }

    public static native String getDogMainlandPrefix(Context context);


    public static native String getGoogleClientId(Context context);

    public static native String getBaseUrl(Context context);

    public static native String getBaseUrlEmergency(Context context);

    public static native String getAppId(Context context);

    public static native String getAppKey(Context context);

    public static native String getAppSecret(Context context);

    public static native String getDogAppId(Context context, String prefix);

    public static native String getDogAppSec(Context context, String prefix);

    public static native String getAESKey(Context context);

    public static native String getOfflineKey(Context context);

    public static native String getIflyAiAppId(Context context);

    public static native String getIflyDecryptKey(Context context);

    public static native String getIflyDecryptIvParam(Context context);

    public static native String getFakeAuth(Context context);

    public static native String getFakeApiConfig(Context context);

    public static native String getFakeOfflineConfig(Context context);

    public static native boolean checkSignature(Context context);
}
