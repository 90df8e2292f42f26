/*
 * Callbacks for an OTA firmware update: begin, progress for each write with local and remote
 * addresses, and end with an integer error code; the constants give named values for those codes.
 */
package link.zhidou.free.talk.ble;

public interface OnDeviceOtaCallback {
    public static final int ERROR_NONE = 0x00;
    public static final int ERROR_NO_DEVICE = -0x01;
    public static final int ERROR_FILE = -0x02;
    public static final int ERROR_CMD_FW_ERASE = 0x01;
    public static final int ERROR_CMD_FW_WRITE = 0x02;
    public static final int ERROR_CMD_FW_UPGRADE = 0x03;

    public void onOtaBegin();

    public void onOtaWrite(int writeAddr, int remoteAddr);

    public void onOtaEnd(int error);
}
