/*
 * Shows an image view whose tint follows the Bluetooth adapter's power state, and toggles the
 * adapter when tapped. The constructor reads three tint colours from attributes and paints the
 * current state once. While the view is attached to a window, a receiver for adapter state-change
 * broadcasts repaints it on each transition. A tap only asks the adapter to enable or disable, so
 * the icon changes later, when the resulting state broadcast arrives.
 */
package link.zhidou.zdwidget.statusbar;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import link.zhidou.zdwidget.R;

public class BluetoothSwitchView extends AppCompatImageView implements View.OnClickListener {

    /**
     * Ignores the intent's extras and rereads the adapter state directly, so any matching
     * broadcast simply triggers a full repaint.
     */
    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBluetoothState();
        }
    };
    /**
     * Tint used for STATE_ON; the attribute default of 0 means no tint, so the drawable keeps its
     * own colours.
     */
    private int mColorOn;
    private int mColorOff;
    private int mColorOther;

    public BluetoothSwitchView(@NonNull Context context) {
        this(context, null);
    }

    public BluetoothSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BluetoothSwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Supplies a default icon only when the layout gave none, so an XML src takes precedence.
        if (getDrawable() == null) {
            setImageResource(R.mipmap.zdwidget_statusbar_bluetooth_disconnected);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BluetoothSwitchView);
        mColorOn = typedArray.getColor(R.styleable.BluetoothSwitchView_bluetooth_switch_color_on, 0);
        mColorOff = typedArray.getColor(R.styleable.BluetoothSwitchView_bluetooth_switch_color_off, getContext().getResources().getColor(R.color.md_grey_700));
        mColorOther = typedArray.getColor(R.styleable.BluetoothSwitchView_bluetooth_switch_color_other, getContext().getResources().getColor(R.color.md_grey_800));
        typedArray.recycle();
        setOnClickListener(this);
        updateBluetoothState();
    }

    private void updateBluetoothState() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no adapter is treated as ERROR and falls into the last branch: tinted with
        // mColorOther and disabled.
        int state = defaultAdapter != null ? defaultAdapter.getState() : BluetoothAdapter.ERROR;
        if (state == BluetoothAdapter.STATE_ON) {
            if (mColorOn != 0) {
                setColorFilter(mColorOn, PorterDuff.Mode.SRC_ATOP);
            } else {
                clearColorFilter();
            }
            setEnabled(true);
        } else if (state == BluetoothAdapter.STATE_OFF) {
            setColorFilter(mColorOff, PorterDuff.Mode.SRC_ATOP);
            setEnabled(true);
        } else {
            setColorFilter(mColorOther, PorterDuff.Mode.SRC_ATOP);
            setEnabled(false);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered on attach and unregistered on detach, so these two calls must stay paired
        // one-to-one.
        getContext().registerReceiver(mBluetoothStateReceiver, intentFilter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(mBluetoothStateReceiver);
    }

    @Override
    public void onClick(View v) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Toggling is asynchronous; the view repaints only when the receiver gets the resulting
        // ACTION_STATE_CHANGED.
        if (adapter.isEnabled()) {
            adapter.disable();
        } else {
            adapter.enable();
        }
    }
}
