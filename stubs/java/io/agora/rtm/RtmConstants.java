// Stand-in for Agora RTM 2.x (io.agora.rtm), which no registry serves: see RtmClient.
package io.agora.rtm;

public class RtmConstants {
    public enum RtmConnectionState { DISCONNECTED, CONNECTING, CONNECTED, RECONNECTING, FAILED }

    public enum RtmConnectionChangeReason { CONNECTING, JOIN_SUCCESS, LOGIN, LOGIN_SUCCESS, LOGOUT, SAME_UID_LOGIN }

    /**
     * The SDK's RtmErrorCode and RtmConnectionChangeReason have many more values than these.
     */
    public enum RtmErrorCode { OK, NOT_INITIALIZED, NOT_LOGIN, INVALID_APP_ID, INVALID_USER_ID, INVALID_CHANNEL_NAME, CHANNEL_NOT_SUBSCRIBED }

    public enum RtmChannelType { NONE, MESSAGE, STREAM, USER }

    public enum RtmMessageType { BINARY, STRING }

    public enum RtmPresenceEventType { NONE, SNAPSHOT, INTERVAL, REMOTE_JOIN, REMOTE_LEAVE, REMOTE_TIMEOUT, REMOTE_STATE_CHANGED, ERROR_OUT_OF_SERVICE }

    public enum RtmStorageType { NONE, USER, CHANNEL }

    public enum RtmStorageEventType { NONE, SNAPSHOT, SET, UPDATE, REMOVE }
}
