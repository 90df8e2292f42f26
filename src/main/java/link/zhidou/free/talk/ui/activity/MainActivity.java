/*
 * Runs the home screen as a row of tab views, each mapped in tabFragmentMap to a container that
 * hosts a BaseHomeFragment. selectTab hides the old container, shows the new one and tells both
 * fragments about the change. Device login callbacks and a broadcast receiver pass the login
 * response's channel into updateTabsForChannel, which decides which tabs and the floating camera
 * button are visible. selectTab and showCameraTransIfNeeded later read the stored channel and the
 * cameraTransVisible flag. initView must fill the map and add the fragments before any tab can be
 * selected, and release undoes what initListener registers. Back must be pressed twice within a
 * second to leave.
 */
package link.zhidou.free.talk.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.IPermission;
import link.zhidou.app.base.SingleToast;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appupdate.AppUpdateService;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.BasePipActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.OnDeviceLoginStateCallback;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.databinding.ActivityMainBinding;
import link.zhidou.free.talk.utils.CameraUtil;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;


import belreria.ui.CameraTranslateFragment;
import belreria.ui.FreeTalkFragment;
import belreria.ui.HomeBelreRiaFragment;
import belreria.ui.MeFragment;
import belreria.ui.RecordTransFragment;
import belreria.ui.VideoCallFragment;
import belreria.ui.VoiceTransFragment;

public class MainActivity extends BasePipActivity implements View.OnClickListener {

    /**
     * Action codes that fragments send through onFragmentCall: 1 switches to the me tab and 2 to
     * the BelreRia tab.
     */
    public static final int TAB_ACTION_ME = 1;
    public static final int TAB_ACTION_BLT_TRANS = 2;

    /**
     * Null until getContentView inflates it; every callback and tab method dereferences it.
     */
    public ActivityMainBinding binding;
    /**
     * Holds the current tab and its container from tabFragmentMap; both stay null until the first
     * selectTab and are always reassigned together.
     */
    public View selectedTabView;
    public View selectedFragmentView;
    /**
     * Channel from the last DeviceLoginResp applied by updateTabsForChannel; null until a login
     * response arrives, which selectTab treats like any other non-video channel.
     */
    public String channel;
    /**
     * Records whether the camera button belongs on screen for the video-trans channel. selectTab
     * sets it for each tab, and updateTabsForChannel reads it so a later channel update only
     * re-shows the button if the BelreRia tab left it on.
     */
    public boolean cameraTransVisible = true;

    /**
     * Keys are tab views and values are the containers whose ids host each tab's fragment; filled
     * once in initView. selectTab ignores any view that is not a key.
     */
    public final Map<View, View> tabFragmentMap = new HashMap<>();

    /**
     * Shows the loading overlay while a device login runs and hides it on failure or success. On
     * success the response's channel reconfigures the tabs.
     */
    public final OnDeviceLoginStateCallback loginStateCallback = new OnDeviceLoginStateCallback() {

        @Override
        public void onDeviceLoginStart() {
            binding.clytLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDeviceLoginFailed(Throwable e) {
            binding.clytLoading.setVisibility(View.GONE);
        }

        @Override
        public void onDeviceLoginSuccess(String userId, BluetoothDevice connectedDevice, DeviceLoginResp d) {
            binding.clytLoading.setVisibility(View.GONE);

            // The channel must be stored here first, because showCameraTransIfNeeded reads it
            // next.
            updateTabsForChannel(d);

            showCameraTransIfNeeded();
        }
    };

    /**
     * Not final, because the callback removes itself once the record permission check passes on a
     * connect or a key press.
     */
    public OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceNotFound() {

        }

        @Override
        public void onDeviceConnected(String userId, BluetoothDevice device) {
            // While the check returns false the callback stays registered, so the next connect or
            // key press asks again.
            if (checkAndRequestPermissions(IPermission.PERMISSION_RECORD)) {
                MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
            }
        }

        @Override
        public void onDeviceDisConnected() {

        }

        @Override
        public void onDeviceBatteryChanged(int battery) {
            OnDeviceStateCallback.super.onDeviceBatteryChanged(battery);
        }

        @Override
        public void onDeviceMessage(byte[] msg) {

        }

        @Override
        public boolean onDeviceKeyDown(int keyCode) {
            // Asks only while this activity is started, so a key press with the activity in the
            // background prompts nothing. Returning false leaves the key unconsumed.
            if (MApp.get().isActivityStarted(MainActivity.this)) {
                if (checkAndRequestPermissions(IPermission.PERMISSION_RECORD)) {
                    MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
                }
            }
            return false;
        }

        @Override
        public boolean onDeviceKeyUp(int keyCode) {
            return false;
        }
    };

    /**
     * Handles the channel-changed broadcast registered in initListener. It rereads the cached
     * login for the connected device, keyed by the serial derived from its MAC address, and
     * applies that channel; without a connected device or a cached entry nothing changes.
     */
    public final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice connectedDevice = MApp.getDeviceDelegate().getConnectedDevice();

            if (connectedDevice != null) {
                String deviceSn = Util.mac2Sn(connectedDevice.getAddress());
                DeviceLoginResp loginResp = DataManager.from(MainActivity.this).deviceLoginFromCache("talkie", deviceSn);

                if (loginResp != null) {
                    updateTabsForChannel(loginResp);
                }
            }
        }
    };

    public static void startSelf(Context c) {
        c.startActivity(new Intent(c, MainActivity.class));
    }

    /**
     * Null views, views not in the map and the already selected tab are ignored, so tapping the
     * current tab does nothing.
     */
    public final void selectTab(View tabView) {
        if (null == tabView) return;
        if (!tabFragmentMap.containsKey(tabView)) return;
        if (tabView.isSelected()) return;

        // The camera button shows only for the video-trans channel on the BelreRia tab. For
        // example, with that channel, tapping the me tab hides the button and sets the flag to
        // false.
        if (!TextUtils.isEmpty(channel) && DeviceConsts.CHANNEL_LYXF_VIDEO_TRANS.equals(channel)) {
            if (tabView == binding.llytTabBelreRia) {
                binding.ivCameraTrans.setVisibility(View.VISIBLE);
                cameraTransVisible = true;
            } else {
                binding.ivCameraTrans.setVisibility(View.GONE);
                cameraTransVisible = false;
            }
        } else {
            binding.ivCameraTrans.setVisibility(View.GONE);
            cameraTransVisible = false;
        }

        FragmentManager fm = getSupportFragmentManager();

        // 如果当前的fragment是busy的，直接返回
        if (selectedFragmentView != null) {
            BaseHomeFragment currentFragment = (BaseHomeFragment) fm.findFragmentById(selectedFragmentView.getId());
            if (currentFragment != null && currentFragment.isBusy()) {
                return;
            }
        }

        // The previous fragment is told it lost selection before the new one is told it gained it.
        if (selectedTabView != null && tabFragmentMap.get(selectedTabView) != null) {
            selectedTabView.setSelected(false);
            selectedFragmentView.setVisibility(View.GONE);

            BaseHomeFragment preFragment = (BaseHomeFragment) fm.findFragmentById(selectedFragmentView.getId());

            if (preFragment != null) {
                preFragment.onSelectStateChanged(false);
            }
        }

        // Both fields are reassigned as a pair so that isBelreRiaTabShown and the busy check
        // always see a matching tab and container.
        selectedTabView = tabView;
        selectedFragmentView = tabFragmentMap.get(tabView);

        if (selectedTabView != null) {
            selectedTabView.setSelected(true);
            selectedFragmentView.setVisibility(View.VISIBLE);

            BaseHomeFragment fragment = (BaseHomeFragment) fm.findFragmentById(selectedFragmentView.getId());

            if (fragment != null) {
                fragment.onSelectStateChanged(true);
            }
        }
    }

    /**
     * Changes only the views named in the matching branch, so other tabs keep their earlier
     * visibility. The camera tab appears only on devices with a camera, and the convert tab only
     * when the Google recognition service is installed. For example, with the record channel on a
     * phone without that service, the convert tab is hidden. An unknown channel only hides the
     * camera button.
     */
    public final void updateTabsForChannel(DeviceLoginResp loginResp) {
        channel = loginResp.getChannel();

        log("当前渠道：" + channel);

        if (DeviceConsts.CHANNEL_UG.equals(channel)
                || DeviceConsts.CHANNEL_WONDER_TALKIE.equals(channel)) {
            binding.llytTabCameraTrans.setVisibility(CameraUtil.getInstance().isDeviceHasCamera() ? View.VISIBLE : View.GONE);
            binding.ivCameraTrans.setVisibility(View.GONE);

        } else if (DeviceConsts.CHANNEL_RECORD.equals(channel)) {
            binding.llytTabConvertTrans.setVisibility(!isGoogleVoiceSearchAvailable() ? View.GONE : View.VISIBLE);
            binding.ivCameraTrans.setVisibility(View.GONE);

        } else if (DeviceConsts.CHANNEL_AUTO_LANG_RECO.equals(channel)
                || DeviceConsts.CHANNEL_LYXF_IMAGE_TRANS.equals(channel)) {
            binding.llytTabConvertTrans.setVisibility(isGoogleVoiceSearchAvailable() ? View.VISIBLE : View.GONE);
            binding.llytTabCameraTrans.setVisibility(CameraUtil.getInstance().isDeviceHasCamera() ? View.VISIBLE : View.GONE);
            binding.ivCameraTrans.setVisibility(View.GONE);

        } else if (DeviceConsts.CHANNEL_LYXF_VIDEO_TRANS.equals(channel)) {
            binding.llytTabConvertTrans.setVisibility(View.GONE);
            binding.llytTabCameraTrans.setVisibility(View.GONE);
            binding.llytTabVideoCall.setVisibility(View.VISIBLE);
            binding.llytTabFreeTrans.setVisibility(View.VISIBLE);

            // The button comes back only if the last selectTab left cameraTransVisible true; its
            // initial value is true before any selection.
            if (cameraTransVisible) {
                binding.ivCameraTrans.setVisibility(View.VISIBLE);
            }

        } else {
            binding.ivCameraTrans.setVisibility(View.GONE);
        }
    }

    // 是否有 Google 提供的语音识别服务
    public static boolean isGoogleVoiceSearchAvailable() {
        // Queries the services that answer the standard recognition-service action and returns
        // true only if one comes from the Google search app's package. An empty result returns
        // false.
        Intent voiceRecognitionIntent = new Intent("android.speech.RecognitionService");

        List<ResolveInfo> activities = MApp.get().getPackageManager().queryIntentServices(voiceRecognitionIntent, 0);

        for (ResolveInfo intent : activities) {
            if (intent.serviceInfo.packageName.equals("com.google.android.googlequicksearchbox")) return true;
        }

        return false;
    }

    @Override
    public View getContentView() {
        // Colours the status bar before the layout is inflated and returned as the content.
        coloredStatus(getResources().getColor(R.color.color_theme), false);

        binding = ActivityMainBinding.inflate(getLayoutInflater());

        return binding.getRoot();
    }

    @Override
    public void initData() {
        // Runs the update check only for this one translator channel value; any other channel
        // skips it.
        if ("doudou".equals(DeviceInfos.getTranslatorChannel(MApp.get())))
            AppUpdateService.from(this).checkUpdate(0,"");
    }

    @Override
    public void initListener() {
        // These registrations are removed again in release.
        MApp.getDeviceDelegate().registerDeviceLoginStateCallback(loginStateCallback);
        MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);

        ReceiverCompat.registerReceiver(this, connectionReceiver, "link.zhidou.appdata.ACTION_DEVICE_DOG_TOKEN_CHANNEL_CHANGED");
    }

    @Override
    public void initView() {
        ReceiverCompat.registerReceiver(this, textSizeChangeReceiver, "link.zhidou.appdata.ACTION_CLEAR_RECORDS");

        binding.ivCameraTrans.setOnClickListener(this);
        // Each tab click passes the clicked view straight into selectTab.
        binding.llytTabBelreRia.setOnClickListener(this::selectTab);
        binding.llytTabVoiceTrans.setOnClickListener(this::selectTab);
        binding.llytTabConvertTrans.setOnClickListener(this::selectTab);
        binding.llytTabCameraTrans.setOnClickListener(this::selectTab);
        binding.llytTabFreeTrans.setOnClickListener(this::selectTab);
        binding.llytTabVideoCall.setOnClickListener(this::selectTab);
        binding.llytTabMe.setOnClickListener(this::selectTab);

        // Tapping the overlay dismisses it. It starts hidden until a login starts.
        binding.clytLoading.setOnClickListener(v -> binding.clytLoading.setVisibility(View.GONE));
        binding.clytLoading.setVisibility(View.GONE);

        // Adds all seven fragments at once. Switching tabs only toggles container visibility, so
        // each fragment keeps its state.
        getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.fragBelreRia, new HomeBelreRiaFragment())
                .add(R.id.fragVoiceTrans, new VoiceTransFragment())
                .add(R.id.fragCameraTrans, new CameraTranslateFragment())
                .add(R.id.fragConvertTrans, new RecordTransFragment())
                .add(R.id.fragFreeTrans, new FreeTalkFragment())
                .add(R.id.fragVideoCall, new VideoCallFragment())
                .add(R.id.fragMe, new MeFragment())
                .commit();

        // Each container here must be the same one its fragment was added to, because selectTab
        // looks fragments up by container id.
        tabFragmentMap.put(binding.llytTabBelreRia, binding.fragBelreRia);
        tabFragmentMap.put(binding.llytTabVoiceTrans, binding.fragVoiceTrans);
        tabFragmentMap.put(binding.llytTabCameraTrans, binding.fragCameraTrans);
        tabFragmentMap.put(binding.llytTabConvertTrans, binding.fragConvertTrans);
        tabFragmentMap.put(binding.llytTabFreeTrans, binding.fragFreeTrans);
        tabFragmentMap.put(binding.llytTabVideoCall, binding.fragVideoCall);
        tabFragmentMap.put(binding.llytTabMe, binding.fragMe);

        // Deferred to a later main-thread message so the first selection comes after the fragment
        // commit above has had a chance to run.
        binding.llytTabBelreRia.post(() -> selectTab(binding.llytTabBelreRia));

        // If the Bluetooth and notification permissions are already held, the granted path runs at
        // once without a request.
        if (hasPermissions(IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION)) {
            afterPermissionGranted(IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION);
        }
    }

    @Override
    public void onClick(View v) {
        // The camera button hides the whole tab bar. showTabsAndSelectBelreRia brings it back, and
        // a switch that a busy fragment refuses brings it back at once.
        if (v == binding.ivCameraTrans) {
            binding.llytTabs.setVisibility(View.GONE);

            selectTab(binding.llytTabCameraTrans);
            if (!binding.llytTabCameraTrans.isSelected()) binding.llytTabs.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFragmentCall(int action, Object data) {
        // Any other action code is ignored.
        if (action == TAB_ACTION_ME) {
            selectTab(binding.llytTabMe);
        } else if (action == TAB_ACTION_BLT_TRANS) {
            selectTab(binding.llytTabBelreRia);
        }
    }

    public long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press records the time and shows a toast; a second press within 1000 ms leaves
        // the app. For example, presses at 0 and 800 ms leave, while presses at 0 and 1500 ms show
        // the toast again. Back is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 1000) {
                SingleToast.show(BaseApp.getContext(), R.string.home_back_press_again_to_desktop);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                leaveApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void release() {
        // Unregisters the callbacks and receiver from initListener so this activity gets no device
        // events after release.
        super.release();

        MApp.getDeviceDelegate().unRegisterDeviceLoginStateCallback(loginStateCallback);
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        ReceiverCompat.unregisterReceiver(this, connectionReceiver);
    }

    /**
     * True only when both the tab and its container point at BelreRia.
     */
    public boolean isBelreRiaTabShown(){
        return selectedTabView == binding.llytTabBelreRia
                && selectedFragmentView == binding.fragBelreRia;
    }

    /**
     * Reads the button's real visibility rather than the cameraTransVisible flag.
     */
    public boolean isCameraTransVisible() {
        return binding.ivCameraTrans.getVisibility() == View.VISIBLE;
    }

    /**
     * Checks the tab's selected state rather than selectedTabView. The method only ever shows the
     * button and never hides it.
     */
    public void showCameraTransIfNeeded() {
        boolean isBelreRiaTabShown = binding.llytTabBelreRia.isSelected();
        if (!TextUtils.isEmpty(channel) && DeviceConsts.CHANNEL_LYXF_VIDEO_TRANS.equals(channel)
                && isBelreRiaTabShown) {
            if (binding.ivCameraTrans.getVisibility() == View.GONE) {

                binding.ivCameraTrans.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebinds every tab label from resources, then forwards onLocaleChanged to each hosted
     * fragment it finds through the mapped containers.
     */
    public void refreshTabTitles(){
        binding.tvTabBelreRia.setText(R.string.bindings_text);
        binding.tvTabVoiceTrans.setText(R.string.activity_main_voice_trans);
        binding.tvTabConvertTrans.setText(R.string.activity_main_convert_trans);
        binding.tvTabCameraTrans.setText(R.string.activity_main_camera_trans);
        binding.tvTabVideoCall.setText(R.string.calls_video_call);
        binding.tvTabFreeTrans.setText(R.string.simultaneous_interpretation);
        binding.tvTabMe.setText(R.string.bindings_me);

        FragmentManager fm = getSupportFragmentManager();
        for (View v : tabFragmentMap.values()) {
            BaseHomeFragment f = (BaseHomeFragment) fm.findFragmentById(v.getId());

            if (f != null) f.onLocaleChanged();
        }
    }

    /**
     * Reverses the tab bar hiding that the camera button click does in onClick.
     */
    public void showTabsAndSelectBelreRia() {
        binding.llytTabs.setVisibility(View.VISIBLE);

        selectTab(binding.llytTabBelreRia);
    }
}
