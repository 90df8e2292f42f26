/*
 * Runs a two-sided speech translation screen. Tapping the voice button starts Translator recording
 * in free-talk mode, and the engine's status callback turns recognition results into
 * TransResultBean rows; two RecyclerViews show these rows and share one list. A 60-second
 * chronometer countdown and idleTimer bound each session, and RecordPromptTimer stops recording
 * after 10 seconds without a new final result and asks whether to continue. Final results are also
 * gathered into a FreeTransResultRecordBean, which the save dialog names and persists. Device
 * callbacks, three broadcasts, timers and click handlers share a set of boolean flags, and these
 * flags decide which path may stop recording or open the save dialog.
 */
package belreria.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.IPermission;
import link.zhidou.app.base.SingleToast;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.FreeTransResultRecordBean;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.ble.DeviceConsts;
import link.zhidou.free.talk.ble.OnDeviceLoginStateCallback;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.ble.OnlineCredentialProvider;
import link.zhidou.free.talk.databinding.FragmentFreeTranslateBinding;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.RecordFreeActivity;
import link.zhidou.free.talk.utils.DateUtils;
import link.zhidou.free.talk.utils.Util;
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
import link.zhidou.translate.engine.record.VoiceRecorder;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdwidget.popup.SimpleEditDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

import translate.TransResultAdapter;

import io.reactivex.rxjava3.core.Single;


public class FreeTalkFragment extends BaseHomeFragment<FragmentFreeTranslateBinding>
        implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches for the result of LanguageSelectActivity.
     */
    public static final int REQUEST_SELECT_LANGUAGE = 0x1FF1;
    public static final boolean DEBUG = false;
    public boolean isInPictureInPicture;
    /**
     * Filled by initMediaRecorder: saveDir is the /word folder and recordPath is the file the
     * MediaRecorder writes to. saveRecordingToFile stores recordPath on the record and then sets
     * it to null.
     */
    public String saveDir;
    public String recordSubDir;
    public MediaRecorder mediaRecorder;
    public String recordPath;
    public File recordFile;


    /**
     * Set when showSaveDialog opens and stored as the record's end time.
     */
    public long endTime;
    /**
     * Generated name from initMediaRecorder; when it is set, showSaveDialog offers it as the
     * default file name.
     */
    public String fileName;
    /**
     * Chronometer offset saved by pauseChronometer as elapsedRealtime minus base, and reused by
     * startChronometer; zero means start fresh. In countdown mode the base lies in the future, so
     * the saved value is negative.
     */
    public long pausedElapsed;
    /**
     * Time the current session began, set when the voice button starts recording and used as the
     * record's start time.
     */
    public long startTime;
    public MediaPlayer mediaPlayer;
    private static final float DEFAULT_ROTATION = 180;
    public int recordStatus;
    /**
     * Source and target languages, loaded by refreshLanguages from PolicyManager under the two
     * preference keys below.
     */
    public Language origLanguage;
    public Language transLanguage;
    public final String origLangPrefKey = "PREF_FREE_ORIG_LANG";
    public final String transLangPrefKey = "PREF_FREE_TRANS_LANG";
    /**
     * Both adapters wrap the same transResults list (mode 0 on top, mode 1 below), so every change
     * to that list has to be reported to both for them to stay in step.
     */
    public TransResultAdapter topAdapter;
    public TransResultAdapter bottomAdapter;
    /**
     * 录音状态 true--录音中 false--未录音
     */
    public boolean isRecordingVoice = false;
    /**
     * Main-looper handler used to post wave animation work to the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * While true, the title buttons act as select-all and delete, and Back leaves this mode
     * instead of going through the base key handling.
     */
    public boolean isSelectionMode = false;
    /**
     * Mirror of the FONT_SIZE preference, 18 when unset, reread in initView and onResume.
     */
    public int fontSize = 18;
    /**
     * Animators kept from the last rotateViews call.
     */
    public ObjectAnimator contentRotateAnim;
    public ObjectAnimator rotateRightAnim;
    public ObjectAnimator tipRotateAnim;

    // 列表数据容器
    public final List<TransResultBean> transResults = new ArrayList<>();
    /**
     * Rows picked in selection mode; select-all fills it with every entry of transResults, and
     * leaving the mode empties it.
     */
    public final List<TransResultBean> selectedResults = new ArrayList<>();

    /**
     * Applies the SysLocale carried by the display-locale broadcast to this fragment's resources
     * and reloads the title and voice tip texts; any exception is printed and ignored.
     */
    public final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                SysLocale sysLocale = (SysLocale) intent.getSerializableExtra("SysLocale");

                SysLocale.setResourceToLocale(getContext(), sysLocale);
                mBinding.tvTitle.setText(R.string.simultaneous_interpretation);
                mBinding.tvVoiceTip.setText(R.string.sound_wave_prompt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Key under which this screen's TransResultBean rows are loaded, saved and cleared; initView
     * makes it distinct per instance by appending the current time.
     */
    public String sessionId;
    public String recordSource;
    /**
     * Background thread whose handler runs FileWriteCallback, so stream writes and closes happen
     * off the UI thread.
     */
    public HandlerThread workerThread;
    public Handler workerHandler;

    /**
     * Sets the rotation of the upper list, the rotate button and the top tip together. Each
     * animator runs from 0 to angle with zero duration, so the views jump straight to the target:
     * 180 turns them upside down and 0 restores them.
     */
    public final void rotateViews(float angle) {
        contentRotateAnim = ObjectAnimator.ofFloat(mBinding.rvContent, "rotation", 0, angle);
        contentRotateAnim.setDuration(0);
        contentRotateAnim.start();

        rotateRightAnim = ObjectAnimator.ofFloat(mBinding.ivRotateRight, "rotation", 0, angle);
        rotateRightAnim.setDuration(0);
        rotateRightAnim.start();

        tipRotateAnim = ObjectAnimator.ofFloat(mBinding.tvTip, "rotation", 0, angle);
        tipRotateAnim.setDuration(0);
        tipRotateAnim.start();
    }

    /**
     * Handles messages on workerThread. Codes 10050 and 20020 write msg.obj to the original or
     * translated stream, and codes 0 and 10070 close both streams. Returning true marks every
     * message as handled, including unknown codes.
     */
    public class FileWriteCallback implements Handler.Callback {

        public FileOutputStream origStream, transStream;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Code 0 also sets the fields to null, so later write messages are skipped;
                    // 10070 closes the streams without clearing the fields.
                    closeQuietly(origStream, transStream);
                    origStream = null;
                    transStream = null;
                    break;
                case 10010:
                    onPrepareFiles();
                    break;
                case 10050:
                    writeOriginalText(msg);
                    break;
                case 20020:
                    writeTranslatedText(msg);
                    break;
                case 10070:
                    closeQuietly(origStream, transStream);
                    break;
            }
            return true;
        }

        /**
         * Writes msg.obj, which must be a String, as bytes in the platform default charset.
         * Nothing happens when the stream is null or the text is null or empty; a failed write is
         * printed and the stream is left as it is.
         */
        public final void writeOriginalText(Message msg) {
            if (origStream != null && !TextUtils.isEmpty((CharSequence) msg.obj)) {
                try {
                    origStream.write(((String) msg.obj).getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Same rules as writeOriginalText, applied to the translated stream.
         */
        public final void writeTranslatedText(Message msg) {
            if (transStream != null && !TextUtils.isEmpty((CharSequence) msg.obj)) {
                try {
                    transStream.write(((String) msg.obj).getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Closes each non-null argument in order; a null array or a null entry is skipped, and an
         * exception from one close is printed without stopping the rest.
         */
        public final void closeQuietly(Closeable... closeables) {
            if (closeables != null) {
                for (Closeable closeable : closeables) {
                    if (closeable != null) {
                        try {
                            closeable.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        public final void onPrepareFiles() {
        }
    }

    /**
     * On the stop broadcast, marks the stop as coming from outside and then stops the chronometer
     * and recording. While that flag stays set, a later RecordPromptTimer finish ends recording
     * without showing its continue dialog.
     */
    public final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isActionStopped = true;
            isTranslating = true;
            stopAndHideChronometer();
            stopVoiceRecording();
        }
    };
    /**
     * Clears the external-stop flag, so RecordPromptTimer may show its continue dialog again.
     */
    public final BroadcastReceiver startReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isActionStopped = false;
        }
    };

    // 60 秒倒计时，结束后停止录音
    public CountDownTimer idleTimer = new CountDownTimer(60000L, 1000L) {
        // When 60 s run out, sets isTimedOut so RecordPromptTimer will not ask to continue,
        // cancels that prompt and stops recording. When a final result is waiting to be saved, the
        // save dialog opens as well.
        @Override
        public void onFinish() {
            isTimedOut = true;
            recordPromptTimer.cancel();
            onIdleTimeout();
            if (hasPendingSave) {
                stopAndHideChronometer();
                stopVoiceRecording();
                showSaveDialog();
                return;
            }
            onIdleTimeout();
            stopVoiceRecording();
            stopAndHideChronometer();
        }

        // Each second, hides the chronometer if a stop was requested and nothing is waiting to be
        // saved.
        @Override
        public void onTick(long millisUntilFinished) {
            if (isStopRequested && !hasPendingSave) {
                stopAndHideChronometer();
            }
        }
    };

    /**
     * Guards the one-time scroll to the newest row on the first selection of this page.
     */
    public boolean hasInitialized = false;
    /**
     * When true, the chronometer counts down from 60 s and its tick listener ends the session at
     * zero; when false, it counts up from zero.
     */
    public boolean isCountdownMode = true;

    /**
     * Builds and starts a MediaRecorder that records microphone audio as AMR-NB in a 3GPP
     * container. Above API 29 the folder sits under the app's external files directory, otherwise
     * under the external storage root; both paths end in /word, and the folder is created if
     * absent.
     */
    public void initMediaRecorder() {

        saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/word";
        if (Build.VERSION.SDK_INT > 29) {
            saveDir = getContext().getExternalFilesDir(null).getAbsolutePath() + "/word";
        }
        recordSubDir = "record";

        mediaRecorder = new MediaRecorder();
        // MediaRecorder requires this order: source, then output format, then encoder and output
        // file, then prepare and start. Calling these out of order throws IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 设置音频编码器
        File folder = new File(saveDir);
        if (!folder.exists()) {//如果文件夹不存在，则新建一个
            folder.mkdirs();
        }
        fileName = Util.getSimultaneousInterpretationFileName();
        recordPath = saveDir + File.separator + fileName + ".mp3";
        mediaRecorder.setOutputFile(recordPath);
        // An existing file with the same generated name is deleted first, so the recording starts
        // from an empty file.
        recordFile = new File(recordPath);
        if (recordFile.exists()) {
            recordFile.delete();
        }
        try {
            // If prepare throws, the IOException is logged and start is skipped, leaving
            // mediaRecorder created but not recording.
            mediaRecorder.prepare();
            mediaRecorder.start();
            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mediaRecorder, int i, int i1) {

                }
            });
        } catch (IOException e) {
            log("prepare()failed" + e.getMessage());
        }
    }


    /**
     * True between onStart and onStop.
     */
    public boolean isStarted;
    /**
     * Row being built for the current utterance. The first interim result creates it, later
     * results refresh it, and it goes back to null once a final result is saved or an error
     * removes it.
     */
    public TransResultBean currentResult;
    /**
     * Final original and translated pairs of this session, which saveRecordingToFile serializes to
     * JSON.
     */
    public List<FreeTransResultRecordBean.TextBean> currentTexts = new ArrayList<>();
    /**
     * Session record created at the first final result; null means there is nothing to save.
     */
    public FreeTransResultRecordBean currentRecord;
    public StringBuilder textBuilder = new StringBuilder();
    /**
     * Receives every engine event; `what` selects the kind of event, and only the payload that
     * matches it is read.
     */
    public final Translator.OnTranslateCallback translateCallback = new Translator.OnTranslateCallback() {
        @Override
        public void onTranslateStatus(EngError err, int what, SttResult sttResult, TransResult transResult, TtsResult ttsResult, OcrResult ocrResult) {
            // On any error, an unfinished current row is removed from the list and both adapters
            // and deleted from storage. Errors with what 30040, or ERR_STOP_ALL, end there
            // silently; others show a toast and reset isTranslating and hasPendingSave, so the
            // timer and panel paths skip the save dialog.
            if (!EngError.ERR_NONE.equals(err)) {
                log("onTranslateStatus error: " + err.name());
                if (currentResult != null && !currentResult.isValid()) {
                    int index = transResults.indexOf(currentResult);
                    if (index >= 0) {
                        if (transResults.remove(currentResult)) {
                            topAdapter.notifyItemRemoved(index);
                            bottomAdapter.notifyItemRemoved(index);
                        }
                    }

                    currentResult.delete();
                    currentResult = null;
                }

                if (what == 30040 || EngError.ERR_STOP_ALL.equals(err)) {
                    return;
                }
                SingleToast.showLong(BaseApp.getContext(), err.errorMsgRes);
                isTranslating = false;
                hasPendingSave = false;
                return;
            }
            switch (err) {
                case ERR_NONE:
                    // Event 10010 is forwarded to workerHandler, whose callback calls
                    // onPrepareFiles on the worker thread.
                    if (10010 == what) {
                        workerHandler.sendEmptyMessage(10010);
                    }
                    break;
                case ERR_RECORD_OPEN:
                case ERR_RECORD_CACHE_FILE:
                case ERR_RECORD_OTHER:
                    SingleToast.show(BaseApp.getContext(), err.errorMsgRes);
                    break;
                case ERR_STOP_ALL:
                    if (VoiceRecorder.isRecording()) {
                        workerHandler.sendEmptyMessage(10070);
                    }
                    break;
                default:
                    break;
            }
            // For 20020 with an empty translation, the last row is dropped if its translation is
            // also empty; after the removal the list size equals the removed index, which is what
            // the lower adapter is told. Any other 20020, including a null transResult, just ends
            // the current row and resets textBuilder.
            if (20020 == what) {
                if (transResult != null && TextUtils.isEmpty(transResult.result)) {
                    if (transResults.size() > 0 && TextUtils.isEmpty(transResults.get(transResults.size() - 1).transText)) {
                        transResults.remove(transResults.size() - 1);
                        bottomAdapter.notifyItemRemoved(transResults.size());
                    }
                    topAdapter.notifyDataSetChanged();
                    topAdapter.notifyItemInserted(transResults.size());
                    currentResult = null;
                    return;
                } else {
                    currentResult = null;
                    textBuilder = new StringBuilder();
                    isTranslating = false;
                    return;
                }
            } else if (10050 == what) {
                // 10050 carries an STT result, interim or final. Setting isTranslating makes
                // RecordPromptTimer cancel itself on its next tick.
                isTranslating = true;
                // Lists are shown while recording, or while a final result awaits saving; after a
                // stop with nothing pending, the tips stay in front.
                if (!isStopped || hasPendingSave) {
                    setTipAndListVisibility(View.GONE, View.VISIBLE);
                } else {
                    setTipAndListVisibility(View.VISIBLE, View.GONE);
                }
                // The target is the opposite of the recognized language. With origLanguage en and
                // transLanguage zh, speech recognized as zh is stored as translated to en, and
                // anything else as translated to zh.
                addTranslatedResult(
                        sttResult.langOrig,
                        sttResult.langOrig == transLanguage ? origLanguage : transLanguage,
                        sttResult.result,
                        sttResult.translation,
                        false,
                        sttResult.isFinal
                );

            } else if (10070 == what) {
                // 10070 is also forwarded to the worker, which closes the text streams, and the
                // last recognized text replaces the current row's original text; this assumes the
                // current row is the last entry.
                workerHandler.sendEmptyMessage(what);
                if (currentResult != null) {
                    currentResult.origText = sttResult.result;
                    topAdapter.notifyItemChanged(transResults.size() - 1);
                    mBinding.rvContent.scrollToPosition(topAdapter.getItemCount() - 1);
                    bottomAdapter.notifyItemChanged(transResults.size() - 1);
                    mBinding.rvContentDown.scrollToPosition(bottomAdapter.getItemCount() - 1);
                }
            } else if (10030 == what) {
                // Volume is doubled by a left shift before it drives the wave view, e.g. 25
                // becomes 50.
                mBinding.waveLineView.setVolume(sttResult.volume << 1);
            } else if (10080 == what) {
                // 10080 stops and hides the wave line while the voice view is visible.
                if (mBinding.vVoice.getVisibility() == View.VISIBLE) {
                    mBinding.waveLineView.stopAnim();
                    mBinding.waveLineView.setVisibility(View.GONE);
                }
            }
        }
    };

    public int retryCount = 0;

    /**
     * Prompt timer of 10 s with 1 s ticks. It is restarted after every final result, so it
     * finishes only when 10 s pass without a new final result and nothing cancels it.
     */
    public CountDownTimer recordPromptTimer = new RecordPromptTimer(10 * 1000, 1000);

    /**
     * Shows the loading view, then loads this session's stored rows, keeping at most the newest
     * 1000. With 1200 stored, entries 200 to 1199 are shown and deleteTimeBefore gets entry 200's
     * createTime and the sessionId; with fewer, all rows are shown and 0 is passed on. Success and
     * failure both hide the loading view, and the count is only logged.
     */
    @Override
    public void initData() {
        mBinding.clytLoading.setVisibility(View.VISIBLE);
        setTipAndListVisibility(View.VISIBLE, View.GONE);
        addDisposable(
                TransResultBean.load(sessionId)
                        .flatMap(beans -> {
                            clearTransResults();
                            transResults.clear();
                            if (beans.size() > 1000) {
                                transResults.addAll(beans.subList(beans.size() - 1000, beans.size()));
                                topAdapter.notifyItemRangeInserted(0, transResults.size());
                                bottomAdapter.notifyItemRangeInserted(0, transResults.size());
                                scrollListsToBottom();
                                long latest = transResults.get(0).createTime;
                                return TransResultBean.deleteTimeBefore(latest, sessionId);
                            } else {
                                transResults.addAll(beans);
                                topAdapter.notifyItemRangeInserted(0, transResults.size());
                                bottomAdapter.notifyItemRangeInserted(0, transResults.size());
                                scrollListsToBottom();
                                return Single.just(0);
                            }
                        })
                        .subscribe(
                                (count) -> {
                                    log("initData deleted " + count);
                                    mBinding.clytLoading.setVisibility(View.GONE);
                                },
                                (e) -> {
                                    log("initData load failed : \n" + LogUtils.getCause(e));
                                    mBinding.clytLoading.setVisibility(View.GONE);
                                }
                        )
        );
    }

    /**
     * Jumps both lists to their last item without animation; a list whose layout manager is not
     * yet set is skipped.
     */
    public final void scrollListsToBottom() {
        RecyclerView.LayoutManager layoutContent = mBinding.rvContent.getLayoutManager();
        if (layoutContent != null) {
            layoutContent.scrollToPosition(topAdapter.getItemCount() - 1);
        }
        RecyclerView.LayoutManager layoutDown = mBinding.rvContentDown.getLayoutManager();
        if (layoutDown != null) {
            layoutDown.scrollToPosition(bottomAdapter.getItemCount() - 1);
        }
    }

    /**
     * Applies the FONT_SIZE preference in sp, 18 when unset, to the two language labels and the
     * two connection texts.
     */
    public final void applyFontSize() {
        int size = SPUtils.getInt(getActivity(), "FONT_SIZE", 18);
        float textSize = size;
        mBinding.tvLeftLg.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        mBinding.tvRightLg.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        mBinding.tvConnectInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        mBinding.tvConnect.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * In countdown mode, each tick strips the leading minus sign that Chronometer shows while its
     * base is in the future, so the display reads 01:00, 00:59 and onward. Once elapsedRealtime
     * reaches the base, 60 s after a fresh start, the chronometer stops, recording ends and the
     * save dialog opens.
     */
    @Override
    public void initListener() {
        super.initListener();
        mBinding.chronometerFree.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (isCountdownMode) {
                    String formattedTime = mBinding.chronometerFree.getText().toString().substring(1);
                    mBinding.chronometerFree.setText(formattedTime);
                    if (SystemClock.elapsedRealtime() - mBinding.chronometerFree.getBase() >= 0) {
                        mBinding.chronometerFree.stop();
                        stopAndHideChronometer();
                        stopVoiceRecording();
                        showSaveDialog();
                    }
                }
            }
        });
    }

    /**
     * Creates the sessionId, starts the worker thread, binds both lists to the shared transResults
     * and wires the clicks. It registers the three broadcast receivers that onDestroy unregisters,
     * loads the languages and applies the saved rotation.
     */
    @Override
    public void initView(View view) {
        sessionId = "free" + System.currentTimeMillis();
        recordSource = "RECORD_FREE_TRANSLATE";
        fontSize = SPUtils.getInt(getActivity(), "FONT_SIZE", 18);
        // HandlerThread.getLooper returns null for a thread that was never started, so start has
        // to come before the handler is built.
        workerThread = new HandlerThread("MainRecordTransFragment");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), new FileWriteCallback());
        topAdapter = new TransResultAdapter(getContext(), transResults, 0);
        mBinding.rvContent.setAdapter(topAdapter);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        // Mode 1 draws the same data as mode 0 for the lower list, since both adapters share
        // transResults.
        bottomAdapter = new TransResultAdapter(getContext(), transResults, 1);
        mBinding.rvContentDown.setAdapter(bottomAdapter);
        mBinding.rvContentDown.setLayoutManager(new LinearLayoutManager(getContext()));

        mBinding.tvConnect.setOnClickListener(this);
        mBinding.ivTitleLeftBtn.setOnClickListener(this);
        mBinding.ivTitleRightBtn.setOnClickListener(this);
        mBinding.tvLeftLg.setOnClickListener(this);
        mBinding.tvRightLg.setOnClickListener(this);
        mBinding.ivRotateRight.setOnClickListener(this);
        mBinding.clVoice.setOnClickListener(this);
        mBinding.ivShare.setOnClickListener(this);
        mBinding.imFreeRecord.setOnClickListener(this);
        mBinding.imFreeShare.setOnClickListener(this);
        mBinding.imVoice.setOnClickListener(this);

        ReceiverCompat.registerReceiver(
                getContext(), localeReceiver,
                "link.zhidou.free.talk.ui.fragment.HomeBelreRiaFragment.ACTION_DISPLAY_LOCALE_CHANGED"
        );
        ReceiverCompat.registerReceiver(
                getContext(), stopReceiver,
                "link.zhidou.free.talk.ui.fragment.HomeBelreRiaFragment.ACTION_STOP_ACTION"
        );
        ReceiverCompat.registerReceiver(
                getContext(), startReceiver,
                "link.zhidou.free.talk.ui.fragment.HomeBelreRiaFragment.ACTION_START_ACTION"
        );

        refreshLanguages();

        if (DeviceConsts.BelreRiaConsts.isRotate(MApp.get())) {
            rotateViews(DEFAULT_ROTATION);
        } else {
            rotateViews(0);
        }
    }

    /**
     * Reports the engine's recording state; the language buttons do nothing while it is true.
     */
    @Override
    public boolean isBusy() {
        return VoiceRecorder.isRecording();
    }

    /**
     * Saves a new row, appends it, notifies the upper adapter and animates the upper list to the
     * new row.
     */
    public final void addTransResult(Language origLang, Language transLang, String origText, String transText, boolean isFloatVisible) {
        TransResultBean record = new TransResultBean(
                System.currentTimeMillis(),
                origLang,
                transLang,
                origText,
                transText,
                isFloatVisible
        );
        log("addTransResult " + record);
        record.save();
        transResults.add(record);
        topAdapter.notifyItemInserted(transResults.size() - 1);
        mBinding.rvContent.smoothScrollToPosition(transResults.size() - 1);
    }

    /**
     * Cancels the prompt timer if one exists; cancelling a CountDownTimer that is not running has
     * no effect.
     */
    public final void cancelRecordPromptTimer() {
        if (recordPromptTimer != null) {
            recordPromptTimer.cancel();
        }
    }

    /**
     * Only an OK result for REQUEST_SELECT_LANGUAGE that carries data stores the picked languages
     * under the two preference keys; refreshLanguages then reloads them and updates the labels and
     * tips.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_LANGUAGE && resultCode == Activity.RESULT_OK && data != null) {
            PolicyManager.from(MApp.get()).setCustomLanguage(
                    origLangPrefKey,
                    (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE")
            );
            PolicyManager.from(MApp.get()).setCustomLanguage(
                    transLangPrefKey,
                    (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE")
            );
            refreshLanguages();
        }
    }

    /**
     * Every branch requires an attached activity, and each view matches at most one branch.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() != null) {
            // Opens Bluetooth settings only when checkAndRequestPermissions reports the Bluetooth
            // and notification permissions as granted; otherwise no branch handles the click.
            if (mBinding.tvConnect == v
                    && checkAndRequestPermissions(IPermission.PERMISSION_BLUETOOTH_CONTROL_AND_NOTIFICATION)) {
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            } else if (mBinding.ivTitleRightBtn == v) {
                // Stops the session before opening the record list screen.
                stopVoiceRecording();
                stopAndHideChronometer();
                RecordFreeActivity.startSelf(getContext());
            } else if (mBinding.ivTitleLeftBtn == v) {
                // In selection mode this button selects every row; otherwise it opens the save
                // dialog.
                if (isSelectionMode) {
                    selectedResults.clear();
                    selectedResults.addAll(transResults);
                    topAdapter.notifyItemRangeChanged(0, transResults.size());
                } else {
                    showSaveDialog();
                }
            } else if (mBinding.tvLeftLg == v || mBinding.tvRightLg == v) {
                // Ignored while recording, and offered only when a device is connected. Both sides
                // get the same list: the supported voice languages without ug_CN, filtered through
                // getCommonLanguages with the auto-recognized languages. The tapped side is passed
                // as 0 for left and 1 for right.
                if (isBusy()) {
                    return;
                }
                ArrayList<Language> srcLanguages = new ArrayList<>();
                if (MApp.getDeviceDelegate().getConnectedDevice() != null) {
                    srcLanguages.addAll(PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages());
                    srcLanguages.remove(Language.ug_CN);
                    ArrayList<Language> available = PolicyManager.getCommonLanguages(
                            srcLanguages, PolicyManager.getAutoRecognizedLanguages());
                    LanguageSelectActivity.startForResultFromFragment(
                            this,
                            REQUEST_SELECT_LANGUAGE,
                            mBinding.tvLeftLg == v ? 0 : 1,
                            origLanguage,
                            transLanguage,
                            available,
                            available
                    );
                }
            } else if (mBinding.ivRotateRight == v) {
                // Toggles the stored rotation flag and applies 180 or 0 degrees to match.
                if (DeviceConsts.BelreRiaConsts.isRotate(MApp.get())) {
                    DeviceConsts.BelreRiaConsts.setRotate(MApp.get(), false);
                    rotateViews(0);
                } else {
                    DeviceConsts.BelreRiaConsts.setRotate(MApp.get(), true);
                    rotateViews(DEFAULT_ROTATION);
                }
            } else if (mBinding.imVoice == v) {
                // Needs a connected device and the record permission. When idle and online, it
                // resets the session offset, start time, texts and record, then starts recording;
                // when already recording, it opens the save dialog and then stops. isTimedOut is
                // cleared either way, so RecordPromptTimer may prompt again.
                if (MApp.getDeviceDelegate().isDeviceConnected() && getActivity() != null
                        && checkAndRequestPermissions(IPermission.PERMISSION_RECORD)) {
                    if (!isRecordingVoice) {
                        if (!NetworkState.from(MApp.get()).isConnected()) {
                            SingleToast.show(MApp.get(), R.string.common_error_network);
                            return;
                        }
                        pausedElapsed = 0L;
                        startTime = System.currentTimeMillis();
                        currentTexts.clear();
                        currentRecord = null;
                        startVoiceRecording();
                    } else {
                        showSaveDialog();
                        stopVoiceRecording();
                    }
                    isTimedOut = false;

                }
            } else if (mBinding.imFreeShare == v) {
                stopVoiceRecording();
            } else if (mBinding.clVoice == v) {
                // Closing the voice panel stops everything and offers to save only if a final
                // result is pending.
                stopAndHideChronometer();
                stopVoiceRecording();
                mBinding.clFreeView.setVisibility(View.VISIBLE);
                mBinding.clVoice.setVisibility(View.GONE);
                if (hasPendingSave) {
                    showSaveDialog();
                }
            } else if (mBinding.ivShare == v) {

            }
        }
    }

    /**
     * Does nothing unless a final result has created currentRecord. It stores the texts both as a
     * list and as Gson JSON, along with the chosen name, recordPath, the language names and
     * endTime. After saving, it clears the session state, so a second call does nothing.
     */
    public final void saveRecordingToFile(String fileName) {
        if (currentRecord != null) {
            currentRecord.setTextData(currentTexts);
            String json = new Gson().toJson(currentTexts);

            currentRecord.setVoiceName(fileName);
            currentRecord.setTextBeanString(json);
            currentRecord.setFilePath(recordPath);
            currentRecord.setOrigLanguage(origLanguage.name());
            currentRecord.setTransLanguage(transLanguage.name());
            currentRecord.setEndTime(endTime);
            currentRecord.save();
            currentTexts.clear();
            currentRecord = null;
            recordPath = null;
        }
    }


    /**
     * Sets isStopRequested, which idleTimer's tick reads, hides and stops the chronometer and
     * cancels idleTimer; pausedElapsed is left untouched.
     */
    public final void stopAndHideChronometer() {
        isStopRequested = true;
        mBinding.chronometerFree.setVisibility(View.GONE);
        mBinding.chronometerFree.stop();
        idleTimer.cancel();
    }

    /**
     * Like stopAndHideChronometer, but keeps the chronometer visible and saves the offset. In
     * countdown mode with 20 s left the offset is -20000, and startChronometer later sets the base
     * 20 s ahead, so the countdown resumes at 00:20.
     */
    public final void pauseChronometer() {
        isStopRequested = true;
        mBinding.chronometerFree.setVisibility(View.VISIBLE);
        mBinding.chronometerFree.stop();
        pausedElapsed = SystemClock.elapsedRealtime() - mBinding.chronometerFree.getBase();
        idleTimer.cancel();
    }

    /**
     * Unregisters the three receivers registered in initView, cancels both timers so none of their
     * callbacks fires later, and releases the wave view.
     */
    @Override
    public void onDestroy() {
        ReceiverCompat.unregisterReceiver(getContext(), localeReceiver);
        ReceiverCompat.unregisterReceiver(getContext(), stopReceiver);
        ReceiverCompat.unregisterReceiver(getContext(), startReceiver);
        super.onDestroy();
        cancelRecordPromptTimer();
        idleTimer.cancel();
        if (mBinding != null && mBinding.waveLineView != null) {
            mBinding.waveLineView.release();
        }
    }

    /**
     * Only the chronometer is paused; the engine keeps running until stopVoiceRecording.
     */
    public void pauseRecording() {
        pauseChronometer();
    }

    public void resumeMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.start();
        }
    }


    /**
     * In selection mode, Back is consumed on key down so that only the key-up handler acts on it,
     * by leaving selection mode.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isSelectionMode && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isSelectionMode && keyCode == KeyEvent.KEYCODE_BACK) {
            setSelectMode(false);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reloads the language labels and tips, and resets the fixed texts in the new locale.
     */
    @Override
    public void onLocaleChanged() {
        refreshLanguages();
        mBinding.tvTitle.setText(R.string.simultaneous_interpretation);
        mBinding.tvConnectInfo.setText(R.string.device_not_connected);
        mBinding.tvConnect.setText(R.string.device_connecte);
        mBinding.tvSttNotSupport.setText(R.string.translate_language_stt_unsupport);
    }

    /**
     * Forwards the pause to the wave view, which onResume resumes.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mBinding != null && mBinding.waveLineView != null) {
            mBinding.waveLineView.onPause();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        log("onPictureInPictureModeChanged: " + isInPictureInPictureMode);
        this.isInPictureInPicture = isInPictureInPictureMode;
    }

    /**
     * Shows the connect banner and hides the rotate button unless the device is ready, then
     * rereads the font size and redraws the upper list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MApp.getDeviceDelegate().isDeviceReady()) {
            mBinding.clytConnectState.setVisibility(View.GONE);
            mBinding.ivRotateRight.setVisibility(View.VISIBLE);
        } else {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.ivRotateRight.setVisibility(View.GONE);
        }
        fontSize = SPUtils.getInt(getActivity(), "FONT_SIZE", 18);
        topAdapter.notifyDataSetChanged();
        mBinding.waveLineView.onResume();
    }

    /**
     * Device callbacks are registered only while this page is selected, and removed when it is
     * not; release removes them too. Each selection leaves selection mode, and the first selection
     * scrolls both lists to the end once.
     */
    @Override
    public void onSelectStateChanged(boolean isSelected) {
        super.onSelectStateChanged(isSelected);
        if (isSelected) {
            if (isSelectionMode) {
                setSelectMode(false);
            }
            MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
            MApp.getDeviceDelegate().registerDeviceLoginStateCallback(loginStateCallback);

            if (!hasInitialized) {
                scrollListsToBottom();
                hasInitialized = true;
            }
        } else {
            MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
            MApp.getDeviceDelegate().unRegisterDeviceLoginStateCallback(loginStateCallback);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Override
    public void onTokenChannelChanged() {
    }

    /**
     * Turns one STT result into the current row: the first result of an utterance creates and
     * appends a row, and later interim results refresh that row in place. isFloatVisible is true
     * when the target is origLanguage, that is, when speech was recognized in transLanguage.
     */
    public final void addTranslatedResult(Language origLang, Language transLang, String origText, String transText, boolean isSystemLang, boolean isFinal) {
        // 如果 ASR 识别出来的文本为空或只有一个标点符号，则不处理
        if (TextUtils.isEmpty(origText) || Util.isPunctuation(origText)) {
            return;
        }

        if (currentResult == null) {
            currentResult = new TransResultBean(
                    System.currentTimeMillis(),
                    origLang,
                    transLang,
                    origText,
                    transText,
                    transLang.equals(origLanguage),
                    sessionId
            );
            transResults.add(currentResult);
        } else {
            currentResult.refresh(
                    origLang,
                    transLang,
                    origText,
                    transText,
                    transLang.equals(origLanguage)
            );
            int indexOf = transResults.indexOf(currentResult);
            topAdapter.notifyItemChanged(indexOf);
        }

        // final 结果：加入记录并保存
        if (isFinal) {
            // At the first final result, the record is created with the session start time and
            // that result's languages. Restarting recordPromptTimer gives the speaker 10 s for the
            // next final result, and clearing currentResult makes the next result start a new row.
            FreeTransResultRecordBean.TextBean textBean = new FreeTransResultRecordBean.TextBean(currentResult.origText, currentResult.transText);
            if (currentRecord == null) {
                currentRecord = new FreeTransResultRecordBean(startTime, System.currentTimeMillis(), "word_" + DateUtils.getCurrent(), recordSource, currentResult.origLanguage, currentResult.transLanguage);
            }
            isTranslating = false;
            recordPromptTimer.start();
            currentTexts.add(textBean);
            hasPendingSave = true;
            currentResult.save();
            currentResult = null;
        }
        topAdapter.notifyDataSetChanged();
        bottomAdapter.notifyDataSetChanged();
        mBinding.rvContent.smoothScrollToPosition(transResults.size());
        mBinding.rvContentDown.smoothScrollToPosition(transResults.size());
    }

    /**
     * Clears this session's stored rows, then empties the shared list and redraws both adapters
     * once storage reports success. The size is read beforehand because the range notification
     * needs the old count; failures are ignored and the list is kept.
     */
    public final void clearTransResults() {
        int count = transResults.size();
        addDisposable(
                TransResultBean.clear(sessionId)
                        .subscribe(
                                (deletedCount) -> {
                                    transResults.clear();
                                    topAdapter.notifyItemRangeChanged(0, count);
                                    bottomAdapter.notifyItemRangeChanged(0, count);
                                    topAdapter.notifyDataSetChanged();
                                    bottomAdapter.notifyDataSetChanged();
                                },
                                (ex) -> {
                                }
                        )
        );
    }

    /**
     * Treats elapsed as seconds: 125 gives " 02:05" with a leading space. Minutes are not capped,
     * so 3600 gives " 60:00".
     */
    public final String formatElapsed(long elapsed) {
        return String.format(" %02d:%02d", elapsed / 60, elapsed % 60);
    }

    /**
     * Starts the prompt timer and the chronometer, which also starts idleTimer, and switches to
     * the recording view. It then asks Translator to record and translate in free-talk mode with
     * transLanguage first and origLanguage second; every event comes back through
     * translateCallback.
     */
    public final void startVoiceRecording() {
        startRecordPrompt();
        startChronometer();
        isStopped = false;
        updateTipsLocale(R.string.common_please_speak_hint);
        mBinding.clVoice.setVisibility(View.VISIBLE);
        mBinding.waveLineView.setVisibility(View.VISIBLE);
        showWaveAnimation();
        startWaveAnimDelayed();
        mBinding.imVoice.setBackgroundResource(R.mipmap.icon_blue_voice);
        isRecordingVoice = true;
        isTranslating = false;
        Translator.from(MApp.get())
                .startRecordAndTrans(
                        OnlineCredentialProvider.get(),
                        new Language[]{transLanguage, origLanguage},
                        null,
                        null,
                        translateCallback,
                        SttEngine.Mode.FREE_TALK
                );
    }

    /**
     * Posted to the main looper, so the wave starts and the saved-list view hides after the
     * current message has finished.
     */
    public final void showWaveAnimation() {
        mainHandler.post(() -> {
            log("wave is running ? " + mBinding.waveLineView.isRunning());
            mBinding.waveLineView.setVisibility(View.VISIBLE);
            mBinding.waveLineView.startAnim();
            // 录音中隐藏列表
            mBinding.clFreeView.setVisibility(View.GONE);
        });
    }

    /**
     * Reverse of startVoiceRecording: cancels the prompt, shows the tips and the saved-list view,
     * resets the button and flags, and stops the engine's listening. isStopped, set here, makes
     * later 10050 results keep the tips in front unless a save is pending.
     */
    public final void stopVoiceRecording() {
        cancelRecordPromptTimer();
        setTipAndListVisibility(View.VISIBLE, View.GONE);
        updateTipsLocale(R.string.welcome_to_use_simultaneous_interpretation);
        stopWaveAnim();
        mBinding.clVoice.setVisibility(View.GONE);
        hideWaveAnim();
        mBinding.clFreeView.setVisibility(View.VISIBLE);
        mBinding.imVoice.setBackgroundResource(R.mipmap.icon_white_voice);
        isRecordingVoice = false;
        isTranslating = false;
        isStopped = true;
        Translator.from(MApp.get()).stopListening();
    }

    /**
     * Same steps as tapping the voice panel: stop everything, return to the list view and offer to
     * save when a final result is pending.
     */
    public void closeVoicePanel() {
        stopAndHideChronometer();
        stopVoiceRecording();
        mBinding.clFreeView.setVisibility(View.VISIBLE);
        mBinding.clVoice.setVisibility(View.GONE);
        if (hasPendingSave) {
            showSaveDialog();
        }
    }

    /**
     * Language names are split on the underscore into language and country, and a country of HKT
     * is mapped to HK, so a name split as [zh, HKT] yields Locale zh_HK. Returns early without a
     * context, or when transLanguage's name has no underscore; it assumes origLanguage's name has
     * one too.
     */
    public final void updateTipsLocale(int resId) {
        if (getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(transLanguage.name())) {
            return;
        }
        if (!transLanguage.name().contains("_")) {
            return;
        }
        // The shared Resources are switched to each language in turn, so the same string comes out
        // once per language: tvTipDown in origLanguage and tvTip in transLanguage. The display
        // locale they had is set back at the end.
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();
        Locale displayLocale = config.locale;
        String[] origData = origLanguage.name().split("_");
        String origCountry = origData[1];
        if (!TextUtils.isEmpty(origCountry) && origCountry.equals("HKT")) {
            origCountry = "HK";
        }
        config.locale = new Locale(origData[0], origCountry);
        res.updateConfiguration(config, dm);
        mBinding.tvTipDown.setText(getString(resId));

        res.updateConfiguration(config, dm);
        String[] transData = transLanguage.name().split("_");
        String transCountry = transData[1];
        if (!TextUtils.isEmpty(transCountry) && transCountry.equals("HKT")) {
            transCountry = "HK";
        }
        config.locale = new Locale(transData[0], transCountry);
        res.updateConfiguration(config, dm);
        mBinding.tvTip.setText(getString(resId));
        config.locale = displayLocale;
        res.updateConfiguration(config, dm);
    }

    /**
     * The first value goes to both tips and the second to both lists: (GONE, VISIBLE) shows the
     * lists and (VISIBLE, GONE) shows the tips.
     */
    public final void setTipAndListVisibility(int visible, int gone) {
        mBinding.tvTip.setVisibility(visible);
        mBinding.tvTipDown.setVisibility(visible);
        mBinding.rvContent.setVisibility(gone);
        mBinding.rvContentDown.setVisibility(gone);
    }

    /**
     * Swaps the title icons between select-all/delete and save/clear-all; leaving the mode empties
     * the selection and redraws the upper list.
     */
    public final void setSelectMode(boolean isSelectionMode) {
        this.isSelectionMode = isSelectionMode;
        mBinding.ivTitleLeftBtn.setImageResource(isSelectionMode ? R.mipmap.record_history_select_all : R.mipmap.common_save);
        mBinding.ivTitleRightBtn.setImageResource(isSelectionMode ? R.mipmap.delete : R.mipmap.common_clear_all);
        if (!this.isSelectionMode) {
            selectedResults.clear();
            topAdapter.notifyDataSetChanged();
        }
    }

    public final void startRecordPrompt() {
        recordPromptTimer.start();
    }

    /**
     * True from a final result until the save dialog opens or an error resets it; decides whether
     * the stop paths open the save dialog.
     */
    public boolean hasPendingSave = false;
    /**
     * Set by each STT result and by the stop broadcast; while it is true, the next prompt tick
     * cancels the prompt timer.
     */
    public boolean isTranslating = false;
    /**
     * True after stopVoiceRecording and false after startVoiceRecording.
     */
    public boolean isStopped = false;
    /**
     * Set when the chronometer is stopped or paused and cleared when it starts; idleTimer's tick
     * reads it.
     */
    public boolean isStopRequested = false;
    /**
     * Set by the stop broadcast and cleared by the start broadcast.
     */
    public boolean isActionStopped = false;
    /**
     * Set when idleTimer finishes and cleared by the voice button; while true, it suppresses the
     * continue dialog.
     */
    public boolean isTimedOut = false;

    /**
     * Login start and login success hide the connect banner and show the rotate button; failure
     * shows the unauthorized message with a retry label on the connect button.
     */
    public final OnDeviceLoginStateCallback loginStateCallback = new OnDeviceLoginStateCallback() {
        @Override
        public void onDeviceLoginSuccess(String address, BluetoothDevice device, DeviceLoginResp loginResponse) {
            mBinding.clytConnectState.setVisibility(View.GONE);
            mBinding.ivRotateRight.setVisibility(View.VISIBLE);
            FreeTalkFragment.this.onTokenChannelChanged();
        }

        @Override
        public void onDeviceLoginStart() {
            mBinding.clytConnectState.setVisibility(View.GONE);
            mBinding.ivRotateRight.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDeviceLoginFailed(Throwable t) {
            mBinding.tvConnectInfo.setText(R.string.common_unauthorized);
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.ivRotateRight.setVisibility(View.GONE);
            mBinding.tvConnect.setText(R.string.common_retry);
        }
    };

    /**
     * Connecting hides the connect banner and shows the rotate button; disconnect and
     * device-not-found show the banner and hide the rotate button. Key events return false and
     * device messages are ignored.
     */
    public final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceConnected(String address, BluetoothDevice device) {
            mBinding.clytConnectState.setVisibility(View.GONE);
            mBinding.ivRotateRight.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDeviceDisConnected() {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.ivRotateRight.setVisibility(View.GONE);
        }

        @Override
        public void onDeviceNotFound() {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.ivRotateRight.setVisibility(View.GONE);
        }

        @Override
        public void onDeviceBatteryChanged(int batteryPower) {
            OnDeviceStateCallback.super.onDeviceBatteryChanged(batteryPower);
        }

        @Override
        public boolean onDeviceKeyUp(int keyCode) {
            return false;
        }

        @Override
        public boolean onDeviceKeyDown(int keyCode) {
            return false;
        }

        @Override
        public void onDeviceMessage(byte[] message) {
        }
    };

    /**
     * Clears isStopRequested and starts both the chronometer and the 60 s idleTimer. A fresh
     * countdown sets the base 60000 ms ahead. A nonzero pausedElapsed places the base that far
     * behind now, which for a negative countdown offset puts it ahead again.
     */
    public final void startChronometer() {
        isStopRequested = false;
        mBinding.chronometerFree.setVisibility(View.VISIBLE);
        if (pausedElapsed != 0) {
            if (isCountdownMode) {
                mBinding.chronometerFree.setBase(SystemClock.elapsedRealtime() - pausedElapsed);
                // Right after setBase, the displayed text still carries the minus sign, so it is
                // trimmed here before the first tick.
                mBinding.chronometerFree.setText(mBinding.chronometerFree.getText().toString().substring(1));
            } else {
                mBinding.chronometerFree.setBase(SystemClock.elapsedRealtime() - pausedElapsed);
            }
        } else {
            if (isCountdownMode) {
                mBinding.chronometerFree.setBase(SystemClock.elapsedRealtime() + 1000 * 60);
            } else {
                mBinding.chronometerFree.setBase(SystemClock.elapsedRealtime());
            }
            pausedElapsed = 0;
        }
        mBinding.chronometerFree.start();
        idleTimer.start();
    }

    public final String fileNameCountKey = "PREF_VOICE_TRANS_FILE_NAME_COUNT";

    /**
     * Records endTime and clears hasPendingSave before anything else, so the timers do not reopen
     * the dialog. It returns quietly if the root folder is missing and cannot be created. The
     * default name is the one from initMediaRecorder when set, otherwise a freshly generated one,
     * limited to 30 characters.
     */
    public final void showSaveDialog() {
        endTime = System.currentTimeMillis();
        onIdleTimeout();
        hasPendingSave = false;

        File root = VoiceTransUtils.getRootDir(MApp.get());
        if (!root.exists()) {
            boolean rootDirCreated = root.mkdirs();
            if (!rootDirCreated) {
                return;
            }
        }
        String countedFileName = Util.getSimultaneousInterpretationFileName();
        if (!TextUtils.isEmpty(fileName)) {
            countedFileName = fileName;
        }
        new SimpleEditDialog(getActivity())
                .setMaxLength(30)
                .setMessage(R.string.common_save)
                .setContentText(countedFileName)
                .setHintText(R.string.common_edt_input_file_name_hint)
                .setNegativeButton(
                        R.string.common_cancel,
                        (dialog, text) -> {
                            // Cancel discards the session view: the list and its stored rows are
                            // cleared, and recording and the chronometer stop.
                            isStopRequested = true;
                            clearTransResults();
                            stopVoiceRecording();
                            stopAndHideChronometer();
                            dialog.dismiss();
                        }
                )
                .setPositiveButton(
                        R.string.common_confirm,
                        (dialog, text) -> {
                            // The name is trimmed and hyphens become underscores, so " my-talk "
                            // becomes "my_talk"; an empty name keeps the dialog open and shows a
                            // hint.
                            String editText = text.trim().replaceAll("-", "_");
                            if (TextUtils.isEmpty(editText)) {
                                SingleToast.show(getContext(), R.string.common_edt_input_file_name_hint);
                                return;
                            }
                            File targetFile = VoiceTransUtils.getVoiceTransFile(MApp.get(), System.currentTimeMillis(), editText);
                            log("handleSave target file : " + targetFile.getPath());
                            // VoiceTransUtils builds the target path from the current time and the
                            // name; a name that cannot form a creatable file is rejected, and the
                            // dialog stays open.
                            if (!FileUtils.isFileCreatable(targetFile)) {
                                log("handleSave create file failed");
                                SingleToast.show(getContext(), R.string.common_edt_input_file_name_illegal_hint);
                                return;
                            }
                            isStopRequested = true;
                            // saveRecordingToFile uses up currentTexts and currentRecord;
                            // afterwards the list is cleared and the view returns to the list
                            // state.
                            saveRecordingToFile(editText);
                            clearTransResults();
                            stopVoiceRecording();
                            stopAndHideChronometer();
                            mBinding.clVoice.setVisibility(View.GONE);
                            mBinding.clFreeView.setVisibility(View.VISIBLE);
                            SingleToast.show(BaseApp.getContext(), R.string.common_save_success);
                            dialog.dismiss();
                        }
                )
                .show();
    }

    /**
     * Stops the wave immediately, unlike stopWaveAnim, which posts the stop to the view's queue.
     */
    public final void hideWaveAnim() {
        mBinding.waveLineView.stopAnim();
        mBinding.waveLineView.setVisibility(View.GONE);
        mBinding.clFreeView.setVisibility(View.VISIBLE);
    }

    /**
     * Posted to the view, so the animation starts on the UI thread after the current message.
     */
    public final void startWaveAnimDelayed() {
        mBinding.waveLineView.post(new Runnable() {
            @Override
            public void run() {
                mBinding.waveLineView.startAnim();
            }
        });
    }

    public final void stopWaveAnim() {
        mBinding.waveLineView.post(new Runnable() {
            @Override
            public void run() {
                mBinding.waveLineView.stopAnim();
            }
        });
    }

    /**
     * Reads both languages from PolicyManager, passing origLanguage along when reading the target,
     * and appends the test-version text in parentheses to vi_VN labels. While the page is
     * selected, a toast names the languages without TTS: target only gives "Target. msg", source
     * only "Source. msg", and both "Source. Target. msg". Tips are then rewritten in the new
     * languages.
     */
    public void refreshLanguages() {
        origLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(
                origLangPrefKey
        );
        transLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(
                transLangPrefKey,
                origLanguage
        );

        if (origLanguage.equals(Language.vi_VN)) {
            mBinding.tvLeftLg.setText(String.format("%s (%s)", getString(origLanguage.resIdDesc), getString(R.string.common_test_version)));
        } else {
            mBinding.tvLeftLg.setText(origLanguage.resIdDesc);
        }
        if (transLanguage.equals(Language.vi_VN)) {
            mBinding.tvRightLg.setText(String.format("%s (%s)", getString(transLanguage.resIdDesc), getString(R.string.common_test_version)));
        } else {
            mBinding.tvRightLg.setText(transLanguage.resIdDesc);
        }

        if (mIsSelected) {
            String msg = "";
            if (!PolicyManager.isTtsSupported(transLanguage)) {
                msg += (MApp.get().getResources().getString(transLanguage.resIdDesc)
                        + ". "
                        + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes));
            }
            if (!PolicyManager.isTtsSupported(origLanguage)) {
                if (!PolicyManager.isTtsSupported(transLanguage)) {
                    msg = MApp.get().getResources().getString(origLanguage.resIdDesc)
                            + ". "
                            + msg;
                } else {
                    msg = MApp.get().getResources().getString(origLanguage.resIdDesc)
                            + ". "
                            + MApp.get().getResources().getString(EngError.ERR_TTS_NOT_SUPPORT.errorMsgRes);
                }
            }
            if (!TextUtils.isEmpty(msg)) {
                SingleToast.show(MApp.get(), msg);
            }
        }
        updateTipsLocale(R.string.welcome_to_use_simultaneous_interpretation);
    }

    /**
     * Removes the device callbacks, as onSelectStateChanged does on deselection.
     */
    @Override
    public void release() {
        super.release();
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        MApp.getDeviceDelegate().unRegisterDeviceLoginStateCallback(loginStateCallback);
    }

    public void onIdleTimeout() {
    }

    public final void onRecordingStarted() {
    }

    // 10 秒内无新的翻译结果时提示是否继续录音
    public class RecordPromptTimer extends CountDownTimer {

        public RecordPromptTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * After 10 s without a final result, an external stop just ends recording. Otherwise the
         * chronometer pauses and recording stops, and a dialog asks whether to continue, unless
         * the 60 s idle timeout has already fired.
         */
        @Override
        public void onFinish() {
            if (isActionStopped) {
                recordPromptTimer.cancel();
                stopAndHideChronometer();
                stopVoiceRecording();
                isTranslating = true;
                return;
            }
            pauseRecording();
            stopVoiceRecording();
            if (isTimedOut) {
                recordPromptTimer.cancel();
                return;
            }
            new SimpleMsgDialog(getContext())
                    .setMessage(R.string.recording_prompt)
                    .setNegativeButton(
                            R.string.common_cancel,
                            (dialog1, which) -> {
                                // Cancel offers the save dialog when a final result is pending,
                                // then hides the chronometer.
                                onIdleTimeout();
                                if (hasPendingSave) {
                                    showSaveDialog();
                                }
                                stopAndHideChronometer();
                                dialog1.dismiss();
                            }
                    )
                    .setPositiveButton(
                            R.string.common_confirm,
                            (dialog12, which) -> {
                                onRecordingStarted();
                                // startVoiceRecording restarts the chronometer while pausedElapsed
                                // still holds the paused offset, so the countdown continues where
                                // it stopped; the offset is reset to 0 only afterwards.
                                startVoiceRecording();
                                mBinding.clFreeView.setVisibility(View.GONE);
                                mBinding.clVoice.setVisibility(View.VISIBLE);
                                startChronometer();
                                isTranslating = false;
                                pausedElapsed = 0L;
                                dialog12.dismiss();
                            }
                    ).show();
            recordPromptTimer.cancel();
        }

        /**
         * The first tick after an STT result cancels the prompt, so the timer runs again only when
         * a new final result restarts it.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (isTranslating) {
                isTranslating = false;
                recordPromptTimer.cancel();
            }
        }
    }
}
