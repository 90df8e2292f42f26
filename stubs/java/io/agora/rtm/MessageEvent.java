// Stand-in for Agora RTM 2.x (io.agora.rtm), which no registry serves: see RtmClient.
package io.agora.rtm;

public class MessageEvent {
    private final RtmConstants.RtmChannelType channelType;
    private final String channelName;
    private final RtmMessage message;
    private final String publisherId;
    private final String customType;
    private final long timestamp;

    public MessageEvent(RtmConstants.RtmChannelType channelType, String channelName, RtmMessage message,
                        String publisherId, String customType, long timestamp) {
        this.channelType = channelType;
        this.channelName = channelName;
        this.message = message;
        this.publisherId = publisherId;
        this.customType = customType;
        this.timestamp = timestamp;
    }

    public RtmConstants.RtmChannelType getChannelType() {
        return channelType;
    }

    public RtmConstants.RtmMessageType getMessageType() {
        return message.getType();
    }

    public String getChannelName() {
        return channelName;
    }

    public RtmMessage getMessage() {
        return message;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getCustomType() {
        return customType;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
