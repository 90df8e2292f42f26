/*
 * Holds a device's whole call account in one answer: RTC and RTM credentials, the device's own
 * room, and three quota fields that together describe how much calling is left.
 */
package link.zhidou.appdata.bean;

import java.util.Date;

/**
 * The device's call account: RTC/RTM app id, user, own room and tokens, and the call quota.
 * remainingCallTime is in seconds; expirationDate is null when the quota has no end date;
 * callForever means no limit at all.
 */
public class CallRoomInfo extends BaseResp {
    private String appId;
    private String userId;
    private String roomNo;
    private String rtcToken;
    private String rtmToken;
    /**
     * Boxed, so it reads null when the answer leaves it out, while the primitive callForever then
     * reads false.
     */
    private Integer remainingCallTime;
    private Date expirationDate;
    private boolean callForever;

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getRtcToken() {
        return rtcToken;
    }

    public String getRtmToken() {
        return rtmToken;
    }

    /**
     * May return null; unboxing it straight into an int throws NullPointerException.
     */
    public Integer getRemainingCallTime() {
        return remainingCallTime;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public boolean isCallForever() {
        return callForever;
    }
}
