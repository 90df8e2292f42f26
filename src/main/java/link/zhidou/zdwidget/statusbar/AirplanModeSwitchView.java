/*
 * An image button that tints itself by the device's airplane-mode setting and, on click, asks
 * ConnectivityManager to flip that setting. The constructor reads three tint colours from XML,
 * makes the view its own click listener and paints the initial state. A receiver registered on
 * attach and removed on detach repaints on each service-state broadcast. updateState and onClick
 * read the same setting: 1 means on, 0 means off, and anything else, including the -1 default when
 * the value cannot be read, is a third state.
 */
package link.zhidou.zdwidget.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.lang.reflect.Method;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.zdwidget.R;

/**
 * 飞行模式，同时他也是一个开关，若无需要，不要设置ColorFilter，
 *
 *
 */
public class AirplanModeSwitchView extends AppCompatImageView implements View.OnClickListener {

    /**
     * Tints for the on, off and other states. mColorOn set to 0 means the icon stays untinted
     * while on.
     */
    private int mColorOn, mColorOff, mColorOther;

    public AirplanModeSwitchView(@NonNull Context context) {
        this(context, null);
    }

    public AirplanModeSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirplanModeSwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A drawable given in XML is kept. The bundled icon is used only when none was set.
        if (getDrawable() == null) {
            setImageResource(R.mipmap.zdwidget_statusbar_airplan_mode);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AirplanModeSwitchView);
        // The default of 0 is the value updateState checks to clear the filter instead of tinting
        // in the on state.
        mColorOn = typedArray.getColor(R.styleable.AirplanModeSwitchView_airplan_switch_color_on, 0);
        mColorOff = typedArray.getColor(R.styleable.AirplanModeSwitchView_airplan_switch_color_off, getContext().getResources().getColor(R.color.md_grey_700));
        mColorOther = typedArray.getColor(R.styleable.AirplanModeSwitchView_airplan_switch_color_other, getContext().getResources().getColor(R.color.md_grey_800));
        typedArray.recycle();
        setOnClickListener(this);
        updateState();
    }

    private void updateState() {
        int state = Settings.System.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, -1);
        // 开启
        if (state == 1) {
            if (mColorOn != 0) {
                setColorFilter(mColorOn, PorterDuff.Mode.SRC_ATOP);
            } else {
                clearColorFilter();
            }
            setEnabled(true);
            return;
        }
        // 关闭
        if (state == 0) {
            setColorFilter(mColorOff, PorterDuff.Mode.SRC_ATOP);
            setEnabled(true);
            return;
        }
        // 其他
        setColorFilter(mColorOther, PorterDuff.Mode.SRC_ATOP);
        // Only the unknown state disables the view, so clicks are not delivered until the setting
        // reads 0 or 1 again.
        setEnabled(false);
    }

    private final BroadcastReceiver mAirPlanModeStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateState();
            // Logs the intent's state extra, or -1 when the intent or its extras are missing. The
            // repaint above uses the setting, not this extra.
            Log.d("devel", "air state receive" + (intent == null || intent.getExtras() == null ? -1 : intent.getExtras().getInt("state")));
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final IntentFilter theFilter = new IntentFilter();
        /** System Defined Broadcast */
        theFilter.addAction("android.intent.action.SERVICE_STATE");
        // Paired with unregisterReceiver in onDetachedFromWindow, so the receiver is registered
        // only while the view is attached.
        getContext().registerReceiver(mAirPlanModeStateReceiver, theFilter);
    }

    @Override
    public void onClick(View v) {
        int state = Settings.System.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, -1);
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Any exception from the reflective lookup or invoke is printed and swallowed. The
            // icon is never repainted here; it changes only when the receiver fires. The argument
            // is state == 0, so off (0) requests on, while on (1) or unknown (-1) requests off.
            Method method = ConnectivityManager.class.getMethod("setAirplaneMode", boolean.class);
            // 当前状态取反
            method.invoke(connectivityManager, state == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(mAirPlanModeStateReceiver);
    }


}
