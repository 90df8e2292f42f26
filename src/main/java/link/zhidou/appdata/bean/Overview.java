/*
 * Two device counts for the user; each reads 0 when the answer leaves it out, as int fields do.
 */
package link.zhidou.appdata.bean;

/**
 * Overview of the user's devices.
 */
public class Overview extends BaseResp {
    private int deviceCount;
    private int activatedCount;

    public int getDeviceCount() {
        return deviceCount;
    }

    public int getActivatedCount() {
        return activatedCount;
    }
}
