/*
 * Builds a payment channel object from a server order response and starts it. Each pay overload
 * first releases the channel stored by the previous call. It then builds a new channel through the
 * matching getPayMerchants overload, calls pay() on it, and stores the result in a shared static
 * field. The first two overloads pick the channel by a "Sign=..." string, and the third by an int
 * type code. Missing required fields throw IllegalArgumentException before any channel is created.
 */
package link.zhidou.zdpay;

import android.app.Activity;
import android.text.TextUtils;

import link.zhidou.app.base.SingleToast;
import link.zhidou.appdata.bean.PayWebViewResponseModel;
import link.zhidou.appdata.bean.PlaceAnOrderResp;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdpay.alipay.AliPayMethod;
import link.zhidou.zdpay.google.GooglePayMethod;
import link.zhidou.zdpay.paypal.PayPalPayMethod;
import link.zhidou.zdpay.wxpay.WXPayMethod;

public class PayManager {
    /**
     * Matched against the package value of an order to select a channel in the two string-keyed
     * getPayMerchants overloads.
     */
    public static final String WECHAT_TYPE = "Sign=WXPay";
    public static final String ALIPAY_TYPE = "Sign=ZFBPay";
    public static final String PAYPAL_TYPE = "Sign=PayPal";
    public static final String GOOGLE_TYPE = "Sign=PayPal";

    /**
     * Codes for the int-keyed overload; they equal the matching ZdPayCons.PayType values.
     */
    public static final int PAY_TYPE_GOOGLE = 11;
    public static final int PAY_TYPE_WECHAT = 1;
    public static final int PAY_TYPE_ALIPAY = 2;

    /**
     * Channel returned by the last pay call, shared by all overloads and not synchronized.
     */
    private static BasePayMethod prevPayMethod;

    public static BasePayMethod pay(Activity activity, PayWebViewResponseModel payWebViewResponseModel) {
        // The old channel is released before the new one is built, so if building throws, the
        // field still refers to the released channel.
        if (prevPayMethod != null) {
            prevPayMethod.release();
        }
        // Exceptions from building or starting propagate to the caller, and the field is not
        // updated.
        BasePayMethod baePayMethod = getPayMerchants(activity, payWebViewResponseModel).pay();
        prevPayMethod = baePayMethod;
        return baePayMethod;
    }

    public static BasePayMethod pay(Activity activity, PlaceAnOrderResp placeAnOrderResp, String money, String packagex) {
        // Same release, build, start and store sequence as above, keyed by the packagex string.
        if (prevPayMethod != null) {
            prevPayMethod.release();
        }
        BasePayMethod baePayMethod = getPayMerchants(activity, placeAnOrderResp, money, packagex).pay();
        prevPayMethod = baePayMethod;
        return baePayMethod;
    }

    public static BasePayMethod pay(Activity activity, OnPayListener onPayListener, PlaceAnOrderResp placeAnOrderResp, int payType, String money) {
        // Same sequence again, keyed by the int payType; only this overload passes a listener to
        // every channel type except PayPal.
        if (prevPayMethod != null) {
            prevPayMethod.release();
        }
        BasePayMethod baePayMethod = getPayMerchants(activity, onPayListener, placeAnOrderResp, payType, money).pay();
        prevPayMethod = baePayMethod;
        return baePayMethod;

    }

    public static BasePayMethod getPayMerchants(Activity activity, PayWebViewResponseModel payWebViewResponseModel) {
        // Every field comes from data.servicePay; the package and sign values are each read under
        // two local names.
        String packageStr = payWebViewResponseModel.getData().getServicePay().getPackageX();
        String paySign = payWebViewResponseModel.getData().getServicePay().getPaySign();
        String partnerId = payWebViewResponseModel.getData().getServicePay().getPartnerid();
        String prepayId = payWebViewResponseModel.getData().getServicePay().getPrepayid();
        String pakege = payWebViewResponseModel.getData().getServicePay().getPackageX();
        String nonceStr = payWebViewResponseModel.getData().getServicePay().getNoncestr();
        String timestamp = payWebViewResponseModel.getData().getServicePay().getTimestamp();
        String sign = payWebViewResponseModel.getData().getServicePay().getPaySign();
        String price = payWebViewResponseModel.getData().getServicePay().getMoney();
        String currency = payWebViewResponseModel.getData().getServicePay().getCurrency();
        String orderId = payWebViewResponseModel.getData().getServicePay().getOrder_number();
        String result_url = payWebViewResponseModel.getData().getServicePay().redirectUrl;
        // An empty package shows a toast and then throws, so the user sees a message while the
        // caller gets the exception.
        if (TextUtils.isEmpty(packageStr)) {
            SingleToast.show(activity, "Pay method is empty");
            throw new UnsupportedOperationException("Unsupported pay method: " + packageStr);
        } else {
            String iapProductId = null;
            switch (packageStr) {

                case ALIPAY_TYPE:
                    // `|` evaluates every operand, and any null throws. The AliPayMethod here
                    // receives paySign as its order string and no listener.
                    if (activity == null | paySign == null) {
                        throw new IllegalArgumentException("pay parameter is null");
                    }
                    return new AliPayMethod(activity, null, iapProductId, paySign, orderId);
                case WECHAT_TYPE:

                    if (activity == null | partnerId == null | prepayId == null | pakege == null | nonceStr == null | timestamp == null | sign == null) {
                        throw new IllegalArgumentException("pay parameter is null");
                    }
                    //WX ID
                    String WX_ID = payWebViewResponseModel.getData().getServicePay().getAppid();
                    SPUtils.putString(activity, "wxid", WX_ID);
                    return new WXPayMethod(activity, null, WX_ID, iapProductId, partnerId, prepayId, pakege, nonceStr, timestamp, sign, orderId);
                case PAYPAL_TYPE:
                    if (activity == null | price == null | currency == null) {
                        throw new IllegalArgumentException("pay parameter is null");
                    }
                    // PayPalPayMethod receives the price and currency from the response, plus the
                    // redirect URL.
                    return new PayPalPayMethod(activity, iapProductId, price, currency, paySign, orderId, result_url);
                default:
                    // Unknown package values raise the same "pay parameter is null" message as
                    // missing fields.
                    throw new IllegalArgumentException("pay parameter is null");
            }
        }
    }

    public static BasePayMethod getPayMerchants(Activity activity, PlaceAnOrderResp placeAnOrderResp, String money, String packagex) {
        String paySign = placeAnOrderResp.getPaySign();
        String partnerId = placeAnOrderResp.getPartnerId();
        String prepayId = placeAnOrderResp.getPrepayId();
        String nonceStr = placeAnOrderResp.getNonceStr();
        String timestamp = placeAnOrderResp.getTimestamp();
        String currency = placeAnOrderResp.getCurrency();
        // A missing currency defaults to "CNY"; the int-keyed overload applies the same default.
        if (TextUtils.isEmpty(currency)) {
            currency = "CNY";
        }
        String orderId = placeAnOrderResp.getOrderNumber();
        String result_url = placeAnOrderResp.getRedirectUrl();
        String iapProductId = placeAnOrderResp.getIapProductId();
        // A null packagex throws NullPointerException from the string switch.
        switch (packagex) {
            case PAYPAL_TYPE:
                if (activity == null | money == null | currency == null) {
                    throw new IllegalArgumentException("pay parameter is null");
                }
                return new PayPalPayMethod(activity, iapProductId, money, currency, paySign, orderId, result_url);
            case ALIPAY_TYPE:
                if (activity == null | prepayId == null) {
                    throw new IllegalArgumentException("pay parameter is null");
                }
                // This overload passes prepayId as the order string, where the response-model
                // overload passes paySign.
                return new AliPayMethod(activity, null, iapProductId, prepayId, orderId);
            case WECHAT_TYPE:
                if (activity == null | partnerId == null | prepayId == null | nonceStr == null | timestamp == null | paySign == null) {
                    throw new IllegalArgumentException("pay parameter is null");
                }
                //WX ID
                String WX_ID = placeAnOrderResp.getAppId().toString();
                SPUtils.putString(activity, "wxid", WX_ID);
                // packagex, which equals WECHAT_TYPE in this branch, is passed as the package
                // value.
                return new WXPayMethod(activity, null, WX_ID, iapProductId, partnerId, prepayId, packagex, nonceStr, timestamp, paySign, orderId);
            default:
                throw new IllegalArgumentException("pay parameter is null");
        }
    }

    public static BasePayMethod getPayMerchants(Activity activity, OnPayListener onPayListener, PlaceAnOrderResp placeAnOrderResp, int payType, String money) {
        String paySign = placeAnOrderResp.getPaySign();
        String partnerId = placeAnOrderResp.getPartnerId();
        String prepayId = placeAnOrderResp.getPrepayId();
        String nonceStr = placeAnOrderResp.getNonceStr();
        String timestamp = placeAnOrderResp.getTimestamp();
        String currency = placeAnOrderResp.getCurrency();
        if (TextUtils.isEmpty(currency)) {
            currency = "CNY";
        }
        String orderId = placeAnOrderResp.getOrderNumber();
        String result_url = placeAnOrderResp.getRedirectUrl();
        String iapProductId = placeAnOrderResp.getIapProductId();

        switch (payType) {
            case PAY_TYPE_GOOGLE:
                // This branch does no null checks; it passes only the listener, product id and
                // order number.
                return new GooglePayMethod(activity, onPayListener, placeAnOrderResp.getIapProductId(), orderId);
            case PAY_TYPE_WECHAT:
                if (activity == null | partnerId == null | prepayId == null | nonceStr == null | timestamp == null | paySign == null) {
                    throw new IllegalArgumentException("pay parameter is null");
                }
                // Unlike the string-keyed overloads, this branch does not save the app id under
                // "wxid".
                String WX_ID = placeAnOrderResp.getAppId().toString();
                return new WXPayMethod(activity, onPayListener, WX_ID, iapProductId, partnerId, prepayId,
                        PayManager.WECHAT_TYPE, nonceStr, timestamp, paySign, orderId);
            case PAY_TYPE_ALIPAY:
                if (activity == null | prepayId == null) {
                    throw new IllegalArgumentException("pay parameter is null");
                }
                return new AliPayMethod(activity, onPayListener, iapProductId, prepayId, orderId);
            // 3 matches ZdPayCons.PayType.PAYPAL. Only money is checked here, since currency
            // already has its default.
            case 3:
                if (activity == null | money == null) {
                    throw new IllegalArgumentException("pay parameter is null");
                }
                return new PayPalPayMethod(activity, iapProductId, money, currency, paySign, orderId, result_url);
            default:
                throw new IllegalArgumentException("pay parameter is null");
        }
    }
}
