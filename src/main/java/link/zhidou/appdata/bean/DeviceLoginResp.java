/*
 * Holds the reply of Apis.deviceLogin, which Gson fills from JSON by field name through
 * GsonConverterFactory. Besides the device id and secret, it carries the online and offline
 * entitlement state. isValid reduces errCode and errMsg to a single pass or fail.
 */
package link.zhidou.appdata.bean;

import java.util.Date;

public class DeviceLoginResp extends BaseResp {
    private Date activatedTime;     // 设备激活时间
    private String channel;         // 渠道
    private String deviceId;        // 设备ID
    private String deviceSecret;    // 鉴权设备密钥
    private String errCode;         // 错误码
    private String errMsg;          // 错误描述

    /**
     * Kept as the raw String from the JSON, while onlineExpirationDate is a Date that Gson parses
     * with its default date format. Changing either field's type changes which JSON is accepted.
     */
    private String offlineExpirationDate;   //离线使用过期时间
    private boolean offlineForever;         //是否永久有效
    private String offlineStatus;           //离线使用的权益情况
    private Date onlineExpirationDate;    //在线使用过期时间
    private boolean onlineForever;          //是否永久有效
    /**
     * This is an int, while offlineStatus is a String; primitive fields read 0 or false when the
     * JSON leaves them out.
     */
    private int onlineStatus;               //在线使用的权益情况
    private int status;                     //在线使用服务状态

    /**
     * Gson can build the object through this no-arg constructor, and every field keeps its Java
     * default until it is set.
     */
    public DeviceLoginResp() {
    }

    public Date getActivatedTime() {
        return activatedTime;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSecret() {
        return deviceSecret;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getOfflineExpirationDate() {
        return offlineExpirationDate;
    }

    public boolean getOfflineForever() {
        return offlineForever;
    }

    public String getOfflineStatus() {
        return offlineStatus;
    }

    public Date getOnlineExpirationDate() {
        return onlineExpirationDate;
    }

    public boolean getOnlineForever() {
        return onlineForever;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public int getStatus() {
        return status;
    }

    /**
     * True only when both codes are empty strings: errCode "" and errMsg "" give true, while
     * errCode "" with errMsg "timeout" gives false. Both must be non-null, because a JSON reply
     * without these keys leaves them null and isEmpty then throws NullPointerException.
     */
    public boolean isValid() {
        return errCode.isEmpty() && errMsg.isEmpty();
    }

    public void setActivatedTime(Date activatedTime) {
        this.activatedTime = activatedTime;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSecret(String deviceSecret) {
        this.deviceSecret = deviceSecret;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setOfflineExpirationDate(String offlineExpirationDate) {
        this.offlineExpirationDate = offlineExpirationDate;
    }

    public void setOfflineForever(boolean offlineForever) {
        this.offlineForever = offlineForever;
    }

    public void setOfflineStatus(String offlineStatus) {
        this.offlineStatus = offlineStatus;
    }

    public void setOnlineExpirationDate(Date onlineExpirationDate) {
        this.onlineExpirationDate = onlineExpirationDate;
    }

    public void setOnlineForever(boolean onlineForever) {
        this.onlineForever = onlineForever;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
