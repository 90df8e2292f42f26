// Stand-in for iFlytek AIKit (outside code, not served): no engine runs here and its licence is
// always refused; initEntry reports onAuthStateChange(ErrType.AUTH, AiHelper.AUTH_REFUSED).
package com.iflytek.aikit.core;

import java.nio.charset.StandardCharsets;

/** A text input block. */
public class AiText extends AiDataHolder {

    private AiText(String key) {
        super(key);
    }

    public static AiText get(String key) {
        return new AiText(key);
    }

    public AiText data(String text) {
        this.data = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        return this;
    }

    @Override
    public AiText valid() {
        return this;
    }
}
