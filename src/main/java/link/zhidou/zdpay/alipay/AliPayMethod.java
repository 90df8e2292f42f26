/*
 * Runs an Alipay payment from a signed order string and reports the outcome in two ways: through
 * the OnPayListener callbacks and through a package-scoped ACTION_PAY_RESULT broadcast tagged with
 * pay type 2. pay() wraps the blocking PayTask.payV2 call in a Flowable that runs on the IO
 * scheduler and delivers its one result map on the main thread. There, the resultStatus value
 * chooses between success, cancel and error. release() clears the activity and listener, while the
 * result handlers read mActivity to send their broadcast.
 */
package link.zhidou.zdpay.alipay;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import link.zhidou.zdpay.BasePayMethod;
import link.zhidou.zdpay.OnPayListener;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Ali Pay
 */

public class AliPayMethod implements BasePayMethod{
    private Activity mActivity;
    private OnPayListener payListener;
    /**
     * Echoed back to the listener callbacks only; it is not sent to Alipay.
     */
    private String productId;
    private String orderNumber;
    /**
     * Passed unchanged to payV2 as the complete order string; this class never builds or checks
     * it.
     */
    private String paysign;

    public AliPayMethod(Activity activity, OnPayListener payListener, String productId, String paysign, String orderNumber) {
        this.mActivity = activity;
        this.paysign = paysign;
        this.payListener = payListener;
        this.orderNumber = orderNumber;
        this.productId = productId;
    }

    @Override
    public void consume(Object... s) {
        BasePayMethod.super.consume(s);
    }

    @Override
    public BasePayMethod pay() {
        // payV2 blocks until the Alipay screen returns, so it runs inside Flowable.create on
        // Schedulers.io() rather than on the caller's thread.
        Flowable.create((FlowableOnSubscribe<Map<String, String>>) e -> {
            PayTask alipay = new PayTask(mActivity);
            Map<String, String> result = alipay.payV2(paysign, true);
            // Exactly one map is emitted and then the stream completes; an exception thrown by
            // payV2 reaches onError instead of onNext.
            e.onNext(result);
            e.onComplete();
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        // The request is effectively unbounded, and only one item is ever emitted,
                        // so the BUFFER strategy holds at most that single map.
                        subscription.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Map<String, String> payResult) {
                        // A missing key gives null; a null status, or any status other than 9000,
                        // 6001 or 4000, matches no branch, so neither the listener nor a broadcast
                        // is triggered.
                        String tradeStatus = payResult.get("resultStatus");
                        // 判断resultStatus 为"9000"则代表支付成功
                        if ("9000".equals(tradeStatus)) {
                            if (payListener != null){
                                payListener.onPaySuccess(AliPayMethod.this, productId, orderNumber);
                            }
                            Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
                            intent.putExtra("EXTRA_PAY_TYPE", 2);
                            intent.putExtra("EXTRA_PAY_RESULT", true);
                            intent.setPackage(mActivity.getPackageName());
                            mActivity.sendBroadcast(intent);
                        }else if ("6001".equals(tradeStatus)) {
                            if (payListener != null){
                                payListener.onPayCancel(AliPayMethod.this, productId, orderNumber);
                            }

                            Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
                            intent.putExtra("EXTRA_PAY_TYPE", 2);
                            intent.putExtra("EXTRA_PAY_RESULT", false);
                            intent.putExtra("EXTRA_CANCELED", true);
                            intent.setPackage(mActivity.getPackageName());
                            mActivity.sendBroadcast(intent);
                        } else if ("4000".equals(tradeStatus)){
                            if (payListener != null){
                                payListener.onPayError(AliPayMethod.this, productId, orderNumber, -1, tradeStatus);
                            }

                            Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
                            intent.putExtra("EXTRA_PAY_TYPE", 2);
                            intent.putExtra("EXTRA_PAY_RESULT", false);
                            intent.setPackage(mActivity.getPackageName());
                            mActivity.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A thrown error skips the listener entirely; only the failure broadcast
                        // goes out, without EXTRA_CANCELED.
                        t.printStackTrace();
                        Intent intent = new Intent("link.zhidou.zdpay.ACTION_PAY_RESULT");
                        intent.putExtra("EXTRA_PAY_TYPE", 2);
                        intent.putExtra("EXTRA_PAY_RESULT", false);
                        intent.setPackage(mActivity.getPackageName());
                        mActivity.sendBroadcast(intent);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // Returns at once; the outcome arrives later on the main thread.
        return this;
    }

    @Override
    public void release() {
        mActivity = null;
        payListener = null;
    }

    @Override
    public int getPayType() {
        // Same value as EXTRA_PAY_TYPE in every broadcast this class sends.
        return 2;
    }
}
