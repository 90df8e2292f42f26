/*
 * Constants shared by the call screens. Message types are compared as exact, case-sensitive
 * strings, so both sides must send the same text; ROOM_ID and DOMAIN_NAME build the share text
 * that ShareBean's room number and q complete.
 */
package link.zhidou.free.talk.utils;

/**
 * Values of the call feature. The CALL_ ones are the "type" field of the RTM messages both sides
 * of a call exchange (BaseCallActivity sends them, CallManager and the call screens compare them).
 */
public class ConfigurationUtil {
    /** Invites the peer: CallManager opens the call screen on it. */
    public static final String CALL_CALLBACK = "callback";
    /** Carries a speaker's language code. */
    public static final String CALL_LANGUAGE = "language";
    /** Carries recognised text and its translation. */
    public static final String CALL_NORMAL = "normal";
    /** The peer hung up. */
    public static final String CALL_END = "end";
    /** The caller cancelled before the peer answered. */
    public static final String CALL_CANCEL = "cancel";
    /** The peer declined (ReceivedInvitationActivity sends the same text). */
    public static final String CALL_REFUSE = "refuse";

    /**
     * The share link is ROOM_ID + room number + DOMAIN_NAME + q. The host is a placeholder: the
     * product's join page is not known here.
     */
    public static final String ROOM_ID = "Room number: ";
    /**
     * Starts with a line break, so ROOM_ID + "123" + DOMAIN_NAME + q puts the room number on one
     * line and the link on the next.
     */
    public static final String DOMAIN_NAME = "\nhttps://join.invalid/call?q=";

    /** RTM token of RtmTestActivity: empty, as for an Agora project without a certificate. */
    public static final String RTM_TOKEN = "";
}
