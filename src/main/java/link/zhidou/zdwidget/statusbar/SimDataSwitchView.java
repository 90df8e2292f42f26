/*
 * A status-bar icon that shows whether mobile data on the default data subscription is on, off or
 * unavailable, and toggles it when tapped. updateState reads airplane mode, the default data
 * subscription and the data-enabled flag, then tints and enables or disables the icon. While the
 * view is attached, a broadcast receiver reacts to SIM and subscription intents by starting or
 * stopping a phone-state listener on a worker HandlerThread, and every listener callback re-runs
 * updateState. A tap flips mobile data, greys out the icon, broadcasts the requested value and
 * refreshes three seconds later. The listener and the thread are created together in listen and
 * released together in unlisten.
 */
package link.zhidou.zdwidget.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import link.zhidou.zdwidget.R;

public class SimDataSwitchView extends AppCompatImageView implements View.OnClickListener {

    /**
     * Tint used when data is enabled. The default of 0 means no tint: updateState clears the
     * filter instead of applying one.
     */
    private int mColorOn;
    private int mColorOff;
    /**
     * Tint for the unavailable states (airplane mode, no default data subscription, or a toggle
     * still pending), always paired with setEnabled(false).
     */
    private int mColorOther;

    /**
     * Created lazily in listen and quit in unlisten. Its looper is handed to the listener.
     */
    private HandlerThread mWorkThread;
    /**
     * Non-null only between listen and unlisten. Its subId lets listen skip re-registering for the
     * same subscription.
     */
    private MPhoneStateListener mPhoneStateListener;

    public SimDataSwitchView(@NonNull Context context) {
        this(context, null);
    }

    public SimDataSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimDataSwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The bundled icon is used only when the layout did not supply its own drawable.
        if (getDrawable() == null) {
            setImageResource(R.mipmap.zdwidget_statusbar_data);
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimDataSwitchView);
        mColorOn = typedArray.getColor(R.styleable.SimDataSwitchView_sim_data_switch_color_on, 0);
        mColorOff = typedArray.getColor(R.styleable.SimDataSwitchView_sim_data_switch_color_off, getContext().getResources().getColor(R.color.md_grey_700));
        mColorOther = typedArray.getColor(R.styleable.SimDataSwitchView_sim_data_switch_color_other, getContext().getResources().getColor(R.color.md_grey_800));
        // The attributes are already copied into fields, so the TypedArray can be recycled here.
        typedArray.recycle();

        setOnClickListener(this);
        // Sets the initial tint before attachment, so the first draw reflects the current state.
        updateState();
    }

    private final BroadcastReceiver mSimStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                return;
            // A broadcast with no valid default data subscription is ignored, and any current
            // listener is kept.
            int subId = SubscriptionManager.getDefaultDataSubscriptionId();
            if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                // The default of -1 means a missing setting counts as not in airplane mode,
                // because only the value 1 matches.
                boolean isAirPlaneMode = Settings.System.getInt(getContext().getContentResolver()
                        , Settings.System.AIRPLANE_MODE_ON, -1) == 1;
                if (isAirPlaneMode) {
                    if (mPhoneStateListener != null) {
                        unlisten();
                    }
                    updateState();
                } else {
                    // Repeated broadcasts for the same subscription are cheap, because listen
                    // returns early when it is already bound to subId.
                    listen(subId);
                }
            }
        }
    };

    /**
     * Fetches the ServiceState through a reflectively called TelephonyManager method and reads its
     * data registration field reflectively. Returns true if either voice or data is in service;
     * any reflection or cast failure gives false.
     */
    private boolean hasService(int subId) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            Method method = TelephonyManager.class.getMethod("getServiceStateForSubscriber", Integer.TYPE);
            ServiceState ss = (ServiceState) method.invoke(telephonyManager, subId);
            Field field = ServiceState.class.getField("mDataRegState");
            field.setAccessible(true);
            int data = (int) field.get(ss);
            int state = ss.getState();
            return state == ServiceState.STATE_IN_SERVICE || data == ServiceState.STATE_IN_SERVICE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void listen(int subId) {
        // Example: while listening on sub 1, a broadcast for sub 1 returns at once; a broadcast
        // for sub 2 tears down the old listener and builds a new one.
        if (mPhoneStateListener != null) {
            if (mPhoneStateListener.subId == subId) {
                return;
            }
            unlisten();
        }
        // unlisten nulls the thread, so a new one is started after every teardown.
        if (mWorkThread == null) {
            mWorkThread = new HandlerThread("statusBar_sim_switch");
            mWorkThread.start();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneStateListener = new MPhoneStateListener(mWorkThread.getLooper(), subId);
        // The constructor stores only this class's own subId. This call also writes the
        // framework's field, so events are scoped to this subscription.
        mPhoneStateListener.setSubId(subId);
        // The three event types map to the three overrides below, and each one calls updateState.
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                | PhoneStateListener.LISTEN_SERVICE_STATE
                | PhoneStateListener.LISTEN_USER_MOBILE_DATA_STATE);
    }

    private void unlisten() {
        if (mPhoneStateListener == null) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Stops callbacks before the worker looper goes away.
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

        // quitSafely lets already-queued messages finish. Nulling both fields makes the next
        // listen build a fresh thread and listener pair.
        mWorkThread.quitSafely();
        mWorkThread = null;
        mPhoneStateListener = null;
    }

    private void updateState() {
        boolean isAirPlaneMode = Settings.System.getInt(getContext().getContentResolver()
                , Settings.System.AIRPLANE_MODE_ON, -1) == 1;
        // Airplane mode is checked before the API level, so it greys out the icon on every
        // version.
        if (isAirPlaneMode) {
            setColorFilter(mColorOther, PorterDuff.Mode.SRC_ATOP);
            setEnabled(false);
            return;
        }
        // isDataEnabled needs API 26. Below that, the icon keeps whatever tint it already has.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        int subId = SubscriptionManager.getDefaultDataSubscriptionId();
        if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            setColorFilter(mColorOther, PorterDuff.Mode.SRC_ATOP);
            setEnabled(false);
            return;
        }
        setEnabled(true);
        boolean isDataEnable;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getContext().getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            isDataEnable = telephonyManager.isDataEnabled();
            // With mColorOn left at 0, the drawable shows in its own colours when data is on.
            if (isDataEnable) {
                if (mColorOn != 0)
                    setColorFilter(mColorOn, PorterDuff.Mode.SRC_ATOP);
                else clearColorFilter();
            } else {
                setColorFilter(mColorOff, PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach and unregistered in onDetachedFromWindow, so the
        // registrations stay balanced.
        IntentFilter simStateFilter = new IntentFilter();
        simStateFilter.addAction("android.intent.action.SERVICE_STATE");
        simStateFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        simStateFilter.addAction("android.intent.action.ACTION_SUBINFO_RECORD_UPDATED");
        simStateFilter.addAction("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED");
        simStateFilter.addAction("android.intent.action.ACTION_DEFAULT_VOICE_SUBSCRIPTION_CHANGED");
        simStateFilter.addAction("android.provider.Telephony.SPN_STRINGS_UPDATED");
        simStateFilter.addAction("android.intent.action.SERVICE_STATE");
        getContext().registerReceiver(mSimStateReceiver, simStateFilter);
    }

    @Override
    public void onClick(View v) {
        // Same API 26 requirement as isDataEnabled in updateState.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Reads the current value and writes its negation. Example: true leads to
        // setDataEnabled(false) and a broadcast extra enabled=false.
        boolean needEnabled = telephonyManager.isDataEnabled();
        telephonyManager.setDataEnabled(!needEnabled);

        // Disabling the view blocks repeated taps until the delayed refresh re-enables it.
        setColorFilter(mColorOther, PorterDuff.Mode.SRC_ATOP);
        setEnabled(false);

        // The extra carries the newly requested state, not a confirmed one.
        Intent intent = new Intent("link.zhidou.SIM_DATA_SWITCH_CHANGED");
        intent.putExtra("enabled", !needEnabled);
        getContext().sendBroadcast(intent);

        // 3秒后开始变化
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-reads the real system state, so if the toggle did not take effect the icon
                // returns to its old tint.
                updateState();
            }
        }, 3000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(mSimStateReceiver);
        // Also quits the worker thread, so no callbacks arrive after detach.
        if (mPhoneStateListener != null) {
            unlisten();
        }
    }

    /**
     * A listener bound to one subscription. Its own subId field is what listen compares against.
     */
    public class MPhoneStateListener extends PhoneStateListener {

        private final Handler mHandler;
        private int subId;

        public MPhoneStateListener(Looper looper, int subId) {
            this.subId = subId;
            // Runs on the worker looper and routes messages by LISTEN_* constant to the matching
            // override. arg1/arg2 carry the data-connection values, and obj carries the
            // ServiceState or the boolean.
            mHandler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    int what = msg.what;
                    switch (what) {
                        case LISTEN_DATA_CONNECTION_STATE:
                            onDataConnectionStateChanged(msg.arg1, msg.arg2);
                            break;
                        case LISTEN_SERVICE_STATE:
                            onServiceStateChanged((ServiceState) msg.obj);
                            break;
                        case LISTEN_USER_MOBILE_DATA_STATE:
                            onUserMobileDataStateChanged((boolean) msg.obj);
                            break;
                    }
                }
            };
        }

        /**
         * Reads the framework's subscription field by reflection and falls back to -1 on any
         * failure.
         */
        private int getSubId() {
            try {
                Field field = PhoneStateListener.class.getDeclaredField("mSubId");
                field.setAccessible(true);
                return (int) field.get(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        private void setSubId(int subId) {
            try {
                Field field = PhoneStateListener.class.getDeclaredField("mSubId");
                field.setAccessible(true);
                field.set(this, new Integer(subId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Example: a listener bound to sub 2 while the default data sub is 1 returns false, even
         * with data on.
         */
        public boolean needShowData() {
            TelephonyManager tm = (TelephonyManager) getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // 只有 Android O 及以上版本该方法才有效
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    // 需要保证 sub_id 等于系统默认的数据卡
                    && getSubId() == SubscriptionManager.getDefaultDataSubscriptionId()
                    // 需要保证移动数据已开启
                    && tm.isDataEnabled();
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            // Each callback ignores its arguments and recomputes everything from system state.
            updateState();
        }

        @Override
        public void onUserMobileDataStateChanged(boolean enabled) {
            updateState();
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            updateState();
        }
    }
}
