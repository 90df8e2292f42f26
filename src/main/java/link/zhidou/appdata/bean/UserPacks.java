/*
 * Packs the user owns; expirationDate stays the backend's text, unlike the Date type CallRoomInfo
 * uses.
 */
package link.zhidou.appdata.bean;

import java.util.List;

/**
 * Packs the user owns.
 */
public class UserPacks extends BaseResp {
    private List<Pack> data;

    public List<Pack> getData() {
        return data;
    }

    public static class Pack {
        public String id;
        public String name;
        public String expirationDate;
    }
}
