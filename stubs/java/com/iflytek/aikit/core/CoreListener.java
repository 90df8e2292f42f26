// Stand-in for iFlytek AIKit (outside code, not served): no engine runs here and its licence is
// always refused; initEntry reports onAuthStateChange(ErrType.AUTH, AiHelper.AUTH_REFUSED).
package com.iflytek.aikit.core;

/** Receives the licence state; code 0 means authorized. */
public interface CoreListener {
    void onAuthStateChange(ErrType type, int code);
}
