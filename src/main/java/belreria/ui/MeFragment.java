/*
 * Builds the "me" tab from the connected Bluetooth device. It shows the device serial, the account
 * state and activation date from a cached device login, and the paid-call entries. It also copies
 * the serial, checks for app updates and opens the related screens. getContentView must create
 * binding before initListener and initView use it, and every refresh goes through
 * refreshDeviceState. The locale receiver lives from initView to onDestroyView. The device-state
 * callback is registered while the tab is selected and removed on deselection or release.
 */
package belreria.ui;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Locale;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.SingleToast;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appupdate.AppUpdateService;
import link.zhidou.appupdate.CheckUpdateCallback;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.databinding.FragmentMeBinding;
import link.zhidou.free.talk.ui.activity.AboutActivity;
import link.zhidou.free.talk.ui.activity.CallPackageActivity;
import link.zhidou.free.talk.ui.activity.RechargeDetailsActivity;
import link.zhidou.free.talk.ui.activity.RecordCallActivity;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdlibrary.net.NetworkState;

import app.config.LocalizeUtil;

/**
 * Tab按钮--我
 */
public class MeFragment extends BaseHomeFragment implements View.OnClickListener {

    /**
     * Set only in getContentView; every other method dereferences it without creating it.
     */
    public FragmentMeBinding binding;

    /**
     * When true, onStart runs initData again so a refresh missed while stopped still happens.
     */
    public boolean pendingRefresh = false;

    /**
     * Raised when a manual update check starts and cleared on every tab selection change.
     */
    public boolean updating = false;
    // AppUpdateService holds its callbacks weakly: the fragment keeps each until it reports
    private CheckUpdateCallback updateCheckCallback, selectedCheckCallback;

    public String deviceSn="";
    
    @Override
    public View getContentView(LayoutInflater inflater) {
        binding = FragmentMeBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void initData() {
        refreshDeviceState();
    }

    @Override
    public void initListener() {
    	binding.tvId.setOnClickListener(this);
    	binding.clytUpdate.setOnClickListener(this);
        binding.clCallUsageRecorde.setOnClickListener(this);
        binding.clRechargeDetails.setOnClickListener(this);
        binding.clRecharge.setOnClickListener(this);
        binding.tvVersion.setOnClickListener(this);
        // Visibility is read once here, so the localization label only gets a listener if it is
        // visible when listeners are attached; later visibility changes do not add one.
        binding.tvLocalization.setOnClickListener(binding.tvLocalization.getVisibility() == View.VISIBLE ? this : null);
    }

    @Override
    public void initView(View view) {
        try {
            // Reads this app's own version name; any failure is only logged and leaves the
            // layout's default text.
            PackageInfo packageInfo = MApp.get().getPackageManager().getPackageInfo(
                    MApp.get().getPackageName(), 0);
            // The HTML u tag draws the version underlined, hinting that it is clickable (it opens
            // AboutActivity).
            binding.tvVersion.setText(
                    Html.fromHtml("<u> " + packageInfo.versionName + "</u>"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        binding.clytUserInfo.setBackgroundResource(link.zhidou.zdpay.R.drawable.common_white_card_selector);

        /* 注册Locale广播 */
        ReceiverCompat.registerReceiver(getActivity(), localeReceiver,
                "link.zhidou.free.talk.ui.fragment.HomeBelreRiaFragment.ACTION_DISPLAY_LOCALE_CHANGED");

        // Runs after the locale receiver is registered, so the first refresh uses whatever locale
        // the resources hold now.
        refreshDeviceState();
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registration in initView, tying the receiver to this view rather than to the
        // fragment instance.
        ReceiverCompat.unregisterReceiver(getActivity(), localeReceiver);
        super.onDestroyView();
    }

    /**
     * Returns early when detached because it needs a Context for resources and the DataManager
     * lookup. A connected device is shown by its Util.mac2Sn value, and that value keys a cached
     * "talkie" login. The cached login decides the state text, the activation date and whether the
     * three paid-call rows show. With no connection, or no cached login, state and date show "-"
     * and the rows are hidden.
     */
    public final void refreshDeviceState() {
        if (getContext() == null) {
            return;
        }
        if (MApp.getDeviceDelegate().isDeviceConnected()) {
            BluetoothDevice connectedDevice =MApp.getDeviceDelegate().getConnectedDevice();
            String deviceAddress =   (connectedDevice == null ? null : Util.mac2Sn(connectedDevice.getAddress()));

            // If connected but the device is null or maps to an empty string, tvId and ivVip keep
            // whatever they showed before.
            if (!TextUtils.isEmpty(deviceAddress)) {
                binding.tvId.setText(deviceAddress);
                binding.ivVip.setVisibility(View.VISIBLE);
            }

            // Turns an empty serial into null, so the cache lookup below is skipped instead of
            // being queried with an empty key.
            String address = TextUtils.isEmpty(deviceAddress) ? null : deviceAddress;
            DeviceLoginResp loginResp = null;
            if (address != null) {
                DataManager dataManager = DataManager.from(getActivity());
                // Reads only the local cache; nothing here triggers a network login, so a device
                // never logged in shows dashes.
                loginResp = dataManager.deviceLoginFromCache("talkie", address);
            }
            if (loginResp != null) {
                // Status 3 shows the forbidden text; any other status, including unknown ones,
                // shows usable.
                binding.tvState.setText(3 == loginResp.getStatus()
                        ? R.string.me_device_state_forbidden
                        : R.string.me_device_state_usable);

                // The resource prefix is joined to the activation time, formatted with the pattern
                // yyyy.MM.dd in the default locale, e.g. prefix + "2023.01.09"-style digits.
                String activateDate = getContext().getResources().getString(R.string.me_device_activate_date)
                        + new SimpleDateFormat("yyyy.MM.dd",Locale.getDefault()).format(loginResp.getActivatedTime());
                binding.tvActivateDate.setText(activateDate);
                binding.clytUserInfo.setBackgroundResource(link.zhidou.zdpay.R.drawable.common_white_card_selector);
                // The recharge, usage-record and recharge-detail rows appear only for this one
                // channel; every other channel hides all three.
                if (DeviceConsts.CHANNEL_LYXF_VIDEO_TRANS.equals(loginResp.getChannel())) {
                    binding.clRecharge.setVisibility(View.VISIBLE);
                    binding.clCallUsageRecorde.setVisibility(View.VISIBLE);
                    binding.clRechargeDetails.setVisibility(View.VISIBLE);
                } else {
                    binding.clRecharge.setVisibility(View.GONE);
                    binding.clCallUsageRecorde.setVisibility(View.GONE);
                    binding.clRechargeDetails.setVisibility(View.GONE);
                }
            } else {
                // tvId is not reset in this branch, so a connected device without a cached login
                // still shows its serial.
                binding.tvState.setText("-");
                binding.tvActivateDate.setText("-");
                binding.clRecharge.setVisibility(View.GONE);
                binding.clCallUsageRecorde.setVisibility(View.GONE);
                binding.clRechargeDetails.setVisibility(View.GONE);
            }
        } else {
            String err = getResources().getString(R.string.device_not_connected);

            binding.tvId.setText(err);
            binding.ivVip.setVisibility(View.GONE);
        	
            binding.tvState.setText("-");
            binding.tvActivateDate.setText("-");
            binding.clRecharge.setVisibility(View.GONE);
            binding.clCallUsageRecorde.setVisibility(View.GONE);
            binding.clRechargeDetails.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch below needs a Context, so clicks after detaching are ignored.
        if(getContext() == null) {
            return;
        }

    	if(binding.tvId == view) {
    		ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    		// Copies exactly the text tvId currently shows, which is the not-connected message
    		// when no device is connected.
    		ClipData clip = ClipData.newPlainText("FreeTalkTranslation", binding.tvId.getText());
    		cm.setPrimaryClip(clip);
    		SingleToast.show(BaseApp.getContext(),R.string.copy_success);
    	} else if (binding.clytUpdate == view) {

    		// Fails fast offline so the loading view is never shown for a check that cannot reach
    		// the server.
    		if (!NetworkState.from(MApp.get()).isConnected()) {
    			SingleToast.show(MApp.get(),R.string.common_error_network);
    			return;
    		}
    		binding.vUpdateLoading.setVisibility(View.VISIBLE);
    		updating = true;
    		BluetoothDevice connectedDevice =MApp.getDeviceDelegate().getConnectedDevice();
            // Unlike the displayed serial, the update check gets the raw MAC with colons removed,
            // e.g. AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, or "" when no device is present.
            String deviceAddress =   (connectedDevice == null ? "" : connectedDevice.getAddress().replaceAll(":",""));

    		AppUpdateService.from(getActivity()).checkUpdate(10, deviceAddress,
					updateCheckCallback = new CheckUpdateCallback() {
						@Override
						public boolean onCheckUpdateFinished(final boolean hasUpdate, boolean show, String version, String md5) {


							// Results are posted to the root view so the view changes run on its
							// UI thread whatever thread reports the check.
							if (!hasUpdate && binding != null) {
    							binding.getRoot().post(new Runnable() {
    								@Override
    								public void run() {
    									binding.vHasUpdate.setVisibility(View.GONE);
    								}
    							});
    						}

    						if(binding != null) {
    							binding.getRoot().post(new Runnable() {
    								@Override
    								public void run() {
    									binding.vUpdateLoading.setVisibility(View.GONE);
        								if (!hasUpdate) {
        									SingleToast.show(MApp.get(),R.string.me_about_is_latest_version);
        									binding.vHasUpdate.setVisibility(View.GONE);
        								} else {
            	    						binding.vHasUpdate.setVisibility(View.VISIBLE);
        								}
    								}
    							});
    						}
							// The flag goes back to AppUpdateService; this manual check answers
							// false while the selection-time check answers true.
							return false;
						}
					});
    	} else if (binding.tvVersion == view) {
    		AboutActivity.startSelf(getContext());
    	}  else if (binding.tvLocalization == view) {
    		// Only reachable when the label was visible at listener setup.
    		LocalizeUtil.exportLocalizedStrings(MApp.get());
    	} else if (binding.clCallUsageRecorde == view) {
    		RecordCallActivity.startSelf(getContext());
    	}else if (binding.clRechargeDetails == view) {
    		RechargeDetailsActivity.startSelf(getContext());
    	}else if (binding.clRecharge == view) {
    		CallPackageActivity.startSelf(getContext());
    	}
    }

    @Override
	public void onLocaleChanged() {
    	initData();
    	binding.tvUpdate.setText(R.string.me_check_update);
	}

	@Override
    public void onSelectStateChanged(boolean selected) {
    	super.onSelectStateChanged(selected);
    	updating = false;
        if (selected) {
        	initData();
        	MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);

            BluetoothDevice connectedDevice =MApp.getDeviceDelegate().getConnectedDevice();
            String deviceAddress =   (connectedDevice == null ? "" : connectedDevice.getAddress().replaceAll(":",""));

            AppUpdateService.from(getActivity()).checkUpdate(0, deviceAddress,
					selectedCheckCallback = new CheckUpdateCallback() {
						@Override
						public boolean onCheckUpdateFinished(final boolean hasUpdate, boolean show, String version, String md5) {
							// mIsSelected comes from the base fragment; a result that arrives
							// after the tab lost selection is dropped without touching the views.
							if (!mIsSelected) {
								return true;
							}
							if (hasUpdate && binding != null) {
								binding.getRoot().post(new Runnable() {
    								@Override
    								public void run() {
    									binding.vHasUpdate.setVisibility(View.VISIBLE);
    								}
    							});
							}
							return true;
						}
					});
        } else {
        	MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        }
    }

    /**
     * Connect, disconnect and not-found events all redraw through initData. A new connection also
     * asks the device for its version.
     */
    public final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceConnected(String deviceName, BluetoothDevice device) {
            initData();
            MApp.getDeviceDelegate().getDeviceVersion();
        }
        @Override
        public void onDeviceDisConnected() {
        	initData();
        }

        @Override
        public void onDeviceNotFound() {
        	initData();
        }

        @Override
        public void onDeviceMessage(byte[] msg) {}
        @Override
        public boolean onDeviceKeyDown(int keyCode) {
        	return false;
        }
        @Override
        public boolean onDeviceKeyUp(int keyCode) {
        	return false;
        }
    };

    /**
     * Applies the broadcast SysLocale to this fragment's resources, then reloads the labels that
     * depend on it. A missing or wrong extra, or a detached fragment, throws into the catch, which
     * only logs. Any labels after the failing line keep their old text.
     */
    public final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                SysLocale sysLocale = (SysLocale) intent.getSerializableExtra("SysLocale");
                SysLocale.setResourceToLocale(getContext(),sysLocale);
                binding.tvCallUsageRecords.setText(R.string.call_usage_records);
                binding.tvRechargeDetails.setText(R.string.recharge_details);
                binding.tvRecharge1.setText(R.string.call_package);
                binding.tvRecharge2.setText(R.string.call_package_description);
                binding.tvRecharge3.setText(R.string.recharge);
                binding.tvUpdate.setText(R.string.me_check_update);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if (pendingRefresh) {
            initData();
        }
    }

    @Override
    public void release() {
        super.release();
        try {
            MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
