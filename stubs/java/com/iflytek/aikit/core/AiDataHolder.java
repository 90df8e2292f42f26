// Stand-in for iFlytek AIKit (outside code, not served): no engine runs here and its licence is
// always refused; initEntry reports onAuthStateChange(ErrType.AUTH, AiHelper.AUTH_REFUSED).
package com.iflytek.aikit.core;

/** A named input block of a request. */
public class AiDataHolder {
    protected final String key;
    protected byte[] data = new byte[0];
    protected AiStatus status = AiStatus.ONCE;

    protected AiDataHolder(String key) {
        this.key = key;
    }

    public AiDataHolder status(AiStatus status) {
        this.status = status;
        return this;
    }

    public AiDataHolder valid() {
        return this;
    }

    public String getKey() {
        return key;
    }

    public byte[] getData() {
        return data;
    }
}
