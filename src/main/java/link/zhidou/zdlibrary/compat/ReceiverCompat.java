/*
 * Wraps receiver registration: it builds one IntentFilter from the given actions and registers
 * through ContextCompat, and it unregisters while tolerating receivers that were never registered.
 * A null context or receiver makes either call do nothing.
 */
package link.zhidou.zdlibrary.compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Registers a receiver for a list of actions on every API level: Android 14 requires the
 * exported flag, which is given as exported, as receivers were before it.
 */
public final class ReceiverCompat {

    private ReceiverCompat() {
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        if (context == null || receiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // ContextCompat passes the exported flag on API levels that accept it and leaves it out on
        // older ones.
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    /** Ignores a receiver that is not registered. */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            // Unregistering twice, or before registering, throws IllegalArgumentException, which
            // is swallowed so any teardown path can call this.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
    }
}
