/*
 * Robolectric shadow whose static @Implementation methods stand in for SecretProvider's methods of
 * the same names, so each value comes from a JVM system property or a fixed fallback rather than
 * native code; none of these methods reads its Context or prefix argument.
 */
package link.zhidou.secret;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for SecretProvider's native library (libddgif), which cannot load on a JVM. Each getter
 * answers the system property {@code secret.<name>} (getBaseUrl reads {@code secret.baseUrl}), with
 * a placeholder default; no real value is decoded or stored here. checkSignature answers false
 * unless a test or a try calls {@link #setSignatureValid(boolean)} itself; the flag is reset
 * between tests by {@link SecretShadowProvider}.
 */
@Implements(SecretProvider.class)
@DoNotInstrument
public class ShadowSecretProvider {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080/";

    private static volatile boolean sSignatureValid = false;

    public static void setSignatureValid(boolean valid) {
        sSignatureValid = valid;
    }

    public static void reset() {
        sSignatureValid = false;
    }

    private static String value(String name, String placeholder) {
        return System.getProperty("secret." + name, placeholder);
    }

    /** The native library is not loaded. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String getDogMainlandPrefix(Context context) {
        return value("dogMainlandPrefix", "placeholder-prefix");
    }

    @Implementation
    protected static String getGoogleClientId(Context context) {
        return value("googleClientId", "placeholder-google-client-id");
    }

    @Implementation
    protected static String getBaseUrl(Context context) {
        return value("baseUrl", DEFAULT_BASE_URL);
    }

    @Implementation
    protected static String getBaseUrlEmergency(Context context) {
        return value("baseUrlEmergency", DEFAULT_BASE_URL);
    }

    @Implementation
    protected static String getAppId(Context context) {
        return value("appId", "placeholder-app-id");
    }

    @Implementation
    protected static String getAppKey(Context context) {
        return value("appKey", "placeholder-app-key");
    }

    @Implementation
    protected static String getAppSecret(Context context) {
        return value("appSecret", "placeholder-app-secret");
    }

    @Implementation
    protected static String getDogAppId(Context context, String prefix) {
        return value("dogAppId", "placeholder-dog-app-id");
    }

    @Implementation
    protected static String getDogAppSec(Context context, String prefix) {
        return value("dogAppSec", "placeholder-dog-app-sec");
    }

    /** 16 characters, so that it fits AES-128. */
    @Implementation
    protected static String getAESKey(Context context) {
        return value("aESKey", "placeholderkey16");
    }

    @Implementation
    protected static String getOfflineKey(Context context) {
        return value("offlineKey", "placeholder-offline-key");
    }

    @Implementation
    protected static String getIflyAiAppId(Context context) {
        return value("iflyAiAppId", "placeholder-ifly-app-id");
    }

    @Implementation
    protected static String getIflyDecryptKey(Context context) {
        return value("iflyDecryptKey", "placeholderkey16");
    }

    @Implementation
    protected static String getIflyDecryptIvParam(Context context) {
        return value("iflyDecryptIvParam", "placeholder-iv16");
    }

    @Implementation
    protected static String getFakeAuth(Context context) {
        return value("fakeAuth", "placeholder-fake-auth");
    }

    @Implementation
    protected static String getFakeApiConfig(Context context) {
        return value("fakeApiConfig", "");
    }

    @Implementation
    protected static String getFakeOfflineConfig(Context context) {
        return value("fakeOfflineConfig", "");
    }

    @Implementation
    protected static boolean checkSignature(Context context) {
        return sSignatureValid;
    }
}
