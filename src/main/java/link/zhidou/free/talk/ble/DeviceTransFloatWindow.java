/*
 * Shows a draggable system overlay with the latest device translation text and a settings strip
 * that toggles translation, speech and which text is shown, and closes the overlay. The
 * constructor inflates the layout, wires listeners and registers a locale receiver; addToWindow
 * then attaches the view to the WindowManager. showSettings reveals the strip for three seconds,
 * after which hideSettingsRunnable collapses the overlay to the result text and relayout shrinks
 * its width. Public setters post their UI changes and return this for chaining. release is the
 * final call: removeFromWindow alone leaves the receiver registered so the overlay can be added
 * again.
 */
package link.zhidou.free.talk.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.SingleToast;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.databinding.ViewBelreRiaFloatBinding;
import link.zhidou.smatch.ScreenUtil;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdlibrary.locale.SysLocale;

public class DeviceTransFloatWindow extends FrameLayout implements View.OnClickListener, Handler.Callback {

    /**
     * Obtained in addToWindow and null until then, which is why relayout and both drag paths check
     * mIsAdded first.
     */
    private WindowManager mWm;
    /**
     * Makes addToWindow and removeFromWindow idempotent and gates relayout and the start of a
     * drag.
     */
    private boolean mIsAdded = false;
    /**
     * Overlay window parameters; y is the distance of the window's top edge from the screen top
     * and is changed directly by dragging.
     */
    private WindowManager.LayoutParams mWp;
    private View mVRoot;
    /**
     * Layout params of the inflated root; relayout keeps their width in step with mWp.width.
     */
    private FrameLayout.LayoutParams mPRoot;
    private ViewBelreRiaFloatBinding mBinding;
    /**
     * Local copies of the stored toggles, changed by taps or by setTransEnabled and setTtsEnabled.
     */
    private boolean mIsTransEnable = false;
    private boolean mIsTtsEnable = false;
    private Handler mHandler;
    /**
     * Message code for a delayed speech request whose obj is the TransResultBean to speak.
     */
    private final int MSG_DELAY_SPEAK = 1;
    /**
     * These defaults are replaced with real device values in init.
     */
    private int mTouchSlop = 10;
    private int mStatusBarHeight = 60;
    private int mScreenHeight = 720;
    /**
     * Last bean whose text for the current display mode was non-empty; null while a placeholder is
     * shown, which stops a tap from speaking stale text.
     */
    private TransResultBean mTransResultBean;

    public DeviceTransFloatWindow(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Reapplies the broadcast SysLocale to this context's resources and then sets every static
     * label again, since text already on screen is not reloaded by itself; a missing or mistyped
     * extra lands in the catch.
     */
    private final BroadcastReceiver mLocaleChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                SysLocale sysLocale = (SysLocale) intent.getSerializableExtra("SysLocale");
                SysLocale.setResourceToLocale(getContext(), sysLocale);
                mBinding.tvTransCheck.setText(R.string.home_translate);
                mBinding.tvTtsCheck.setText(R.string.home_tts);
                mBinding.tvDisconnectedDesc.setText(R.string.device_not_connected);
                mBinding.tvShowMode.setText(DeviceConsts.BelreRiaConsts.getFloatContentTextMode(getContext()) == 0 ? R.string.home_show_float_trans : R.string.home_show_float_orig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Hides the mic indicator if no release arrives within the timeout set by setMicPressed.
     */
    private final Runnable hideMicPressRunnable = new Runnable() {
        @Override
        public void run() {
            mBinding.ivMic.setVisibility(GONE);
        }
    };

    /**
     * Collapses the overlay to the result text only; relayout then switches the window to
     * wrap-content width.
     */
    private final Runnable hideSettingsRunnable = new Runnable() {
        @Override
        public void run() {
            mBinding.clytSettings.setVisibility(GONE);
            mBinding.tvTransResult.setVisibility(VISIBLE);
            relayout();
        }
    };

    private void init() {
        setFocusable(false);
        Context context = getContext();
        Resources resources = context.getResources();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching so that mPRoot, with the same float_height used for the
        // window, applies when addView runs.
        mVRoot = inflater.inflate(R.layout.view_blt_trans_float, this, false);
        mBinding = ViewBelreRiaFloatBinding.bind(mVRoot);
        mPRoot = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.float_height));
        addView(mVRoot, mPRoot);

        // Screen height places the window in addToWindow, the status bar height becomes the upper
        // drag bound, and the touch slop decides when a move counts as a drag.
        mScreenHeight = resources.getDisplayMetrics().heightPixels;
        mStatusBarHeight = ScreenUtil.getStatusBarHeight(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mBinding.llytTts.setOnClickListener(this);
        mBinding.llytTrans.setOnClickListener(this);

        mBinding.ivClose.setOnClickListener(this);
        mBinding.tvTransResult.setOnClickListener(this);
        mBinding.clytSettings.setOnClickListener(this);
        mBinding.tvShowMode.setOnClickListener(this);

        mBinding.ivMicL.setOnTouchListener(mOnMicTouchListener);
        mBinding.ivMicR.setOnTouchListener(mOnMicTouchListener);

        if (DeviceInfos.isDebug()) {
            // debug builds send key broadcasts from the launcher icon
            mBinding.ivLauncher.setOnTouchListener(new MRecordTouchListener());
        } else {
            mBinding.ivLauncher.setOnTouchListener(null);
        }

        mBinding.tvShowMode.setText(DeviceConsts.BelreRiaConsts.getFloatContentTextMode(getContext()) == 0 ? R.string.home_show_float_trans : R.string.home_show_float_orig);
        mBinding.tvTransResult.setOnTouchListener(onTouchListener);
        // Starts with no bean, so the app name is shown and mTransResultBean stays null.
        setTransResult(null, resources.getString(R.string.app_name));
        mBinding.llytDisconnected.setVisibility(GONE);

        // Before the view is added, relayout returns early; addToWindow calls showSettings again
        // once the window exists.
        showSettings(true);
        // Bound to the main looper with this as callback, so delayed speech runs in handleMessage
        // on the main thread.
        mHandler = new Handler(Looper.getMainLooper(), this);

        // Registered for the whole life of the view; only release unregisters it.
        ReceiverCompat.registerReceiver(getContext(), mLocaleChangedReceiver, "link.zhidou.free.talk.ui.fragment.HomeBelreRiaFragment.ACTION_DISPLAY_LOCALE_CHANGED");
    }

    /**
     * Does nothing until added, because mWp and mWm exist only after addToWindow. With settings
     * hidden both widths become wrap-content so the window hugs the text; otherwise it spans the
     * screen.
     */
    private void relayout() {
        if (!mIsAdded) return;
        if (mBinding.clytSettings.getVisibility() == GONE) {
            mPRoot.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            mWp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        } else {
            mPRoot.width = FrameLayout.LayoutParams.MATCH_PARENT;
            mWp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        mVRoot.setLayoutParams(mPRoot);
        mWm.updateViewLayout(this, mWp);
    }

    private void showSettings(boolean show) {
        // Cancelling first means each call restarts the three-second auto-hide instead of stacking
        // timers.
        removeCallbacks(hideSettingsRunnable);
        mBinding.clytSettings.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            postDelayed(hideSettingsRunnable, 3000);
            // With the disconnected banner up, the result text is hidden while settings show;
            // hiding settings always brings the text back.
            if (mBinding.llytDisconnected.getVisibility() == VISIBLE) {
                mBinding.tvTransResult.setVisibility(GONE);
            }
        } else {
            mBinding.tvTransResult.setVisibility(VISIBLE);
        }
        relayout();
    }

    public void addToWindow() {
        if (mIsAdded) return;
        mIsAdded = true;
        Context context = getContext();
        mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final int viewH = context.getResources().getDimensionPixelSize(R.dimen.float_height);
        // TYPE_APPLICATION_OVERLAY on Android O and later, TYPE_SYSTEM_ALERT before it.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mWp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, viewH,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888
        );
        // Not focusable plus not touch-modal lets touches outside the overlay reach the windows
        // behind it and leaves key input elsewhere.
        mWp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mWp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // With top gravity this puts the window one height above the bottom: screen 720 and
        // float_height 100 give y 520, so it covers 520 to 620.
        mWp.y = mScreenHeight - viewH * 2;
        mWm.addView(this, mWp);
        showSettings(true);
    }

    public void delaySpeak(TransResultBean bean, long delay) {
        // Each call queues its own message; removeFromWindow clears all of them, so queued speech
        // is dropped when the overlay goes away.
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_DELAY_SPEAK, bean), delay);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Speaks the bean's translated text in its translation language; every message is reported
        // as handled.
        if (msg.what == MSG_DELAY_SPEAK) {
            TransResultBean bean = (TransResultBean) msg.obj;
            Translator translator = Translator.from(MApp.get());
            translator.startTts(OnlineCredentialProvider.get(), bean.transLanguage(), false, bean.transText, null);
        }
        return true;
    }

    public boolean isAdded() {
        return mIsAdded;
    }

    @Override
    public void onClick(View v) {
        if (mBinding.llytTrans == v) {
            // Flips the flag and its icon and stores it through the application context.
            mIsTransEnable = !mIsTransEnable;
            mBinding.ivTransCheck.setImageResource(mIsTransEnable ? R.mipmap.float_check_checked : R.mipmap.float_check_unchecked);
            DeviceConsts.BelreRiaConsts.setEnableTrans(getContext().getApplicationContext(), mIsTransEnable);
        } else if (mBinding.llytTts == v) {
            PolicyManager policyManager = PolicyManager.from(getContext());
            Language targetLang = policyManager.getCustomLanguage("PREF_BLT_TRANS_LANG");
            // Neither enabling nor disabling is allowed while the language stored under
            // PREF_BLT_TRANS_LANG has no speech support.
            if (!PolicyManager.isTtsSupported(targetLang)) {
                return;
            }
            mIsTtsEnable = !mIsTtsEnable;
            mBinding.ivTtsCheck.setImageResource(mIsTtsEnable ? R.mipmap.float_check_checked : R.mipmap.float_check_unchecked);
            DeviceConsts.BelreRiaConsts.setEnableTts(getContext().getApplicationContext(), mIsTtsEnable);
        } else if (mBinding.ivClose == v) {
            // Stores the overlay as disabled before removing it; the locale receiver stays
            // registered.
            DeviceConsts.BelreRiaConsts.setEnableShowFloat(getContext().getApplicationContext(), false);
            removeFromWindow();
        } else if (mBinding.tvTransResult == v) {
            // Tapping the text while settings are visible and a bean exists speaks it after two
            // seconds; otherwise the tap only reveals the settings.
            if (mBinding.clytSettings.getVisibility() == VISIBLE && mTransResultBean != null) {
                delaySpeak(mTransResultBean, 2000);
            } else {
                showSettings(true);
            }
        } else if (mBinding.clytSettings == v) {
            showSettings(false);
        } else if (mBinding.tvShowMode == v) {
            // Switches between mode 0 and 1 and stores the choice. The text is replaced only when
            // the bean has text for the new mode, otherwise the old text stays and
            // mTransResultBean is kept.
            int mode = DeviceConsts.BelreRiaConsts.getFloatContentTextMode(getContext());
            mode = mode == 0 ? 1 : 0;
            DeviceConsts.BelreRiaConsts.setFloatContentTextMode(getContext(), mode);
            mBinding.tvShowMode.setText(mode == 0 ? R.string.home_show_float_trans : R.string.home_show_float_orig);

            if (mTransResultBean != null && !TextUtils.isEmpty(mode == 0 ? mTransResultBean.origText : mTransResultBean.transText)) {
                mBinding.tvTransResult.setText(mode == 0 ? mTransResultBean.origText : mTransResultBean.transText);
            }
        }
    }

    /**
     * Cancels the mic timer, detaches the view and drops every pending handler message; the
     * receiver stays registered so the overlay can be re-added.
     */
    public void removeFromWindow() {
        if (!mIsAdded) return;
        mIsAdded = false;
        removeCallbacks(hideMicPressRunnable);
        mWm.removeView(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /** The window is dropped: its locale receiver, kept for its whole life, goes with it. */
    public void release() {
        removeFromWindow();
        ReceiverCompat.unregisterReceiver(getContext(), mLocaleChangedReceiver);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With settings hidden, dragging is left to the result text's own listener.
        if (mBinding.clytSettings.getVisibility() == GONE) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isBeingDragged = false;
                lastPosY = (int) ev.getRawY();
                // A touch holds the settings open; lifting the finger re-arms the three-second
                // hide.
                removeCallbacks(hideSettingsRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                int posY = (int) ev.getRawY();
                int movY = posY - lastPosY;
                // The slop is measured from lastPosY, and that value moves with each accepted
                // step, so once dragging even one-pixel moves shift the window.
                if (Math.abs(movY) > mTouchSlop && mIsAdded) {
                    isBeingDragged = true;
                }
                // A rejected move leaves lastPosY unchanged, so the next move is measured from the
                // last accepted point and can be accepted once the finger comes back in range.
                if (isBeingDragged && canDragV(movY)) {
                    mWp.y += movY;
                    lastPosY = posY;
                    mWm.updateViewLayout(this, mWp);
                }
                break;
            case MotionEvent.ACTION_UP:
                postDelayed(hideSettingsRunnable, 3000);
                break;
        }
        // Once dragging, events are consumed here so the children never see them as taps.
        return isBeingDragged || super.dispatchTouchEvent(ev);
    }

    /**
     * Debug-only: the first DOWN records its time and broadcasts key-down; UP within 200 ms counts
     * as a click, and every UP broadcasts key-up and resets the timer.
     */
    public static final class MRecordTouchListener implements OnTouchListener {
        
        long downTime = 0L;

        private MRecordTouchListener() {
        }
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // The zero check keeps repeated DOWN events from sending a second key-down
                    // before an UP.
                    if (downTime == 0L) {
                        downTime = System.currentTimeMillis();
                        Intent intent = new Intent("link.zhidou.free.talk.DeviceCtrlService.DEBUG_RECEIVER_KEY_DOWN");
                        BaseApp.getContext().sendBroadcast(intent);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (System.currentTimeMillis() - downTime < 200) {
                        v.performClick();
                    }
                    Intent intent = new Intent("link.zhidou.free.talk.DeviceCtrlService.DEBUG_RECEIVER_KEY_UP");
                    BaseApp.getContext().sendBroadcast(intent);
                    downTime = 0L;
                    break;
                }
            }

            return true;
        }
    }
    
    /**
     * Shared by dispatchTouchEvent and onTouchListener; settings visibility decides which of them
     * runs, so only one uses these values at a time.
     */
    private boolean isBeingDragged = false;
    private int lastPosY = 0;

    private final OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With settings shown, returns false and leaves dragging to dispatchTouchEvent.
            if (mBinding.clytSettings.getVisibility() == VISIBLE) {
                return false;
            }
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isBeingDragged = false;
                    lastPosY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int posY = (int) event.getRawY();
                    int movY = posY - lastPosY;
                    if (Math.abs(movY) > mTouchSlop && mIsAdded) {
                        isBeingDragged = true;
                    }
                    if (isBeingDragged && canDragV(movY)) {
                        mWp.y += movY;
                        lastPosY = posY;
                        mWm.updateViewLayout(DeviceTransFloatWindow.this, mWp);
                    }
                    break;
            }

            // False on DOWN and on an UP with no drag, so the text view still gets its click;
            // after a drag, true swallows the UP and no click follows.
            return isBeingDragged;
        }
    };

    /**
     * -1 marks the bounds as not yet computed; canDragV fills them once and keeps them.
     */
    private int minY = -1;
    private int maxY = -1;

    /**
     * Predicts the new top edge from the current on-screen position plus the move and requires it
     * to lie strictly between the bounds; with a 60 px status bar, top 100 and a move of -50 the
     * result is 50, so the move is rejected.
     */
    private boolean canDragV(int movY) {
        if (minY == -1 || maxY == -1) {
            int h = getContext().getResources().getDisplayMetrics().heightPixels;
            minY = mStatusBarHeight;
            maxY = h;
        }
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        loc[1] = loc[1] + movY;
        return loc[1] > minY && loc[1] < maxY;
    }

    public DeviceTransFloatWindow setConnected(boolean isConnected) {
        // Posted so it can be called from any thread; a disconnect also clears the text to the
        // placeholder, while reconnecting restores nothing.
        post(() -> {
            mBinding.llytDisconnected.setVisibility(isConnected ? GONE : VISIBLE);
            if (!isConnected) {
                setTransResult(null);
            }
        });
        return this;
    }

    public DeviceTransFloatWindow setTransEnabled(boolean enabled) {
        post(() -> {
            mIsTransEnable = enabled;
            mBinding.ivTransCheck.setImageResource(enabled ? R.mipmap.float_check_checked : R.mipmap.float_check_unchecked);
        });
        return this;
    }

    public DeviceTransFloatWindow setTtsEnabled(boolean enabled) {
        post(() -> {
            mIsTtsEnable = enabled;
            mBinding.ivTtsCheck.setImageResource(enabled ? R.mipmap.float_check_checked : R.mipmap.float_check_unchecked);
        });
        return this;
    }

    public DeviceTransFloatWindow setMicPressed(boolean isMicPressed) {
        // The timer is cancelled and re-armed right away on the caller's thread, while the
        // visibility change is posted; a press auto-hides after 30 seconds.
        removeCallbacks(hideMicPressRunnable);
        post(() -> {
            mBinding.ivMic.setVisibility(isMicPressed ? VISIBLE : GONE);
        });
        if (isMicPressed) {
            postDelayed(hideMicPressRunnable, 30 * 1000);
        }
        return this;
    }

    public DeviceTransFloatWindow setTransResult(TransResultBean bean) {
        // Uses text_holder as the placeholder when no usable text is given.
        return setTransResult(bean, getContext().getResources().getString(R.string.text_holder));
    }

    public DeviceTransFloatWindow setTransResult(TransResultBean bean, String defStr) {
        post(() -> {
            // The mode is read when the posted code runs, so a mode switch in between is
            // respected.
            int mode = DeviceConsts.BelreRiaConsts.getFloatContentTextMode(getContext());
            if (bean != null && !TextUtils.isEmpty(mode == 0 ? bean.origText : bean.transText)) {
                mTransResultBean = bean;
                mBinding.tvTransResult.setText(mode == 0 ? bean.origText : bean.transText);
            } else {
                mBinding.tvTransResult.setText(defStr);
                mTransResultBean = null;
            }
            // The text length changed, so wrap-content width has to be applied again.
            relayout();
        });
        return this;
    }

    private final View.OnTouchListener mOnMicTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // With no device connected, a press shows a toast and is swallowed; the later UP
                // still broadcasts key-up.
                if (!MApp.getDeviceDelegate().isDeviceConnected()) {
                    SingleToast.show(getContext(), R.string.device_not_connected);
                    return true;
                }
                // Holds the settings open during the press; dispatchTouchEvent re-arms the hide on
                // UP.
                removeCallbacks(hideSettingsRunnable);
                // The left mic sends keyCodeA, the right one the literal 4; the same mapping is
                // used for DOWN and UP.
                int keyCode = v == mBinding.ivMicL ? DeviceConsts.KeyConsts.keyCodeA() : 4;
                Intent intent = new Intent("link.zhidou.free.talk.DeviceCtrlService.DEBUG_RECEIVER_KEY_DOWN");
                intent.putExtra("keyCode", keyCode);
                getContext().sendBroadcast(intent);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                int keyCode = v == mBinding.ivMicL ? DeviceConsts.KeyConsts.keyCodeA() : 4;
                Intent intent = new Intent("link.zhidou.free.talk.DeviceCtrlService.DEBUG_RECEIVER_KEY_UP");
                intent.putExtra("keyCode", keyCode);
                getContext().sendBroadcast(intent);
            }
            return true;
        }
    };
}
