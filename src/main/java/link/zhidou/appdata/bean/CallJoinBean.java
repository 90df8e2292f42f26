/*
 * Carries the room number and RTC token a joining side needs; it offers getters only, so callers
 * read values but never change them.
 */
package link.zhidou.appdata.bean;

/**
 * Answer to joining a room: the room and the RTC token to enter it with.
 */
public class CallJoinBean extends BaseResp {
    private String roomNo;
    private String rtcToken;

    public String getRoomNo() {
        return roomNo;
    }

    public String getRtcToken() {
        return rtcToken;
    }
}
