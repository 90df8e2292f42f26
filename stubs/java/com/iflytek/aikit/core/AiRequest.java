// Stand-in for iFlytek AIKit (outside code, not served): no engine runs here and its licence is
// always refused; initEntry reports onAuthStateChange(ErrType.AUTH, AiHelper.AUTH_REFUSED).
package com.iflytek.aikit.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Parameters and input blocks of a call. */
public class AiRequest {
    private final Map<String, Object> params;
    private final List<AiDataHolder> payloads;

    private AiRequest(Builder b) {
        params = b.params;
        payloads = b.payloads;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public List<AiDataHolder> getPayloads() {
        return payloads;
    }

    public static class Builder {
        private final Map<String, Object> params = new LinkedHashMap<>();
        private final List<AiDataHolder> payloads = new ArrayList<>();

        public Builder param(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder payload(AiDataHolder holder) {
            payloads.add(holder);
            return this;
        }

        public AiRequest build() {
            return new AiRequest(this);
        }
    }
}
