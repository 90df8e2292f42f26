/*
 * Runs a two-language voice translation screen. Pressing one of two record views starts a
 * translation through Translator, and on the auto-language channel a hardware key on the connected
 * device does the same. Each result delivered to translateCallback is stored, appended to
 * transResults and shown by TransAdapter as a left or right bubble. transResults is the one list
 * shared by the adapter, file saving, clearing and deletion, while selectedResults holds the rows
 * picked while selectMode is on. The language pair lives in PolicyManager under two preference
 * keys, and refreshLanguages rereads it after every change. initData notifies the adapter that
 * initView creates, and device callbacks are registered only while this page is selected.
 */
package belreria.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.IPermission;
import link.zhidou.app.base.SingleToast;
import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.ble.OnlineCredentialProvider;
import link.zhidou.free.talk.databinding.FragmentTransBinding;
import link.zhidou.free.talk.databinding.ItemCallTransLeftResultBinding;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.utils.VoiceTransUtils;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttEngine;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdwidget.popup.ItemOptPopup;
import link.zhidou.zdwidget.popup.SimpleEditDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class VoiceTransFragment extends BaseHomeFragment implements View.OnClickListener {

    /**
     * Passed to LanguageSelectActivity and checked in onActivityResult, where a parameter with the
     * same name shadows it, hence this.requestCode there.
     */
    public final int requestCode = 4081;
    /**
     * PolicyManager keys for the source and target language; swapping, picking and channel changes
     * all write these keys and then call refreshLanguages to reload the fields.
     */
    public final String origLangPrefKey = "PREF_VOICE_ORIG_LANG";
    public final String transLangPrefKey = "PREF_VOICE_TRANS_LANG";
    public FragmentTransBinding binding;
    public Language origLanguage;
    public Language transLanguage;
    public TransAdapter adapter;
    /**
     * While true, rows show check marks, the title buttons act as select-all and delete instead of
     * save and clear, and the back key leaves the mode.
     */
    public boolean selectMode = false;
    /**
     * Every row on screen, in arrival order; the adapter reads it by position, so each change here
     * is paired with a matching notify call.
     */
    public final List<TransResultBean> transResults = new ArrayList<>();
    /**
     * Rows picked in select mode; matched through contains and remove, so TransResultBean equality
     * decides whether a row counts as selected.
     */
    public final List<TransResultBean> selectedResults = new ArrayList<>();
    /**
     * Key for loading, saving, clearing and trimming stored results; initView sets it before
     * initData loads with it.
     */
    public String category;

    /**
     * Handles the display-locale broadcast by switching this fragment's resources to the sent
     * SysLocale and resetting the fixed texts. Any exception, such as a failed cast of the extra,
     * is printed and swallowed.
     */
    public final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                SysLocale locale = (SysLocale) intent.getSerializableExtra("SysLocale");
                SysLocale.setResourceToLocale(getContext(), locale);
                binding.tvTitle.setText(R.string.activity_main_voice_trans);
                binding.tvConnectInfo.setText(R.string.device_not_connected);
                binding.tvConnect.setText(R.string.device_connecte);
                binding.tvSttNotSupport.setText(R.string.translate_language_stt_unsupport);
                refreshLanguages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Lets onSelectStateChanged scroll to the newest row only on the first selection of this page.
     */
    public boolean hasLoaded = false;
    /**
     * Registered in onSelectStateChanged(true) and removed on deselect and in release, so hardware
     * keys and connection events reach this page only while it is selected.
     */
    public final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public boolean onDeviceKeyDown(int keyCode) {
            // A key press starts capture only when checkVoiceInputAvailable holds. Both languages
            // go in as one array rather than as a fixed direction, unlike the touch path.
            if (checkVoiceInputAvailable()) {
                binding.vMic.setBackgroundResource(R.mipmap.fragment_voice_trans_mic_left_p);
                binding.vMic.setVisibility(View.VISIBLE);
                Translator.from(MApp.get()).startVoiceTranslate(OnlineCredentialProvider.get(),
                        new Language[]{origLanguage, transLanguage}, null, false, true,
                        true, null, translateCallback, SttEngine.Mode.HUMAN_CONTROL);
                return true;
            } else if (binding != null && queryAutoLangChannel()) {
                binding.vMic.setVisibility(View.GONE);
            }
            return false;
        }

        @Override
        public boolean onDeviceKeyUp(int keyCode) {
            // Key up mirrors key down: stopListening ends the capture started there, and returning
            // true consumes the key.
            if (checkVoiceInputAvailable()) {
                binding.vMic.setVisibility(View.GONE);
                Translator.from(MApp.get()).stopListening();
                return true;
            } else if (binding != null && queryAutoLangChannel()) {
                binding.vMic.setVisibility(View.GONE);
            }
            return false;
        }

        @Override
        public void onDeviceMessage(byte[] data) {
        }

        @Override
        public void onDeviceNotFound() {
            // The connection banner is shown when no device is found or the device disconnects and
            // hidden on connect; onResume also sets it from the current state.
            binding.clytConnectState.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDeviceConnected(String address, BluetoothDevice device) {
            binding.clytConnectState.setVisibility(View.GONE);
        }

        @Override
        public void onDeviceDisConnected() {
            binding.clytConnectState.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Set in onStart/onStop and onPictureInPictureModeChanged; both feed checkVoiceInputAvailable,
     * so hardware keys do nothing while stopped or in picture-in-picture.
     */
    public boolean started = false;
    public boolean inPictureInPicture;
    public final Translator.OnTranslateCallback translateCallback = new Translator.OnTranslateCallback() {
        @Override
        public void onTranslateStatus(EngError engError, int statCode,
                                      SttResult sttResult, TransResult transResult,
                                      TtsResult ttsResult, OcrResult ocrResult) {
            // Errors other than ERR_STOP_ALL, and any status other than 30040, show a toast and
            // then still reach the status check below, so an error that carries status 20020 still
            // adds a row.
            if (!EngError.ERR_NONE.equals(engError)) {
                if (EngError.ERR_STOP_ALL.equals(engError) || statCode == 30040) {
                    return;
                }
                SingleToast.show(MApp.get(), engError.errorMsgRes);
            }
            // Only status 20020 adds a row. left2Right is true when the recognized language equals
            // the current source. Example: source en_US, target zh_CN, recognized zh_CN gives
            // false, which is view type 1, the right layout.
            if (statCode == 20020) {
                addTransResult(transResult.langOrig, transResult.langTrans, transResult.orig,
                        transResult.result, transResult.langOrig.equals(origLanguage));
            }
        }
    };
    /**
     * Counter for the default save name; it is bumped only after a successful write.
     */
    public final String fileCountPrefKey = "PREF_VOICE_TRANS_FILE_NAME_COUNT";
    public final View.OnTouchListener touchListener = (view, event) -> {
        // The touch is refused, returning false so the view is not pressed, when no device is
        // connected, the fragment is detached or record permission is not granted.
        if (!MApp.getDeviceDelegate().isDeviceConnected() || getActivity() == null ||
                !checkAndRequestPermissions(IPermission.PERMISSION_RECORD)) {
            return false;
        }
        // The left view translates source to target, and the right view translates target to
        // source.
        boolean left = binding.vRecordL == view;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The overlay image tells which side is speaking; ACTION_UP hides it again.
                binding.vMic.setBackgroundResource(left ?
                        R.mipmap.fragment_voice_trans_mic_left_recognition :
                        R.mipmap.fragment_voice_trans_mic_right_recognition);
                binding.vMic.setVisibility(View.VISIBLE);
                view.setPressed(true);
                Translator.from(MApp.get()).startVoiceTranslate(OnlineCredentialProvider.get(),
                        left ? origLanguage : transLanguage,
                        left ? transLanguage : origLanguage, false, true, true,
                        null, translateCallback, SttEngine.Mode.HUMAN_CONTROL);
                return true;
            // Only down and up do work; move, cancel and other actions just return true.
            case MotionEvent.ACTION_UP:
                binding.vMic.setVisibility(View.GONE);
                view.setPressed(false);
                // performClick keeps click and accessibility handling in step, because this
                // listener consumes the touch.
                view.performClick();
                Translator.from(MApp.get()).stopListening();
                return true;
        }
        return true;
    };

    /**
     * Each result is stored at once, appended at the end and scrolled to, so the list order
     * matches arrival order.
     */
    private void addTransResult(Language orig, Language trans, String origText,
                                String transText, boolean left2Right) {
        // The current time becomes createTime, which the row shows as its date and which initData
        // uses as the cut-off when trimming old records.
        TransResultBean result = new TransResultBean(System.currentTimeMillis(), orig, trans,
                origText, transText, left2Right, category);
        log("addTransResult " + result);
        result.save();
        transResults.add(result);
        adapter.notifyItemInserted(transResults.size() - 1);
        binding.rvContent.smoothScrollToPosition(transResults.size() - 1);
    }

    private void showClearDialog() {
        // With an empty list there is nothing to clear, so no dialog is shown.
        if (getActivity() == null || transResults.size() <= 0) {
            return;
        }
        new SimpleMsgDialog(getActivity())
                .setMessage(R.string.common_clear_hint)
                .setNegativeButton(R.string.common_cancel, (dialog, viewId) -> dialog.dismiss())
                .setPositiveButton(R.string.common_confirm, (dialog, viewId) -> {
                    // Stored rows for the category are deleted first. The list and adapter are
                    // cleared only on success, so a failure leaves the screen as it was.
                    addDisposable(TransResultBean.clear(category).subscribe(deleted -> {
                        // The size is read before clear so that notifyItemRangeRemoved covers
                        // every former row.
                        int size = transResults.size();
                        transResults.clear();
                        adapter.notifyItemRangeRemoved(0, size);
                    }, e -> {
                        e.printStackTrace();
                        log("clear error : " + LogUtils.getCause(e));
                    }));
                    dialog.dismiss();
                })
                .show();
    }

    private void showSaveDialog() {
        if (transResults.size() <= 0 || getActivity() == null) {
            return;
        }
        // The output directory must exist or be created before a name is asked for; if mkdirs
        // fails, no dialog appears.
        File file = VoiceTransUtils.getRootDir(MApp.get());
        boolean saveResult = file.exists();
        if (!saveResult) {
            saveResult = file.mkdirs();
        }
        if (!saveResult) {
            return;
        }
        // Default name is the title with spaces removed, then "_", then the counter. Example:
        // title "Voice Trans" with count 3 gives "VoiceTrans_3".
        int fileCount = SPUtils.getInt(MApp.get(), fileCountPrefKey, 1);
        String defaultFileName = MApp.get().getString(R.string.activity_main_voice_trans)
                .replaceAll(" ", "") + "_" + fileCount;
        new SimpleEditDialog(getActivity()).setMaxLength(30).setMessage(R.string.common_save)
                .setContentText(defaultFileName)
                .setHintText(R.string.common_edt_input_file_name_hint)
                .setNegativeButton(R.string.common_cancel, (dialog, hint) -> dialog.dismiss())
                .setPositiveButton(R.string.common_confirm, (dialog, hint) -> handleSave(dialog, hint))
                .show();
    }

    private void handleSave(SimpleEditDialog dialog, String hint) {
        // The name is trimmed and hyphens become underscores, so " a-b " becomes "a_b". An empty
        // name gives a hint toast and keeps the dialog open.
        String fileName = hint.trim().replaceAll("-", "_");
        if (TextUtils.isEmpty(fileName)) {
            SingleToast.show(getContext(), R.string.common_edt_input_file_name_hint);
            return;
        }
        File target = VoiceTransUtils.getVoiceTransFile(MApp.get(), System.currentTimeMillis(), fileName);
        log("handleSave target file : " + target.getPath());
        // The path is checked before the dialog is dismissed, so a name that cannot be created
        // lets the user type another.
        if (!FileUtils.isFileCreatable(target)) {
            log("handleSave create file failed");
            SingleToast.show(getContext(), R.string.common_edt_input_file_name_illegal_hint);
            return;
        }
        dialog.dismiss();
        binding.clytLoading.setVisibility(View.VISIBLE);

        // Formatting and writing run on the io scheduler while the loading overlay is shown; the
        // outcome returns to the main thread to update the UI.
        addDisposable(Single.<File>create(e -> {
            FileOutputStream fos = new FileOutputStream(target);
            String results = VoiceTransUtils.formatResults(MApp.get(), transResults);
            // getBytes() without an argument encodes with the platform default charset.
            fos.write(results.getBytes());
            fos.close();
            e.onSuccess(target);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(file -> {
            log("handleSave save success");
            binding.clytLoading.setVisibility(View.GONE);
            // The counter is reread and bumped only here, so after a failed save the next dialog
            // offers the same default name.
            int fileCount = SPUtils.getInt(MApp.get(), fileCountPrefKey, 1);
            SPUtils.putInt(MApp.get(), fileCountPrefKey, fileCount + 1);
            SingleToast.show(BaseApp.getContext(), R.string.common_save_success);
            shareFile(file);
        }, e -> {
            log("handleSave save file failed : " + LogUtils.getCause(e));
            binding.clytLoading.setVisibility(View.GONE);
            SingleToast.showLong(BaseApp.getContext(), R.string.common_save_fail);
        }));
    }

    /**
     * Jumps without animation, unlike smoothScrollToPosition in addTransResult; used after loading
     * and on first selection.
     */
    private void scrollToBottom() {
        RecyclerView.LayoutManager layoutManager = binding.rvContent.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private void shareFile(File file) {
        // The authority is the package name plus ".fileprovider". From API 24 a content URI from
        // FileProvider is required, since passing file URIs to other apps throws there; older
        // versions use a plain file URI.
        String authority = MApp.get().getPackageName() + ".fileprovider";
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(MApp.get(), authority, file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/octet-stream");
        // If launching the chooser throws, it is tried once more with a mailto data URI set on the
        // same intent.
        try {
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(shareIntent, "VoiceTrans_" + binding.tvTitle.getText()));
        } catch (Exception e) {
            shareIntent.setData(Uri.parse("mailto:"));
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(shareIntent, "VoiceTrans_" + binding.tvTitle.getText()));
        }
    }

    private void applySelectMode(boolean selectMode) {
        // Swaps the title icons between select-all/delete and save/clear. Leaving the mode drops
        // the selection and rebinds every row to hide check marks; entering it leaves the row
        // refresh to the caller.
        this.selectMode = selectMode;
        binding.ivTitleLeftBtn.setImageResource(selectMode ?
                R.mipmap.record_history_select_all : R.mipmap.common_save);
        binding.ivTitleRightBtn.setImageResource(selectMode ?
                R.mipmap.delete : R.mipmap.common_clear_all);
        if (!this.selectMode) {
            selectedResults.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes every selected record on the io thread, then removes them from transResults. The
     * list is redrawn through applySelectMode(false), which clears the selection and calls
     * notifyDataSetChanged; on failure no row is removed from the list.
     */
    public final void deleteSelectedRecords() {
        // Cleared before the work starts, so a row tap during deletion plays speech instead of
        // toggling a selection.
        selectMode = false;
        binding.clytLoading.setVisibility(View.VISIBLE);
        addDisposable(Single.create(e -> {
            for (TransResultBean transResult : selectedResults) {
                transResult.delete();
            }
            e.onSuccess(true);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ret -> {
            transResults.removeAll(selectedResults);
            binding.clytLoading.setVisibility(View.GONE);
            applySelectMode(false);
        }, e -> {
            binding.clytLoading.setVisibility(View.GONE);
            applySelectMode(false);
        }));
    }

    /**
     * Reloads both languages from PolicyManager; the target lookup also receives the source
     * language. The support warning is shown only while this page is selected.
     */
    public void refreshLanguages() {
        origLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(origLangPrefKey);
        transLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(transLangPrefKey, origLanguage);
        binding.tvLeftLg.setText(origLanguage.resIdDesc);
        binding.tvRightLg.setText(transLanguage.resIdDesc);
        if (mIsSelected) {
            // Builds a toast naming each language without TTS support. Only the target lacking
            // gives "T. msg", only the source gives "S. msg", and both give "S. T. msg", with msg
            // shown once.
            String notSupportMessage = "";
            if (!PolicyManager.isTtsSupported(transLanguage)) {
                notSupportMessage = MApp.get().getResources().getString(transLanguage.resIdDesc) + ". " +
                        MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
            }
            if (!PolicyManager.isTtsSupported(origLanguage)) {
                if (!PolicyManager.isTtsSupported(transLanguage)) {
                    notSupportMessage = MApp.get().getResources().getString(origLanguage.resIdDesc) + ". " + notSupportMessage;
                } else {
                    notSupportMessage = MApp.get().getResources().getString(origLanguage.resIdDesc) + ". " +
                            MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
                }
            }
            if (!TextUtils.isEmpty(notSupportMessage)) {
                SingleToast.show(MApp.get(), notSupportMessage);
            }
        }
    }

    /**
     * Reads the channel stored under "talkie" for the connected device; the auto-language channel
     * hides the record views and moves input to hardware keys.
     */
    public final boolean queryAutoLangChannel() {
        String channel = DataManager.from(MApp.get()).getDeviceChannel("talkie",
                MApp.getDeviceDelegate().getConnectedDevice());
        return DeviceConsts.CHANNEL_AUTO_LANG_RECO.equals(channel);
    }

    /**
     * Hardware-key input needs all five conditions: page selected, fragment started, not in
     * picture-in-picture, view bound and auto-language channel.
     */
    public final boolean checkVoiceInputAvailable() {
        return mIsSelected && started && !inPictureInPicture &&
                binding != null && queryAutoLangChannel();
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        binding = FragmentTransBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void initData() {
        // The overlay is hidden on both success and failure of the load.
        binding.clytLoading.setVisibility(View.VISIBLE);
        addDisposable(TransResultBean.load(category).flatMap(results -> {
            transResults.clear();
            log("initData data size " + results.size());
            // Keeps only the newest 1000. Example: 1200 loaded keeps indices 200 to 1199, and
            // stored records older than index 200's createTime are then deleted.
            if (results.size() > 1000) {
                transResults.addAll(results.subList(results.size() - 1000, results.size()));
                adapter.notifyItemRangeInserted(0, transResults.size());
                scrollToBottom();
                return TransResultBean.deleteTimeBefore(transResults.get(0).createTime, category);
            }
            transResults.addAll(results);
            adapter.notifyItemRangeInserted(0, transResults.size());
            scrollToBottom();
            // Single.just(0) gives the same downstream a deleted count when no trimming is needed.
            return Single.just(0);
        }).subscribe(deleted -> {
            log("initData deleted " + deleted);
            binding.clytLoading.setVisibility(View.GONE);
        }, e -> {
            log("initData load failed : \n" + LogUtils.getCause(e));
            binding.clytLoading.setVisibility(View.GONE);
        }));
    }

    @Override
    public void initListener() {
        super.initListener();
        // Registered here and unregistered in onDestroyView; the action string must match the one
        // the sender broadcasts.
        ReceiverCompat.registerReceiver(this.getContext(), localeReceiver,
                "link.zhidou.free.talk.ui.fragment.HomeBelreRiaFragment.ACTION_DISPLAY_LOCALE_CHANGED");
    }

    @Override
    public void onDestroyView() {
        ReceiverCompat.unregisterReceiver(getContext(), localeReceiver);
        super.onDestroyView();
    }

    @Override
    public void initView(View view) {
        // On the auto-language channel the mic toggle is shown unselected and the record views are
        // hidden; otherwise the toggle is hidden but selected and the record views show.
        boolean autoLangChannel = queryAutoLangChannel();
        category = "VIDEO_TRANS";
        // true & !autoLangChannel is just !autoLangChannel.
        binding.ivRecordMicCtrl.setSelected(true & !autoLangChannel);
        binding.ivRecordMicCtrl.setVisibility(autoLangChannel ? View.VISIBLE : View.GONE);
        binding.vRecordL.setVisibility(autoLangChannel ? View.GONE : View.VISIBLE);
        binding.vRecordR.setVisibility(autoLangChannel ? View.GONE : View.VISIBLE);
        binding.vRecordL.setOnTouchListener(touchListener);
        binding.vRecordR.setOnTouchListener(touchListener);
        // Created here; initData and every later list change notify this instance.
        adapter = new TransAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this.getContext()));
        binding.rvContent.setAdapter(adapter);
        binding.tvConnect.setOnClickListener(this);
        binding.ivTitleLeftBtn.setOnClickListener(this);
        binding.ivTitleRightBtn.setOnClickListener(this);
        binding.tvLeftLg.setOnClickListener(this);
        binding.tvRightLg.setOnClickListener(this);
        binding.ivExchange.setOnClickListener(this);
        binding.ivRecordMicCtrl.setOnClickListener(this);
        refreshLanguages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from this fragment's own language picker with data is used;
        // both extras are stored as the new pair and then reloaded.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK &&
                data != null) {
            Language from = (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE");
            Language to = (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE");
            PolicyManager.from(MApp.get()).setCustomLanguage(origLangPrefKey, from);
            PolicyManager.from(MApp.get()).setCustomLanguage(transLangPrefKey, to);
            refreshLanguages();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the fragment is detached, since several branches start
        // activities or dialogs.
        if (getActivity() == null) {
            return;
        }
        if (binding.tvConnect == v) {
            // Bluetooth settings open only when the permission check passes.
            if (checkAndRequestPermissions(IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION)) {
                startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
            }
        } else if (binding.ivTitleRightBtn == v) {
            // The right title button deletes the selection in select mode and otherwise asks
            // before clearing all rows.
            if (selectMode) {
                deleteSelectedRecords();
            } else {
                showClearDialog();
            }
        } else if (binding.ivTitleLeftBtn == v) {
            // Select-all copies every row into the selection and rebinds all rows so their check
            // marks turn on.
            if (selectMode) {
                selectedResults.clear();
                selectedResults.addAll(transResults);
                adapter.notifyItemRangeChanged(0, transResults.size());
            } else {
                showSaveDialog();
            }
        } else if (binding.tvLeftLg == v || binding.tvRightLg == v) {
            // 语言选择
            ArrayList<Language> languages = new ArrayList<>();
            String channel = DataManager.from(MApp.get()).getDeviceChannel("talkie",
                    MApp.getDeviceDelegate().getConnectedDevice());
            // The UG channel offers a fixed four-language list, while other channels get the
            // supported list minus ug_CN. Both sides get the same list, and 0 or 1 tells which
            // side was tapped.
            if (DeviceConsts.CHANNEL_UG.equals(channel)) {
                languages.add(Language.zh_CN);
                languages.add(Language.ug_CN);
                languages.add(Language.kk_KZ);
                languages.add(Language.en_US);
            } else {
                languages.addAll(PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages());
                languages.remove(Language.ug_CN);
            }
            LanguageSelectActivity.startForResultFromFragment(this, requestCode,
                    binding.tvLeftLg == v ? 0 : 1, origLanguage, transLanguage, languages,
                    languages);
        } else if (binding.ivExchange == v) {
            // 交换语言
            PolicyManager.from(MApp.get()).setCustomLanguage(origLangPrefKey, transLanguage);
            // Both writes use the fields as read before either write, because the fields change
            // only in refreshLanguages, so the pair is truly swapped.
            PolicyManager.from(MApp.get()).setCustomLanguage(transLangPrefKey, origLanguage);
            refreshLanguages();
        } else if (binding.ivRecordMicCtrl == v) {
            // On the auto-language channel the mic toggle shows or hides both record views,
            // following its selected state.
            binding.ivRecordMicCtrl.setSelected(!binding.ivRecordMicCtrl.isSelected());
            binding.vRecordL.setVisibility(binding.ivRecordMicCtrl.isSelected() ? View.VISIBLE : View.GONE);
            binding.vRecordR.setVisibility(binding.ivRecordMicCtrl.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed on key down and handled on key up, so back leaves select mode instead
        // of the page.
        if (selectMode && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (selectMode && keyCode == KeyEvent.KEYCODE_BACK) {
            applySelectMode(false);
            return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public void onLocaleChanged() {
        // Resets the same fixed texts as localeReceiver after reloading the language names.
        refreshLanguages();
        binding.tvTitle.setText(R.string.activity_main_voice_trans);
        binding.tvConnectInfo.setText(R.string.device_not_connected);
        binding.tvConnect.setText(R.string.device_connecte);
        binding.tvSttNotSupport.setText(R.string.translate_language_stt_unsupport);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean inPictureInPicture) {
        super.onPictureInPictureModeChanged(inPictureInPicture);
        log("onPictureInPictureModeChanged: " + inPictureInPicture);
        this.inPictureInPicture = inPictureInPicture;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs the banner on resume, since connection callbacks are not received while the page
        // is unselected.
        if (MApp.getDeviceDelegate().isDeviceConnected()) {
            binding.clytConnectState.setVisibility(View.GONE);
        } else {
            binding.clytConnectState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelectStateChanged(boolean selected) {
        super.onSelectStateChanged(selected);
        // On selection, select mode is left, device callbacks are registered and, the first time
        // only, the list jumps to the newest row.
        if (selected) {
            if (selectMode) {
                applySelectMode(false);
            }
            MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
            if (!hasLoaded) {
                scrollToBottom();
                hasLoaded = true;
            }
        } else {
            MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        log("onStart");
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        log("onStop");
    }

    @Override
    public void onTokenChannelChanged() {
        // A channel change redoes the layout from initView and resets the languages. The UG
        // channel forces zh_CN to ug_CN, and other channels reset both keys in PolicyManager.
        String channel = DataManager.from(MApp.get()).getDeviceChannel("talkie",
                MApp.getDeviceDelegate().getConnectedDevice());
        boolean autoLangChannel = queryAutoLangChannel();
        binding.ivRecordMicCtrl.setSelected(true & !autoLangChannel);
        binding.ivRecordMicCtrl.setVisibility(autoLangChannel ? View.VISIBLE : View.GONE);
        binding.vRecordL.setVisibility(autoLangChannel ? View.GONE : View.VISIBLE);
        binding.vRecordR.setVisibility(autoLangChannel ? View.GONE : View.VISIBLE);
        if (DeviceConsts.CHANNEL_UG.equals(channel)) {
            PolicyManager.from(MApp.get()).setCustomLanguage(origLangPrefKey, Language.zh_CN);
            PolicyManager.from(MApp.get()).setCustomLanguage(transLangPrefKey, Language.ug_CN);
        } else {
            PolicyManager.from(MApp.get()).resetCustomLanguage(origLangPrefKey);
            PolicyManager.from(MApp.get()).resetCustomLanguage(transLangPrefKey);
        }
        refreshLanguages();
    }

    @Override
    public void release() {
        super.release();
        // Also unregisters here, because release may come while the page is still selected.
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
    }

    /**
     * View type 0 uses the left layout for left2Right rows and type 1 the right layout. Both are
     * bound through ItemCallTransLeftResultBinding, so the right layout needs the same view ids.
     */
    public class TransAdapter extends RecyclerView.Adapter<TransAdapter.TransViewHolder> {

        /**
         * Built once with the default locale when the adapter is created; a later locale change
         * does not affect it.
         */
        public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
                Locale.getDefault());

        @NonNull
        @Override
        public TransAdapter.TransViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                               int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return viewType == 0 ?
                    new TransViewHolder(inflater.inflate(R.layout.item_call_trans_left_result,
                            parent, false)) :
                    new TransViewHolder(inflater.inflate(R.layout.item_call_trans_right_result,
                            parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TransViewHolder holder, int position) {
            holder.bind(transResults.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            return !transResults.get(position).isLeft2Right ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return transResults.size();
        }

        public class TransViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnLongClickListener {

            public final ItemCallTransLeftResultBinding binding;
            public TransResultBean transResult;

            public TransViewHolder(@NonNull View itemView) {
                super(itemView);
                binding = ItemCallTransLeftResultBinding.bind(itemView);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            public void bind(TransResultBean transResult) {
                this.transResult = transResult;
                binding.tvOrigin.setText(transResult.origText);
                binding.tvTranslate.setText(this.transResult.transText);
                binding.tvDate.setText(dateFormat.format(new Date(this.transResult.createTime)));

                if (selectMode) {
                    binding.vCheck.setVisibility(View.VISIBLE);
                    // The check mark comes from selectedResults on every bind, so rebinding after
                    // a selection change redraws it.
                    binding.vCheck.setSelected(selectedResults.contains(transResult));
                } else {
                    binding.vCheck.setVisibility(View.GONE);
                }
            }

            public final void toggleSelection() {
                // Removing the last selected row leaves select mode, which also rebinds every row.
                if (selectedResults.contains(transResult)) {
                    selectedResults.remove(this.transResult);

                    binding.vCheck.setSelected(false);
                    if (selectedResults.size() <= 0) {
                        applySelectMode(false);
                    }
                } else {
                    selectedResults.add(this.transResult);
                    binding.vCheck.setSelected(true);
                }
            }

            @Override
            public void onClick(View v) {
                if (selectMode) {
                    // 选择操作
                    toggleSelection();
                } else {
                    // A tap outside select mode speaks the translated text in the row's target
                    // language, only while a device is connected.
                    if (MApp.getDeviceDelegate().isDeviceConnected()) {
                        Language transLanguage = transResult.transLanguage();
                        Translator.from(MApp.get()).startTts(OnlineCredentialProvider.get(),
                                transLanguage, false, transResult.transText, null);
                    }
                }
            }

            @Override
            public boolean onLongClick(View v) {
                // In select mode a long press is consumed without opening the popup.
                if (selectMode) {
                    return true;
                }
                new ItemOptPopup(VoiceTransFragment.this.getContext())
                        .setOpt1(R.string.copy, view -> {
                            // Copies the original and the translation as two lines of plain text.
                            String content = String.format(Locale.getDefault(), "%s\n%s",
                                    transResult.origText, transResult.transText);
                            ClipboardManager clipboard = (ClipboardManager) MApp.get().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("FreeTalkTranslation", content);
                            clipboard.setPrimaryClip(clip);
                            SingleToast.show(BaseApp.getContext(), R.string.copy_success);
                        }).setOpt2(R.string.edit, view -> {
                            // Edit enters select mode with this row already selected, then rebinds
                            // every row so all check marks appear.
                            selectMode = true;
                            applySelectMode(true);
                            toggleSelection();
                            notifyItemRangeChanged(0, transResults.size());
                        }).setOpt3(R.string.clear, view -> {
                            new AlertDialog.Builder(VoiceTransFragment.this.getContext())
                                    .setMessage(R.string.clear_confirm)
                                    .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                                        // Clear selects every row and reuses
                                        // deleteSelectedRecords, which removes the records from
                                        // storage and from the list.
                                        selectedResults.clear();
                                        selectedResults.addAll(transResults);
                                        deleteSelectedRecords();
                                    })
                                    .setNegativeButton(android.R.string.no, (dialog, whichButton) -> dialog.dismiss())
                                    .show();
                        }).show(binding.ivAvatar, VoiceTransFragment.this.binding.rvContent);
                return true;
            }
        }
    }
}
