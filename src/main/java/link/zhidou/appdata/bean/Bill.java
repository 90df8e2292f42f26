/*
 * Read-only answer holding the bill's orders as records of the type RechargeRecordsResp defines.
 */
package link.zhidou.appdata.bean;

import java.util.List;

/**
 * The user's bill: its orders.
 */
public class Bill extends BaseResp {
    private List<RechargeRecordsResp.RecordsDTO> data;

    public List<RechargeRecordsResp.RecordsDTO> getData() {
        return data;
    }
}
