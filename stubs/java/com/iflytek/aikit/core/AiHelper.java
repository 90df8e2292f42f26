// Stand-in for iFlytek AIKit (outside code, not served): no engine runs here and its licence is
// always refused; initEntry reports onAuthStateChange(ErrType.AUTH, AiHelper.AUTH_REFUSED).
package com.iflytek.aikit.core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of the SDK. The licence is always refused: initEntry answers onAuthStateChange(AUTH,
 * AUTH_REFUSED) on a background thread, and every ability call answers NOT_AUTHORIZED.
 */
public class AiHelper {
    public static final int AUTH_REFUSED = 18301;
    public static final int NOT_AUTHORIZED = 18300;

    private static final AiHelper INSTANCE = new AiHelper();

    private final Map<String, Object> config = new ConcurrentHashMap<>();
    private volatile CoreListener coreListener;

    public static AiHelper getInst() {
        return INSTANCE;
    }

    public void registerListener(CoreListener listener) {
        coreListener = listener;
    }

    public void registerListener(String ability, AiListener listener) {
        JLibrary.getInst().registerListener(ability, listener);
    }

    public void setConfig(String key, Object value) {
        config.put(key, value);
    }

    public void initEntry(Context context, BaseLibrary.Params params) {
        CoreListener listener = coreListener;
        new Thread(() -> {
            if (listener != null) {
                listener.onAuthStateChange(ErrType.AUTH, AUTH_REFUSED);
            }
        }, "aikit-auth").start();
    }

    public void unInit() {
    }

    public int engineInit(String ability, AiRequest request) {
        return NOT_AUTHORIZED;
    }

    public int engineInitNoParams(String ability) {
        return NOT_AUTHORIZED;
    }

    public int engineUnInit(String ability) {
        return NOT_AUTHORIZED;
    }

    public AiHandle start(String ability, AiRequest request, Object usrContext) {
        return new AiHandle(NOT_AUTHORIZED, -1);
    }

    public int write(AiRequest request, AiHandle handle) {
        return NOT_AUTHORIZED;
    }

    public int read(String ability, AiHandle handle) {
        return NOT_AUTHORIZED;
    }

    public int end(AiHandle handle) {
        return NOT_AUTHORIZED;
    }

    public AiOutput oneShotSync(String ability, AiRequest request, Object usrContext) {
        return new AiOutput(NOT_AUTHORIZED, null);
    }
}
