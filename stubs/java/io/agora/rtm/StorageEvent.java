// Stand-in for Agora RTM 2.x (io.agora.rtm), which no registry serves: see RtmClient. The
// in-process replacement keeps no metadata storage, so it never raises storage events.
package io.agora.rtm;

public class StorageEvent {
    private final RtmConstants.RtmStorageType storageType;
    private final RtmConstants.RtmStorageEventType eventType;
    private final String target;

    public StorageEvent(RtmConstants.RtmStorageType storageType, RtmConstants.RtmStorageEventType eventType, String target) {
        this.storageType = storageType;
        this.eventType = eventType;
        this.target = target;
    }

    public RtmConstants.RtmStorageType getStorageType() {
        return storageType;
    }

    public RtmConstants.RtmStorageEventType getEventType() {
        return eventType;
    }

    public String getTarget() {
        return target;
    }
}
