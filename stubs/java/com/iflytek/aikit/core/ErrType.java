// Stand-in for iFlytek AIKit (outside code, not served): no engine runs here and its licence is
// always refused; initEntry reports onAuthStateChange(ErrType.AUTH, AiHelper.AUTH_REFUSED).
package com.iflytek.aikit.core;

/** Kind of licence failure reported to CoreListener.onAuthStateChange. */
public enum ErrType {
    AUTH,
    HTTP,
    UNKNOWN
}
