/*
 * Implements BasePayMethod for pay type 3 with no payment flow of its own: the constructor keeps
 * none of its arguments, pay() only returns this so calls can be chained, release() has nothing to
 * free, and consume defers to the interface default.
 */
package link.zhidou.zdpay.paypal;

import android.app.Activity;

import link.zhidou.zdpay.BasePayMethod;

public class PayPalPayMethod implements BasePayMethod {

    public PayPalPayMethod(Activity activity,
                           String clientID,
                           String productID,
                           String orderNumber,
                           String paymentAmount,
                           String payPalEnvironment,
                           String resultDisplayURLString) {

    }

    @Override
    public void consume(Object... objects) {
        BasePayMethod.super.consume(objects);
    }

    @Override
    public BasePayMethod pay() {
        return this;
    }

    @Override
    public void release() {

    }

    @Override
    public int getPayType() {
        return 3;
    }
}
