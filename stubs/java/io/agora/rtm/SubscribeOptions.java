// Stand-in for Agora RTM 2.x (io.agora.rtm), which no registry serves: see RtmClient.
package io.agora.rtm;

/**
 * The SDK's options also have withMetadata and withLock.
 */
public class SubscribeOptions {
    private boolean withMessage = true;
    private boolean withPresence = true;

    public void setWithMessage(boolean withMessage) {
        this.withMessage = withMessage;
    }

    public boolean getWithMessage() {
        return withMessage;
    }

    public void setWithPresence(boolean withPresence) {
        this.withPresence = withPresence;
    }

    public boolean getWithPresence() {
        return withPresence;
    }
}
