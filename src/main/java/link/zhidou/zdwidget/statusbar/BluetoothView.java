/*
 * Shows whether any bonded Bluetooth device is currently connected, and hides itself when
 * Bluetooth is off or there is no adapter. The constructor resolves a connected and a disconnected
 * drawable, taking each from attributes or a bundled default, and evaluates the state once. While
 * attached, a receiver for adapter state, connection state and ACL connect/disconnect broadcasts
 * reevaluates it. updateBluetoothState scans the bonded devices through reflection and picks the
 * drawable. onMeasure sizes the view to the current drawable's aspect ratio.
 */
package link.zhidou.zdwidget.statusbar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.lang.reflect.Method;
import java.util.Set;

import link.zhidou.zdwidget.R;

public class BluetoothView extends AppCompatImageView {
    /**
     * Any of the four registered actions leads to the same full rescan; the intent's contents are
     * not inspected.
     */
    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBluetoothState();
        }
    };
    private Drawable mDrawableConnected;
    private Drawable mDrawableDisConnected;

    public BluetoothView(@NonNull Context context) {
        this(context, null);
    }

    public BluetoothView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BluetoothView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BluetoothView);
        mDrawableConnected = typedArray.getDrawable(R.styleable.BluetoothView_bluetooth_connected_img);
        mDrawableDisConnected = typedArray.getDrawable(R.styleable.BluetoothView_bluetooth_disconnected_img);
        typedArray.recycle();
        // Each missing attribute falls back to its bundled mipmap independently, so one image can
        // be customised alone.
        if (mDrawableConnected == null) {
            mDrawableConnected = context.getResources().getDrawable(R.mipmap.zdwidget_statusbar_bluetooth_connected);
        }
        if (mDrawableDisConnected == null) {
            mDrawableDisConnected = context.getResources().getDrawable(R.mipmap.zdwidget_statusbar_bluetooth_disconnected);
        }
        // Sets a drawable before the first state check so the view has content to measure even if
        // it stays disconnected.
        setImageDrawable(mDrawableDisConnected);
        setScaleType(ScaleType.FIT_CENTER);
        updateBluetoothState();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and unregistered on detach, so the two calls must remain paired.
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        getContext().registerReceiver(mBluetoothStateReceiver, intentFilter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(mBluetoothStateReceiver);
    }

    private void updateBluetoothState() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // GONE rather than INVISIBLE, so the status bar does not reserve space for the icon while
        // Bluetooth is off.
        if (defaultAdapter == null || !defaultAdapter.isEnabled()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        Set<BluetoothDevice> bondedDevices = defaultAdapter.getBondedDevices();
        boolean hasDeviceConnected = false;
        // Stops at the first connected device. A device whose reflective call throws is logged and
        // treated as not connected, and the loop moves on to the next device.
        for (BluetoothDevice bondedDevice : bondedDevices) {
            try {
                // BluetoothDevice.isConnected() is hidden API, so call it through reflection
                Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected");
                isConnected.setAccessible(true);
                Object result = isConnected.invoke(bondedDevice);
                if ((boolean) result) {
                    hasDeviceConnected = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setImageDrawable(hasDeviceConnected ? mDrawableConnected : mDrawableDisConnected);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Ratio is intrinsic width over height; e.g. a 48×32 drawable gives 1.5. A negative ratio,
        // as when one intrinsic dimension is reported as -1, falls back to a square.
        float ratioDrawable = getDrawable() == null ? 1.0f : (getDrawable().getIntrinsicWidth() * 1.0f / getDrawable().getIntrinsicHeight());
        if (ratioDrawable <= 0) {
            ratioDrawable = 1.0f;
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Priority is exact height, then exact width, then an AT_MOST height, then an AT_MOST
        // width. For example, an exact height of 30px with ratio 1.5 gives an exact width of 45px.
        // In the AT_MOST branches the bound itself is used as the exact size, so the view fills
        // the space it is allowed.
        if (heightMode == MeasureSpec.EXACTLY) {
            // 根据高度，定宽
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) (1.0f * heightSize * ratioDrawable), MeasureSpec.EXACTLY), heightMeasureSpec);
        } else if (widthMode == MeasureSpec.EXACTLY) {
            // 根据宽度，定高
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (1.0f * widthSize / ratioDrawable), MeasureSpec.EXACTLY));
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // 根据高度，定宽
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) (1.0f * heightSize * ratioDrawable), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // 根据宽度，定高
            super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (1.0f * widthSize / ratioDrawable), MeasureSpec.EXACTLY));
        } else {
            // Neither dimension is constrained, so the view becomes a fixed dp_25 square whatever
            // the drawable's ratio.
            int widthHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dp_25);
            super.onMeasure(MeasureSpec.makeMeasureSpec(widthHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(widthHeight, MeasureSpec.EXACTLY));
        }
    }
}
