/*
 * Drives a screen that records speech from a connected device, shows live transcription and
 * translation, and saves both as text files. A record button starts or stops the translation
 * engine, and the engine reports back through onTranslateStatus, which feeds four text buffers and
 * a one-second tick timer on the main looper. The selected state of the record button is the
 * single busy flag: isBusy reads it and updateRecordingUi writes it, so every start, stop, error
 * and save path ends by calling updateRecordingUi. Device connection events arrive through a
 * callback that is registered only while the page is selected. Phone ring and music volumes are
 * muted before recording and restored about one second after it stops.
 */
package belreria.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import androidx.annotation.Nullable;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.IPermission;
import link.zhidou.app.base.SingleToast;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.ble.OnlineCredentialProvider;
import link.zhidou.free.talk.databinding.FragmentRecordBinding;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.RecordTransHistoryActivity;
import link.zhidou.free.talk.utils.RecordTransUtils;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.SupportedLanguage;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdwidget.popup.SimpleEditDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RecordTransFragment extends BaseHomeFragment implements View.OnClickListener, Translator.OnTranslateCallback {
    private FragmentRecordBinding binding;
    /**
     * Matched in onActivityResult to recognise the result of either language picker started from
     * onClick.
     */
    private final int LANGUAGE_REQUEST_CODE = 0xFFF1;
    /**
     * Milliseconds shown on the clock, advanced by 1000 on each timer tick. It is also passed into
     * the saved file names and into every formatted transcript line.
     */
    private long elapsedTime = 0L;
    /**
     * Set when a session starts with no raw text yet, and later turned into the string identifier
     * of the saved files. Clearing or saving the buffers therefore lets the next start pick a new
     * value.
     */
    private long startTimeMillis = 0L;
    private Language transLanguage;
    private Language origLanguage;
    /**
     * Stream volumes saved by muteVolumes and written back by restoreVolumes, so the two calls
     * must be paired.
     */
    private int userRingVolume = 0;
    private int userMusicVolume = 0;
    private Handler handler;                            // 计时器
    /**
     * origText and transText hold what is shown and copied, while the two raw builders hold the
     * timestamped lines that are written to disk.
     */
    private StringBuilder origText = new StringBuilder();
    private StringBuilder origRawText = new StringBuilder();
    private StringBuilder transText = new StringBuilder();
    private StringBuilder transRawText = new StringBuilder();
    /**
     * Preference key for the counter that numbers the default file name. It is increased only
     * after a save succeeds.
     */
    private final String RECORD_NAME_COUNT_KEY = "PREF_RECORD_NAME_COUNT";

    public static final String ORIG_LANG_PREF_KEY = "PREF_CONVERT_ORIG_LANG";
    public static final String TRANS_LANG_PREF_KEY = "PREF_CONVERT_TRANS_LANG";
    /**
     * Only shows the not-connected banner when the device is absent. On disconnect it also stops
     * every engine task, which comes back as ERR_STOP_ALL.
     */
    private final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {
        @Override public void onDeviceConnected(String address, BluetoothDevice bluetoothDevice) {
            binding.clytConnectState.setVisibility(View.GONE);
        }
        @Override public void onDeviceDisConnected() {
            binding.clytConnectState.setVisibility(MApp.getDeviceDelegate().isDeviceConnected() ? View.GONE : View.VISIBLE);
            Translator.from(BaseApp.getContext()).stopAll(); // 异常处理
        }
        @Override public void onDeviceNotFound() {
            binding.clytConnectState.setVisibility(MApp.getDeviceDelegate().isDeviceConnected() ? View.GONE : View.VISIBLE);
        }
        @Override public void onDeviceMessage(byte[] bytes) { }
        @Override public void onDeviceBatteryChanged(int level) { OnDeviceStateCallback.super.onDeviceBatteryChanged(level); }
        // Both key events report the busy state.
        @Override public boolean onDeviceKeyDown(int keyCode) { return isBusy();}
        @Override public boolean onDeviceKeyUp(int keyCode) { return isBusy(); }
    };

    private void updateTimeText() {
        // Worked example: 125000 ms gives totalSec 125, min 2 and sec 5, so the text is "02:05".
        // 6000000 ms gives min 100, so it switches to "100:00" with no padding on the minutes.
        int totalSec = (int) (elapsedTime / 1000L);
        int min = totalSec / 60;
        int sec = totalSec % 60;
        // 如果是小于100分钟，分钟取2位显示，否则显示多位不足也不补位
        String ft = (min < 100) ? "%02d:%02d" : "%d:%02d";
        String tx = String.format(Locale.getDefault(), ft, min, sec);
        binding.tvTime.setText(tx);
    }

    @Override public View getContentView(LayoutInflater inflater) {
        binding = FragmentRecordBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override public void initView(View view) {
        // The handler runs on the main looper, so its ticks can touch the views directly.
        handler = new Handler(Looper.getMainLooper(), new TimerHandlerCallback());
        binding.tvSave.setOnClickListener(this);
        binding.tvClear.setOnClickListener(this);
        binding.ivRecord.setOnClickListener(this);
        binding.tvLeftLg.setOnClickListener(this);
        binding.tvRightLg.setOnClickListener(this);
        binding.ivHistory.setOnClickListener(this);
        binding.ivOrigCopy.setOnClickListener(this);
        binding.ivTransCopy.setOnClickListener(this);
        binding.tvConnect.setOnClickListener(this);
        binding.clytConnectState.setVisibility(MApp.getDeviceDelegate().isDeviceConnected() ? View.GONE : View.VISIBLE);
        // Tapping the loading overlay hides it, even while a save is still writing on the io
        // thread.
        binding.clytLoading.setOnClickListener(view1 -> binding.clytLoading.setVisibility(View.GONE));
        binding.clytLoading.setVisibility(View.GONE);
        loadLanguages();
        // Starts in the idle state with the clock at 00:00 and both text views empty.
        updateRecordingUi(false);
    }

    @Override public void initListener() { }
    @Override public void initData() { }

    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LANGUAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Both languages are stored under the page's preference keys before loadLanguages
                // reads them back. A cancelled or empty result leaves the stored choice unchanged.
                PolicyManager.from(MApp.get()).setCustomLanguage(ORIG_LANG_PREF_KEY, (Language)data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
                PolicyManager.from(MApp.get()).setCustomLanguage(TRANS_LANG_PREF_KEY, (Language)data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
                loadLanguages();
            }
        }
    }
    @Override public void onClick(View v) {
        if (binding.ivHistory == v) {
            RecordTransHistoryActivity.startSelf(getContext());
        } else if (binding.tvConnect == v) {
            if (getActivity() == null)  return;
            if (checkAndRequestPermissions(IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION)) {
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            }
        } else if (binding.tvClear == v) {
            // New builders are assigned instead of clearing the old ones. Passing isBusy() keeps
            // the current recording state while the text views are refreshed to empty.
            origText = new StringBuilder();
            transText = new StringBuilder();
            origRawText = new StringBuilder();
            transRawText = new StringBuilder();
            updateRecordingUi(isBusy());
        } else if (binding.tvSave == v) {
            // Save works only when some raw transcript exists. Listening is stopped first, so the
            // dialog works on a fixed set of buffers.
            if (origRawText.length() > 0) {
                Translator.from(BaseApp.getContext()).stopListening();
                if (isBusy() && hasDndPermission()) restoreVolumes();
                showSaveDialog();
            }
        } else if (binding.tvLeftLg == v) {
            if (!isBusy()) {
                // The third argument is 0 for the left picker and 1 for the right picker. Both are
                // disabled while recording so the languages cannot change in the middle of a
                // session.
                LanguageSelectActivity.startForResultFromFragment(this, LANGUAGE_REQUEST_CODE, 0, origLanguage, transLanguage,
                        SupportedLanguage.supportsToLanguage(SupportedLanguage.getSupports("A6")),
                        SupportedLanguage.supportsToLanguage(SupportedLanguage.getSupports("A6")));
            }
        } else if (binding.tvRightLg == v) {
            if (!isBusy()) {
                LanguageSelectActivity.startForResultFromFragment(this, LANGUAGE_REQUEST_CODE, 1, origLanguage, transLanguage,
                        SupportedLanguage.supportsToLanguage(SupportedLanguage.getSupports("A6")),
                        SupportedLanguage.supportsToLanguage(SupportedLanguage.getSupports("A6")));
            }
        } else if (binding.ivRecord == v) {
            if (getActivity() == null)  return;
            if (!checkAndRequestPermissions(IPermission.PERMISSION_RECORD))  return;
            if (!MApp.getDeviceDelegate().isDeviceConnected()) {
                SingleToast.show(MApp.get(), R.string.device_not_connected);
                return;
            }
            // Neither branch changes the selected flag. The call below negates the old busy value,
            // which flips the UI from idle to recording or back.
            if (isBusy()) {
                Translator.from(BaseApp.getContext()).stopListening();
                if (hasDndPermission()) restoreVolumes();
            } else { // DND permission check
                if (!hasDndPermission()) {
                    showDndPermissionDialog();
                    return;
                }
                // Volumes are saved and set to zero before the engine starts, and this fragment is
                // passed in as the callback that receives its results.
                muteVolumes();
                Translator.from(BaseApp.getContext()).startRecordAndTrans(OnlineCredentialProvider.get(), origLanguage, transLanguage, "A6", true, null, RecordTransFragment.this);
            }
            updateRecordingUi(!isBusy());
        } else if (binding.ivOrigCopy == v) {
            // Copies the display text, not the timestamped raw text.
            if (TextUtils.isEmpty(origText))  return;
            ClipboardManager manager = (ClipboardManager) BaseApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText("FreeTalkTranslation", origText));
            SingleToast.show(BaseApp.getContext(), R.string.copy_success);
        } else if (binding.ivTransCopy == v) {
            if (TextUtils.isEmpty(transText))  return;
            ClipboardManager manager = (ClipboardManager) BaseApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText("FreeTalkTranslation", transText));
            SingleToast.show(BaseApp.getContext(), R.string.copy_success);
        }
    }
    /**
     * Reloads the language labels and resets the static strings so they follow the new locale
     * without rebuilding the view.
     */
    @Override public void onLocaleChanged() {
        loadLanguages();
        binding.tvTitle.setText(R.string.activity_main_convert_trans);
        binding.tvConnectInfo.setText(R.string.device_not_connected);
        binding.tvConnect.setText(R.string.device_connecte);
        binding.tvClear.setText(R.string.common_clear);
        binding.tvSave.setText(R.string.common_save);
    }
    @Override public void onResume() {
        super.onResume();
        // The banner is refreshed on resume because connection changes are not delivered while the
        // page is deselected.
        binding.clytConnectState.setVisibility(MApp.getDeviceDelegate().isDeviceConnected() ? View.GONE : View.VISIBLE);
    }
    @Override public void onSelectStateChanged(boolean selected) {
        super.onSelectStateChanged(selected);
        if (selected) {
            // Device events reach this page only while it is the selected tab, and release also
            // unregisters the callback.
            MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
        } else {
            MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        }
    }
    @Override public boolean isBusy() {
        return binding.ivRecord.isSelected();
    }
    @Override public void onTranslateStatus(EngError status, int callbackType,
                                            SttResult sttResult, TransResult transResult, TtsResult ttsResult, OcrResult ocrResult) {
        // Only the three recording errors and ERR_STOP_ALL are handled. Every other error status
        // is ignored here.
        if (status != EngError.ERR_NONE) {
            if (EngError.ERR_RECORD_OPEN.equals(status)
                    || EngError.ERR_RECORD_CACHE_FILE.equals(status)
                    || EngError.ERR_RECORD_OTHER.equals(status)) {
                showErrorDialog(status);
                stopTimer();
                // The timer stops at once, but the UI returns to idle only when the error dialog
                // is confirmed. The toast shows the same message as the dialog.
                SingleToast.show(BaseApp.getContext(), status.errorMsgRes); // 底部吐司提示 弹窗也提示一次
            } else if (EngError.ERR_STOP_ALL.equals(status)) {
                // After a stop-all, the UI is reset only if a session was running and had produced
                // text. An idle page, or one with no text yet, is left as it is.
                if (isBusy() && !TextUtils.isEmpty(origText)) {
                    stopTimer();
                    updateRecordingUi(false);
                }
            }
        } else {
            if (callbackType == 10010) {
                // The clock restarts from zero only when no raw text exists yet. A restart after
                // stopping without saving or clearing therefore keeps counting from the previous
                // elapsed time.
                if (origRawText.length() == 0) {
                    elapsedTime = 0L;
                    startTimeMillis = System.currentTimeMillis();
                }
                startTimer();
            } else if (callbackType == 10050) {
                // Every result is appended to the raw buffer with the current elapsed time, both
                // partial and final.
                origRawText.append(RecordTransUtils.formatResult(elapsedTime, sttResult.result, sttResult.isFinal));
                String result = RecordTransUtils.getSimpleDisplayText(elapsedTime, sttResult.result, sttResult.isFinal);
                String text;
                // Final results are kept in origText. Partial ones are shown after it without
                // being stored, so the next result replaces them. Example: origText "A" and
                // partial "B" show "AB", then final "BC" makes origText "ABC".
                if (sttResult.isFinal) {
                    origText.append(result);
                    text = origText.toString();
                } else {
                    text = origText + result;
                }
                binding.tvOrig.setText(text);
                // Scrolling is posted so that it runs after the new text has been laid out.
                binding.tvOrig.post(() -> binding.svOrig.fullScroll(ScrollView.FOCUS_DOWN));
                binding.ivOrigCopy.setVisibility(View.VISIBLE);
            } else if (callbackType == 10070) {
                // Stops the clock and returns the UI to idle without clearing any buffers.
                stopTimer();
                updateRecordingUi(false);
            } else if (callbackType == 20020) {
                // Each translation is treated as final and appended to both buffers. While idle,
                // the view is not updated, and the text appears on the next updateRecordingUi
                // call.
                transRawText.append(RecordTransUtils.formatResult(elapsedTime, transResult.result, true));
                String result = RecordTransUtils.getSimpleDisplayText(elapsedTime, transResult.result, true);
                transText.append(result);
                String text = transText.toString();
                if (binding.ivRecord.isSelected()) {
                    binding.tvTrans.setText(text);
                }
                binding.tvTrans.post(() -> binding.svTrans.fullScroll(ScrollView.FOCUS_DOWN));
                binding.ivTransCopy.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override public void release() {
        super.release();
        if (handler != null) {
            // Drops pending timer ticks so the handler stops posting after the fragment is
            // released.
            handler.removeCallbacksAndMessages(null);
        }
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
    }
    /**
     * 屏蔽手机的铃声和音乐声音
     */
    private void muteVolumes() {
        AudioManager mAudioMgr = (AudioManager) MApp.get().getSystemService(Context.AUDIO_SERVICE);
        // The current levels are read before muting so that restoreVolumes can put them back.
        userRingVolume = mAudioMgr.getStreamVolume(AudioManager.STREAM_RING);
        userMusicVolume = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        log("disableRing mUserRingVolume=" + userRingVolume + ", mUserMusicVolume=" + userMusicVolume);
        setStreamVolumes(mAudioMgr, 0, 0);
        log("disableRing after disabled ring=" + mAudioMgr.getStreamVolume(AudioManager.STREAM_RING) + ", music=" + mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
    private void restoreVolumes() {
        // The restore runs one second later on the main thread through the record button's view.
        binding.ivRecord.postDelayed(() -> {
            log("resetRing mUserRingVolume=" + userRingVolume + ", mUserMusicVolume=" + userMusicVolume);
            setStreamVolumes((AudioManager) MApp.get().getSystemService(Context.AUDIO_SERVICE), userRingVolume, userMusicVolume);
        }, 1000);
    }
    private void setStreamVolumes(AudioManager audioManager, int ringVolume, int musicVolume) {
        // Each stream is set in its own try block, so a failure on music does not skip ring.
        // Failures are only logged.
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
        } catch (Exception e) {
            log("setStreamVolume STREAM_MUSIC failed : " + LogUtils.getCause(e));
        }
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
        } catch (Exception e) {
            log("setStreamVolume STREAM_RING failed : " + LogUtils.getCause(e));
        }
    }

    /**
     * Sets the busy flag that isBusy reads and always redraws the clock and both texts from the
     * display buffers.
     */
    private void updateRecordingUi(boolean isBusy) {
        updateTimeText();
        binding.ivRecord.setSelected(isBusy); // 依赖状态
        binding.tvOrig.setText(origText);
        binding.tvTrans.setText(transText);
        if (isBusy) {
            binding.tvLeftLg.setVisibility(View.GONE);
            binding.tvRightLg.setVisibility(View.GONE);
            binding.ivHistory.setVisibility(View.GONE);
            binding.tvTime.setVisibility(View.VISIBLE);
            binding.ivOrigCopy.setVisibility(View.GONE);
            binding.ivTransCopy.setVisibility(View.GONE);
            // Keeps the screen awake while recording, and the idle branch clears the flag again.
            if (getActivity() != null) getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            binding.tvLeftLg.setVisibility(View.VISIBLE);
            binding.tvRightLg.setVisibility(View.VISIBLE);
            binding.ivHistory.setVisibility(View.VISIBLE);
            binding.tvTime.setVisibility(View.GONE);
            // When idle, a copy button is visible only if its text buffer is not empty.
            if (TextUtils.isEmpty(origText))  binding.ivOrigCopy.setVisibility(View.GONE);
            else binding.ivOrigCopy.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(transText))  binding.ivTransCopy.setVisibility(View.GONE);
            else binding.ivTransCopy.setVisibility(View.VISIBLE);
            if (getActivity() != null) getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 弹出保存对话框
     */
    private void showSaveDialog() {
        if (getActivity() == null)  return;
        // The tvSave click already checks this. The early return keeps the dialog from showing
        // with nothing to save.
        if (TextUtils.isEmpty(origRawText))  return;
        int record_count = SPUtils.getInt(MApp.get(), RECORD_NAME_COUNT_KEY, 1);
        // The default name is the page title with spaces removed, followed by "_" and the counter.
        // With the counter at 3 it ends in "_3", and a missing preference gives "_1".
        String recordDefaultName = MApp.get().getString(R.string.activity_main_convert_trans).replaceAll(" ", "") + "_" + record_count;
        new SimpleEditDialog(getActivity())
                .setMaxLength(30)
                .setMessage(R.string.common_save)
                .setContentText(recordDefaultName)
                .setHintText(R.string.common_edt_input_file_name_hint)
                .setNegativeButton(R.string.common_cancel, (dialog, input) -> {
                    updateRecordingUi(false);
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.common_confirm, (dialog, input) -> {
                    // The file identifier is the session start time in milliseconds as a string,
                    // so all files from one save share it.
                    final String md5Id = String.valueOf(startTimeMillis);
                    // Example: " my-talk " becomes "my_talk". An input made only of spaces becomes
                    // empty and is rejected with a hint.
                    final String userDefineRecordName = input.trim().replaceAll("-", "_");
                    if (TextUtils.isEmpty(userDefineRecordName)) {
                        SingleToast.show(getContext(), R.string.common_edt_input_file_name_hint);
                        return;
                    }
                    File audioFile = RecordTransUtils.getRecordFile(BaseApp.getContext(), md5Id, origLanguage, transLanguage, userDefineRecordName, elapsedTime);
                    // The name is checked by trying a sibling probe file with a "test" prefix in
                    // the same folder, and the probe is deleted afterwards. Deleting it only logs
                    // on failure.
                    File tmp = new File(audioFile.getParent(), "test" + audioFile.getName());
                    if (!FileUtils.isFileCreatable(tmp)) {
                        SingleToast.show(getContext(), R.string.common_edt_input_file_name_illegal_hint);
                        return;
                    }
                    if (tmp.exists() && !tmp.delete()) {
                        log("delete file failed : " + tmp.getPath());
                    }
                    // From here the dialog is gone and the loading overlay covers the page until
                    // the write finishes or fails.
                    updateRecordingUi(false);
                    dialog.dismiss();
                    binding.clytLoading.setVisibility(View.VISIBLE);
                    // The files are written on an io thread and the result is handled on the main
                    // thread. The disposable is tracked by the base class.
                    addDisposable(Single.create(emitter -> {
                        // 保存原文件
                        if (origRawText.length() > 0) {
                            File fileOrig = RecordTransUtils.getRecordSttFile(BaseApp.getContext(), md5Id, origLanguage, transLanguage, userDefineRecordName);
                            FileOutputStream fos = new FileOutputStream(fileOrig);
                            // The text is encoded with the platform's default charset. An
                            // exception here goes to the error handler, which shows the fail
                            // dialog.
                            fos.write(origRawText.toString().getBytes());
                            fos.close();
                        }
                        // 保存翻译文件
                        if (transRawText.length() > 0) {
                            FileOutputStream fos;
                            File fileTrans = RecordTransUtils.getRecordTransFile(BaseApp.getContext(), md5Id, origLanguage, transLanguage, userDefineRecordName);
                            fos = new FileOutputStream(fileTrans);
                            fos.write(transRawText.toString().getBytes());
                            fos.close();
                        }
                        emitter.onSuccess(true);
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                binding.clytLoading.setVisibility(View.GONE);
                                // The buffers are cleared and the counter is increased only after
                                // both writes succeed. A failed save keeps the text, so the user
                                // can try again.
                                origText = new StringBuilder();
                                transText = new StringBuilder();
                                origRawText = new StringBuilder();
                                transRawText = new StringBuilder();
                                updateRecordingUi(isBusy());
                                SPUtils.putInt(MApp.get(), RECORD_NAME_COUNT_KEY, record_count + 1);
                                SingleToast.show(BaseApp.getContext(), R.string.common_save_success);
                            }, throwable -> {
                                binding.clytLoading.setVisibility(View.GONE);
                                showSaveFailDialog();
                            }));
                }).show();
    }
    private boolean hasDndPermission() {
        return true;
    }

    private void openDndSettings() {
        // Notification policy settings exist from API 23 onward. On older versions this does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            startActivity(intent);
        }
    }

    private void showDndPermissionDialog() {
        if (getContext() == null)  return;
        new SimpleMsgDialog(getContext())
                .setMessage(R.string.common_desc_about_dnd_permission)
                .setNegativeButton(R.string.common_dnd_reject_and_start, (dialog, which) -> {
                    Translator.from(BaseApp.getContext()).startRecordAndTrans(OnlineCredentialProvider.get(), origLanguage, transLanguage, "A6", true, null, RecordTransFragment.this);
                    updateRecordingUi(!isBusy());
                    dialog.dismiss();
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    openDndSettings();
                    dialog.dismiss();
                }).show();
    }

    private void showSaveFailDialog() {
        if (getContext() == null)  return;
        new SimpleMsgDialog(getContext())
                .setMessage(R.string.common_save_fail)
                .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                    // Returns the UI to idle. The buffers are kept because the failed save did not
                    // clear them.
                    updateRecordingUi(false);
                    dialog.dismiss();
                }).show();
    }
    private void showErrorDialog(EngError error) {
        if (getContext() == null)  return;
        new SimpleMsgDialog(getContext())
                .setMessage(error.errorMsgRes)
                .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                    updateRecordingUi(false);
                    dialog.dismiss();
                }).show();
    }
    private void startTimer() {
        // Pending ticks are removed first so that only one tick chain runs. Two chains would
        // advance the clock twice per second.
        handler.removeMessages(TIMER_MESSAGE_WHAT);
        handler.sendEmptyMessage(TIMER_MESSAGE_WHAT);
    }
    private void stopTimer() {
        // Removing the pending tick ends the chain, because each tick schedules the next one
        // itself.
        handler.removeMessages(TIMER_MESSAGE_WHAT);
    }
    private final int TIMER_MESSAGE_WHAT = 1;
    private class TimerHandlerCallback implements Handler.Callback {
        @Override public boolean handleMessage(Message msg) {
            // The tick shows the current value before adding a second. The first tick therefore
            // displays 00:00, and the next one, a second later, displays 00:01.
            handler.removeMessages(TIMER_MESSAGE_WHAT);
            updateTimeText();
            elapsedTime += 1000;
            handler.sendEmptyMessageDelayed(TIMER_MESSAGE_WHAT, 1000);
            return true;
        }
    }

    public void loadLanguages() {
        origLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(ORIG_LANG_PREF_KEY);
        // The translation language is looked up with the source language passed as the second
        // argument, and both labels are refreshed from the resolved values.
        transLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(TRANS_LANG_PREF_KEY, origLanguage);
        binding.tvLeftLg.setText(origLanguage.resIdDesc);
        binding.tvRightLg.setText(transLanguage.resIdDesc);
    }
}
