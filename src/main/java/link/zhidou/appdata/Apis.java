/*
 * Declares the Retrofit endpoints for device, call, order, resource-template and logging requests,
 * and ApiFactory.create turns the interface into a working proxy. Device calls sign each request
 * with salt and sign alongside deviceId or appId, while account calls such as getBill and
 * getOverview pass Authorization and appId headers instead. The return type picks how a request
 * runs: Single and Observable go through the RxJava3 adapter, Call is run by the caller with
 * execute or enqueue, and ResponseBody skips Gson. Each path starts with "/", so Retrofit resolves
 * it from the host root and drops any path in the base URL.
 */
package link.zhidou.appdata;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import link.zhidou.appdata.bean.AccessTokenResp;
import link.zhidou.appdata.bean.ApiConfigResp;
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

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * Methods appear in alphabetical order by name, and each one's annotations alone define its HTTP
 * method, its path and where every argument goes.
 */
public interface Apis {

    /**
     * FormUrlEncoded turns each Field into a URL-encoded key=value pair of the request body, and
     * Retrofit rejects such a method if it has no Field at all. Single emits one CallRoomInfo or
     * one error.
     */
    @FormUrlEncoded
    @POST("/cloud-device/call/info")
    Single<CallRoomInfo> callInfo(@Field("deviceId") String deviceId,
                                @Field("salt") String salt,
                                @Field("sign") String sign);

    /**
     * callToken, deviceToken and rttToken share the signed form and the AccessTokenResp result.
     * They differ only in path: call_tokens, tokens and rtt_tokens.
     */
    @FormUrlEncoded
    @POST("/cloud-device/device/call_tokens")
    Single<AccessTokenResp> callToken(@Field("deviceId") String deviceId,
                                    @Field("salt") String salt,
                                    @Field("sign") String sign);

    /**
     * Same path and keys as callToken; only the return type differs, Call instead of Single.
     * deviceTokenSync and rttTokenSync pair with their counterparts the same way.
     */
    @FormUrlEncoded
    @POST("/cloud-device/device/call_tokens")
    Call<AccessTokenResp> callTokenSync(@Field("deviceId") String deviceId,
                                       @Field("salt") String salt,
                                       @Field("sign") String sign);

    /**
     * startTime and endTime are boxed Longs, and Retrofit leaves out a Field whose value is null,
     * whereas the int status is always sent. The reply comes back unparsed as ResponseBody.
     */
    @FormUrlEncoded
    @POST("/cloud-device/call/logs")
    Single<ResponseBody> callUploadLogs(@Field("deviceId") String deviceId, @Field("salt") String salt, @Field("sign") String sign, @Field("deviceCallId") String deviceCallId, @Field("startTime") Long startTime, @Field("endTime") Long endTime, @Field("status") int status);

    /**
     * Unlike the other device calls, these values use Query rather than Field, and the method has no
     * FormUrlEncoded. deviceType is sent under the key "type".
     */
    @POST("/cloud-device/device/login")
    Single<DeviceLoginResp> deviceLogin(@Query("appId") String appId,
                                      @Query("salt") String salt,
                                      @Query("sign") String sign,
                                      @Query("deviceName") String deviceName,
                                      @Query("type") String deviceType,
                                      @Query("phoneId") String phoneId);

    /**
     * Same form as callToken but posted to device/tokens rather than device/call_tokens; the two
     * paths differ by one segment, so pick the one the caller needs.
     */
    @FormUrlEncoded
    @POST("/cloud-device/device/tokens")
    Single<AccessTokenResp> deviceToken(@Field("deviceId") String deviceId,
                                      @Field("salt") String salt,
                                      @Field("sign") String sign);

    /**
     * execute() on the returned Call blocks the calling thread until the reply arrives. A Call
     * runs only once, and clone() gives a fresh one for a retry.
     */
    @FormUrlEncoded
    @POST("/cloud-device/device/tokens")
    Call<AccessTokenResp> deviceTokenSync(@Field("deviceId") String deviceId,
                                         @Field("salt") String salt,
                                         @Field("sign") String sign);

    //日志处理，错误请求
    @POST("/cloud-device/interface/log/error")
    @Headers({"Content-type:application/json;charset=utf-8", "Accept:application/json"})
    Observable<LogCallResp> errorLog(@Header("Authorization") String authorization,
                               @Header("appId") String appId, @Body RequestBody body);

    /**
     * Engine configuration for this app build: one item per engine code. Signed like deviceLogin,
     * with the app's own id and secret.
     */
    @GET("/cloud-resource-template/v1/engine-configs")
    Single<ApiConfigResp> getApiConfig(@Query("appId") String appId,
                                       @Query("salt") String salt,
                                       @Query("sign") String sign,
                                       @Query("versionCode") int versionCode);

    /**
     * A POST without a body: userId travels in the query string, and the account is identified by
     * the two headers.
     */
    @POST("/cloud-order/order/getBill")
    Observable<Bill> getBill(@Header("Authorization") String authorization,
                       @Header("appId") String appId, @Query("userId") String userId);

    /**
     * The one form call here without salt and sign: pid, key and androidId identify the caller,
     * and the platform argument is sent under the key "type".
     */
    @FormUrlEncoded
    @POST("/cloud-device/device/getDeviceToken")
    Observable<DogTokenResp> getDeviceToken(@Field("pid") String pid,
                                      @Field("key") String key,
                                      @Field("androidId") String androidId,
                                      @Field("type") String platform);

    /**
     * A GET with headers only, and no query or body.
     */
    @GET("/cloud-device/device/overview")
    Observable<Overview> getOverview(@Header("Authorization") String authorization,
                               @Header("appId") String appId);

    /**
     * Despite the POST, all three order values go in the query string. payType is a String here
     * but an int in placeAnOrder.
     */
    @POST("/cloud-order/order/addOrder")
    Observable<PayWebViewResponseModel> getPreOrder(@Header("Authorization") String authorization,
                                              @Header("appId") String appId, @Query("commodityTemplateId") String commodityTemplateId,
                                              @Query("commodityType") String commodityType, @Query("payType") String payType);

    /**
     * The caller sets Accept-Language on each call, so the same client can fetch packs in
     * different languages.
     */
    @GET("/cloud-resource-template/voice-package/package-templates/device")
    Observable<PurchasablePacks> getPurchasablePacks(@Header("Authorization") String authorization,
                                               @Header("appId") String appId,
                                               @Header("Accept-Language") String lang);

    /**
     * Takes the same two headers as getOverview and no other parameters.
     */
    @GET("/cloud-resource-template/voice-package/packages")
    Observable<UserPacks> getUserPacks(@Header("Authorization") String authorization,
                                 @Header("appId") String appId);

    /**
     * Like deviceLogin, the values go in the query string of a POST with no FormUrlEncoded, and
     * roomNo is sent along with the signed deviceId.
     */
    @POST("/cloud-device/call/join")
    Single<CallJoinBean> join(@Query("deviceId") String deviceId,
                            @Query("salt") String salt,
                            @Query("sign") String sign,
                            @Query("roomNo") String roomNo);

    /**
     * Shares its path with callUploadLogs but uses GET instead of POST. pageIndex and pageSize are
     * Strings here, while rechargeRecords takes them as int.
     */
    @GET("/cloud-device/call/logs")
    Single<PaginationQueryLogsBean> paginationQueryLogs(@Query("deviceId") String deviceId,
                                                      @Query("salt") String salt,
                                                      @Query("sign") String sign,
                                                      @Query("pageIndex") String pageIndex,
                                                      @Query("pageSize") String pageSize);

    /**
     * The nonce and orderNumber go in the query string of a POST with no body, next to the account
     * headers.
     */
    @POST("/cloud-order/order/PayPal/confirmPayment")
    Observable<PaypalNonceFeedback> payPalConfirmPayment(@Header("Authorization") String
                                                           authorization, @Header("appId") String appId,
                                                   @Query("nonce") String nonce, @Query("orderNumber") String orderNumber);

    /**
     * Three methods share "/cloud-order/v1/orders". placeAnOrder sends separate keys,
     * placeAnOrderForm sends one prebuilt body, and rechargeRecords uses GET. Keep the path
     * identical in all three when editing.
     */
    @FormUrlEncoded
    @POST("/cloud-order/v1/orders")
    Single<PlaceAnOrderResp> placeAnOrder(@Field("deviceId") String deviceId,
                                        @Field("salt") String salt,
                                        @Field("sign") String sign,
                                        @Field("subscriptionId") String subscriptionId,
                                        @Field("payType") int payType,
                                        @Field("description") String description);

    /**
     * With no FormUrlEncoded or Headers, the Content-Type comes from the MediaType of the
     * RequestBody the caller builds, so the caller chooses the encoding.
     */
    @POST("/cloud-order/v1/orders")
    Single<PlaceAnOrderResp> placeAnOrderForm(@Body RequestBody body);

    /**
     * status is a String, so passing null drops it from the query, while the three int values are
     * always sent. For example, pageIndex 1 and pageSize 20 go out as pageIndex=1&pageSize=20.
     */
    @GET("/cloud-order/v1/orders")
    Single<RechargeRecordsResp> rechargeRecords(@Query("deviceId") String deviceId,
                                              @Query("salt") String salt,
                                              @Query("sign") String sign,
                                              @Query("pageIndex") int pageIndex,
                                              @Query("pageSize") int pageSize,
                                              @Query("category") int category,
                                              @Query("status") String status
    );

    /**
     * A signed form like callToken, posted to the rtt_tokens path.
     */
    @FormUrlEncoded
    @POST("/cloud-device/device/rtt_tokens")
    Single<AccessTokenResp> rttToken(@Field("deviceId") String deviceId,
                                   @Field("salt") String salt,
                                   @Field("sign") String sign);

    @FormUrlEncoded
    @POST("/cloud-device/device/rtt_tokens")
    Call<AccessTokenResp> rttTokenSync(@Field("deviceId") String deviceId,
                                      @Field("salt") String salt,
                                      @Field("sign") String sign);

    /**
     * Retrofit writes the boolean isVideo with toString, so the form carries isVideo=true or
     * isVideo=false.
     */
    @FormUrlEncoded
    @POST("/cloud-device/call/share")
    Single<ShareBean> share(@Field("deviceId") String deviceId,
                          @Field("salt") String salt,
                          @Field("sign") String sign,
                          @Field("isVideo") boolean isVideo,
                          @Field("languageCode") String languageCode,
                          @Field("targetLanguageCode") String targetLanguageCode);

    /**
     * Returns ResponseBody rather than one of the bean classes, as callUploadLogs and
     * verifyGoogleInAppPurchase also do.
     */
    @GET("/cloud-resource-template/v1/subscriptions")
    Single<ResponseBody> subscriptions(@Query("deviceId") String deviceId,
                                @Query("salt") String salt,
                                @Query("sign") String sign,
                                @Query("category") int category,
                                @Query("playType") int playType);

    //日志处理，成功请求
    @POST("/cloud-device/interface/log/success")
    @Headers({"Content-type:application/json;charset=utf-8", "Accept:application/json"})
    Observable<LogCallResp> successLog(@Header("Authorization") String authorization,
                                 @Header("appId") String appId, @Body RequestBody body);

    /**
     * The seven keys are posted as one form, and the unparsed ResponseBody leaves reading the
     * result to the caller.
     */
    @FormUrlEncoded
    @POST("/cloud-order/v1/orders/google")
    Single<ResponseBody> verifyGoogleInAppPurchase(@Field("deviceId") String deviceId,
                                            @Field("salt") String salt,
                                            @Field("sign") String sign,
                                            @Field("orderNumber") String orderNumber,
                                            @Field("purchaseToken") String purchaseToken,
                                            @Field("pkgName") String pkgName,
                                            @Field("productId") String productId);

}
