/*
 * A base activity that applies a font scale saved under the "FONT_SCALE" preference to every
 * subclass screen. Above API 24 the scale is applied once, by wrapping the base context in
 * attachBaseContext. At API 24 and below it is reapplied on every getResources call instead.
 * initListener registers a receiver for the device text-size broadcast, which reapplies the scale
 * through changeFontSize. release unregisters that receiver. The class also defines the permission
 * set that call screens request.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.CallSuper;

import android.annotation.SuppressLint;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.IActivity;
import link.zhidou.app.base.IPermission;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.zdlibrary.arrays.ArrayUtil;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.pref.SPUtils;

@SuppressLint("MissingPermission")
public abstract class BaseRtmActivity extends BaseActivity implements IActivity {
    /**
     * Merges the Bluetooth control and notification, camera and audio recording permission groups
     * into one array, which CallActivity checks and requests.
     */
    public static final String[] PERMISSIONS_REQUIRED = ArrayUtil.combineList(
            IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION,
            IPermission.PERMISSION_CAMERA,
            IPermission.PERMISSION_RECORD);

    public class TextSizeChangeReceiver extends BroadcastReceiver {
        private TextSizeChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Sends each broadcast action to its own hook. initListener registers only the
            // text-size action, and onClearRecord is empty here.
            if (intent.getAction().equals("link.zhidou.appdata.ACTION_DEVICE_TEXT_SIZE_CHANGED")) {
                onTextSizeChange();
            } else if (intent.getAction().equals("link.zhidou.appdata.ACTION_CLEAR_RECORDS")) {
                onClearRecord();
            }
        }
    }

    protected TextSizeChangeReceiver textSizeChangeReceiver;

    @Override
    public void attachBaseContext(Context newBase) {
        // Above API 24, builds a configuration context with the stored scale at attach time. Lower
        // versions are handled in getResources.
        if (Build.VERSION.SDK_INT > 24) {
            Configuration configuration = newBase.getResources().getConfiguration();
            float fontScale = (float) SPUtils.get(BaseApp.getContext(), "FONT_SCALE", 1.0f);
            configuration.fontScale = fontScale;
            Context context = newBase.createConfigurationContext(configuration);
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    public void changeFontSize(String sp) {
        Configuration configuration = this.getResources().getConfiguration();
        // Any non-empty argument loads the stored scale, and a null or empty one resets it to 1.0.
        // onTextSizeChange passes a non-empty string, so the stored value is used.
        float fontScale = TextUtils.isEmpty(sp) ? 1.0f : (float) SPUtils.get(this, "FONT_SCALE", 1.0f);
        configuration.fontScale = fontScale;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager winManager = this.getWindowManager();
        Display display = winManager.getDefaultDisplay();
        display.getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        this.getResources().updateConfiguration(configuration, this.getResources().getDisplayMetrics());
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Reads the preference and updates the configuration on every call, so a changed scale is
        // picked up the next time resources are read.
        if (Build.VERSION.SDK_INT <= 24) {
            Configuration configuration = resources.getConfiguration();
            float fontScale = (float) SPUtils.get(BaseApp.getContext(), "FONT_SCALE", 1.0f);
            configuration.fontScale = fontScale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void initListener() {
        super.initListener();
        // The null check stops a second initListener call from registering the receiver twice.
        if (textSizeChangeReceiver == null) {
            textSizeChangeReceiver = new TextSizeChangeReceiver();
            String ACTION_DEVICE_TEXT_SIZE_CHANGED = "link.zhidou.appdata.ACTION_DEVICE_TEXT_SIZE_CHANGED";
            ReceiverCompat.registerReceiver(this, this.textSizeChangeReceiver, ACTION_DEVICE_TEXT_SIZE_CHANGED);
        }
    }

    public void stopDrawable(AnimationDrawable mAnimationDrawable) {
        mAnimationDrawable.stop();
        // stop leaves the animation on its current frame, so selecting frame 0 returns it to its
        // first image.
        mAnimationDrawable.selectDrawable(0);
    }

    public void onTextSizeChange() {
        changeFontSize("FONT_SCALE");
    }

    public void onClearRecord() {

    }

    @CallSuper
    @Override
    public void release() {
        super.release();
        // Unregisters only if initListener created the receiver.
        if (textSizeChangeReceiver != null) {
            ReceiverCompat.unregisterReceiver(this, textSizeChangeReceiver);
        }
    }
}
