package link.zhidou.zdlibrary.compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Registers receivers for a list of actions on every Android version. From Android 14 a receiver
 * registered at run time must say whether other apps may reach it; these receivers stay exported,
 * as every run-time receiver was before, so system broadcasts and adb test broadcasts keep
 * arriving.
 */
public class ReceiverCompat {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        if (context == null || receiver == null) return;
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    /** Unregistering a receiver that is not registered (or null) does nothing. */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) return;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException notRegistered) {
            // already unregistered, or never registered
        }
    }
}
