/*
 * Read-only copy of the device's call identity, a subset of the fields CallRoomInfo carries,
 * without tokens or quota.
 */
package link.zhidou.appdata.bean;

/**
 * Call account of the device as kept in MApp: the RTC/RTM app id, the user and the room.
 */
public class InfoBean extends BaseResp {
    private String appId;
    private String userId;
    private String roomNo;

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoomNo() {
        return roomNo;
    }
}
