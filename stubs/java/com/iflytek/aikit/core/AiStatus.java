// Stand-in for iFlytek AIKit (outside code, not served): no engine runs here and its licence is
// always refused; initEntry reports onAuthStateChange(ErrType.AUTH, AiHelper.AUTH_REFUSED).
package com.iflytek.aikit.core;

/** Position of a data block in its stream. */
public enum AiStatus {
    BEGIN,
    CONTINUE,
    END,
    ONCE
}
