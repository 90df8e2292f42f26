/*
 * Drives one Google Play one-time purchase and reports the outcome through OnPayListener and a
 * package-scoped ACTION_PAY_RESULT broadcast tagged with pay type 11. pay() builds a BillingClient
 * that uses this object as its purchase listener, connects it, and queries the product's details.
 * It then stores the price in mPayProduct and launches the billing flow on the UI thread, after
 * which Google Play answers through onPurchasesUpdated. Every error funnels through onError, which
 * notifies the listener, broadcasts, and calls release(). The cancel path also releases, so a
 * finished object cannot be reused. Later steps reread the activity and billingClient fields and
 * return quietly once those fields are null.
 */
package link.zhidou.zdpay.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.zdlibrary.log.IDefaultLogTool;

import link.zhidou.zdpay.BasePayMethod;
import link.zhidou.zdpay.OnPayListener;
import link.zhidou.zdpay.bean.Product;

/**
 * Google Pay
 */
public class GooglePayMethod implements BasePayMethod, PurchasesUpdatedListener, IDefaultLogTool {
    private String productId;
    private String orderNumber;
    /**
     * Set by connectGoogleAndPay and cleared by release() or by a service disconnect;
     * getProductInfo and launchGooglePay check it for null before using it.
     */
    private BillingClient billingClient;
    /**
     * Needed for UI-thread hops and broadcasts; once release() nulls it, onError and
     * launchGooglePay return early, and onPurchasesUpdated skips its work.
     */
    private Activity activity;
    private OnPayListener onPayListener;
    /**
     * Filled from the product details before the flow launches and passed to onPaySuccess; it
     * stays null when the product has no one-time offer.
     */
    private Product mPayProduct;

    public GooglePayMethod(Activity activity, OnPayListener onPayListener, String productId, String orderNumber) {
        this.activity = activity;
        this.productId = productId;
        this.orderNumber = orderNumber;
        this.onPayListener = onPayListener;
    }

    @Override
    public int getPayType() {
        // Also used as EXTRA_PAY_TYPE in every broadcast from this class.
        return 11;
    }

    @Override
    public void consume(Object... the) {
    }

    @Override
    public BasePayMethod pay() {
        connectGoogleAndPay();
        // Returns before the connection is made; the outcome arrives only through the listener and
        // the broadcast.
        return this;
    }

    @Override
    public void release() {
        // The null check makes repeated release() calls harmless; the connection is ended before
        // the reference is dropped.
        if (null != billingClient) {
            billingClient.endConnection();
            billingClient = null;
        }
        activity = null;
        onPayListener = null;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchaseList) {
        // Success needs both an OK code and a non-null list; an OK code with a null list falls
        // through to the final else and is reported as an error.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && null != purchaseList) {
            if (null != activity) {
                activity.runOnUiThread(() -> {
                    boolean release = false;
                    if (null != onPayListener) {
                        // The boolean from onPaySuccess decides cleanup: false releases this
                        // object after the broadcast, and true keeps the client and listener
                        // alive. With no listener set, nothing is released on success.
                        if (!onPayListener.onPaySuccess(GooglePayMethod.this, productId, orderNumber, purchaseList, mPayProduct)) {
                            release = true;
                        }
                    }
                    // 广播通知页面刷新
                    Intent paySuccessIntent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
                    paySuccessIntent.putExtra("EXTRA_PAY_TYPE", 11);
                    paySuccessIntent.putExtra("EXTRA_PAY_RESULT", true);
                    paySuccessIntent.setPackage(activity.getPackageName());
                    activity.sendBroadcast(paySuccessIntent);

                    // Release waits until after the broadcast, because the broadcast still reads
                    // activity.
                    if (release) {
                        release();
                    }
                });
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (null != activity) {
                activity.runOnUiThread(() -> {
                    if (null != onPayListener) {
                        onPayListener.onPayCancel(GooglePayMethod.this, productId, orderNumber);
                    }
                    // 广播通知页面刷新
                    Intent paySuccessIntent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
                    paySuccessIntent.putExtra("EXTRA_PAY_TYPE", 11);
                    paySuccessIntent.putExtra("EXTRA_PAY_RESULT", false);
                    paySuccessIntent.putExtra("EXTRA_CANCELED", true);
                    paySuccessIntent.setPackage(activity.getPackageName());
                    activity.sendBroadcast(paySuccessIntent);
                    log("onPurchasesUpdated canceled");
                    // A cancel always releases, so retrying needs a new GooglePayMethod.
                    release();
                });
            }
        } else {
            onError("onPurchasesUpdated", billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }

    private void connectGoogleAndPay() {
        // Purchase results for this client are delivered to onPurchasesUpdated on this object.
        billingClient = BillingClient.newBuilder(activity)
                                     .setListener(this)
                                     .enablePendingPurchases()
                                     .build();

        // The client was just built, so it is not ready and startConnection runs.
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The product query starts only after setup succeeds; a failed setup ends
                        // the attempt through onError.
                        getProductInfo();
                    } else {
                        onError("onBillingSetupFinished", billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // No error is raised here; clearing the field makes getProductInfo and
                    // launchGooglePay stop before using the client.
                    billingClient = null;
                }
            });
        }
    }


    private void getProductInfo() {
        // A null or empty ID fails before any query, through the same error path as billing
        // failures, with code -1.
        if (TextUtils.isEmpty(productId)) {
            onError("getProductInfo ", -1, "Invalid Product ID");
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        // A local copy is used because a disconnect or release() can null the field while this
        // method runs.
        BillingClient client = billingClient;
        if (null == client) {
            return;
        }
        client.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, list) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Only the first entry is read, because exactly one product ID was put in
                        // the query.
                        if (!list.isEmpty()) {
                            ProductDetails productDetails = list.get(0);
                            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
                            // Without a one-time offer, mPayProduct stays unset, but the flow is
                            // still launched.
                            if (null != oneTimePurchaseOfferDetails) {
                                mPayProduct = new Product(productDetails.getProductId(),
                                                          oneTimePurchaseOfferDetails.getFormattedPrice(),
                                                          oneTimePurchaseOfferDetails.getPriceCurrencyCode(),
                                                          oneTimePurchaseOfferDetails.getPriceAmountMicros());
                            }
                            //启动billingFlow
                            launchGooglePay(list.get(0));
                        } else {
                            // An OK response with no details is treated as an unknown product and
                            // is reported with the OK code and an "Invalid Product ID" message.
                            onError("queryProductDetailsAsync ", billingResult.getResponseCode(), "Invalid Product ID");
                        }
                    } else {
                        onError("queryProductDetailsAsync", billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                }
        );
    }

    /**
     * 打开GooglePay
     *
     * @param productDetails the product want to buy
     */
    private void launchGooglePay(ProductDetails productDetails) {
        // Captured locally so that the null check and the runOnUiThread call see the same
        // reference.
        Activity activity = this.activity;
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(() -> {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                                                                 .setProductDetailsParamsList(productDetailsParamsList);
            if (!TextUtils.isEmpty(orderNumber)) {
                builder.setObfuscatedAccountId(orderNumber);
            }
            if (null != billingClient) {
                BillingResult billingResult = billingClient.launchBillingFlow(GooglePayMethod.this.activity, builder.build());
                // Only a non-OK launch result ends the attempt here; after an OK launch, the
                // outcome arrives later in onPurchasesUpdated.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    onError("launchBillingFlow", billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * Returns silently once released, so errors after release() are not reported. Otherwise the
     * listener receives code and msg unchanged; for example, an empty productId arrives as -1 with
     * "Invalid Product ID".
     */
    private void onError(String from, int code, String msg) {
        Activity activity = this.activity;
        if (null == activity) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (null != onPayListener) {
                onPayListener.onPayError(GooglePayMethod.this, productId, orderNumber, code, msg);
            }
            // 广播通知页面刷新
            Intent errorIntent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
            errorIntent.putExtra("EXTRA_PAY_TYPE", 11);
            errorIntent.putExtra("EXTRA_PAY_RESULT", false);
            errorIntent.setPackage(activity.getPackageName());
            GooglePayMethod.this.activity.sendBroadcast(errorIntent);

            // Gives log lines such as "getProductInfo  -1: Invalid Product ID"; the double space
            // comes from the trailing space in the from argument.
            String infoStr = from + " " + code + ": " + msg;
            log(infoStr);
            // Every error ends the attempt, so the client connection and the listener reference
            // are dropped after the broadcast.
            release();
        });
    }

    /**
     * These overrides forward unchanged to the IDefaultLogTool defaults.
     */
    @Override
    public void enableLog(boolean enable) {
        IDefaultLogTool.super.enableLog(enable);
    }

    @Override
    public void enableLogToFile(Context context, boolean enable) {
        IDefaultLogTool.super.enableLogToFile(context, enable);
    }

    @Override
    public String getCause(Throwable throwable) {
        return IDefaultLogTool.super.getCause(throwable);
    }

    @Override
    public String getLogTag() {
        return IDefaultLogTool.super.getLogTag();
    }

    @Override
    public String getThrowableStr(Throwable throwable) {
        return IDefaultLogTool.super.getThrowableStr(throwable);
    }

    @Override
    public void log(String msg) {
        IDefaultLogTool.super.log(msg);
    }

    @Override
    public void loge(Throwable e) {
        IDefaultLogTool.super.loge(e);
    }

    @Override
    public void writeCrashLogToFile(Context context, Throwable throwable) {
        IDefaultLogTool.super.writeCrashLogToFile(context, throwable);
    }
}
