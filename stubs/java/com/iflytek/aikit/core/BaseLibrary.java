// Stand-in for iFlytek AIKit (outside code, not served): no engine runs here and its licence is
// always refused; initEntry reports onAuthStateChange(ErrType.AUTH, AiHelper.AUTH_REFUSED).
package com.iflytek.aikit.core;

/** Holds the licence parameters of initEntry. */
public class BaseLibrary {

    public static class Params {
        public final String appId;
        public final String apiKey;
        public final String apiSecret;
        public final String workDir;
        public final boolean logOpen;
        public final int iLogMaxSize;

        private Params(Builder b) {
            appId = b.appId;
            apiKey = b.apiKey;
            apiSecret = b.apiSecret;
            workDir = b.workDir;
            logOpen = b.logOpen;
            iLogMaxSize = b.iLogMaxSize;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private String appId;
            private String apiKey;
            private String apiSecret;
            private String workDir;
            private boolean logOpen;
            private int iLogMaxSize;

            public Builder appId(String v) {
                appId = v;
                return this;
            }

            public Builder apiKey(String v) {
                apiKey = v;
                return this;
            }

            public Builder apiSecret(String v) {
                apiSecret = v;
                return this;
            }

            public Builder workDir(String v) {
                workDir = v;
                return this;
            }

            public Builder logOpen(boolean v) {
                logOpen = v;
                return this;
            }

            public Builder iLogMaxSize(int v) {
                iLogMaxSize = v;
                return this;
            }

            public Params build() {
                return new Params(this);
            }
        }
    }
}
