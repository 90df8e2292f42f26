/*
 * Runs a camera translation screen: it shows a live back-camera preview, lets the user take a
 * photo or pick a gallery image, crop it, and sends the crop through OCR and translation, then
 * saves the result to history. The screen moves between permission-tip, camera, crop and OCR-scan
 * layouts by toggling their visibility. checkPermissionAndStartPreview is the common way back to
 * the camera after a cancel, an error or a finished save. The preview and device-state listening
 * run only while the tab is selected and resumed, and currentBitmap is shared by the crop and scan
 * steps and recycled when replaced or released.
 */
package belreria.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.isseiaoki.simplecropview.callback.CropCallback;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import link.zhidou.app.base.IPermission;
import link.zhidou.app.base.SingleToast;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.ble.OnlineCredentialProvider;
import link.zhidou.free.talk.databinding.FragmentCameraBinding;
import link.zhidou.free.talk.ui.activity.CameraHistoryActivity;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.free.talk.utils.CameraHistoryUtil;
import link.zhidou.free.talk.utils.CameraUtil;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.BaseEngine;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.zdlibrary.bitmap.BitmapUtil;
import link.zhidou.zdlibrary.log.LogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * One instance handles clicks for every button wired in initView and also receives engine progress
 * for the OCR job it starts in the crop-confirm handler.
 */
public class CameraTranslateFragment extends BaseHomeFragment implements View.OnClickListener, Translator.OnTranslateCallback {
    private final String[] cameraPermissions = {Manifest.permission.CAMERA};
    /**
     * Bitmap currently owned by the crop or scan view; it is recycled when a new one replaces it
     * and on release, so any view still showing it must be cleared first.
     */
    private Bitmap currentBitmap;
    private FragmentCameraBinding binding;
    /**
     * Request codes that let onActivityResult tell the language picker's reply from the gallery
     * picker's reply.
     */
    private final int languageRequestCode = 4033;
    private final int galleryRequestCode = 4034;
    private Language origLang;
    private Language transLang;
    /**
     * Keys under which the source and target languages are stored and read back through the policy
     * manager.
     */
    private final String origLangPrefKey = "PREF_CAMERA_ORIG_LANG";
    private final String transLangPrefKey = "PREF_CAMERA_TRANS_LANG";
    /**
     * Gallery image waiting to be shown; it is consumed by startCameraPreview on the next preview
     * start instead of opening the camera.
     */
    private Bitmap pendingBitmap = null;
    /**
     * Shared empty drawable used to detach bitmaps from image views before they are recycled.
     */
    private final ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
    /**
     * The "not connected" banner is hidden on connect and shown again on disconnect or when no
     * device is found; the key handlers return false, so key events are not consumed here.
     */
    private final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceConnected(String s, BluetoothDevice bluetoothDevice) {
            binding.clytConnectState.setVisibility(View.GONE);
        }

        @Override
        public void onDeviceDisConnected() {
            binding.clytConnectState.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDeviceNotFound() {
            binding.clytConnectState.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDeviceBatteryChanged(int value) {
            OnDeviceStateCallback.super.onDeviceBatteryChanged(value);
        }

        @Override
        public void onDeviceMessage(byte[] values) {
        }

        @Override
        public boolean onDeviceKeyDown(int key) {
            return false;
        }

        @Override
        public boolean onDeviceKeyUp(int key) {
            return false;
        }
    };

    /**
     * Used when the camera permission is refused; the agree button asks again, and a grant leads
     * back to the preview through the normal permission flow.
     */
    private void showPermissionTip() {
        binding.ivGallery.setVisibility(View.GONE);
        binding.clytPermissionTip.setVisibility(View.VISIBLE);
        binding.clytCamera.setVisibility(View.GONE);
        binding.clytOcrScan.setVisibility(View.GONE);
        binding.clytCrop.setVisibility(View.GONE);
        binding.tvPermissionAgree.setOnClickListener((v) -> checkAndRequestPermissions(cameraPermissions));
    }

    /**
     * checkAndRequestPermissions returns false while the camera permission is missing, so the
     * preview starts only once it is granted; a refusal arrives through onRationaleRefused or
     * onPermissionDenied.
     */
    private void checkPermissionAndStartPreview() {
        if (!checkAndRequestPermissions(cameraPermissions)) {
            return;
        }
        startCameraPreview();
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        binding = FragmentCameraBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void initData() {
        // The back button's visibility is changed only when a device is connected, a serial can be
        // derived from its address and a cached login response exists; otherwise it keeps its
        // layout value.
        final BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDevice();
        final String sn = device == null ? null : Util.mac2Sn(device.getAddress());
        if (!TextUtils.isEmpty(sn)) {
            DeviceLoginResp resp = DataManager.from(getActivity()).deviceLoginFromCache("talkie", sn);
            if (resp != null) {
                if (DeviceConsts.CHANNEL_LYXF_VIDEO_TRANS.equals(resp.getChannel())) {
                    binding.ivBack.setVisibility(View.VISIBLE);
                } else {
                    binding.ivBack.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void initView(View root) {
        // Every main layout starts hidden; the first preview start or permission result decides
        // which one becomes visible.
        binding.ivGallery.setVisibility(View.GONE);
        binding.clytPermissionTip.setVisibility(View.GONE);
        binding.clytCamera.setVisibility(View.GONE);
        binding.clytOcrScan.setVisibility(View.GONE);
        binding.ivGallery.setOnClickListener(this);
        binding.tvLeftLg.setOnClickListener(this);
        binding.tvRightLg.setOnClickListener(this);
        binding.tvConnect.setOnClickListener((View v) -> {
            openBluetoothSettings();
        });
        binding.ivCameraTakePhoto.setOnClickListener(this);
        binding.ivCameraFlash.setOnClickListener(this);
        binding.ivCameraHistory.setOnClickListener(this);
        binding.ivOcrScanCancel.setOnClickListener(this);
        binding.ivCropCancel.setOnClickListener(this);
        binding.ivCropConfirm.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);
        updateLanguageLabels();
    }

    @Override
    public void onLocaleChanged() {
        // Texts are set again from resources so that a language change takes effect without
        // recreating the view.
        updateLanguageLabels();
        binding.tvTitle.setText(R.string.activity_main_camera_trans);
        binding.tvConnectInfo.setText(R.string.device_not_connected);
        binding.tvConnect.setText(R.string.device_connecte);
        binding.tvPermissionTip.setText(R.string.activity_main_camera_trans_permission_needed);
        binding.tvPermissionAgree.setText(R.string.splash_agree);
    }

    private void resetState() {
    }

    @Override
    public void onSelectStateChanged(boolean selected) {
        // The camera follows the tab selection, and the device callback is registered only while
        // selected, so the banner is not updated for a hidden tab.
        super.onSelectStateChanged(selected);
        setCameraActive(selected);
        if (selected) {
            MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
        } else {
            MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        }
    }

    @Override
    public void onTokenChannelChanged() {
        super.onTokenChannelChanged();
        // For the UG channel the pair is forced to Chinese into Uyghur; any other channel clears
        // the stored choices so the policy defaults apply again.
        final String channel = DataManager.from(MApp.get()).getDeviceChannel("talkie", MApp.getDeviceDelegate().getConnectedDevice());
        if (DeviceConsts.CHANNEL_UG.equals(channel)) {
            PolicyManager.from(MApp.get()).setCustomLanguage(origLangPrefKey, Language.zh_CN);
            PolicyManager.from(MApp.get()).setCustomLanguage(transLangPrefKey, Language.ug_CN);
        } else {
            PolicyManager.from(MApp.get()).resetCustomLanguage(origLangPrefKey);
            PolicyManager.from(MApp.get()).resetCustomLanguage(transLangPrefKey);
        }
        updateLanguageLabels();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("onPause");
        // Stopping here also cancels any running translation, so the engine reports ERR_STOP_ALL,
        // which onTranslateStatus ignores.
        setCameraActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("onResume");
        // After a gallery pick, onActivityResult runs before onResume, so this restart is what
        // shows pendingBitmap, but only when the tab is selected.
        setCameraActive(mIsSelected);
    }

    @Override
    public void onRationaleRefused(String... permissions) {
        super.onRationaleRefused(permissions);
        showPermissionTip();
    }

    @Override
    public void onPermissionDenied(List perms, String... permissions) {
        super.onPermissionDenied(perms, permissions);
        showPermissionTip();
    }

    private void setCameraActive(boolean active) {
        if (!active) {
            // Both running translations and the preview are stopped, so leaving the tab also
            // abandons an OCR job in progress.
            Translator.from(MApp.get()).stopAll();
            CameraUtil.getInstance().stopBackPreview();
        } else {
            checkPermissionAndStartPreview();
        }
    }

    public void updateLanguageLabels() {
        // The target language is read with the source language as a second argument; both labels
        // are refreshed before any warning is built.
        origLang = PolicyManager.from(MApp.get()).getCustomLanguage(origLangPrefKey);
        transLang = PolicyManager.from(MApp.get()).getCustomLanguage(transLangPrefKey, origLang);
        binding.tvLeftLg.setText(origLang.resIdDesc);
        binding.tvRightLg.setText(transLang.resIdDesc);
        // The warning appears only for the visible tab. Example: if only the source lacks speech
        // output the toast reads "<source>. <not-supported message>"; if only the target lacks it,
        // "<target>"; if both lack it, "<source>. <target>".
        if (mIsSelected) {
            String tip1 = "";
            if (!PolicyManager.isTtsSupported(transLang)) {
                tip1 = MApp.get().getResources().getString(transLang.resIdDesc);
            }
            String tip2 = "";
            if (!PolicyManager.isTtsSupported(origLang)) {
                if (!PolicyManager.isTtsSupported(transLang)) {
                    tip2 = MApp.get().getResources().getString(origLang.resIdDesc) + ". ";
                } else {
                    tip2 = MApp.get().getResources().getString(origLang.resIdDesc) + ". " + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
                }
            }
            tip1 = tip2 + tip1;
            if (!TextUtils.isEmpty(tip1)) {
                SingleToast.show(MApp.get(), tip1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (getContext() == null) {
            return;
        }
        // Index 0 opens the picker on the source side and 1 on the target side; both lists depend
        // on the connected device's channel.
        if (binding.tvLeftLg == v || binding.tvRightLg == v) {
            final ArrayList<Language> customOrigLanguge = new ArrayList<>();
            final ArrayList<Language> customTargetLanguge = new ArrayList<>();
            String channel = DataManager.from(MApp.get()).getDeviceChannel("talkie", MApp.getDeviceDelegate().getConnectedDevice());
            // The UG channel allows Chinese as the only source and four fixed targets.
            if (DeviceConsts.CHANNEL_UG.equals(channel)) {
                customOrigLanguge.add(Language.zh_CN);
                customTargetLanguge.add(Language.zh_CN);
                customTargetLanguge.add(Language.ug_CN);
                customTargetLanguge.add(Language.kk_KZ);
                customTargetLanguge.add(Language.en_US);
            } else {
                customOrigLanguge.addAll(PolicyManager.from(MApp.get()).getSupportedOcrTransLanguages());
                //OCR不支持翻译维语
                customOrigLanguge.remove(Language.ug_CN);
                // Outside the UG channel the target list is a copy of the source list, so both
                // sides offer the same languages.
                customTargetLanguge.addAll(customOrigLanguge);
            }
            LanguageSelectActivity.startForResultFromFragment(this, languageRequestCode, binding.tvLeftLg == v ? 0 : 1, origLang, transLang, customOrigLanguge, customTargetLanguge);
        } else if (binding.ivGallery == v) {
            // Gallery picking and photo capture do nothing without a connected device.
            if (MApp.getDeviceDelegate().isDeviceConnected()) {
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, galleryRequestCode);
            }
        } else if (binding.ivCameraTakePhoto == v) {
            if (MApp.getDeviceDelegate().isDeviceConnected()) {
                Bitmap b = CameraUtil.getInstance().takeBackPicture();
                // A failed capture shows a toast and restarts the preview, because the camera may
                // have stopped.
                if (b == null) {
                    SingleToast.show(getContext(), R.string.activity_main_camera_take_picture_failed);
                    checkPermissionAndStartPreview();
                    return;
                }
                showCropPreview(b);
            }
        } else if (binding.ivCropConfirm == v) {
            // Cropping runs asynchronously; on success the crop replaces currentBitmap, is written
            // as a JPEG at quality 100 to the camera temp file, and that file is passed to OCR and
            // translation with this fragment as callback.
            binding.ivCrop.cropAsync(new CropCallback() {
                @Override
                public void onSuccess(Bitmap cropped) {
                    // The crop view is cleared before the old bitmap, which it may still display,
                    // is recycled.
                    binding.ivCrop.setImageDrawable(transparentDrawable);
                    binding.ivOcrScanOrig.setImageBitmap(cropped);
                    binding.ivGallery.setVisibility(View.GONE);
                    binding.clytCrop.setVisibility(View.GONE);
                    binding.clytOcrScan.setVisibility(View.VISIBLE);
                    binding.clytCamera.setVisibility(View.GONE);
                    // The old bitmap is recycled only when it is a different object from the crop,
                    // so the crop is never recycled when the library returns the same bitmap.
                    if (currentBitmap != cropped && currentBitmap != null && !currentBitmap.isRecycled()) {
                        currentBitmap.recycle();
                    }
                    currentBitmap = cropped;
                    try {
                        FileOutputStream fos = new FileOutputStream(CameraHistoryUtil.getCameraTmpFile());
                        cropped.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                    } catch (Exception ex) {
                        SingleToast.show(getContext(), R.string.common_error);
                        checkPermissionAndStartPreview();
                        return;
                    }
                    Translator.from(getContext()).startOcrAndTrans(
                            OnlineCredentialProvider.get(),
                            origLang,
                            transLang,
                            CameraHistoryUtil.getCameraTmpFile(),
                            false,
                            true,
                            CameraTranslateFragment.this);
                }

                @Override
                public void onError(Throwable e) {
                    SingleToast.show(getContext(), R.string.common_error);
                    checkPermissionAndStartPreview();
                }
            });
        } else if (binding.ivOcrScanCancel == v || binding.ivCropCancel == v) {
            checkPermissionAndStartPreview();
        } else if (binding.ivCameraFlash == v) {
            // The selected state of the flash button is the stored flash on or off flag, toggled
            // on each tap.
            binding.ivCameraFlash.setSelected(!binding.ivCameraFlash.isSelected());
            CameraUtil.getInstance().startBackFlash(binding.ivCameraFlash.isSelected());
        } else if (binding.ivCameraHistory == v) {
            CameraHistoryActivity.startSelf(getContext());
        } else if (binding.ivBack == v) {
            ((MainActivity) getActivity()).showTabsAndSelectBelreRia();
        }
    }

    private void startCameraPreview() {
        // A pending gallery image takes priority over the live camera and is cleared once shown,
        // so the next restart opens the camera.
        if (pendingBitmap != null) {
            showCropPreview(pendingBitmap);
            pendingBitmap = null;
        } else {
            // Any earlier translation is stopped so that its callbacks do not disturb the new
            // preview.
            Translator.from(MApp.get()).stopAll();
            binding.ivGallery.setVisibility(View.VISIBLE);
            binding.clytPermissionTip.setVisibility(View.GONE);
            binding.clytCamera.setVisibility(View.VISIBLE);
            binding.clytOcrScan.setVisibility(View.GONE);
            binding.clytCrop.setVisibility(View.GONE);
            // Posting delays the preview start until the surface view has been laid out, so its
            // width and height can be used as the preview size.
            binding.svCamera.post(() -> {
                CameraUtil.getInstance().startBackPreview(getActivity(), binding.svCamera.getWidth(), binding.svCamera.getHeight(), false, binding.svCamera, null);
                binding.ivCameraFlash.setSelected(false);
                // The flash button is shown only when the back camera reports a flash, and it
                // always starts off.
                binding.ivCameraFlash.setVisibility(CameraUtil.getInstance().isBackCameraHasFlash() ? View.VISIBLE : View.GONE);
            });
        }
    }

    private void saveOcrHistory(OcrResult result) {
        // The save runs asynchronously and its result is handled on the main thread; the
        // disposable is kept by the base class.
        addDisposable(CameraHistoryUtil.saveHistory(System.currentTimeMillis(), result.origFile, result.langOrig, result.langTrans, result.result, result.lines, result.linePositions, result.transResult, result.lineTransResults).observeOn(AndroidSchedulers.mainThread()).subscribe((ret) -> {
            log("saveOcrResult ret=" + ret);
            // The history screen opens only if the save succeeded and the fragment is still
            // attached and selected; otherwise the preview restarts.
            if (ret && getContext() != null && mIsSelected) {
                CameraHistoryActivity.startSelf(getContext());
            } else {
                checkPermissionAndStartPreview();
            }
        }, (throwable) -> {
            // A failed save logs the cause and returns to the preview without telling the user.
            log("save result failed : " + LogUtils.getCause(throwable));
            checkPermissionAndStartPreview();
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == languageRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            // The picker returns both languages in the extras, and both are stored before the
            // labels and warnings are refreshed.
            PolicyManager.from(MApp.get()).setCustomLanguage(origLangPrefKey, (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
            PolicyManager.from(MApp.get()).setCustomLanguage(transLangPrefKey, (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
            updateLanguageLabels();
        } else if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK && data != null && getActivity() != null) {
            final Uri imageURI = data.getData();
            // The picked image is loaded with a size argument of 2048; a load failure only shows a
            // toast and leaves pendingBitmap unchanged.
            Bitmap bitmap = BitmapUtil.fromGalleryUri(getContext(), 2048, imageURI);
            if (bitmap == null) {
                SingleToast.show(getContext(), R.string.common_error);
            } else {
                pendingBitmap = bitmap;
            }
        }
    }

    /**
     * Swaps to the crop layout. The gallery button stays visible so another image can be picked,
     * and the preview is stopped because the image is now fixed.
     */
    private void showCropPreview(Bitmap b) {
        binding.ivCrop.setImageBitmap(b);
        binding.ivOcrScanOrig.setImageDrawable(transparentDrawable);
        binding.ivGallery.setVisibility(View.VISIBLE);
        binding.clytCrop.setVisibility(View.VISIBLE);
        binding.clytOcrScan.setVisibility(View.GONE);
        binding.clytCamera.setVisibility(View.GONE);
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        currentBitmap = b;
        CameraUtil.getInstance().stopBackPreview();
    }

    private void openBluetoothSettings() {
        // Bluetooth settings open only when the fragment is attached and the Bluetooth permissions
        // are granted; otherwise they are requested first.
        if (getActivity() == null || !checkAndRequestPermissions(IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    @Override
    public void release() {
        super.release();
        // Teardown order matters: the views drop their bitmaps before currentBitmap is recycled,
        // so no view draws a recycled bitmap.
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        CameraUtil.getInstance().stopBackPreview();
        if (binding != null) {
            binding.ivCrop.setImageDrawable(transparentDrawable);
            binding.ivOcrScanOrig.setImageDrawable(transparentDrawable);
        }
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
    }

    @Override
    public void onTranslateStatus(EngError engError, int i, SttResult sttResult, TransResult transResult, TtsResult ttsResult, OcrResult ocrResult) {
        log("onTranslateStatus " + engError + ", step: " + BaseEngine.stepToString(i) + ", " + ocrResult);
        // ERR_STOP_ALL comes from the stopAll calls made here, so it ends quietly; any other error
        // shows its message and returns to the preview.
        if (engError != EngError.ERR_NONE) {
            if (engError == EngError.ERR_STOP_ALL) {
                return;
            }
            SingleToast.show(getContext(), engError.errorMsgRes);
            checkPermissionAndStartPreview();
            return;
        }
        // step that delivers the OCR and translation result to be saved
        if (i == 40030) {
            // The OCR result holds the source file, languages, text lines, line positions and
            // their translations, and all of them are saved as one history entry.
            saveOcrHistory(ocrResult);
        }
    }
}
