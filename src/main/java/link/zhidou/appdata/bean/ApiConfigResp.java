/*
 * Gson-filled answer to the engine configuration request, with public fields named as in the JSON,
 * such as app_id. A valid answer only needs a non-empty engine list, and each item then says
 * whether its engine is on.
 */
package link.zhidou.appdata.bean;

import java.util.List;

/**
 * Engine configuration: one item per engine code, with its credentials and service address.
 */
public class ApiConfigResp extends BaseResp {
    public Data data;

    /**
     * Valid when the answer holds a list of engines.
     */
    public boolean isValid() {
        return data != null && data.list != null && !data.list.isEmpty();
    }

    public static class Data {
        public int versionCode;
        public List<Item> list;

        public static class Item {
            public String code;
            public String app_id;
            public String app_secret;
            public String interface_url;
            public String key;
            /**
             * 1 enabled, 0 disabled.
             */
            public int state;

            public boolean isEnabled() {
                // Any state other than 1 counts as disabled, including a missing field, which
                // reads as 0.
                return state == 1;
            }
        }
    }
}
