/*
 * Shows one saved translation record: its title, source and target language labels, and a
 * scrolling list of original and translated text pairs. It also drives audio playback through a
 * MediaPlayer, with a seek bar and elapsed and total time labels, and can export the record as a
 * text file offered through the share chooser. The record reaches the activity through static
 * fields that start2 fills before launching it. initData fills the adapter that initView creates,
 * so initView has to run first. A Handler-posted Runnable polls the player's position every 100
 * ms, and the seeking flag stops it from moving the bar while the user drags it.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import link.zhidou.appdata.bean.BaseResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.FreeTransResultRecordBean;
import link.zhidou.free.talk.databinding.ActivityRecordPlayBackItemBinding;
import link.zhidou.free.talk.databinding.ActivityRecordPlaybackBinding;
import link.zhidou.free.talk.utils.VoiceTransUtils;
import link.zhidou.translate.engine.Language;
import link.zhidou.zdlibrary.log.LogUtils;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * FreeRecordPlayBack
 */

public class RecordPlayBackActivity extends BaseActivity implements View.OnClickListener {
    public ActivityRecordPlaybackBinding binding;
    public MediaPlayer mediaPlayer;
    /**
     * Starts true, so the first tap on the play button takes the pause branch in onClick.
     */
    public boolean playing = true; //是否在放音
    /**
     * Set in onStartTrackingTouch and cleared in onStopTrackingTouch; while true, progressUpdater
     * leaves the bar alone so the thumb does not jump back under the finger.
     */
    public boolean seeking = false; //拖拽seekBar是否进行中。。。
    /**
     * Milliseconds from getDuration, also used as the seek bar max, so bar progress equals
     * playback position in ms.
     */
    public float duration;   //总时长
    public float position;    //当前播放时间

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity (the main
     * thread), so progressUpdater may touch views.
     */
    public Handler handler = new Handler();
    //    开启线程监听进度
    public Runnable progressUpdater = new Runnable() {
        // Reposts itself every 100 ms whether or not audio is playing; only onDestroy removes it.
        @Override
        public void run() {
            // Update seek bar and time labels
            if (mediaPlayer.isPlaying() && !seeking) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                binding.seekBar.setProgress(currentPosition);
                // Formats milliseconds as mm:ss by treating them as a UTC epoch offset, e.g. 83500
                // ms gives "01:23"; minutes are minute-of-hour, so 3,660,000 ms shows "01:00".
                SimpleDateFormat time = new SimpleDateFormat("mm:ss", Locale.getDefault());
                time.setTimeZone(TimeZone.getTimeZone("UTC"));
                binding.tvLeftTime.setText(time.format(Integer.valueOf(currentPosition)));
            }
            handler.postDelayed(progressUpdater, 100); // Update every 100 ms
        }
    };
    /**
     * Static hand-off from start2 to the new instance; the values persist across instances until
     * start2 overwrites them.
     */
    public static Context sContext;
    public static FreeTransResultRecordBean sRecord;
    public static int sPosition;

    /**
     * Rows shown by TextListAdapter, which reads this list directly.
     */
    public List<FreeTransResultRecordBean.TextBean> textBeans = new ArrayList<>();
    public TextListAdapter adapter;
    public boolean loaded = false;
    /**
     * Index of the last tapped row, updated in TextViewHolder.onClick.
     */
    public int selectedPosition = 0;

    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        binding = ActivityRecordPlaybackBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        // With no record, the title, language labels and list stay empty.
        if (sRecord != null) {
            String srcLanguage = sRecord.origLanguage;
            String tarLanguage = sRecord.transLanguage;
            String textStr = sRecord.getTextBeanString();
            binding.tvTitle.setText(sRecord.getVoiceName());
            // Language.valueOf throws if the stored name is not a Language constant.
            binding.tvLeft.setText(Language.valueOf(srcLanguage).resIdDesc);
            binding.tvRight.setText(Language.valueOf(tarLanguage).resIdDesc);
            // Gson turns the record's JSON array into TextBean objects.
            List<FreeTransResultRecordBean.TextBean> textBeans = BaseResp.getGson().fromJson(textStr, new TypeToken<List<FreeTransResultRecordBean.TextBean>>() {
            }.getType());
            // Only a non-empty result is copied into the field and announced to the adapter.
            if (textBeans.size() > 0) {
                this.textBeans.addAll(textBeans);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initListener() {
        // Set up seek bar listener
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Do nothing
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true; // User started interacting with seek bar
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because the bar's max was set to the duration.
                int newPosition = seekBar.getProgress();
                // Without a player there is nothing to seek; only the flag is cleared so polling
                // may move the bar again.
                if (mediaPlayer == null) {
                    seeking = false;
                    return;
                }
                mediaPlayer.seekTo(newPosition);
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(newPosition);
                }
                seeking = false; // User stopped interacting with seek bar
                // The label uses the player's reported position, not the bar's progress.
                int currentPosition = mediaPlayer.getCurrentPosition();
                SimpleDateFormat time = new SimpleDateFormat("mm:ss", Locale.getDefault());
                time.setTimeZone(TimeZone.getTimeZone("UTC"));
                binding.tvLeftTime.setText(time.format(Integer.valueOf(currentPosition)));
            }
        });
    }

    @Override
    public void initView() {
        binding.ivBack.setOnClickListener(this);
        binding.ivExport.setOnClickListener(this);
        binding.imPlay.setOnClickListener(this);
        adapter = new TextListAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view identity among the three views registered in initView.
        if (view == binding.ivBack) {
            finish();
        } else if (view == binding.ivExport) {
            exportRecord();
        } else if (view == binding.imPlay) {
            // The icon shows what the next tap will do: the play icon while paused, the pause icon
            // while playing.
            if (playing) {
                binding.imPlay.setImageResource(R.mipmap.icon_play);
                pausePlayback();
            } else {
                binding.imPlay.setImageResource(R.mipmap.icon_pause);
                resumePlayback();
            }
        }
    }


    //    初始化播放器 播放url
    public final void startPlayback(String url) {
        // A new player per call; prepare() blocks until the source is ready.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Once prepared, sets the total time label and seek bar max, starts the 100 ms
                    // polling and begins playback.
                    SimpleDateFormat time = new SimpleDateFormat("mm:ss", Locale.getDefault());
                    time.setTimeZone(TimeZone.getTimeZone("UTC"));
                    binding.tvRightTime.setText(time.format(Integer.valueOf((int) mp.getDuration())));
                    duration = mediaPlayer.getDuration();
                    binding.seekBar.setMax((int) duration);
                    handler.postDelayed(progressUpdater, 0);
                    mediaPlayer.start();
                    playing = true;
                }
            });
            // Set up completion listener
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Reset seek bar and time
                    position = 0;
                    // At the end of playback, the bar and label return to zero, the play icon is
                    // shown and playing becomes false, so the next tap calls resumePlayback.
                    binding.seekBar.setProgress(0);
                    binding.imPlay.setImageResource(R.mipmap.icon_play);
                    binding.tvLeftTime.setText("00:00");
                    playing = false;
                }
            });
        } catch (IOException e) {
            // A failed source or prepare is only logged; playback never starts.
            e.printStackTrace();
        }
    }

    //    暂停播放
    public final void pausePlayback() {
        // Each playback control checks for a null player and keeps playing in step with the player
        // state.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            playing = false;
        }
    }

    //    恢复播放
    public final void resumePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            playing = true;
        }
    }

    //    停止播放
    public final void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            playing = false;
        }
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        // Only delegates to the base class.
        super.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the player's resources, then removes the poller so it stops reposting
        // after destruction.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        handler.removeCallbacks(progressUpdater);
    }


    /**
     * One row per entry in textBeans.
     */
    public class TextListAdapter extends RecyclerView.Adapter<TextViewHolder> {

        @NonNull
        @Override
        public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates against the parent for layout params without attaching; RecyclerView
            // attaches the row itself.
            return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_record_play_back_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return textBeans.size();
        }
    }

    /**
     * Binds one text pair per row; taps on the content area record the selection, and long presses
     * are consumed.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public final ActivityRecordPlayBackItemBinding binding;

        public FreeTransResultRecordBean.TextBean textBean;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = ActivityRecordPlayBackItemBinding.bind(itemView);
            // All five listeners go to this holder, but onClick acts only on clytContent.
            binding.clytContent.setOnClickListener(this);
            binding.clytContent.setOnLongClickListener(this);
            binding.ivOptCancel.setOnClickListener(this);
            binding.ivOptClear.setOnClickListener(this);
            binding.ivOptDelete.setOnClickListener(this);
        }

        private void bindData(int position) {
            // tvName gets the original text and tvDate the translation.
            textBean = textBeans.get(position);
            binding.tvName.setText(textBean.origText);
            binding.tvDate.setText(textBean.transText);

        }

        @Override
        public void onClick(View v) {
            if (v == binding.clytContent) {
                // Stores the tapped row's adapter index, then rebinds every row.
                selectedPosition = getAdapterPosition();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

    }


    /**
     * Launches only when this activity is not already on top; it does not set sRecord, so the last
     * record passed to start2 is shown.
     */
    public static void startSelf(Context context) {
        if (!MApp.get().isActivityAtTop(RecordPlayBackActivity.class)) {
            context.startActivity(new Intent(context, RecordPlayBackActivity.class));
        }
    }

    /**
     * The file path is built on the calling thread from the current time and the voice name, or
     * "Name" when that is empty. The write runs on the io scheduler, and sharing happens on the
     * main thread; failures are only logged.
     */
    private void exportRecord() {
        final String voiceName = sRecord.voiceName;
        File cacheDir = VoiceTransUtils.getVoiceTransFile(MApp.get(),
                System.currentTimeMillis(),
                TextUtils.isEmpty(voiceName) ? "Name" : voiceName);
        addDisposable(Single.create(emitter -> {
            // An exception thrown while writing is passed to the error consumer below.
            FileOutputStream outputStream = new FileOutputStream(cacheDir);
            outputStream.write(VoiceTransUtils.formatPlayBackResults(MApp.get(), sRecord).getBytes());
            outputStream.close();
            emitter.onSuccess(cacheDir);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    log("handleSave save success");
                    shareFile((File) file);
                }, throwable -> {
                    log("handleSave save file failed : " + LogUtils.getCause(throwable));
                }));
    }

    private void shareFile(File file) {
        Uri shareUri;
        if (Build.VERSION.SDK_INT >= 24) {
            shareUri = FileProvider.getUriForFile(MApp.get(),
                    MApp.get().getPackageName() + ".fileprovider",
                    file);
        } else {
            shareUri = Uri.fromFile(file);
        }
        //分享
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Generic binary type, so any app accepting streams can appear in the chooser.
        shareIntent.setType("application/octet-stream"); //设置分享内容的类型
        try {
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            startActivity(Intent.createChooser(shareIntent, "FreeRecordPlayTrans_" + binding.tvTitle.getText()));
        } catch (Exception e) {
            // If the first chooser throws, it retries once with mailto: data set on the same
            // intent.
            shareIntent.setData(Uri.parse("mailto:"));
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            startActivity(Intent.createChooser(shareIntent, "FreeRecordPlayTrans_" + binding.tvTitle.getText()));
        }
    }

    /**
     * Stores the record and index in the static fields, then always launches a new instance; the
     * caller's Context is kept in sContext.
     */
    public static void start2(Context context, FreeTransResultRecordBean record, int index) {
        sContext = context;
        sRecord = record;
        sPosition = index;
        context.startActivity(new Intent(context, RecordPlayBackActivity.class));
    }

}
