/*
 * Checks a remote endpoint for a newer build of the running app, then downloads and installs it.
 * checkUpdate wraps callbacks in weak references for checkUpdateZhiDou, which fetches version info
 * on an IO thread, caches it for a day, and on the main thread notifies callbacks or shows an
 * update dialog. Accepting the dialog starts a DownloadFileTask that reports back through
 * onStateChanged. A finished download reaches install, which uses the system installer intent for
 * ordinary apps, or PackageHelper with a pm fallback otherwise. The cached version info, the
 * current task and isInstalling are shared across these steps.
 */
package link.zhidou.appupdate;

import android.accounts.NetworkErrorException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.utils.PackageHelper;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdlibrary.downloader.DownloadFileTask;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdlibrary.ref.ComparableWeakRef;
import link.zhidou.zdlibrary.retrofit.ApiFactory;

import io.reactivex.rxjava3.core.Single;

import prefs.AppUpdatePrefs;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Process-wide singleton obtained through from; it is both the update API and the listener of its
 * own download task.
 */
public class AppUpdateService implements IAppUpdate, DownloadFileTask.OnStateChangedListener, IDefaultLogTool {
    private static AppUpdateService mInstance;
    /**
     * Always the application context, so the singleton never keeps an Activity alive.
     */
    private final Context mContext;

    /**
     * Time of the last successful fetch; starting at 0 makes the first check count as expired.
     */
    private long cachedZhiDouVersionInfoTime = 0;
    /**
     * Replaced on every successful fetch and read by the dialogs, isForceUpdate and the download
     * step, so all of them act on the latest response.
     */
    private VersionResp.VersionInfo cachedZhiDouVersionInfo = null;

    /**
     * The task last started; kept so a repeated request for the same file does not start a second
     * download.
     */
    private DownloadFileTask apkDownloadTask;

    /**
     * When true, each in-progress state change redraws the progress dialog; its confirm button
     * clears this, and a new-version prompt during a download sets it again.
     */
    private boolean showDownloadProgress = true;
    private Handler uiHandler;
    /**
     * Keeps installBySysApis from starting a second install while one is pending; cleared on
     * success or after the pm fallback.
     */
    private final AtomicBoolean isInstalling = new AtomicBoolean(false);

    /**
     * Emits success once cachedZhiDouVersionInfo is valid, or an error typed by failure cause,
     * then on the main thread either informs the callbacks or opens the update dialog.
     */
    private Disposable checkUpdateZhiDou(int showMode, @Nullable String serial, final List<ComparableWeakRef<CheckUpdateCallback>> mCallbacks) {
        log("checkUpdateZhiDou showMode=" + showMode + ", serial=" + serial);
        return Single.create(emitter -> {
            final int localVersion = DeviceInfos.getVersionCode(mContext);
            // With DAY_IN_MILLIS at 86,400,000, a fetch made 25 hours ago is expired and one made
            // 23 hours ago is not.
            boolean expired = (System.currentTimeMillis() - cachedZhiDouVersionInfoTime) > DateUtils.DAY_IN_MILLIS;
            // The cache is used only when it already reports a newer version, so a cached "no
            // update" answer always leads to a new request.
            if (showMode == SHOW_MODE_AUTO) {
                //自动检测需要使用缓存数据
                if (cachedZhiDouVersionInfo != null && cachedZhiDouVersionInfo.version_code > localVersion && !expired) {
                    emitter.onSuccess(true);
                    return;
                }
            }
            // Failing here emits NetworkErrorException, which the error branch maps to
            // ERROR_NETWORK.
            if (!NetworkState.from(mContext).isConnected()) {
                emitter.onError(new NetworkErrorException("Network Access Error"));
                return;
            }
            // A null serial is sent as an empty android_id, a negative version code is sent as 0,
            // and the channel falls back to "doudou" when the UPDATE_CHANNEL meta-data is absent.
            final FormBody parameters = new FormBody.Builder()
                    .add("package_name", mContext.getPackageName())
                    .add("android_id", serial == null ? "" : serial)
                    .add("channel", DeviceInfos.getMetaData(mContext, "UPDATE_CHANNEL", "doudou"))
                    .add("version_code", String.valueOf(Math.max(localVersion, 0)))
                    .add("locale", SysLocale.from(Locale.getDefault()).languageName)
                    .build();
            final Request request = new Request.Builder().url("https://translate.example/app/version/update").post(parameters).build();
            // The blocking execute is acceptable because the Single is subscribed on the IO
            // scheduler.
            final Response response = ApiFactory.getOkHttpClient(5000, 5000, 5000).newCall(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                // The body is read into a string before the response is closed, since it can't be
                // read afterwards.
                final String responseStr = response.body().string();
                log("checkUpdateZhiDou responseStr=" + responseStr);
                FileUtils.closeClosable(response);
                log(responseStr);
                VersionResp versionResp = new Gson().fromJson(responseStr, VersionResp.class);
                // A body without data becomes a ParseException, reported as
                // ERROR_PARSE_VERSION_INFO.
                if (versionResp.data == null) {
                    emitter.onError(new ParseException("Fetch Version Failed response=" + responseStr, 0));
                    return;
                }
                // With no inner data a version_code of 0 is cached, so hasNewVersion is false for
                // any installed build above 0 and the next automatic check fetches again.
                if (versionResp.data.data == null) {
                    cachedZhiDouVersionInfo = new VersionResp.VersionInfo();
                    cachedZhiDouVersionInfo.version = "0";
                    cachedZhiDouVersionInfo.version_code = 0;
                } else {
                    cachedZhiDouVersionInfo = versionResp.data.data;
                }
                // The timestamp is updated only on a parsed response, so HTTP or parse failures
                // never extend the cache.
                cachedZhiDouVersionInfoTime = System.currentTimeMillis();
                emitter.onSuccess(true);
            } else
                emitter.onError(new IllegalAccessException("Fetch Version Failed code=" + response.code()));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    log("version in Acme AppStore : " + cachedZhiDouVersionInfo.version);
                    // Compared again on the main thread against the installed version, whichever
                    // path filled the cache.
                    boolean hasNewVersion = cachedZhiDouVersionInfo.version_code > DeviceInfos.getVersionCode(mContext);
                    // Callbacks run in order, cleared weak references are skipped, and the first
                    // one that returns true ends the loop and suppresses the dialog.
                    for (ComparableWeakRef<CheckUpdateCallback> callback : mCallbacks) {
                        if (callback != null && callback.get() != null)
                            if (callback.get().onCheckUpdateFinished(hasNewVersion, false, cachedZhiDouVersionInfo.version, ""))
                                return;
                    }
                    if (hasNewVersion) {
                        final String msg = mContext.getString(R.string.appupdate_version_found) + " :\n " + cachedZhiDouVersionInfo.version + "\n" + cachedZhiDouVersionInfo.getDescription();
                        // A forced update overrides the caller's mode, so the dialog has no cancel
                        // button.
                        if (isForceUpdate()) {
                            showHasNewVersionDialog(SHOW_MODE_FORCE, msg);
                        } else
                            showHasNewVersionDialog(showMode, msg);
                    }
                }, throwable -> {
                    loge(throwable);
                    // Each live callback gets a code by exception type: network, parse, then
                    // failed HTTP status, and ERROR_UNKNOWN for anything else such as an I/O error
                    // from execute.
                    for (ComparableWeakRef<CheckUpdateCallback> callback : mCallbacks) {
                        if (callback != null && callback.get() != null) {
                            int code = CheckUpdateCallback.ERROR_UNKNOWN;
                            if (throwable instanceof NetworkErrorException) {
                                code = CheckUpdateCallback.ERROR_NETWORK;
                            } else if (throwable instanceof ParseException) {
                                code = CheckUpdateCallback.ERROR_PARSE_VERSION_INFO;
                            } else if (throwable instanceof IllegalAccessException) {
                                code = CheckUpdateCallback.ERROR_FETCH_VERSION_INFO;
                            }
                            callback.get().onCheckUpdateError(code, throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Created on first call; later calls return the same instance and ignore their context
     * argument.
     */
    public static IAppUpdate from(Context context) {
        if (mInstance == null) {
            mInstance = new AppUpdateService(context);
        }
        return mInstance;
    }

    private AppUpdateService(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Ends the flow when the download finishes; a missing file only shows a toast.
     */
    private void install(final Context context, final File updateFile) {
        if (!updateFile.exists()) {
            Toast.makeText(context, "Upgrade failed! The apk is not exists.", Toast.LENGTH_SHORT).show();
            return;
        }
        // For a forced update the cache directories are cleared before installing.
        if (isForceUpdate()) {
            FileUtils.delete(context.getCacheDir());
            FileUtils.delete(context.getExternalCacheDir(), updateFile);
        }
        final int flags = context.getApplicationInfo().flags;
        // An app UID of at least 10000 with neither system flag marks an ordinary app, which goes
        // to the user-facing installer; system or updated-system apps use PackageHelper instead.
        if (context.getApplicationInfo().uid >= 10000
                && (flags & ApplicationInfo.FLAG_SYSTEM) == 0
                && (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
            installBySystemInstaller(context, updateFile);
        } else {
            installBySysApis(context, updateFile);
        }
    }

    /**
     * Runs pm install with this package as installer and logs at most one 1024-byte read of stdout
     * and of stderr; the output never changes the outcome.
     */
    private void installByPm(final Context context, final File updateFile) {
        log("installByPm");
        final String[] command = {"pm", "install", "-i", context.getPackageName(), updateFile.getAbsolutePath()};
        try {
            log("installByPm exec: " + TextUtils.join(" ", command));
            final Process process = Runtime.getRuntime().exec(command);
            process.waitFor();
            InputStream inputStream = process.getInputStream();
            StringBuilder outBuilder = new StringBuilder();
            byte[] outBuffer = new byte[1024];
            int outRead = inputStream.read(outBuffer);
            if (outRead != -1)
                outBuilder.append(new String(outBuffer, 0, outRead));
            log("installByPm exec out : " + outBuilder.toString());
            InputStream errorStream = process.getErrorStream();
            StringBuilder errBuilder = new StringBuilder();
            byte[] errBuffer = new byte[1024];
            int errRead = errorStream.read(errBuffer);
            if (errRead != -1)
                errBuilder.append(new String(errBuffer, 0, errRead));
            log("installByPm exec err : " + errBuilder.toString());
        } catch (Exception e) {
            loge(e);
        }
        // Reached after success, failure or exception alike, so the pm path always releases the
        // install guard.
        isInstalling.set(false);
    }

    private void installBySysApis(final Context context, final File updateFile) {
        log("installBySysApis");
        // Only the caller that flips the flag from false to true proceeds; a second call while an
        // install is pending returns at once.
        if (!isInstalling.compareAndSet(false, true)) {
            return;
        }
        try {
            final Uri uri = Uri.fromFile(updateFile);
            PackageHelper packageHelper = new PackageHelper(context);
            packageHelper.setOnInstalledListener(result -> {
                log("installBySysApis result : " + result.getResult());
                // A result of 1 is handled as success: the APK's folder is deleted, the guard
                // released and the splash activity launched in a new task.
                if (result.getResult() == 1) {
                    FileUtils.delete(updateFile.getParentFile());
                    isInstalling.set(false);
                    final Intent launch = new Intent(Intent.ACTION_MAIN);
                    launch.addCategory(Intent.CATEGORY_LAUNCHER);
                    launch.setComponent(new ComponentName(mContext.getPackageName(), mContext.getPackageName() + ".ui.activity.SplashActivity"));
                    launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launch);
                } else {
                    // Any other result shows the code in a dialog, retries through pm, then
                    // deletes the APK folder.
                    String msg = mContext.getString(R.string.appupdate_install_fail) + " - " + result.getResult();
                    new UpdateDlgActivity.Builder().setMessage(msg)
                            .setPositiveButton(mContext.getString(R.string.appupdate_confirm), view -> {
                            }).show(mContext);
                    installByPm(context, updateFile);
                    FileUtils.delete(updateFile.getParentFile());
                }
            });
            // The outcome arrives later through the listener set above, not from this call.
            packageHelper.installApp(uri);
        } catch (Exception e) {
            // If PackageHelper throws, the same failure dialog is shown and pm is tried instead.
            new UpdateDlgActivity.Builder().setMessage(mContext.getString(R.string.appupdate_install_fail))
                    .setPositiveButton(mContext.getString(R.string.appupdate_confirm), view -> {
                    }).show(mContext);
            loge(e);
            installByPm(context, updateFile);
        }
    }

    /**
     * Hands the APK to the platform installer through ACTION_VIEW; the user confirms the install.
     */
    private void installBySystemInstaller(final Context context, final File updateFile) {
        log("installBySystemInstaller");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".fileprovider";
            fileUri = FileProvider.getUriForFile(context, authority, updateFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(updateFile);
        }
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A true type in the fetched info marks a forced update; before any fetch this is false.
     */
    private boolean isForceUpdate() {
        return cachedZhiDouVersionInfo != null && cachedZhiDouVersionInfo.type;
    }

    /**
     * Shows the new-version prompt unless automatic checks are snoozed or a download is already
     * running.
     */
    private void showHasNewVersionDialog(int showMode, String msg) {
        // Only SHOW_MODE_AUTO honours the snooze; SHOW_MODE_SHOW and SHOW_MODE_FORCE always
        // prompt.
        if (showMode == SHOW_MODE_AUTO && notShowBefore(mContext) > System.currentTimeMillis()) {
            return;
        }
        // Instead of a second prompt, the running download's progress dialog is re-enabled.
        if (apkDownloadTask != null && apkDownloadTask.getState().isPerformingDownload()) {
            showDownloadProgress = true; //Already downloading, set progress to true and return
            return;
        }
        new UpdateDlgActivity.Builder()
                .setMessage(msg)
                .setNegativeButton(mContext.getString(R.string.appupdate_cancel), showMode == SHOW_MODE_FORCE ? null : view -> log("user cancel update"))
                .setPositiveButton(mContext.getString(R.string.appupdate_update), view -> {
                    // Accepting clears the snooze, so automatic prompts resume after this update.
                    notShowBefore(mContext, 0);
                    downloadAndInstallFromZhiDou();
                })
                .showCheckBox(System.currentTimeMillis() < notShowBefore(mContext), mContext.getString(R.string.appupdate_not_show_in_a_week),
                        showMode == SHOW_MODE_AUTO ? (compoundButton, isChecked) -> {
                            log("onCheckedChanged isChecked=" + isChecked);
                            // Checking sets the snooze to now plus 7 × 86,400,000 ms, a week
                            // ahead; unchecking resets it to 0.
                            notShowBefore(mContext, isChecked ? System.currentTimeMillis() + (DateUtils.DAY_IN_MILLIS * 7) : 0);
                        } : null)
                .show(mContext);
    }

    /**
     * A null varargs array yields an empty list, so only the dialog logic runs.
     */
    @Override
    public Disposable checkUpdate(int showMode, @Nullable String serial, final CheckUpdateCallback... mCallbacks) {
        List<ComparableWeakRef<CheckUpdateCallback>> callbacks = new ArrayList<>();
        if (mCallbacks != null) {
            for (CheckUpdateCallback mCallback : mCallbacks) {
                callbacks.add(new ComparableWeakRef<>(mCallback));
            }
        }
        return checkUpdateZhiDou(showMode, serial, callbacks);
    }


    /**
     * Does nothing without cached info or a download URL. For package a.b, version 1.2 and sign s
     * the target is a.b-1.2_s.apk in the external cache directory.
     */
    public void downloadAndInstallFromZhiDou() {
        if (cachedZhiDouVersionInfo == null || TextUtils.isEmpty(cachedZhiDouVersionInfo.url)) return;
        final File localFile = new File(mContext.getExternalCacheDir(), mContext.getPackageName() + "-" + cachedZhiDouVersionInfo.version + "_" + cachedZhiDouVersionInfo.sign + ".apk");
        final DownloadFileTask newApkDownloadTask = new DownloadFileTask(cachedZhiDouVersionInfo.url, cachedZhiDouVersionInfo.sign, localFile);
        // A running task equal to the new one is left alone; a different running task is detached
        // and stopped first.
        if (apkDownloadTask != null && apkDownloadTask.getState().isPerformingDownload()) {
            if (apkDownloadTask.equals(newApkDownloadTask)) {
                return; //No need to download twice
            } else {
                apkDownloadTask.removeOnStateChangedListener(this);
                apkDownloadTask.stopDownload();
            }
        }
        // An equal but idle previous task object is reused; otherwise the new task replaces it.
        if (newApkDownloadTask.equals(apkDownloadTask)) { //Will not do anything
        } else {
            apkDownloadTask = newApkDownloadTask;
        }
        // This service is the state listener, so every progress change arrives in onStateChanged.
        apkDownloadTask.startDownload(5, this);
    }

    /**
     * Called by the download task, possibly off the main thread; all UI work is posted to the main
     * looper.
     */
    @Override
    public void onStateChanged(DownloadFileTask task, DownloadFileTask.State state, long cLen, long dLen, DownloadFileTask.Error errMsg) {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(() -> {
            log("onStateChanged state=" + state + ", cLen=" + cLen + ", dLen=" + dLen);
            if (state.isPerformingDownload()) {
                if (showDownloadProgress) {
                    // cLen of 2000 and dLen of 500 give 500 × 100 / 2000 = 25 %; a zero or unknown
                    // length shows 0 instead of dividing.
                    int percent = cLen <= 0 ? 0 : (int) ((dLen * 100f) / cLen);
                    new UpdateDlgActivity.Builder()
                            .setMessage(String.format(Locale.getDefault(), "%s\n%d %%", mContext.getString(R.string.appupdate_downloading_pkgs), percent))
                            .showProgress(percent)
                            .setPositiveButton(mContext.getString(R.string.appupdate_confirm), view -> showDownloadProgress = false)
                            .setNegativeButton(mContext.getString(R.string.appupdate_cancel), isForceUpdate() ? null : view -> {
                                // Cancel is offered only when the update is not forced, and it
                                // detaches before stopping so no further dialogs appear.
                                if (apkDownloadTask != null && apkDownloadTask.getState().isPerformingDownload()) {
                                    apkDownloadTask.removeOnStateChangedListener(this);
                                    apkDownloadTask.stopDownload();
                                }
                            }).show(mContext);
                }
            } else {
                // Failure shows the task's error with a prompt to check the network; nothing is
                // retried here.
                if (state == DownloadFileTask.State.STATE_FAILED) {
                    new UpdateDlgActivity.Builder()
                            .setMessage(String.format(Locale.getDefault(), "%s\n%s", mContext.getString(R.string.appupdate_download_fail_check_net), errMsg))
                            .setPositiveButton(mContext.getString(R.string.appupdate_confirm), view -> log("download error errMsg=" + errMsg))
                            .show(mContext);
                } else if (state == DownloadFileTask.State.STATE_CHECKING_MD5) {
                    new UpdateDlgActivity.Builder()
                            .setMessage("Checking File")
                            .setPositiveButton(mContext.getString(R.string.appupdate_confirm), view -> {
                            })
                            .show(mContext);
                } else if (state == DownloadFileTask.State.STATE_FINISHED) {
                    //Finished download
                    new UpdateDlgActivity.Builder()
                            .setMessage(mContext.getString(R.string.appupdate_installing))
                            .setPositiveButton(mContext.getString(R.string.appupdate_confirm), view -> {
                            }).show(mContext);
                    // Installation starts right after the installing dialog is shown, using the
                    // file the task wrote.
                    install(mContext, apkDownloadTask.getDstFile());
                }
            }
        });
    }

    /**
     * Each of these DownloadFileTask hooks answers false.
     */
    @Override
    public boolean onDownloadRenameFileCollision(DownloadFileTask task, File srcFile, File dstFile) {
        return false;
    }

    @Override
    public boolean onUnzipToCacheFinished(DownloadFileTask task, File cacheDir, File unzipCheckFile) {
        return false;
    }

    @Override
    public boolean onUnzipRenameFileCollision(DownloadFileTask task, File srcFile, File dstFile) {
        return false;
    }

    @Override
    public boolean onUnzipFinishDeleteZipFile(DownloadFileTask task, File zipFile) {
        return false;
    }

    /**
     * The snooze time is stored through AppUpdatePrefs; showHasNewVersionDialog compares it with
     * the current time.
     */
    @Override
    public long notShowBefore(Context context) {
        return AppUpdatePrefs.notShowBefore(this, context);
    }

    @Override
    public void notShowBefore(Context context, long time) {
        AppUpdatePrefs.notShowBefore(this, context, time);
    }
}
