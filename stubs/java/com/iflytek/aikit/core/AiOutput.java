// Stand-in for iFlytek AIKit (outside code, not served): no engine runs here and its licence is
// always refused; initEntry reports onAuthStateChange(ErrType.AUTH, AiHelper.AUTH_REFUSED).
package com.iflytek.aikit.core;

import java.util.List;

/** Result of a one-shot call: its code (0 on success) and its outputs. */
public class AiOutput {
    public int code;
    public List<AiResponse> data;

    public AiOutput(int code, List<AiResponse> data) {
        this.code = code;
        this.data = data;
    }
}
