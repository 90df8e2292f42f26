// Stand-in for iFlytek AIKit (outside code, not served): no engine runs here and its licence is
// always refused; initEntry reports onAuthStateChange(ErrType.AUTH, AiHelper.AUTH_REFUSED).
package com.iflytek.aikit.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the listeners of the abilities by ability id. */
public class JLibrary {
    private static final JLibrary INSTANCE = new JLibrary();

    final Map<String, AiListener> listeners = new ConcurrentHashMap<>();

    public static JLibrary getInst() {
        return INSTANCE;
    }

    public void registerListener(String ability, AiListener listener) {
        listeners.put(ability, listener);
    }
}
