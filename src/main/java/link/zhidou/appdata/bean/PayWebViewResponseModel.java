/*
 * Answer to a pre-order, nested as data, then servicePay, then the pay fields; each level can be
 * null when the answer leaves it out, so callers check getData() and getServicePay() before
 * reading fields.
 */
package link.zhidou.appdata.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a pre-order: servicePay holds what the pay method named by its package needs.
 */
public class PayWebViewResponseModel extends BaseResp {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ServicePay servicePay;

        public ServicePay getServicePay() {
            return servicePay;
        }
    }

    public static class ServicePay {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * "package" is a Java keyword and cannot name a field, so Gson maps that JSON key onto
         * packageX through this annotation.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private String timestamp;
        private String paySign;
        private String money;
        private String currency;
        /**
         * No annotation here, so the JSON key must be exactly "order_number", as the field name is
         * read as it stands.
         */
        private String order_number;
        /**
         * Public and without a getter, so callers read the field directly, unlike every other
         * field here.
         */
        public String redirectUrl;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPaySign() {
            return paySign;
        }

        public String getMoney() {
            return money;
        }

        public String getCurrency() {
            return currency;
        }

        public String getOrder_number() {
            return order_number;
        }
    }
}
