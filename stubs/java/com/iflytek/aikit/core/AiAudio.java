// Stand-in for iFlytek AIKit (outside code, not served): no engine runs here and its licence is
// always refused; initEntry reports onAuthStateChange(ErrType.AUTH, AiHelper.AUTH_REFUSED).
package com.iflytek.aikit.core;

/** An audio input block. */
public class AiAudio extends AiDataHolder {
    public static final String ENCODING_DEFAULT = "raw";

    private String encoding = ENCODING_DEFAULT;

    private AiAudio(String key) {
        super(key);
    }

    public static AiAudio get(String key) {
        return new AiAudio(key);
    }

    public AiAudio encoding(String encoding) {
        this.encoding = encoding;
        return this;
    }

    public AiAudio data(byte[] data) {
        this.data = data;
        return this;
    }
}
