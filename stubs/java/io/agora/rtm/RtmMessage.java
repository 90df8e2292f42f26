// Stand-in for Agora RTM 2.x (io.agora.rtm), which no registry serves: see RtmClient.
package io.agora.rtm;

/** The payload of a MessageEvent: a String for string messages. */
public class RtmMessage {
    private final Object data;
    private final RtmConstants.RtmMessageType type;

    public RtmMessage(Object data, RtmConstants.RtmMessageType type) {
        this.data = data;
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public RtmConstants.RtmMessageType getType() {
        return type;
    }
}
