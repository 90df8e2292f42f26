// Stand-in for iFlytek AIKit (outside code, not served): no engine runs here and its licence is
// always refused; initEntry reports onAuthStateChange(ErrType.AUTH, AiHelper.AUTH_REFUSED).
package com.iflytek.aikit.core;

/** A started session of an ability; code 0 when it started. */
public class AiHandle {
    private final int code;
    private final int id;

    public AiHandle(int code, int id) {
        this.code = code;
        this.id = id;
    }

    public int getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
