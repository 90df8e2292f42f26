// Stand-in for Agora RTM 2.x (io.agora.rtm), which no registry serves: see RtmClient.
package io.agora.rtm;

public class RtmConfig {
    final String appId;
    final String userId;
    final RtmEventListener eventListener;

    private RtmConfig(Builder builder) {
        this.appId = builder.appId;
        this.userId = builder.userId;
        this.eventListener = builder.eventListener;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public static class Builder {
        private final String appId;
        private final String userId;
        private RtmEventListener eventListener;

        public Builder(String appId, String userId) {
            this.appId = appId;
            this.userId = userId;
        }

        public Builder eventListener(RtmEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public RtmConfig build() {
            return new RtmConfig(this);
        }
    }
}
