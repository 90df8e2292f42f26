/*
 * Runs the About screen. getContentView colours the status bar and inflates the layout, and
 * initView fills in the version and channel text and wires the taps. onClick opens a
 * WebViewActivity on a help, agreement, privacy or feedback page, with language zh or en chosen
 * from the default locale. Ten taps on the logo zip the log directory, plus camera history and the
 * record cache when they exist, on an IO thread, then offer the archive through a share chooser.
 * Static helpers keep a debug index in shared preferences that, in debug builds only, picks one of
 * five test channel names.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import link.zhidou.app.base.SingleToast;
import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityAboutBinding;
import link.zhidou.free.talk.utils.CameraHistoryUtil;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdwidget.loading.LoadingDialog;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each page URL ends in a two-letter value after language=. The getters below cut at a fixed
     * length just before that value, so changing a URL means changing the matching offset.
     */
    public static final String HELP_URL = "https://www.helpdesk.example/Usehelp/list.html?language=zh";
    public static final String AGREEMENT_URL = "https://www.helpdesk.example/Agreement/list.html?language=zh";
    public static final String PRIVACY_POLICY_URL = "https://www.helpdesk.example/PrivacyPolicy/list.html?language=zh";
    public static final String FEEDBACK_URL = "https://www.helpdesk.example/FeedBack/list.html?language=zh";

    public ActivityAboutBinding binding;

    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        binding = ActivityAboutBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    public static final String DEBUG_INDEX_PREF_KEY = "PREF_KEY_DEBUG_INDEX";
    /**
     * Reads the stored index, adds one and writes it back, so the next getTestChannel call picks
     * the following name in the cycle.
     */
    public static void incrementDebugIndex(Context context) {
        int index = getDebugIndex(context);
        SPUtils.putInt(context, DEBUG_INDEX_PREF_KEY, index + 1);
    }

    public static int getDebugIndex(Context context) {
        return SPUtils.getInt(context, DEBUG_INDEX_PREF_KEY, 0);
    }

    public static String getTestChannel(Context context) {
        // only for debug
        if (DeviceInfos.isDebug()) {
            // The index cycles through five names: 7 % 5 is 2, giving TEST_RECORD, while 0, 5 and
            // 10 fall to the default. A negative stored value gives a non-positive remainder and
            // also lands on the default.
            return switch (getDebugIndex(context) % 5) {
                case 1 -> "TEST_ZDKJ";
                case 2 -> "TEST_RECORD";
                case 3 -> "TEST_AUTO_LANG_RECO";
                case 4 -> "TEST_LYXF_IMAGE_TRANS";
                default -> "TEST_LYXF_COMMON";
            };
        }

        // Release builds get an empty string whatever index is stored.
        return "";
    }

    public static String getHelpUrl() {
        String lang = Locale.getDefault().getLanguage();
        // 56 is the length up to and including language=. For a device language of fr the result
        // ends in language=en; only zh keeps zh.
        return HELP_URL.substring(0, 56) + (("zh".equals(lang)) ? "zh" : "en");
    }

    public static String getAgreementUrl() {
        String lang = Locale.getDefault().getLanguage();
        return AGREEMENT_URL.substring(0, 58) + (("zh".equals(lang)) ? "zh" : "en");
    }

    public static String getPrivacyPolicyUrl() {
        String lang = Locale.getDefault().getLanguage();
        return PRIVACY_POLICY_URL.substring(0, 62) + (("zh".equals(lang)) ? "zh" : "en");
    }

    public static String getFeedbackUrl() {
        String lang = Locale.getDefault().getLanguage();
        return FEEDBACK_URL.substring(0, 57) + (("zh".equals(lang)) ? "zh" : "en");
    }

    @Override
    public void initView() {
        try {
            // Everything in this block shares one catch. If any step throws, the later text stays
            // unset, but the click listeners below are still registered.
            PackageInfo pinfo = MApp.get().getPackageManager().getPackageInfo(MApp.get().getPackageName(), 0);
            binding.tvVersion.setText(Html.fromHtml(pinfo.versionName));
            String channel = DeviceInfos.getTranslatorChannel(this);
            // Upper-cases only the first character. An empty channel makes substring throw into
            // the catch below, after the version is already shown.
            channel = channel.substring(0, 1).toUpperCase() + channel.substring(1);
            String channelStr = "From "+ channel + " Play.";
            String deviceChannel = DataManager.from(MApp.get()).getDeviceChannel("talkie", MApp.getDeviceDelegate().getConnectedDevice());
            if (!TextUtils.isEmpty(deviceChannel)) {
                // The device channel for the connected device is added on its own line only when
                // it is non-empty.
                channelStr += ("\n" + deviceChannel);
            }
            binding.tvChannel.setText(channelStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        binding.llytBack.setOnClickListener(this);
        binding.clytHelp.setOnClickListener(this);
        binding.clytAgreement.setOnClickListener(this);
        binding.clytPrivacy.setOnClickListener(this);
        binding.clytFeedback.setOnClickListener(this);

        binding.ivLogo.setOnClickListener(v -> sendLogFiles());
        binding.tvTitle.setOnClickListener(v -> onTitleClick());
    }

    public final void onTitleClick() {
    }

    /**
     * Tap counter for the log export. It lives only in this instance, so recreating the activity
     * starts the count from zero.
     */
    public int clickCount = 0;
    // Every tenth tap zips the logs and offers them for sharing.
    public final void sendLogFiles() {
        clickCount++;
        // Taps one to nine only count. The tenth resets the counter before anything else, so even
        // a failed export needs ten fresh taps to retry.
        if (clickCount != 10) return;
        clickCount = 0;
        log("sendLog");

        File rlogDir = LogUtils.getLogFileDir(MApp.get());
        File cacheDir = new File(MApp.get().getExternalCacheDir(), "recordCache");
        // Without a log directory, nothing is zipped and only a toast is shown.
        if (!rlogDir.exists() || !rlogDir.isDirectory()) {
            log("sendLog no log");
            SingleToast.show(MApp.get(), "无日志文件");
            return;
        }

        // The timestamp, down to the second, keeps each export's archive name distinct in the
        // external cache directory.
        String date = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
        File sendZipFile = new File(MApp.get().getExternalCacheDir(), "log_" + date + ".zip");
        final File zipFile = sendZipFile;

        LoadingDialog.show(this, 0, 0, true,
                5000L, 0.3f);
        addDisposable(Single.<Boolean>create(emitter -> {
                    log("sendLog start zip logs");
                    // Zipping runs on an IO thread, and the result is delivered to the main
                    // thread. The camera history and record cache folders are passed as null when
                    // they are absent.
                    boolean ret = FileUtils.zip(zipFile, rlogDir,
                            CameraHistoryUtil.getCameraHistoryDirectory().exists()
                                    ? CameraHistoryUtil.getCameraHistoryDirectory() : null,
                            !cacheDir.exists() ? null : cacheDir);
                    log("sendLog zip ret=" + ret);
                    emitter.onSuccess(ret);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    LoadingDialog.dismiss(this);
                    if (!success) {
                        SingleToast.show(MApp.get(), "日志打包失败");
                        return;
                    }

                    String authroty = MApp.get().getPackageName() + ".fileprovider";
                    Uri uri;
                    // From Android N, a file URI handed to another app raises
                    // FileUriExposedException, so a FileProvider content URI is used instead. Its
                    // authority must match the provider declared for this package.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(MApp.get(), authroty, zipFile);
                    } else {
                        uri = Uri.fromFile(zipFile);
                    }
                    Intent intent1 = new Intent(Intent.ACTION_SEND);
                    intent1.setType("application/octet-stream");
                    try {
                        log("sendLog start activity 1");
                        intent1.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(intent1, zipFile.getName()));
                        log("sendLog start activity 1 done");
                    } catch (Exception e) {
                        log("sendLog start activity 2");
                        String mailto = "mailto:";
                        intent1.setData(Uri.parse(mailto));
                        intent1.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(intent1, zipFile.getName()));
                        log("sendLog start activity 2 done");
                    }
                }, e -> {
                    // On a zipping error, the loading dialog is closed and a dialog shows the
                    // external cache path the archive was being written to.
                    log("sendLog error: " + LogUtils.getCause(e));
                    LoadingDialog.dismiss(this);
                    SingleToast.show(MApp.get(), "日志打包异常");
                    new AlertDialog.Builder(this)
                            .setMessage(MApp.get().getExternalCacheDir().getPath())
                            .setPositiveButton(R.string.common_confirm, (dialog, which) -> dialog.dismiss())
                            .show();
                }));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the binding, so only the five views given this
        // listener in initView act here. Any other view does nothing.
        if (binding.llytBack == v) {
            finish();
        } else if (binding.clytHelp == v) {
            WebViewActivity.start(this, getResources().getString(R.string.about_help), getHelpUrl());
        } else if (binding.clytAgreement == v) {
            WebViewActivity.start(this, getResources().getString(R.string.about_agreement), getAgreementUrl());
        } else if (binding.clytPrivacy == v) {
            WebViewActivity.start(this, getResources().getString(R.string.about_privacy), getPrivacyPolicyUrl());
        } else if (binding.clytFeedback == v) {
            WebViewActivity.start(this, getResources().getString(R.string.about_feedback), getFeedbackUrl());
        }
    }

}
