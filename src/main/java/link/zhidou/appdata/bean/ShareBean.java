/*
 * Holds a shared room; the invitation text is ConfigurationUtil.ROOM_ID + roomNo + DOMAIN_NAME +
 * q.
 */
package link.zhidou.appdata.bean;

/**
 * A shared room: its number and the q value that completes the invitation link.
 */
public class ShareBean extends BaseResp {
    private String roomNo;
    private String q;

    public String getRoomNo() {
        return roomNo;
    }

    public String getQ() {
        return q;
    }
}
