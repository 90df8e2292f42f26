package link.zhidou.appdata;

import de.i0_2;

import gg.b_2;

import jg.a_2;
import jg.c_2;
import jg.e_2;
import jg.f_2;
import jg.i_2;
import jg.k_2;
import jg.o_2;
import jg.t_2;

import link.zhidou.appdata.bean.AccessTokenResp;
import link.zhidou.appdata.bean.Bill;
import link.zhidou.appdata.bean.CallJoinBean;
import link.zhidou.appdata.bean.CallRoomInfo;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.DogTokenResp;
import link.zhidou.appdata.bean.LogCallResp;
import link.zhidou.appdata.bean.Overview;
import link.zhidou.appdata.bean.PaginationQueryLogsBean;
import link.zhidou.appdata.bean.PayWebViewResponseModel;
import link.zhidou.appdata.bean.PaypalNonceFeedback;
import link.zhidou.appdata.bean.PlaceAnOrderResp;
import link.zhidou.appdata.bean.PurchasablePacks;
import link.zhidou.appdata.bean.RechargeRecordsResp;
import link.zhidou.appdata.bean.ShareBean;
import link.zhidou.appdata.bean.UserPacks;

import p8.b0_2;
import p8.k0_2;

/**
 * Each method only declares a request. The path and the quoted key inside each parameter
 * annotation are what reach the server. Renaming a Java parameter changes nothing sent, but
 * editing a quoted key does.
 */
public interface Apis {

    /**
     * Device calls carry deviceId, salt and sign together. Each call's sign is paired with the
     * salt sent beside it.
     */
    @e_2
    @o_2("/cloud-device/call/info")
    k0_2<CallRoomInfo> callInfo(@c_2("deviceId") String deviceId,
                                @c_2("salt") String salt,
                                @c_2("sign") String sign);

    @e_2
    @o_2("/cloud-device/device/call_tokens")
    k0_2<AccessTokenResp> callToken(@c_2("deviceId") String deviceId,
                                    @c_2("salt") String salt,
                                    @c_2("sign") String sign);

    /**
     * Same path and keys as callToken; only the return type differs, b_2 instead of k_2.
     * deviceTokenSync and rttTokenSync pair with their counterparts the same way.
     */
    @e_2
    @o_2("/cloud-device/device/call_tokens")
    b_2<AccessTokenResp> callTokenSync(@c_2("deviceId") String deviceId,
                                       @c_2("salt") String salt,
                                       @c_2("sign") String sign);

    /**
     * startTime and endTime are boxed Long, so either may be null. status is a primitive int and
     * can never be null.
     */
    @e_2
    @o_2("/cloud-device/call/logs")
    k0_2<de.k0_2> callUploadLogs(@c_2("deviceId") String deviceId, @c_2("salt") String salt, @c_2("sign") String sign, @c_2("deviceCallId") String deviceCallId, @c_2("startTime") Long startTime, @c_2("endTime") Long endTime, @c_2("status") int status);

    /**
     * Unlike the other device calls, these values use t_2 rather than c_2, and the method has no
     * e_2. deviceType is sent under the key "type".
     */
    @o_2("/cloud-device/device/login")
    k0_2<DeviceLoginResp> deviceLogin(@t_2("appId") String appId,
                                      @t_2("salt") String salt,
                                      @t_2("sign") String sign,
                                      @t_2("deviceName") String deviceName,
                                      @t_2("type") String deviceType,
                                      @t_2("phoneId") String phoneId);

    @e_2
    @o_2("/cloud-device/device/tokens")
    k0_2<AccessTokenResp> deviceToken(@c_2("deviceId") String deviceId,
                                      @c_2("salt") String salt,
                                      @c_2("sign") String sign);

    @e_2
    @o_2("/cloud-device/device/tokens")
    b_2<AccessTokenResp> deviceTokenSync(@c_2("deviceId") String deviceId,
                                         @c_2("salt") String salt,
                                         @c_2("sign") String sign);

    //日志处理，错误请求
    @o_2("/cloud-device/interface/log/error")
    @k_2({"Content-type:application/json;charset=utf-8", "Accept:application/json"})
    b0_2<LogCallResp> errorLog(@i_2("Authorization") String authorization,
                               @i_2("appId") String appId, @a_2 i0_2 body);

    @o_2("/cloud-order/order/getBill")
    b0_2<Bill> getBill(@i_2("Authorization") String authorization,
                       @i_2("appId") String appId, @t_2("userId") String userId);

    /**
     * platform is sent under the key "type". This call takes pid, key and androidId in place of
     * deviceId, salt and sign.
     */
    @e_2
    @o_2("/cloud-device/device/getDeviceToken")
    b0_2<DogTokenResp> getDeviceToken(@c_2("pid") String pid,
                                      @c_2("key") String key,
                                      @c_2("androidId") String androidId,
                                      @c_2("type") String platform);

    @f_2("/cloud-device/device/overview")
    b0_2<Overview> getOverview(@i_2("Authorization") String authorization,
                               @i_2("appId") String appId);

    /**
     * payType is a String here but an int in placeAnOrder.
     */
    @o_2("/cloud-order/order/addOrder")
    b0_2<PayWebViewResponseModel> getPreOrder(@i_2("Authorization") String authorization,
                                              @i_2("appId") String appId, @t_2("commodityTemplateId") String commodityTemplateId,
                                              @t_2("commodityType") String commodityType, @t_2("payType") String payType);

    /**
     * lang is sent under "Accept-Language". The order and package calls take Authorization and
     * appId where device calls take salt and sign.
     */
    @f_2("/cloud-resource-template/voice-package/package-templates/device")
    b0_2<PurchasablePacks> getPurchasablePacks(@i_2("Authorization") String authorization,
                                               @i_2("appId") String appId,
                                               @i_2("Accept-Language") String lang);

    @f_2("/cloud-resource-template/voice-package/packages")
    b0_2<UserPacks> getUserPacks(@i_2("Authorization") String authorization,
                                 @i_2("appId") String appId);

    @o_2("/cloud-device/call/join")
    k0_2<CallJoinBean> join(@t_2("deviceId") String deviceId,
                            @t_2("salt") String salt,
                            @t_2("sign") String sign,
                            @t_2("roomNo") String roomNo);

    /**
     * Shares its path with callUploadLogs but uses f_2 instead of o_2. pageIndex and pageSize are
     * Strings here, while rechargeRecords takes them as int.
     */
    @f_2("/cloud-device/call/logs")
    k0_2<PaginationQueryLogsBean> paginationQueryLogs(@t_2("deviceId") String deviceId,
                                                      @t_2("salt") String salt,
                                                      @t_2("sign") String sign,
                                                      @t_2("pageIndex") String pageIndex,
                                                      @t_2("pageSize") String pageSize);

    @o_2("/cloud-order/order/PayPal/confirmPayment")
    b0_2<PaypalNonceFeedback> payPalConfirmPayment(@i_2("Authorization") String
                                                           authorization, @i_2("appId") String appId,
                                                   @t_2("nonce") String nonce, @t_2("orderNumber") String orderNumber);

    /**
     * Three methods share "/cloud-order/v1/orders". placeAnOrder sends separate keys,
     * placeAnOrderForm sends one prebuilt body, and rechargeRecords uses f_2. Keep the path
     * identical in all three when editing.
     */
    @e_2
    @o_2("/cloud-order/v1/orders")
    k0_2<PlaceAnOrderResp> placeAnOrder(@c_2("deviceId") String deviceId,
                                        @c_2("salt") String salt,
                                        @c_2("sign") String sign,
                                        @c_2("subscriptionId") String subscriptionId,
                                        @c_2("payType") int payType,
                                        @c_2("description") String description);

    @o_2("/cloud-order/v1/orders")
    k0_2<PlaceAnOrderResp> placeAnOrderForm(@a_2 i0_2 body);

    @f_2("/cloud-order/v1/orders")
    k0_2<RechargeRecordsResp> rechargeRecords(@t_2("deviceId") String deviceId,
                                              @t_2("salt") String salt,
                                              @t_2("sign") String sign,
                                              @t_2("pageIndex") int pageIndex,
                                              @t_2("pageSize") int pageSize,
                                              @t_2("category") int category,
                                              @t_2("status") String status
    );

    @e_2
    @o_2("/cloud-device/device/rtt_tokens")
    k0_2<AccessTokenResp> rttToken(@c_2("deviceId") String deviceId,
                                   @c_2("salt") String salt,
                                   @c_2("sign") String sign);

    @e_2
    @o_2("/cloud-device/device/rtt_tokens")
    b_2<AccessTokenResp> rttTokenSync(@c_2("deviceId") String deviceId,
                                      @c_2("salt") String salt,
                                      @c_2("sign") String sign);

    /**
     * isVideo is a primitive boolean, so it can never be null. Either language code may be null.
     */
    @e_2
    @o_2("/cloud-device/call/share")
    k0_2<ShareBean> share(@c_2("deviceId") String deviceId,
                          @c_2("salt") String salt,
                          @c_2("sign") String sign,
                          @c_2("isVideo") boolean isVideo,
                          @c_2("languageCode") String languageCode,
                          @c_2("targetLanguageCode") String targetLanguageCode);

    /**
     * Returns de.k0_2 rather than one of the bean classes, as callUploadLogs and
     * verifyGoogleInAppPurchase also do.
     */
    @f_2("/cloud-resource-template/v1/subscriptions")
    k0_2<de.k0_2> subscriptions(@t_2("deviceId") String deviceId,
                                @t_2("salt") String salt,
                                @t_2("sign") String sign,
                                @t_2("category") int category,
                                @t_2("playType") int playType);

    //日志处理，成功请求
    @o_2("/cloud-device/interface/log/success")
    @k_2({"Content-type:application/json;charset=utf-8", "Accept:application/json"})
    b0_2<LogCallResp> successLog(@i_2("Authorization") String authorization,
                                 @i_2("appId") String appId, @a_2 i0_2 body);

    @e_2
    @o_2("/cloud-order/v1/orders/google")
    k0_2<de.k0_2> verifyGoogleInAppPurchase(@c_2("deviceId") String deviceId,
                                            @c_2("salt") String salt,
                                            @c_2("sign") String sign,
                                            @c_2("orderNumber") String orderNumber,
                                            @c_2("purchaseToken") String purchaseToken,
                                            @c_2("pkgName") String pkgName,
                                            @c_2("productId") String productId);

}
