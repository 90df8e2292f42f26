// Stand-in for Agora RTM 2.x (io.agora.rtm), which no registry serves: see RtmClient.
package io.agora.rtm;

public class PresenceEvent {
    private final RtmConstants.RtmPresenceEventType type;
    private final RtmConstants.RtmChannelType channelType;
    private final String channelName;
    private final String publisherId;
    private final long timestamp;

    public PresenceEvent(RtmConstants.RtmPresenceEventType type, RtmConstants.RtmChannelType channelType,
                         String channelName, String publisherId, long timestamp) {
        this.type = type;
        this.channelType = channelType;
        this.channelName = channelName;
        this.publisherId = publisherId;
        this.timestamp = timestamp;
    }

    public RtmConstants.RtmPresenceEventType getEventType() {
        return type;
    }

    public RtmConstants.RtmChannelType getChannelType() {
        return channelType;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
