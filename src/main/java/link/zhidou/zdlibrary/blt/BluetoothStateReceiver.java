/*
 * Filters incoming broadcasts down to adapter state changes and forwards the new state to the
 * listener fixed at construction. The caller registers it for the action, for example through
 * ReceiverCompat.
 */
package link.zhidou.zdlibrary.blt;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the adapter's on/off broadcasts (BluetoothAdapter.ACTION_STATE_CHANGED) to a listener.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    /** Every method has an empty default, so a listener overrides only what it needs. */
    public interface OnBluetoothStateListener {
        /** state is one of BluetoothAdapter.STATE_OFF, STATE_TURNING_ON, STATE_ON, STATE_TURNING_OFF. */
        default void onBluetoothStateChanged(int state) {
        }
    }

    /**
     * May be null, in which case broadcasts are received and ignored.
     */
    private final OnBluetoothStateListener mListener;

    public BluetoothStateReceiver(OnBluetoothStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) return;
        // ERROR is the fallback when the extra is missing; such broadcasts are dropped rather than
        // passed on as a state.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state != BluetoothAdapter.ERROR && mListener != null) {
            mListener.onBluetoothStateChanged(state);
        }
    }
}
