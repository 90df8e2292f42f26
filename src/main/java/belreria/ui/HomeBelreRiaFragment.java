/*
 * Drives the home screen for a connected Bluetooth translation device: it shows connection state,
 * device name and battery, lets the user pick and swap the source and target languages, and turns
 * translate, TTS, floating window, picture-in-picture, screen crop and cross-app options on and
 * off, storing each through BelreRiaConsts. Text reaches the edit box from the clipboard, from
 * device speech or from typing, is sent through Translator, and the latest pair is kept in
 * transResult so the horn button can speak it. While the tab is selected, onSelectStateChanged
 * registers device, translation and login callbacks plus a settings receiver, and deselection or
 * release removes them. Options that need a permission go through a dialog and a system screen,
 * and onActivityResult finishes each flow by its request code. Switching the display locale sends
 * a broadcast that localeReceiver uses to relabel the views.
 */
package belreria.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Locale;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.IActivity;
import link.zhidou.app.base.IPermission;
import link.zhidou.app.base.SingleToast;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.BasePipActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.DeviceConsts.BelreRiaConsts;
import link.zhidou.free.talk.ble.OnDeviceLoginStateCallback;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.ble.OnlineCredentialProvider;
import link.zhidou.free.talk.databinding.FragmentHomeBinding;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.free.talk.ui.activity.TeachingVideosActivity;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdwidget.popup.SimpleListDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

import androidx.core.content.ContextCompat;

public class HomeBelreRiaFragment extends BaseHomeFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Sent by onClick when a locale label is tapped and received by localeReceiver, which this
     * fragment registers in initView, so the sender also gets its own broadcast.
     */
    public static final String ACTION_DISPLAY_LOCALE_CHANGED = "link.zhidou.free.talk.ui.fragment.HomeBelreRiaFragment.ACTION_DISPLAY_LOCALE_CHANGED";
    public static final String ACTION_START_ACTION = "link.zhidou.free.talk.ui.fragment.HomeBelreRiaFragment.ACTION_START_ACTION";
    public static final String ACTION_STOP_ACTION = "link.zhidou.free.talk.ui.fragment.HomeBelreRiaFragment.ACTION_STOP_ACTION";
    /**
     * Created lazily by recordTransResult and then refreshed in place. speakTransResult reads its
     * target language and text, and the translate button compares against it so it does not
     * translate output that is already on screen.
     */
    public TransResultBean transResult;
    /**
     * Static, so every instance shares it for the life of the process: clipboard clearing on first
     * open happens once per process, not once per fragment.
     */
    public static boolean firstOpen = true;
    /**
     * Request codes handled in onActivityResult. They must stay distinct from each other and from
     * langSelectRequestCode, or the branches there would catch the wrong result.
     */
    public final int floatPermRequestCode = 0x0FF1;
    public final int cropPermRequestCode = 0x0FF2;
    public final int screenCaptureRequestCode = 0x0FF3;
    public final int langSelectRequestCode = 0xF1;
    /**
     * Loaded by refreshLanguages from stored preferences. Clipboard translation runs from
     * transLanguage to origLanguage, while the translate button and device speech run from
     * origLanguage to transLanguage.
     */
    public Language origLanguage, transLanguage;
    public FragmentHomeBinding binding;
    /**
     * The system default locale, captured in initView. It is one side of the two-way locale
     * toggle; the other side is the stored switch locale.
     */
    public SysLocale displayLocale;
    /**
     * onDeviceKeyDown posts the literal 1 and onDeviceKeyUp removes the literal 1, so both only
     * match this value while it stays 1.
     */
    public final int hideMicMsg = 1;
    /**
     * A Handler built from a Callback with no looper binds to the looper of the thread that
     * constructs the fragment, normally the main thread, so the callback may touch views.
     * Returning true marks each message as handled.
     */
    public final Handler micHideHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == hideMicMsg)
                binding.vEdtInnerMic.setVisibility(View.GONE);
            return true;
        }
    });

    /**
     * Returns true only on the first call in the process that finds a primary clip. Example: first
     * open with "hello" on the clipboard clears the clip, sets firstOpen false and returns true,
     * so translateClipboard stops. With no clip at all it returns false and leaves firstOpen true,
     * so a later call tries again. After that it always returns false.
     */
    public final boolean clearClipboardOnFirstOpen() {
        if (getContext() == null || !firstOpen)
            return false;
        ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null)
            return false;
        ClipData clipData = manager.getPrimaryClip();
        if (clipData == null)
            return false;
        // Prefixing "" turns the CharSequence into a String, and a clip with no items gives an
        // empty string.
        String content = clipData.getItemCount() > 0 ? "" + clipData.getItemAt(0).coerceToText(getContext()) : "";
        // Cleared before the emptiness check, so a clip with empty text still ends the first-open
        // phase.
        firstOpen = false;
        if (!TextUtils.isEmpty(content))
            manager.setPrimaryClip(ClipData.newPlainText("", ""));
        log("HomeBelreRiaFragment first open clear ClipBoard");
        return true;
    }


    /**
     * Reads both stored languages, shows their labels, then allows TTS only if the target language
     * supports it.
     */
    public void refreshLanguages() {
        origLanguage = PolicyManager.from(MApp.get()).getCustomLanguage("PREF_BLT_ORIG_LANG");
        transLanguage = PolicyManager.from(MApp.get()).getCustomLanguage("PREF_BLT_TRANS_LANG", origLanguage);

        binding.tvLeftLg.setText(origLanguage.resIdDesc);
        binding.tvRightLg.setText(transLanguage.resIdDesc);

        // When the target has no TTS, the preference is forced off and the switch is disabled, so
        // it stays off until a supported target is chosen. The toast is shown only while this tab
        // is selected, so refreshes from the background stay silent.
        if (!PolicyManager.isTtsSupported(transLanguage)) {
            if (mIsSelected)
                SingleToast.show(MApp.get(), MApp.get().getResources().getString(transLanguage.resIdDesc) + " " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes));
            BelreRiaConsts.setEnableTts(MApp.get(), false);
            // Once listeners are attached, this also runs onCheckedChanged, which writes the same
            // TTS preference and disables the horn again.
            binding.swTts.setChecked(false);
            binding.swTts.setEnabled(false);
            binding.ivEdtInnerHorn.setEnabled(false);
        } else {
            binding.swTts.setEnabled(true);
            // When TTS is supported, the horn button follows the switch, so it stays disabled
            // while the user has TTS off.
            binding.ivEdtInnerHorn.setEnabled(binding.swTts.isChecked());
        }
    }

    /**
     * Works only inside MainActivity and only with a cached login response. The connected panel
     * gets a right margin of dp_70 for the video-trans channel and padding_large for every other
     * channel.
     */
    public final void updateConnectedMargin() {
        DeviceLoginResp loginResp = MApp.getDeviceDelegate().getDeviceLoginResp();
        if (getActivity() != null && getActivity() instanceof MainActivity && loginResp != null) {
            int margin = getResources().getDimensionPixelSize(DeviceConsts.CHANNEL_LYXF_VIDEO_TRANS.equals(loginResp.getChannel()) ? link.zhidou.zdpay.R.dimen.dp_70 : link.zhidou.zdpay.R.dimen.padding_large);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) binding.clytConnected.getLayoutParams();
            mlp.rightMargin = margin;
            binding.clytConnected.setLayoutParams(mlp);
        }
    }

    /**
     * Keeps a single bean. The first call stamps the current time at creation, and later calls go
     * through refresh instead of allocating a new one.
     */
    public final void recordTransResult(Language from, Language to, String orig, String trans, boolean showOrig) {
        if (transResult == null)
            this.transResult = new TransResultBean(System.currentTimeMillis(), from, to, orig, trans, showOrig);
        else
            transResult.refresh(from, to, orig, trans, showOrig);
    }

    /**
     * The level comes from the "ELECTRICITY" preference with a default of 0. Zero or less hides
     * the indicator, for example when no reading has been stored yet, and a disconnected device
     * hides it whatever value is stored.
     */
    public final void updateBatteryView() {
        if (!MApp.getDeviceDelegate().isDeviceConnected()) {
            binding.vCustomBattery.setVisibility(View.GONE);
            return;
        }
        int battery = SPUtils.getInt(MApp.get(), "ELECTRICITY", 0);
        if (battery <= 0)
            binding.vCustomBattery.setVisibility(View.GONE);
        else {
            binding.vCustomBattery.setVisibility(View.VISIBLE);
            binding.vCustomBattery.setBatteryLevel(battery);
        }
    }

    /**
     * When enabling with overlay permission (always true below M), it asks for screen-capture
     * consent, which returns under screenCaptureRequestCode. Without the permission, a dialog
     * leads to the overlay settings screen under cropPermRequestCode. Disabling stores crop as off
     * with result code 0 and no data.
     */
    public final void applyShowCrop(boolean enable) {
        if (enable && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(MApp.get()))) {
            MediaProjectionManager projectionManager = (MediaProjectionManager) MApp.get().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(projectionManager.createScreenCaptureIntent(), screenCaptureRequestCode);
        } else if (enable) {
            new AlertDialog.Builder(getContext())
                    .setTitle(" ").setIcon(R.mipmap.ic_launcher).setMessage(R.string.home_float_permission_needed)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + MApp.get().getPackageName())), cropPermRequestCode);
                        dialog.dismiss();
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        // Unchecking runs onCheckedChanged again with false, which lands in the
                        // disable branch and stores crop as off.
                        binding.swShowCrop.setChecked(false);
                        dialog.dismiss();
                    })
                    .show();
        } else BelreRiaConsts.setEnableShowCrop(MApp.get(), false, 0, null);
    }

    /**
     * Re-applies the stored preference. It runs from initView and onResume, so an overlay
     * permission revoked in system settings brings the dialog back.
     */
    public final void refreshShowFloat() {
        applyShowFloat(BelreRiaConsts.isEnableShowFloat(MApp.get()));
    }

    /**
     * Below M there is no overlay check, so the value is stored directly. Floating window and PiP
     * exclude each other: turning floating on stores PiP as off.
     */
    public final void applyShowFloat(boolean enable) {
        if (enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(MApp.get())) {
            new AlertDialog.Builder(getContext())
                    .setTitle(" ").setIcon(R.mipmap.ic_launcher_blue).setMessage(R.string.home_float_permission_needed)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + MApp.get().getPackageName())), floatPermRequestCode);
                        dialog.dismiss();
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        // Unchecking runs onCheckedChanged again with false, which takes the else
                        // branch and stores floating as off.
                        binding.swShowFloat.setChecked(false);
                        dialog.dismiss();
                    })
                    .show();
        } else {
            BelreRiaConsts.setEnableShowFloat(MApp.get(), enable);
            if (enable)
                BelreRiaConsts.setEnableShowPip(MApp.get(), false);
        }
    }

    /**
     * Runs only from initView. The PiP settings flow has no request code, so nothing re-applies
     * the preference automatically when the user comes back.
     */
    private void refreshShowPip() {
        applyShowPip(BelreRiaConsts.isEnableShowPip(MApp.get()));
    }

    public final void applyShowPip(boolean enable) {
        // Without PiP permission the switch is unchecked before the dialog appears, and that
        // uncheck stores PiP as off through onCheckedChanged. The positive button opens the
        // app-details settings page.
        if (enable && !BasePipActivity.isPipPermitted(getContext())) {
            binding.swShowPip.setChecked(false);
            new AlertDialog.Builder(getContext())
                    .setTitle(" ").setIcon(R.mipmap.ic_launcher_blue).setMessage(R.string.home_pip_permission_needed)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", MApp.get().getPackageName(), null)));
                        dialog.dismiss();
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        binding.swShowPip.setChecked(false);
                        dialog.dismiss();
                    })
                    .show();
        } else {
            BelreRiaConsts.setEnableShowPip(MApp.get(), enable);
            // Called with false, so applyShowFloat shows no dialog and only stores floating as
            // off, keeping the two modes exclusive.
            if (enable)
                applyShowFloat(false);
        }
    }

    /**
     * Does nothing unless a device is connected. If no valid pair is recorded, it records the
     * edit-box text as its own translation in origLanguage, so the box is spoken as-is. An empty
     * box speaks nothing.
     */
    public final void speakTransResult() {
        if (!MApp.getDeviceDelegate().isDeviceConnected())
            return;
        if (transResult == null || !transResult.isValid()) {
            if (binding.edtSource.getText() == null || TextUtils.isEmpty(binding.edtSource.getText()))
                return;
            recordTransResult(origLanguage, origLanguage, binding.edtSource.getText().toString(), binding.edtSource.getText().toString(), true);
        }
        // Speaks the target-language text of the recorded pair. The false flag and the null
        // callback are passed through unchanged.
        Translator.from(BaseApp.getContext()).startTts(OnlineCredentialProvider.get(), transResult.transLanguage(), false, transResult.transText, null);
    }

    public final void translateClipboard() {
        // Posted to the edit box's queue, so it runs on the main thread after pending layout work.
        // It checks the context and activity again because the fragment may have detached before
        // the post runs.
        binding.edtSource.post(() -> {
            if (getContext() == null || getActivity() == null)
                return;
            // On the first call of the process, the clipboard content is thrown away instead of
            // translated.
            if (clearClipboardOnFirstOpen())
                return;
            ClipboardManager cb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cb == null || !cb.hasPrimaryClip())
                return;
            ClipData clipData = cb.getPrimaryClip();
            ClipDescription clipDescription = cb.getPrimaryClipDescription();
            log("HomeBelreRiaFragment.transClip clipDataCount=" + (clipData == null ? 0 : clipData.getItemCount()) + ", clipData[0]=" + (clipData != null && clipData.getItemCount() > 0 ? clipData.getItemAt(0).coerceToText(getContext()) : "") + ", clipDescription.label=" + (clipDescription == null ? "" : clipDescription.getLabel()));
            if (clipData == null || clipDescription == null)
                return;
            String label = "" + clipDescription.getLabel();
            // Tabs and carriage returns become spaces, each run of newlines becomes one period,
            // runs of spaces collapse to one, and the ends are trimmed. Example: "Hello\n\nworld\t
            // !" becomes "Hello\n\nworld  !", then "Hello.world  !", then "Hello.world !".
            String trans = (clipData.getItemCount() > 0 ? "" + clipData.getItemAt(0).coerceToText(getContext()) : "").replaceAll("\t+", " ").replaceAll("\r+", " ").replaceAll("\n+", ".").replaceAll(" {2,}", " ").trim();
            log("start trans clip content : " + trans);
            // The clipboard is emptied as soon as text is read, before the skip checks, so even
            // skipped clips are not seen again on the next resume.
            if (!TextUtils.isEmpty(trans))
                cb.setPrimaryClip(ClipData.newPlainText("", ""));
            // skip text copied from this page and invite links
            if (label.equals("FreeTalkTranslation") || TextUtils.isEmpty(trans) || trans.contains("https://app.example/invite/index.html"))
                return;
            // With translation off, the normalized text is shown in full, without the length cap
            // and without translating.
            if (!BelreRiaConsts.isEnableTrans(MApp.get())) {
                binding.edtSource.setText(trans);
                return;
            }
            // Caps input at 500 characters; a 620-character clip keeps its first 500.
            if (trans.length() > 500)
                trans = trans.substring(0, 500);
            binding.edtSource.setText(trans);
            // Runs from transLanguage to origLanguage, the reverse of the other flows, and speaks
            // the result only if the TTS preference is on.
            Translator.from(MApp.get()).startTrans(
                    OnlineCredentialProvider.get(),
                    transLanguage,
                    origLanguage,
                    false,
                    BelreRiaConsts.isEnableTts(MApp.get()),
                    trans,
                    (EngError error, int state, SttResult sttRes, TransResult transRes, TtsResult ttsRes, OcrResult ocrRes) -> {
                        if (state == 20020) {
                            // Shows the result as "result (orig) " with a trailing space, the same
                            // format the translate button rebuilds to spot text already shown. The
                            // pair is recorded with showOrig false.
                            String transText = transRes.result + " (" + transRes.orig + ") ";
                            binding.edtSource.setText(transText);
                            recordTransResult(transLanguage, origLanguage, transRes.orig, transRes.result, false);
                        }
                    });
            // Notifies the host with call code 2. The host activity must implement IActivity, or
            // the cast throws ClassCastException.
            if (getActivity() != null)
                ((IActivity) getActivity()).onFragmentCall(2, null);
        });
    }

    /**
     * Only a successful login changes anything. A UG-channel device shows the locale toggle views.
     * Otherwise the toggle is hidden only when the translator channel equals the literal checked
     * here, and any other channel leaves visibility unchanged. The margin is updated in every
     * success case.
     */
    public final OnDeviceLoginStateCallback loginStateCallback = new OnDeviceLoginStateCallback() {

        @Override
        public void onDeviceLoginStart() {
        }

        @Override
        public void onDeviceLoginSuccess(String token, BluetoothDevice device, DeviceLoginResp loginResp) {
            if (DeviceConsts.CHANNEL_UG.equals(loginResp.getChannel())) {
                binding.tvDefaultLocal.setVisibility(View.VISIBLE);
                binding.tvAppLocal.setVisibility(View.VISIBLE);
                binding.vLocalDivider.setVisibility(View.VISIBLE);
                binding.ivAppLocalMore.setVisibility(View.VISIBLE);
            } else if ("google".equals(DeviceInfos.getTranslatorChannel(MApp.get()))) {
                binding.tvDefaultLocal.setVisibility(View.GONE);
                binding.tvAppLocal.setVisibility(View.GONE);
                binding.vLocalDivider.setVisibility(View.GONE);
                binding.ivAppLocalMore.setVisibility(View.GONE);
            }
            updateConnectedMargin();
        }

        @Override
        public void onDeviceLoginFailed(Throwable e) {
        }
    };

    /**
     * On Android 12 and later the device name is read only with BLUETOOTH_CONNECT granted;
     * otherwise the fixed fallback name is used.
     */
    public final String getConnectedDeviceName() {
        // Returns the fixed fallback name when no device is connected.
        BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDevice();
        if (device == null)
            return "Smart Voice";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(MApp.get(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
            return device.getName() + "";
        return "Smart Voice";
    }

    /**
     * Receives device events while the tab is selected. Connect and disconnect swap the two status
     * panels, and key events drive the mic indicator.
     */
    public final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {

        @Override
        public void onDeviceConnected(String snCode, BluetoothDevice device) {
            // On connect it swaps the panels, fills in the name and battery, tries a clipboard
            // translation and focuses the edit box before asking the activity to show camera
            // translation.
            binding.clytConnectState.setVisibility(View.GONE);
            binding.clytConnected.setVisibility(View.VISIBLE);
            binding.tvConnectedName.setText(getConnectedDeviceName());
            updateBatteryView();
            translateClipboard();
            binding.edtSource.requestFocus();
            ((MainActivity) getActivity()).showCameraTransIfNeeded();
        }

        @Override
        public void onDeviceDisConnected() {
            binding.clytConnectState.setVisibility(View.VISIBLE);
            binding.clytConnected.setVisibility(View.GONE);
        }

        @Override
        public void onDeviceNotFound() {
            binding.clytConnectState.setVisibility(View.VISIBLE);
            binding.clytConnected.setVisibility(View.GONE);
        }

        // Returns false on every path, so the key event is never consumed here. Without record
        // permission it stops after the check. When the activity is null, the check is skipped and
        // it carries on.
        @Override
        public boolean onDeviceKeyDown(int key) {
            if (getActivity() != null && !checkAndRequestPermissions(IPermission.PERMISSION_RECORD))
                return false;
            binding.edtSource.setText("");
            // The in-box mic is shown only when the floating window is off. It hides itself after
            // 60000 ms (60 s) even if no key-up arrives.
            if (!BelreRiaConsts.isEnableShowFloat(MApp.get())) {
                binding.vEdtInnerMic.setVisibility(View.VISIBLE);
                micHideHandler.sendEmptyMessageDelayed(1, 60000L);
            }
            return false;
        }

        @Override
        public boolean onDeviceKeyUp(int key) {
            // Hides the mic at once and cancels the pending delayed hide.
            binding.vEdtInnerMic.setVisibility(View.GONE);
            micHideHandler.removeMessages(1);
            return false;
        }

        @Override
        public void onDeviceBatteryChanged(int battery) {
            // Re-reads the stored level through updateBatteryView instead of using the battery
            // argument.
            updateBatteryView();
        }

        @Override
        public void onDeviceMessage(byte[] data) {
        }
    };

    // 10050 carries the recognized speech, 20020 the translation
    public final Translator.OnTranslateCallback translateCallback = (EngError error, int state, SttResult sttRes, TransResult transRes, TtsResult ttsRes, OcrResult ocrRes) -> {
        // Recognized speech is recorded only when translation is off, as a pair in the same
        // language on both sides, so the horn replays it. When translation is on, the speech state
        // is ignored and only the translation state records a pair.
        if (state == 10050 && !BelreRiaConsts.isEnableTrans(MApp.get()))
            recordTransResult(origLanguage, origLanguage, sttRes.result, sttRes.result, true);
        else if (state == 20020)
            recordTransResult(origLanguage, transLanguage, transRes.orig, transRes.result, true);
    };

    /**
     * Copies every stored toggle back onto its switch. Each setChecked that changes state runs
     * onCheckedChanged, which writes the value back and re-runs the apply methods.
     * onSelectStateChanged calls this directly with a null intent, so isIntentFromShowCrop is
     * given null there.
     */
    public final BroadcastReceiver transSettingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            binding.swTrans.setChecked(BelreRiaConsts.isEnableTrans(MApp.get()));
            binding.swShowTransOnly.setChecked(BelreRiaConsts.isEnableShowTransOnly(MApp.get()));
            binding.swShowTransOnly.setVisibility(BelreRiaConsts.isEnableTrans(MApp.get()) ? View.VISIBLE : View.GONE);
            binding.swTts.setChecked(BelreRiaConsts.isEnableTts(MApp.get()));
            binding.swShowFloat.setChecked(BelreRiaConsts.isEnableShowFloat(MApp.get()));
            binding.swShowPip.setChecked(BelreRiaConsts.isEnableShowPip(MApp.get()));
            // The crop switch is only ever unchecked here, and only when the broadcast came from
            // the crop flow while crop is stored as off.
            if (BelreRiaConsts.isIntentFromShowCrop(intent) && !BelreRiaConsts.isEnableShowCrop(MApp.get()))
                binding.swShowCrop.setChecked(false);
        }
    };

    /**
     * Applies the locale carried in the "SysLocale" extra and reloads the labels with getString.
     * The try block turns any failure into a printed stack trace, for example getString throwing
     * IllegalStateException once the fragment is detached.
     */
    public final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                SysLocale sysLocale = (SysLocale) intent.getSerializableExtra("SysLocale");
                SysLocale.setResourceToLocale(getContext(), sysLocale);
                binding.tvTeachingVideos.setText(getString(R.string.teaching_videos));
                binding.tvConnectInfo.setText(getString(R.string.device_not_connected));
                binding.tvConnect.setText(getString(R.string.device_connecte));
                binding.edtSource.setHint(getString(R.string.home_edit_hint));
                binding.swTrans.setText(getString(R.string.home_translate));
                binding.swTts.setText(getString(R.string.home_tts));
                binding.swShowTransOnly.setText(getString(R.string.home_show_trans_only));
                binding.swShowFloat.setText(getString(R.string.home_show_float));
                binding.swShowPip.setText(getString(R.string.home_show_pip));
                binding.swShowCrop.setText(getString(R.string.home_show_crop));
                binding.swCrossApp.setText(R.string.common_cross_application_switch);
                refreshLanguages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View getContentView(LayoutInflater inflater) {
        // Every other method reads binding, so none of them may run before this inflation.
        binding = FragmentHomeBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void initView(View contentView) {
        // Brings stored values back in line: show-translation-only cannot stay on while
        // translation is off.
        if (!BelreRiaConsts.isEnableTrans(MApp.get()) && BelreRiaConsts.isEnableShowTransOnly(MApp.get()))
            BelreRiaConsts.setEnableShowTransOnly(MApp.get(), false);
        // Registered for the lifetime of the view and removed in onDestroyView.
        ReceiverCompat.registerReceiver(getContext(), localeReceiver, ACTION_DISPLAY_LOCALE_CHANGED);

        binding.vRecord.setVisibility(DeviceInfos.isDebug() ? View.VISIBLE : View.GONE);

        // PiP needs API 26 (O), so the switch is hidden below that.
        binding.swShowPip.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? View.VISIBLE : View.GONE);

        // The switches are set before any listener is attached further down, so these first values
        // write nothing back.
        binding.swTrans.setChecked(BelreRiaConsts.isEnableTrans(MApp.get()));
        binding.swShowTransOnly.setChecked(BelreRiaConsts.isEnableShowTransOnly(MApp.get()));
        binding.swShowTransOnly.setVisibility(BelreRiaConsts.isEnableTrans(MApp.get()) ? View.VISIBLE : View.GONE);
        binding.swTts.setChecked(BelreRiaConsts.isEnableTts(MApp.get()));
        binding.swShowFloat.setChecked(BelreRiaConsts.isEnableShowFloat(MApp.get()));
        binding.swShowPip.setChecked(BelreRiaConsts.isEnableShowPip(MApp.get()));
        binding.swShowCrop.setChecked(BelreRiaConsts.isEnableShowCrop(MApp.get()));

        binding.ivEdtInnerHorn.setEnabled(binding.swTts.isChecked());
        binding.ivEdtInnerTrans.setEnabled(binding.swTrans.isChecked());

        binding.edtSource.requestFocus();
        // Cross-app always starts unchecked, whatever the app-wide foreground flag holds.
        binding.swCrossApp.setChecked(false);
        binding.swCrossApp.setVisibility(DeviceInfos.isTranslatorChannelHuaweiOrHonor(MApp.get()) ? View.VISIBLE : View.GONE);

        // Keeps the two toggle locales different. If the stored switch locale equals the system
        // default, it becomes zh when the default is en and en otherwise. Example: default en with
        // stored en gives a stored zh.
        displayLocale = SysLocale.from(Locale.getDefault());
        SysLocale switchLocale = BelreRiaConsts.getSwitchDisplayLocale(MApp.get());
        if (displayLocale == switchLocale) {
            switchLocale = displayLocale == SysLocale.en ? SysLocale.zh : SysLocale.en;
            BelreRiaConsts.setSwitchDisplayLocale(MApp.get(), switchLocale);
        }
        binding.tvDefaultLocal.setText(displayLocale.displayName);
        binding.tvAppLocal.setText(switchLocale.displayName);

        // Marks whichever label matches the current resource locale; if neither matches, neither
        // is marked.
        binding.tvDefaultLocal.setSelected(displayLocale == SysLocale.getResourceLocale(getContext()));
        binding.tvAppLocal.setSelected(switchLocale == SysLocale.getResourceLocale(getContext()));

        String deviceChannel = DataManager.from(MApp.get()).getDeviceChannel("talkie", MApp.getDeviceDelegate().getConnectedDevice());
        // Hides the locale toggle when the translator channel equals the literal checked here and
        // the device channel is not UG.
        if ("google".equals(DeviceInfos.getTranslatorChannel(MApp.get())) && !DeviceConsts.CHANNEL_UG.equals(deviceChannel)) {
            binding.tvDefaultLocal.setVisibility(View.GONE);
            binding.tvAppLocal.setVisibility(View.GONE);
            binding.vLocalDivider.setVisibility(View.GONE);
            binding.ivAppLocalMore.setVisibility(View.GONE);
        }

        // Only shown in debug builds, it simulates device key presses through broadcasts.
        binding.vRecord.setOnTouchListener(new DebugKeyTouchListener());

        binding.swTrans.setOnCheckedChangeListener(this);
        binding.swShowTransOnly.setOnCheckedChangeListener(this);
        binding.swTts.setOnCheckedChangeListener(this);
        binding.swShowFloat.setOnCheckedChangeListener(this);
        binding.swShowPip.setOnCheckedChangeListener(this);
        binding.swCrossApp.setOnCheckedChangeListener(this);
        binding.swShowCrop.setOnCheckedChangeListener(this);

        binding.tvLeftLg.setOnClickListener(this);
        binding.tvRightLg.setOnClickListener(this);
        binding.ivExchange.setOnClickListener(this);
        binding.tvConnect.setOnClickListener(this);

        binding.ivEdtInnerHorn.setOnClickListener(this);
        binding.ivEdtInnerDel.setOnClickListener(this);
        binding.ivEdtInnerTrans.setOnClickListener(this);
        binding.ivEdtInnerCopy.setOnClickListener(this);

        binding.tvDefaultLocal.setOnClickListener(this);
        binding.tvAppLocal.setOnClickListener(this);
        binding.ivAppLocalMore.setOnClickListener(this);
        binding.tvTeachingVideos.setOnClickListener(this);

        // These run after the listeners are attached, so a TTS switch turned off by
        // refreshLanguages writes through onCheckedChanged, and the float and PiP refreshes may
        // open permission dialogs at once.
        refreshLanguages();
        refreshShowFloat();
        refreshShowPip();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in initView.
        ReceiverCompat.unregisterReceiver(getContext(), localeReceiver);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Language selection stores both returned languages and then redraws. The other branches
        // do not look at resultCode until the screen-capture step.
        if (requestCode == langSelectRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            PolicyManager.from(MApp.get()).setCustomLanguage("PREF_BLT_ORIG_LANG", (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
            PolicyManager.from(MApp.get()).setCustomLanguage("PREF_BLT_TRANS_LANG", (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
            refreshLanguages();
        } else if (requestCode == floatPermRequestCode) {
            // After the overlay settings screen, the permission is checked directly. Granted
            // stores floating as on, and refreshShowFloat then re-applies it, which also stores
            // PiP as off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(MApp.get())) {
                BelreRiaConsts.setEnableShowFloat(MApp.get(), true);
                refreshShowFloat();
            } else binding.swShowFloat.setChecked(false);
        } else if (requestCode == cropPermRequestCode) {
            // When granted, the crop flow moves on to screen-capture consent, whose answer comes
            // back under screenCaptureRequestCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(MApp.get())) {
                MediaProjectionManager projectionManager = (MediaProjectionManager) MApp.get().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                startActivityForResult(projectionManager.createScreenCaptureIntent(), screenCaptureRequestCode);
            } else binding.swShowCrop.setChecked(false);
        } else if (requestCode == screenCaptureRequestCode) {
            // A declined or empty consent unchecks the switch. Otherwise the result code and
            // intent are stored with the crop preference.
            if (resultCode != Activity.RESULT_OK || data == null)
                binding.swShowCrop.setChecked(false);
            else
                BelreRiaConsts.setEnableShowCrop(MApp.get(), true, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Finds the switch by identity. Turning translation off also forces show-translation-only
        // off and hides it, and the translate button follows the switch.
        if (binding.swTrans == buttonView) {
            BelreRiaConsts.setEnableTrans(MApp.get(), isChecked);
            if (!isChecked) {
                BelreRiaConsts.setEnableShowTransOnly(MApp.get(), false);
                binding.swShowTransOnly.setChecked(false);
            }
            binding.swShowTransOnly.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            binding.ivEdtInnerTrans.setEnabled(isChecked);
        } else if (binding.swShowTransOnly == buttonView) {
            BelreRiaConsts.setEnableShowTransOnly(MApp.get(), isChecked);
        } else if (binding.swShowFloat == buttonView) {
            applyShowFloat(isChecked);
        } else if (binding.swShowPip == buttonView) {
            applyShowPip(isChecked);
        } else if (binding.swShowCrop == buttonView) {
            applyShowCrop(isChecked);
        } else if (binding.swTts == buttonView) {
            BelreRiaConsts.setEnableTts(MApp.get(), isChecked);
            binding.ivEdtInnerHorn.setEnabled(isChecked);
        } else if (binding.swCrossApp == buttonView && getActivity() != null) {
            if (isChecked) {
                if (!checkAndRequestPermissions(IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION) || !checkAndRequestPermissions(IPermission.PERMISSION_RECORD)) {
                    MApp.huaweiForeground = false;
                    binding.swCrossApp.setChecked(false);
                    return;
                }
                new SimpleMsgDialog(getActivity()).setMessage(R.string.huawei_forground_service_notice)
                        .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                            dialog.dismiss();
                            MApp.huaweiForeground = false;
                            binding.swCrossApp.setChecked(false);
                        })
                        .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                            dialog.dismiss();
                            MApp.huaweiForeground = true;
                            MApp.getDeviceDelegate().foreground();
                        })
                        .show();
            } else
                MApp.huaweiForeground = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (binding.tvConnect == v) {
            // Opens the system Bluetooth settings only when the permission check passes.
            if (getActivity() != null && checkAndRequestPermissions(IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION))
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            return;
        }
        if (binding.tvLeftLg == v || binding.tvRightLg == v) {
            // A UG-channel device gets a fixed list of four languages. Other devices get the
            // supported voice languages without ug_CN. The same list is passed for both sides,
            // with side index 0 for the left label and 1 for the right.
            ArrayList<Language> supportedOrigLanguages = new ArrayList<>();
            String deviceChannel = DataManager.from(MApp.get()).getDeviceChannel("talkie", MApp.getDeviceDelegate().getConnectedDevice());
            if (DeviceConsts.CHANNEL_UG.equals(deviceChannel)) {
                supportedOrigLanguages.add(Language.zh_CN);
                supportedOrigLanguages.add(Language.ug_CN);
                supportedOrigLanguages.add(Language.kk_KZ);
                supportedOrigLanguages.add(Language.en_US);
            } else {
                supportedOrigLanguages.addAll(PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages());
                supportedOrigLanguages.remove(Language.ug_CN);
            }
            LanguageSelectActivity.startForResultFromFragment(this, langSelectRequestCode, binding.tvLeftLg == v ? 0 : 1, origLanguage, transLanguage, supportedOrigLanguages, supportedOrigLanguages);
        } else if (binding.ivExchange == v) {
            // Stores the swapped pair and redraws. refreshLanguages may then turn TTS off if the
            // new target lacks it.
            PolicyManager.from(MApp.get()).setCustomLanguage("PREF_BLT_ORIG_LANG", transLanguage);
            PolicyManager.from(MApp.get()).setCustomLanguage("PREF_BLT_TRANS_LANG", origLanguage);
            refreshLanguages();
        } else if (binding.ivEdtInnerHorn == v) {
            // The horn only speaks when the TTS preference is on.
            if (BelreRiaConsts.isEnableTts(MApp.get())) {
                speakTransResult();
            }
        } else if (binding.ivEdtInnerDel == v) {
            // Clears the box and also resets the recorded pair when one exists.
            binding.edtSource.setText("");
            if (transResult != null)
                transResult.reset();
        } else if (binding.ivEdtInnerCopy == v) {
            if (!TextUtils.isEmpty(binding.edtSource.getText())) {
                ClipboardManager cb = (ClipboardManager) BaseApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // This label is the one translateClipboard skips, so copied output is not
                // translated back on the next resume.
                cb.setPrimaryClip(ClipData.newPlainText("FreeTalkTranslation", binding.edtSource.getText()));
                SingleToast.show(BaseApp.getContext(), R.string.copy_success);
            }
        } else if (binding.ivEdtInnerTrans == v) {
            if (!TextUtils.isEmpty(binding.edtSource.getText()) && MApp.getDeviceDelegate().isDeviceConnected()) {
                String origText = binding.edtSource.getText().toString();
                // Skips text that already matches the last output format. Example: after "hi"
                // becomes "hola", the box holds "hola (hi) ", and pressing again starts nothing.
                if (transResult == null || !origText.equals(transResult.transText + " (" + transResult.origText + ") ")) {
                    // Uses the same normalization as the clipboard path, but without the
                    // 500-character cap.
                    origText = origText.replaceAll("\t+", " ").replaceAll("\r+", " ").replaceAll("\n+", ".").replaceAll(" {2,}", " ").trim();
                    Translator.from(MApp.get()).startTrans(
                            OnlineCredentialProvider.get(),
                            origLanguage,
                            transLanguage,
                            false,
                            BelreRiaConsts.isEnableTts(MApp.get()),
                            origText,
                            (EngError error, int state, SttResult sttRes, TransResult transRes, TtsResult ttsRes, OcrResult ocrRes) -> {
                                if (state == 20020) {
                                    String transText = transRes.result + " (" + transRes.orig + ") ";
                                    binding.edtSource.setText(transText);
                                    // Records the pair from origLanguage to transLanguage with
                                    // showOrig true.
                                    recordTransResult(origLanguage, transLanguage, transRes.orig, transRes.result, true);
                                }
                            });
                }
            }
        } else if (binding.tvDefaultLocal == v || binding.tvAppLocal == v) {
            // This local shadows the field. The default label uses the system locale, and the app
            // label uses the stored switch locale. After applying it, the labels are marked, the
            // tab titles refresh and a broadcast lets localeReceiver relabel the rest.
            SysLocale displayLocale = binding.tvDefaultLocal == v ? this.displayLocale : BelreRiaConsts.getSwitchDisplayLocale(MApp.get());
            SysLocale.setResourceToLocale(getContext(), displayLocale);
            binding.tvDefaultLocal.setSelected(binding.tvDefaultLocal == v);
            binding.tvAppLocal.setSelected(binding.tvAppLocal == v);
            binding.tvTeachingVideos.setText(getString(R.string.teaching_videos));
            if (getActivity() != null) {
                ((MainActivity) getActivity()).refreshTabTitles();
                Intent intent = new Intent(ACTION_DISPLAY_LOCALE_CHANGED);
                intent.putExtra("SysLocale", displayLocale);
                getActivity().sendBroadcast(intent);
            }
        } else if (binding.ivAppLocalMore == v && getContext() != null) {
            // With no connected device or a UG-channel login, the list offers three locales;
            // otherwise it offers twelve. Each entry is marked selected when it equals the stored
            // switch locale.
            SysLocale selectedLocale = BelreRiaConsts.getSwitchDisplayLocale(MApp.get());
            BluetoothDevice connectedDevice = MApp.getDeviceDelegate().getConnectedDevice();
            DeviceLoginResp loginResp = connectedDevice == null ? null : DataManager.from(MApp.get()).deviceLoginFromCache("talkie", Util.mac2Sn(connectedDevice.getAddress()));
            SimpleListDialog.Entry[] entries = loginResp == null || DeviceConsts.CHANNEL_UG.equals(loginResp.getChannel()) ?
                    new SimpleListDialog.Entry[]{
                            new SimpleListDialog.Entry(SysLocale.zh.displayName, SysLocale.zh, selectedLocale == SysLocale.zh),
                            new SimpleListDialog.Entry(SysLocale.zh_TW.displayName, SysLocale.zh_TW, selectedLocale == SysLocale.zh_TW),
                            new SimpleListDialog.Entry(SysLocale.ug.displayName, SysLocale.ug, selectedLocale == SysLocale.ug),
                    } : new SimpleListDialog.Entry[]{
                    new SimpleListDialog.Entry(SysLocale.zh.displayName, SysLocale.zh, selectedLocale == SysLocale.zh),
                    new SimpleListDialog.Entry(SysLocale.zh_TW.displayName, SysLocale.zh_TW, selectedLocale == SysLocale.zh_TW),
                    new SimpleListDialog.Entry(SysLocale.en.displayName, SysLocale.en, selectedLocale == SysLocale.en),
                    new SimpleListDialog.Entry(SysLocale.ja.displayName, SysLocale.ja, selectedLocale == SysLocale.ja),
                    new SimpleListDialog.Entry(SysLocale.ko.displayName, SysLocale.ko, selectedLocale == SysLocale.ko),
                    new SimpleListDialog.Entry(SysLocale.fr.displayName, SysLocale.fr, selectedLocale == SysLocale.fr),
                    new SimpleListDialog.Entry(SysLocale.de.displayName, SysLocale.de, selectedLocale == SysLocale.de),
                    new SimpleListDialog.Entry(SysLocale.es.displayName, SysLocale.es, selectedLocale == SysLocale.es),
                    new SimpleListDialog.Entry(SysLocale.ru.displayName, SysLocale.ru, selectedLocale == SysLocale.ru),
                    new SimpleListDialog.Entry(SysLocale.ar.displayName, SysLocale.ar, selectedLocale == SysLocale.ar),
                    new SimpleListDialog.Entry(SysLocale.vi.displayName, SysLocale.vi, selectedLocale == SysLocale.vi),
                    new SimpleListDialog.Entry(SysLocale.ug.displayName, SysLocale.ug, selectedLocale == SysLocale.ug),
            };
            new SimpleListDialog(getContext()).setMessage(entries)
                    .removeMessage(new SimpleListDialog.Entry(displayLocale.displayName, displayLocale))
                    .setItemClickListener((dialog, pos, data) -> {
                        // Picking the entry already selected changes nothing. Any other pick is
                        // stored and shown on the app label, then a tap on the default label is
                        // simulated, which runs the tvDefaultLocal branch above.
                        if (data.selected)
                            return false;
                        BelreRiaConsts.setSwitchDisplayLocale(getContext(), (SysLocale) data.feedbackObj);
                        binding.tvAppLocal.setText(data.displayText);
                        binding.tvDefaultLocal.performClick();
                        return false;
                    })
                    .show();
        } else if (binding.tvTeachingVideos == v && getContext() != null) {
            TeachingVideosActivity.startSelf(getContext());
        }
    }

    @Override
    public void onLocaleChanged() {
        // Reloads the labels by resource ID after a locale change signalled through the base
        // class.
        refreshLanguages();
        binding.tvConnectInfo.setText(R.string.device_not_connected);
        binding.tvConnect.setText(R.string.device_connecte);
        binding.edtSource.setHint(R.string.home_edit_hint);
        binding.swTrans.setText(R.string.home_translate);
        binding.swTts.setText(R.string.home_tts);
        binding.swShowTransOnly.setText(R.string.home_show_trans_only);
        binding.swShowFloat.setText(R.string.home_show_float);
        binding.swShowPip.setText(R.string.home_show_pip);
        binding.swShowCrop.setText(R.string.home_show_crop);
        binding.swCrossApp.setText(R.string.common_cross_application_switch);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the floating preference on every resume, so a permission changed in settings
        // is picked up.
        refreshShowFloat();
        // When connected, the panels and name are refreshed and the clipboard is translated.
        // Otherwise the clipboard is only cleared on first open, posted so it runs after layout.
        if (MApp.getDeviceDelegate().isDeviceConnected()) {
            binding.clytConnectState.setVisibility(View.GONE);
            binding.clytConnected.setVisibility(View.VISIBLE);
            binding.tvConnectedName.setText(getConnectedDeviceName());
            updateBatteryView();
            translateClipboard();
        } else {
            binding.clytConnectState.setVisibility(View.VISIBLE);
            binding.clytConnected.setVisibility(View.GONE);
            binding.edtSource.post(this::clearClipboardOnFirstOpen);
        }
        // The host must be MainActivity. Focus goes to the edit box only when the tab and the
        // fragment are both visible.
        if (((MainActivity) requireActivity()).isBelreRiaTabShown() && isAdded()
                && !isHidden() && isVisible() && getUserVisibleHint()) {
            Log.e("HomeBlt", "request focus");
            binding.edtSource.requestFocus();
        }
    }

    @Override
    public void onSelectStateChanged(boolean isSelected) {
        super.onSelectStateChanged(isSelected);
        // Callbacks and the settings receiver live only while the tab is selected. The receiver is
        // called directly once so the switches match the stored values before later broadcasts
        // arrive.
        if (isSelected) {
            MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
            MApp.getDeviceDelegate().registerDeviceTransCallback(translateCallback);
            MApp.getDeviceDelegate().registerDeviceLoginStateCallback(loginStateCallback);
            transSettingsReceiver.onReceive(MApp.get(), null);
            ReceiverCompat.registerReceiver(MApp.get(), transSettingsReceiver, "ACTION_BLT_TRANS_SETTINGS");
            updateConnectedMargin();
        } else {
            MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
            MApp.getDeviceDelegate().unRegisterDeviceTransCallback(translateCallback);
            MApp.getDeviceDelegate().unRegisterDeviceLoginStateCallback(loginStateCallback);
            ReceiverCompat.unregisterReceiver(MApp.get(), transSettingsReceiver);
        }
    }

    @Override
    public void onTokenChannelChanged() {
        String deviceChannel = DataManager.from(MApp.get()).getDeviceChannel("talkie", MApp.getDeviceDelegate().getConnectedDevice());
        // A UG-channel device forces translation, TTS and show-translation-only on, sets ug_CN to
        // zh_CN and makes ug the switch locale. Any other channel resets both stored languages.
        // The labels and margin are refreshed in both cases.
        if (DeviceConsts.CHANNEL_UG.equals(deviceChannel)) {
            binding.tvDefaultLocal.setVisibility(View.VISIBLE);
            binding.tvAppLocal.setVisibility(View.VISIBLE);
            binding.vLocalDivider.setVisibility(View.VISIBLE);
            binding.ivAppLocalMore.setVisibility(View.VISIBLE);
            BelreRiaConsts.setEnableTrans(MApp.get(), true);
            BelreRiaConsts.setEnableTts(MApp.get(), true);
            BelreRiaConsts.setEnableShowTransOnly(MApp.get(), true);
            PolicyManager.from(MApp.get()).setCustomLanguage("PREF_BLT_ORIG_LANG", Language.ug_CN);
            PolicyManager.from(MApp.get()).setCustomLanguage("PREF_BLT_TRANS_LANG", Language.zh_CN);
            BelreRiaConsts.setSwitchDisplayLocale(MApp.get(), SysLocale.ug);
            binding.tvAppLocal.setText(BelreRiaConsts.getSwitchDisplayLocale(MApp.get()).displayName);
        } else {
            PolicyManager.from(MApp.get()).resetCustomLanguage("PREF_BLT_ORIG_LANG");
            PolicyManager.from(MApp.get()).resetCustomLanguage("PREF_BLT_TRANS_LANG");
        }
        refreshLanguages();
        updateConnectedMargin();
    }

    @Override
    public void release() {
        // The receiver is unregistered only while selected, matching the registration in
        // onSelectStateChanged.
        super.release();
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        MApp.getDeviceDelegate().unRegisterDeviceTransCallback(translateCallback);
        MApp.getDeviceDelegate().unRegisterDeviceLoginStateCallback(loginStateCallback);
        if (mIsSelected)
            ReceiverCompat.unregisterReceiver(MApp.get(), transSettingsReceiver);
    }

    /**
     * Turns touches on the debug view into device key broadcasts. A second DOWN before UP sends
     * nothing because lastDownTime is not zero. UP within 200 ms of DOWN also performs a click.
     * Example: DOWN at t and UP at t+150 gives a click and key-up, while UP at t+800 gives only
     * key-up. Every event is consumed.
     */
    public static final class DebugKeyTouchListener implements View.OnTouchListener {
        public long lastDownTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (lastDownTime == 0) {
                        lastDownTime = System.currentTimeMillis();
                        Intent intent = new Intent("link.zhidou.free.talk.DeviceCtrlService.DEBUG_RECEIVER_KEY_DOWN");
                        BaseApp.getContext().sendBroadcast(intent);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (System.currentTimeMillis() - lastDownTime < 200L)
                        v.performClick();
                    Intent intent = new Intent("link.zhidou.free.talk.DeviceCtrlService.DEBUG_RECEIVER_KEY_UP");
                    BaseApp.getContext().sendBroadcast(intent);
                    // Reset to zero so the next DOWN broadcasts again. An UP with no DOWN measures
                    // from zero, so it never clicks.
                    lastDownTime = 0;
                    break;
            }
            return true;
        }
    }
}
