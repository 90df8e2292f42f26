/*
 * Subscribes to the Play Billing price and purchase-history look-ups and drives the main looper
 * until they end; with no Play Store present, both must fail during connection setup.
 */
package link.zhidou.zdpay.google;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Single;

/** Price and purchase look-ups against the served Play Billing library with no Play Store here. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayLookupTest {

    /** Runs the look-up to its end on the main looper; returns the error it ended with. */
    static Throwable failureOf(Single<?> lookUp) throws InterruptedException {
        // The subscribe callbacks may arrive on another thread, so their results pass through
        // atomic references.
        AtomicReference<Object> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        lookUp.subscribe(value::set, error::set);
        // Up to 500 rounds of 10 ms, about 5 s, and the loop stops as soon as a value or an error
        // lands.
        for (int i = 0; i < 500 && value.get() == null && error.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNull("no store, no answer: " + value.get(), value.get());
        // This is null when the look-up did not end within the wait, which is why callers assert
        // that it is non-null.
        return error.get();
    }

    @Test
    public void productPricesFailWithoutStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Throwable error = failureOf(GoogleProductHelper.getProductPrices(context, Arrays.asList("minutes_60", "minutes_300")));
        assertNotNull(error);
        // BILLING_UNAVAILABLE (3) from the connection, before any product query
        assertTrue(error.getMessage(), error.getMessage().startsWith("onBillingSetupFinished 3"));
    }

    @Test
    public void purchaseHistoryFailsWithoutStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Throwable error = failureOf(GooglePayHistoryHelper.getPurchasedList(context, "minutes"));
        assertNotNull(error);
        // The history look-up fails at the same point as the price look-up, with response code 3
        // leading the message.
        assertTrue(error.getMessage(), error.getMessage().startsWith("onBillingSetupFinished 3"));
    }
}
