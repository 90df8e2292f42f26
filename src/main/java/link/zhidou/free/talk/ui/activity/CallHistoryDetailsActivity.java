/*
 * Shows one call transcript as a list of original and translated lines split into left and right
 * rows, and can export it as a file to share. The record arrives through static fields that launch
 * sets before starting the activity. initData reads that record and decodes its JSON text beans
 * with Gson into textBeans, and TextAdapter picks a left or right layout for each bean.
 * exportTranscript writes the formatted transcript on an IO thread, then passes the file to
 * shareFile on the main thread.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import link.zhidou.appdata.bean.BaseResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.CallHistoryList;
import link.zhidou.free.talk.databinding.ActivityCallHistoryDetailsBinding;
import link.zhidou.free.talk.databinding.ItemTransLeftResultBinding;
import link.zhidou.free.talk.utils.VoiceTransUtils;
import link.zhidou.translate.engine.Language;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.pref.SPUtils;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Call Transcript details
 */
public class CallHistoryDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by launch before the activity starts and read by initData and exportTranscript; they
     * hold the values of the last launch call.
     */
    public static CallHistoryList sourceRecord;
    public static int sourcePosition;
    public static Context sourceContext;
    public ActivityCallHistoryDetailsBinding binding;
    public boolean isLoaded = false;
    public TextAdapter adapter;
    /**
     * Text size in sp for both text views of every row, read from the "FONT_SIZE" preference in
     * initView with 18 as the default.
     */
    public int fontSize = 18;

    public List<CallHistoryList.TextBean> textBeans = new ArrayList<>();

    /**
     * Does not set sourceRecord, so the screen shows whatever record the last launch stored, or
     * nothing if none was stored.
     */
    public static void startSelf(Context baseCtx) {
        if (!MApp.get().isActivityAtTop(CallHistoryDetailsActivity.class)) {
            Intent starter = new Intent(baseCtx, CallHistoryDetailsActivity.class);
            baseCtx.startActivity(starter);
        }
    }

    /**
     * The static fields are assigned before startActivity, so they are already set when the new
     * activity reads them.
     */
    public static void launch(Context baseCtx, CallHistoryList dialogs, int position) {
        sourceContext = baseCtx;
        sourceRecord = dialogs;
        sourcePosition = position;
        Intent starter = new Intent(baseCtx, CallHistoryDetailsActivity.class);
        baseCtx.startActivity(starter);
    }

    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        binding = ActivityCallHistoryDetailsBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        // With no record stored, the title, labels and list are left empty.
        if (sourceRecord != null) {
            String origLanguage = sourceRecord.origLanguage;
            String transLanguage = sourceRecord.transLanguage;
            String textBeanJson = sourceRecord.getTextBeanString();
            binding.tvTitle.setText(sourceRecord.getVoiceName());
            // The left label shows the translation language and the right label the original one.
            // Language.valueOf needs the stored names to match Language's own names.
            binding.tvLeft.setText(Language.valueOf(transLanguage).resIdDesc);
            binding.tvRight.setText(Language.valueOf(origLanguage).resIdDesc);
            Type type = new TypeToken<List<CallHistoryList.TextBean>>() {
            }.getType();
            List<CallHistoryList.TextBean> results = BaseResp.getGson().fromJson(textBeanJson, type);
            // Beans are added only when the decoded list has entries, and the adapter is then
            // refreshed as a whole.
            if (results.size() > 0) {
                textBeans.addAll(results);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initView() {
        binding.ivBack.setOnClickListener(this);
        binding.ivExport.setOnClickListener(this);
        // Read before the adapter is created, so every bound row uses the stored size.
        fontSize = SPUtils.getInt(CallHistoryDetailsActivity.this, "FONT_SIZE", 18);

        adapter = new TextAdapter();
        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        binding.rvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivBack) {
            finish();
        } else if (v == binding.ivExport) {
            exportTranscript();
        }
    }

    @Override
    public void release() {
        super.release();
    }

    public final void shareFile(File file) {
        // The FileProvider authority is the package name plus ".fileprovider", which must match
        // the provider the app declares.
        String authoritiesName = MApp.get().getPackageName() + ".fileprovider";

        Uri uri;
        // From Android N on, a content URI from FileProvider is used; older versions get a plain
        // file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MApp.get(),
                    authoritiesName, file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");
        try {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The chooser title is "FreeRecordPlayTrans_" followed by the displayed title.
            startActivity(Intent.createChooser(intent, "FreeRecordPlayTrans_" + binding.tvTitle.getText()));
        } catch (Exception e) {
            // If starting the chooser throws, the share is retried once with a mailto: data URI
            // added.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "FreeRecordPlayTrans_" + binding.tvTitle.getText()));
        }
    }

    public final void exportTranscript() {
        // The target file is named from the current time in milliseconds and the fixed name
        // "Name".
        File file = VoiceTransUtils.getVoiceTransFile(MApp.get(), System.currentTimeMillis(), "Name");

        addDisposable(Single.<File>create(it -> {
            // Parent directories are created first so that opening the stream cannot fail on a
            // missing folder.
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            String content = VoiceTransUtils.formatPlayBackResults(MApp.get(), sourceRecord);
            // getBytes uses the platform default charset.
            fos.write(content.getBytes());
            fos.close();
            it.onSuccess(file);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(savedFile -> {
                    log("handleSave save success");
                    shareFile(savedFile);
                }, error -> {
                    // A failed write is only logged; nothing is shared.
                    log("handleSave save file failed : " + LogUtils.getCause(error));
                }));
    }

    /**
     * Each bean in textBeans becomes one row, with the view type taken from its direction flag.
     */
    public class TextAdapter extends RecyclerView.Adapter<TextAdapter.TextViewHolder> {

        public TextAdapter() {
        }

        @NonNull
        @Override
        public TextAdapter.TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // View type 0 uses the left layout and 1 the right one. Both are bound through
            // ItemTransLeftResultBinding, so both layouts must contain the views that binding
            // expects.
            if (viewType == 0) {
                return new TextViewHolder(inflater
                        .inflate(R.layout.item_call_trans_left_result, parent, false));
            } else {
                return new TextViewHolder(inflater
                        .inflate(R.layout.item_call_trans_right_result, parent, false));
            }
        }


        @Override
        public void onBindViewHolder(@NonNull TextAdapter.TextViewHolder holder, int position) {
            holder.bindText(textBeans.get(position));
        }

        @Override
        public int getItemCount() {
            return textBeans.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A bean with isLeft2Right true maps to 0, the left layout; otherwise it maps to 1.
            return !textBeans.get(position).isLeft2Right ? 1 : 0;
        }

        public class TextViewHolder extends RecyclerView.ViewHolder {
            public final ItemTransLeftResultBinding itemBinding;
            public CallHistoryList.TextBean bean;

            public TextViewHolder(@NonNull View itemView) {
                super(itemView);
                itemBinding = ItemTransLeftResultBinding.bind(itemView);
            }

            public void bindText(CallHistoryList.TextBean textBean) {
                bean = textBean;
                itemBinding.tvOrigin.setText(textBean.origText);
                itemBinding.tvTranslate.setText(bean.transText);
                // The date view is always hidden in this screen.
                itemBinding.tvDate.setVisibility(View.GONE);

                itemBinding.tvOrigin.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                itemBinding.tvTranslate.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }
        }
    }
}
