/*
 * Shows one recorded speech-to-text session beside its translation, lets the user copy either
 * text, and can share both texts as one file. initData takes the record File from the launch
 * Intent. From its record info it gets the two languages, the display title and the matching
 * translation file. loadRecords then parses both files off the main thread into RecordLine lists
 * and text builders, and its main-thread callback fills the two text views, the empty placeholders
 * and the copy buttons. origText and transText are shared by loading, copying and sharing, and
 * stay null until loadRecords has started.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import link.zhidou.app.base.BaseApp;
import link.zhidou.app.base.SingleToast;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityRecordTransHistoryDetailBinding;
import link.zhidou.free.talk.utils.RecordTransUtils;
import link.zhidou.translate.engine.Language;
import link.zhidou.zdlibrary.log.LogUtils;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RecordTransHistoryDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which startSelf stores the record File as a Serializable and initData
     * reads it back.
     */
    public static final String EXTRA_RECORD_STT_FILE_KEY = "EXTRA_RECORD_STT_FILE";

    /**
     * Starts the screen for the given record file unless this activity is already at the top, so
     * repeated taps don't stack copies.
     */
    public static void startSelf(Context context, File file) {
        if (!MApp.get().isActivityAtTop(RecordTransHistoryDetailActivity.class)) {
            Intent intent = new Intent(context, RecordTransHistoryDetailActivity.class);
            intent.putExtra(EXTRA_RECORD_STT_FILE_KEY, file);
            context.startActivity(intent);
        }
    }

    /**
     * One parsed timestamped line. timeMs is its offset, rawText is the text after the time
     * bracket, displayText comes from RecordTransUtils, and isDoubleBracket marks lines wrapped in
     * an extra pair of brackets. Only double-bracket lines are joined into the copyable text.
     */
    public static class RecordLine {
        public int timeMs;
        public String rawText;
        public String displayText;
        public boolean isDoubleBracket;

        // Parses a line of the form "[m:s-ms]text" or "[[m:s-ms]text]"; returns null on malformed input
        public static RecordLine parseLine(String line) {
            try {
                RecordLine recordLine = new RecordLine();
                recordLine.isDoubleBracket = line.startsWith("[[");
                int endIndex = line.indexOf(']');
                // The time text lies between the opening bracket or brackets and the first ']';
                // for example "[[1:05-300]hello]" gives "1:05-300".
                String timeText = line.substring(recordLine.isDoubleBracket ? 2 : 1, endIndex);
                String minutes = timeText.substring(0, timeText.indexOf(":"));
                String seconds = timeText.substring(timeText.indexOf(":") + 1, timeText.indexOf("-"));
                String milliseconds = timeText.substring(timeText.indexOf("-") + 1);
                // For 1:05-300 this gives 1*60000 + 5*1000 + 300 = 65300 ms; the part after '-' is
                // added as is, without scaling.
                recordLine.timeMs = Integer.parseInt(minutes) * 60 * 1000
                        + Integer.parseInt(seconds) * 1000 + Integer.parseInt(milliseconds);
                // A double-bracket line loses its last character, the closing ']', so
                // "[[1:05-300]hello]" yields "hello"; a single-bracket line keeps everything after
                // the first ']'.
                recordLine.rawText = line.substring(endIndex + 1, recordLine.isDoubleBracket ? line.length() - 1 : line.length());
                recordLine.displayText = RecordTransUtils.getSimpleDisplayText(recordLine.timeMs, recordLine.rawText, recordLine.isDoubleBracket);
                return recordLine;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Every successfully parsed line of the record file, in file order; loadRecords only appends
     * to it.
     */
    public final List<RecordLine> origLines = new ArrayList<>();

    public final List<RecordLine> transLines = new ArrayList<>();

    public ActivityRecordTransHistoryDetailBinding binding;

    public String title = "";

    /**
     * Joined display text of the double-bracket record lines only; the copy button and the shared
     * file both read it.
     */
    public StringBuilder origText;

    public StringBuilder transText;

    public File recordFile;

    public File transFile;

    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        this.binding = ActivityRecordTransHistoryDetailBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        try {
            Intent intent = getIntent();
            this.recordFile = (File) intent.getSerializableExtra(EXTRA_RECORD_STT_FILE_KEY);
            Language sttLanguage;
            Language transLanguage;
            {
                // The record info gives four fields in order: the record title used to find the
                // translation file, the speech language name, the translation language name and
                // the display title. Language.valueOf throws on an unknown name, and any failure
                // here closes the screen through finish().
                String[] info = RecordTransUtils.parseRecordInfo(this.recordFile);
                String recordTitle = info[0];
                sttLanguage = Language.valueOf(info[1]);
                transLanguage = Language.valueOf(info[2]);
                this.title = info[3];
                this.binding.tvTitle.setText(this.title);
                this.binding.tvLeftLg.setText(sttLanguage.resIdDesc);
                this.binding.tvRightLg.setText(transLanguage.resIdDesc);
                this.transFile = RecordTransUtils.getRecordTransFile(BaseApp.getContext(), recordTitle, sttLanguage, transLanguage, this.title);
            }
            // Loading starts only after transFile is set, because the background task reads both
            // files.
            loadRecords();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void initView() {
        binding.ivBack.setOnClickListener(this);
        binding.ivShare.setOnClickListener(this);
        binding.ivOrigCopy.setOnClickListener(this);
        binding.ivTransCopy.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivBack) {
            onBackPressed();
        } else if (v == binding.ivShare) {
            shareRecord();
        } else if (v == binding.ivOrigCopy) {
            // TextUtils.isEmpty treats a null builder as empty, so a tap before loading starts
            // copies nothing.
            if (!TextUtils.isEmpty(origText)) {
                ((ClipboardManager) (BaseApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE))).setPrimaryClip(ClipData.newPlainText("FreeTalkTranslation", origText));
                SingleToast.show(BaseApp.getContext(), R.string.copy_success);
            }
        } else if (v == binding.ivTransCopy) {
            if (!TextUtils.isEmpty(transText)) {
                ((ClipboardManager) (BaseApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE))).setPrimaryClip(ClipData.newPlainText("FreeTalkTranslation", transText));
                SingleToast.show(BaseApp.getContext(), R.string.copy_success);
            }
        }
    }

    public final void loadRecords() {
        // Both files are read on the io scheduler, each in its own try. A missing translation file
        // therefore still lets the original text show, and the Single always reports success. The
        // subscription goes through addDisposable.
        addDisposable(Single.create(emitter -> {
            //load orig
            try {
                this.origText = new StringBuilder();
                BufferedReader br = new BufferedReader(new FileReader(this.recordFile));
                String line;
                while ((line = br.readLine()) != null) {
                    RecordLine recordLine = RecordLine.parseLine(line);
                    if (recordLine != null) {
                        origLines.add(recordLine);
                        if (recordLine.isDoubleBracket) {
                            origText.append(recordLine.displayText);
                        }
                    }
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //load trans
            try {
                this.transText = new StringBuilder();
                BufferedReader br = new BufferedReader(new FileReader(this.transFile));
                String line;
                while ((line = br.readLine()) != null) {
                    RecordLine recordLine = RecordLine.parseLine(line);
                    if (recordLine != null) {
                        transLines.add(recordLine);
                        if (recordLine.isDoubleBracket) {
                            transText.append(recordLine.displayText);
                        }
                    }
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            emitter.onSuccess(Boolean.TRUE);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            // The placeholder follows the parsed lines, while the copy buttons follow the
            // collected text. A file with only single-bracket lines therefore shows a blank text
            // with no placeholder and no copy button.
            if (origLines.size() > 0) {
                binding.tvOrig.setText(origText);
                binding.tvOrigEmpty.setVisibility(View.GONE);
            } else {
                binding.tvOrig.setText("");
                binding.tvOrigEmpty.setVisibility(View.VISIBLE);
            }
            if (transLines.size() > 0) {
                binding.tvTrans.setText(transText);
                binding.tvTransEmpty.setVisibility(View.GONE);
            } else {
                binding.tvTrans.setText("");
                binding.tvTransEmpty.setVisibility(View.VISIBLE);
            }
            binding.ivOrigCopy.setVisibility(TextUtils.isEmpty(origText) ? View.GONE : View.VISIBLE);
            binding.ivTransCopy.setVisibility(TextUtils.isEmpty(transText) ? View.GONE : View.VISIBLE);
        }, error -> {
            // Reached only if the UI callback itself fails, since the task always succeeds; it
            // falls back to both placeholders and no copy buttons.
            binding.tvOrigEmpty.setVisibility(View.VISIBLE);
            binding.tvTransEmpty.setVisibility(View.VISIBLE);
            binding.ivOrigCopy.setVisibility(View.GONE);
            binding.ivTransCopy.setVisibility(View.GONE);
        }));
    }

    /**
     * On the io scheduler, writes the original text, a separator, then the translation as UTF-8
     * into a temp file named from the title. It then offers that file through a share chooser on
     * the main thread.
     */
    public final void shareRecord() {
        addDisposable(Single.<File>create(emitter -> {
            File shareFile = RecordTransUtils.getRecordTransShareTmpFile(MApp.get(), title);
            FileOutputStream fileOutputStream = new FileOutputStream(shareFile);
            fileOutputStream.write(origText.toString().getBytes(StandardCharsets.UTF_8));
            // The separator is a line holding a single dot between CRLF line breaks.
            fileOutputStream.write("\r\n.\r\n".getBytes(StandardCharsets.UTF_8));
            fileOutputStream.write(transText.toString().getBytes(StandardCharsets.UTF_8));
            fileOutputStream.close();

            emitter.onSuccess(shareFile);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(shareFile -> {
            String authority = MApp.get().getPackageName() + ".fileprovider";
            // From Android N on, a content URI is built through FileProvider with the authority
            // "<package>.fileprovider", because file URIs cannot be handed to other apps there;
            // older versions use a plain file URI.
            Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(
                    MApp.get(), authority, shareFile)
                    : Uri.fromFile(shareFile);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("application/octet-stream");
            try {
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(share, "Record_" + binding.tvTitle.getText()));
            } catch (Exception e) {
                share.setData(Uri.parse("mailto:"));
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(share, "Record_" + binding.tvTitle.getText()));
            }
        }, e -> {
            // Errors from writing the file, such as a null builder or an I/O failure, are only
            // logged, and no chooser appears.
            log("shareFiles error: " + LogUtils.getCause(e));
        }));
    }

}
