// Stand-in for iFlytek AIKit (outside code, not served): no engine runs here and its licence is
// always refused; initEntry reports onAuthStateChange(ErrType.AUTH, AiHelper.AUTH_REFUSED).
package com.iflytek.aikit.core;

import java.util.List;

/** Receives an ability's results, events and errors. */
public interface AiListener {
    void onResult(int handleID, List<AiResponse> outputData, Object usrContext);

    void onEvent(int handleID, int event, List<AiResponse> eventData, Object usrContext);

    void onError(int handleID, int err, String msg, Object usrContext);
}
