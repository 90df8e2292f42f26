/*
 * Hands an order that has already been prepared and signed to the WeChat Open SDK, and reports the
 * outcome through an OnPayListener. The constructor stores the order fields and, only when a
 * listener is given, registers a broadcast receiver for the pay-result action. pay() creates the
 * SDK API, registers the app ID and sends a PayReq built from those fields. The outcome comes back
 * later as a broadcast, which the receiver turns into a success, cancel or error callback.
 * release() undoes the registrations and drops the activity and listener, so it should be called
 * once the payment flow is over.
 */
package link.zhidou.zdpay.wxpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdpay.BasePayMethod;
import link.zhidou.zdpay.OnPayListener;

public class WXPayMethod implements BasePayMethod {
    private final static String TAG = "WXPayMethod";
    private Activity activity;
    private String appId;
    private String productId;
    private String partnerid;
    private String prepayId;
    private String packageValue;
    private String noncestr;
    private String timeStamp;
    private String sign;
    private String orderNumber;
    private OnPayListener onPayListener;

    private IWXAPI iwxapi;

    public WXPayMethod(Activity activity,
                       OnPayListener onPayListener,
                       String appId,
                       String productId,
                       String partnerid,
                       String prepayId,
                       String packageValue,
                       String noncestr,
                       String timeStamp,
                       String sign,
                       String orderNumber) {
        this.activity = activity;
        this.appId = appId;
        this.productId = productId ;
        this.partnerid = partnerid;
        this.prepayId = prepayId;
        this.packageValue = packageValue;
        this.noncestr = noncestr;
        this.timeStamp = timeStamp;
        this.sign = sign;
        this.orderNumber = orderNumber;
        this.onPayListener = onPayListener;

        // The receiver is registered only together with a listener, and release() checks the same
        // condition, so it unregisters exactly what was registered here; the receiver field is
        // already set at this point because field initializers run before the constructor body.
        if (onPayListener != null) {
            ReceiverCompat.registerReceiver(activity, receiver, "link.zhidou.zdpay.ACTION_PAY_RESULT");
        }
    }

    @Override
    public void consume(Object... objects) {
        BasePayMethod.super.consume(objects);
    }

    @Override
    public BasePayMethod pay() {
        // A new API instance is created on every pay() call and the order values are copied into
        // the request unchanged, because the sign was computed over exactly these values.
        iwxapi = WXAPIFactory.createWXAPI(activity, null);
        iwxapi.registerApp(appId);

        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerid;
        request.prepayId = prepayId;
        request.packageValue = packageValue;
        request.nonceStr = noncestr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        // The payment result does not come back from this call; the listener hears of it only
        // through the broadcast handled by receiver.
        iwxapi.sendReq(request);

        return this;
    }

    @Override
    public void release() {
        // Unregistering needs the activity, so this step must come before activity is cleared
        // below.
        if (onPayListener != null) {
            ReceiverCompat.unregisterReceiver(activity, receiver);
            onPayListener = null;
        }
        activity = null;
        // The API is only created in pay()
        if (iwxapi != null) {
            iwxapi.unregisterApp();
        }
    }

    @Override
    public int getPayType() {
        // Matches the EXTRA_PAY_TYPE value that receiver accepts, so results for other pay methods
        // on the same action are ignored.
        return 1;
    }

    /**
     * Runs for every pay-result broadcast while registered, and turns the intent's extras into
     * exactly one listener callback.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // release() sets the listener to null, so a broadcast that arrives late is dropped
            // here.
            if(onPayListener == null) {
                return;
            }

            if(intent == null) {
                return;
            }
            // A missing extra reads as 0, which never equals 1, so such an intent is ignored
            // rather than treated as a WeChat result.
            int type = intent.getIntExtra("EXTRA_PAY_TYPE", 0);
            if(type != 1) {
                return;
            }

            boolean result = intent.getBooleanExtra("EXTRA_PAY_RESULT", false);
            boolean canceled = intent.getBooleanExtra("EXTRA_CANCELED", false);

            // The result flag wins over canceled: both true gives success; both false gives
            // onPayError with code -1 and message "failed".
            if(result) {
                onPayListener.onPaySuccess(WXPayMethod.this, productId, orderNumber);
            } else if (canceled) {
                onPayListener.onPayCancel(WXPayMethod.this, productId, orderNumber);
            } else {
                onPayListener.onPayError(WXPayMethod.this, productId, orderNumber, -1, "failed");
            }
        }
    };
}
