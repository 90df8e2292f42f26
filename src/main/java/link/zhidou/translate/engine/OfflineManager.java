/*
 * Tracks, downloads, installs and deletes the offline language packages used by the translation
 * engines, and reports their progress to registered listeners. Each package is keyed by a parent
 * language, and zh_TW is folded into zh_CN everywhere through getParentDownloadlanguage. A package
 * counts as installed when its versioned check file exists under the offline root. DownloadItem
 * wraps one DownloadFileTask, and every state the task reports flows through notifyStateChanged.
 * That method moves the item between the active, waiting and cached lists, starts queued items
 * while fewer than two are active, and can trigger engine activation after a package finishes.
 */
package link.zhidou.translate.engine;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import link.zhidou.translate.engine.engines.BaseEngine;
import link.zhidou.zdlibrary.downloader.DownloadFileTask;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.ref.ComparableWeakRef;

import md.DownloadListenerDefaults;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class OfflineManager extends BaseTranslator {

    /**
     * Passed to each DownloadFileTask.startDownload call as its retry count.
     */
    private static final int MAX_DOWNLOAD_RETRY_COUNT = 3;

    /**
     * Appended to every check file name, for example ".check_ja_JP_3", so raising it makes
     * packages installed under an older value stop counting as downloaded and show up in
     * isOfflineFilesNeedUpgrade.
     */
    public static final int OFFLINE_VERSION = 3;

    /**
     * Set on the first call to from and returned by every later call.
     */
    private static OfflineManager mInstance;

    private final File mOfflineRootDir;
    private final File mIflytekOfflineWorkDir;
    private final File mIflytekOfflineResourceDir;

    /**
     * Armed by activateOfflineEngineAfterDownloaded so that the next finished package activates
     * its engines.
     */
    private boolean activate = false;
    /**
     * Becomes true only after an activation started from a finished download succeeds, which stops
     * later finishes from activating again.
     */
    private boolean activatePerformed = false;

    /**
     * Caps the number of items in mDownloadItems, and notifyStateChanged pulls items from the wait
     * list up to this cap.
     */
    private static final int MAX_DOWNLOAD_TASK_COUNT = 2;
    /**
     * Items whose task last reported a performing-download state, with at most one entry per item.
     */
    private final List<DownloadItem> mDownloadItems = new ArrayList<>();
    /**
     * FIFO queue of items whose task reported STATE_WAITE_START, and the head is started first
     * when a slot frees.
     */
    private final List<DownloadItem> mDownloadWaitItems = new ArrayList<>();
    /**
     * Items that stopped without finishing, such as paused or failed ones, kept so startDownload
     * can reuse their task and notifyListenerOnly can replay their last error.
     */
    private final List<DownloadItem> mDownloadCachedItems = new ArrayList<>();
    /**
     * Holds parent and child languages alike, so after zh_CN is installed both zh_CN and zh_TW are
     * present.
     */
    final List<Language> mDownloadedLanguages = new ArrayList<>();
    /**
     * Listeners are held through weak references, so a collected listener leaves an empty
     * reference that the loops skip.
     */
    private final List<ComparableWeakRef<OnOfflineStatusChangedListener>> mOnOfflineStatusChangedListeners = new ArrayList<>();

    /**
     * Creates the iflytek resource directory under the app's external files dir, then rebuilds the
     * downloaded set from the check files on disk.
     */
    private OfflineManager(Context context) {
        super(context);
        mOfflineRootDir = new File(context.getExternalFilesDir(null), "offline");
        mIflytekOfflineWorkDir = new File(mOfflineRootDir, "iflytek");
        mIflytekOfflineResourceDir = new File(mIflytekOfflineWorkDir, "resource");
        mIflytekOfflineResourceDir.mkdirs();

        // The list includes zh_TW, whose check file resolves to zh_CN's, so one valid zh_CN check
        // file adds zh_CN and zh_TW separately.
        List<Language> supportLanguages = getOfflineDownloadSupportLanguages();
        for (Language language : supportLanguages) {
            File checkFile = getCheckFile(language);
            // The check file must both exist and pass DownloadFileTask.checkUnzipFile, so a check
            // file left by an interrupted install is not counted.
            if (checkFile.exists() && DownloadFileTask.checkUnzipFile(checkFile)) {
                mDownloadedLanguages.add(language);
            }
        }
    }

    /**
     * Only the context given on the very first call is used, and later contexts are ignored.
     */
    public static OfflineManager from(Context context) {
        OfflineManager instance = mInstance;
        if (instance == null) {
            instance = new OfflineManager(context);
        }
        mInstance = instance;
        return instance;
    }

    /**
     * The file name takes the form ".check_<PARENT>_<OFFLINE_VERSION>", for example
     * ".check_zh_CN_3" for both zh_CN and zh_TW.
     */
    private File getCheckFile(Language language) {
        return new File(mOfflineRootDir, getCheckFilePrefix(language) + "_" + OFFLINE_VERSION);
    }

    private String getCheckFilePrefix(Language language) {
        return ".check_" + getParentDownloadlanguage(language).name();
    }

    /**
     * Gathers the existing check files of every package outside this parent's family and hands
     * them to DownloadFileTask.getDeletableFiles together with the family's own check file.
     */
    final File[] getDeletableFiles(Language language) {
        Language parentLanguage = getParentDownloadlanguage(language);
        List<Language> childrenLanguages = getChildrenDownloadLanguage(parentLanguage);
        File checkFile = getCheckFile(parentLanguage);
        List<File> checkFiles = new ArrayList<>();
        // The parent and its children are skipped because they share one check file, which is
        // passed separately.
        for (Language language1 : getOfflineDownloadSupportLanguages()) {
            if (!language1.equals(parentLanguage) && !childrenLanguages.contains(language1)) {
                File checkFile1 = getCheckFile(language1);
                if (checkFile1.exists()) {
                    checkFiles.add(checkFile1);
                }
            }
        }

        // With no other package installed, the overload without other check files is used.
        if (checkFiles.isEmpty()) {
            return DownloadFileTask.getDeletableFiles(checkFile);
        }

        File[] otherCheckFiles = new File[checkFiles.size()];
        checkFiles.toArray(otherCheckFiles);
        return DownloadFileTask.getDeletableFiles(checkFile, otherCheckFiles);
    }

    /**
     * Forwards a task's state to every live listener for the language and its children, then
     * updates the three item lists and the downloaded set, and finally fills free download slots
     * from the wait queue.
     */
    private void notifyStateChanged(DownloadItem downloadItem, Language language, DownloadFileTask.State state, long contentLength, long downloadLength, DownloadFileTask.Error error) {
        for (ComparableWeakRef<OnOfflineStatusChangedListener> listenerRef : mOnOfflineStatusChangedListeners) {
            if (listenerRef == null || listenerRef.get() == null) {
                continue;
            }
            listenerRef.get().onStateChanged(language, state, contentLength, downloadLength, error);
            List<Language> childrenDownloadLanguage = getChildrenDownloadLanguage(language);
            for (Language item : childrenDownloadLanguage) {
                listenerRef.get().onStateChanged(item, state, contentLength, downloadLength, error);
            }
        }

        // The contains check means a repeated progress report for an active item only reaches the
        // listeners and leaves the lists as they are.
        if (state.isPerformingDownload()) {
            if (!mDownloadItems.contains(downloadItem)) {
                mDownloadItems.add(downloadItem);
                mDownloadWaitItems.remove(downloadItem);
                mDownloadCachedItems.remove(downloadItem);
            }
            return;
        }

        // Removing and re-adding the item puts it at the tail of the queue, so it appears there
        // only once.
        if (state == DownloadFileTask.State.STATE_WAITE_START) {
            mDownloadItems.remove(downloadItem);
            mDownloadWaitItems.remove(downloadItem);
            mDownloadWaitItems.add(downloadItem);
            mDownloadCachedItems.remove(downloadItem);
        } else {
            mDownloadItems.remove(downloadItem);
            mDownloadWaitItems.remove(downloadItem);
            mDownloadCachedItems.remove(downloadItem);
            // The set gains the parent and its children, for example zh_CN and zh_TW.
            if (state == DownloadFileTask.State.STATE_FINISHED) {
                mDownloadedLanguages.add(language);
                mDownloadedLanguages.addAll(getChildrenDownloadLanguage(language));

                // Activation runs only when it has been armed and has not yet succeeded.
                if (activate && !activatePerformed) {
                    activateOfflineEngine(language, true);
                }
            } else {
                // Any other end state, such as paused, failed or none, parks the item in the
                // cached list.
                mDownloadCachedItems.add(downloadItem);
            }
        }

        // Example: with two active items, one finishing drops the active count to one, so
        // canStartDownloadCount is one and only the head of the wait queue is started.
        if (mDownloadItems.size() < MAX_DOWNLOAD_TASK_COUNT && !mDownloadWaitItems.isEmpty()) {
            int canStartDownloadCount = MAX_DOWNLOAD_TASK_COUNT - mDownloadItems.size();
            for (int i = 0; i < canStartDownloadCount; i++) {
                if (mDownloadWaitItems.isEmpty()) {
                    return;
                }
                // Starting the task does not add the item to mDownloadItems here, because the item
                // enters that list only when its task reports a performing state back through this
                // method.
                DownloadItem downloadItem1 = mDownloadWaitItems.remove(0);
                downloadItem1.startDownload();
            }
        }
    }

    /**
     * Direct activation never sets activatePerformed, so it does not disarm activation after
     * download.
     */
    public void activateOfflineEngine(Language language) {
        activateOfflineEngine(language, false);
    }

    /**
     * Calling this after a successful activation has no effect, because activate stays false.
     */
    public void activateOfflineEngineAfterDownloaded() {
        activate = !activatePerformed;
    }

    /**
     * Registers the offline speech recognition engine and then the speech synthesis engine
     * returned by PolicyManager for this language, treating a missing engine as ERR_NONE.
     */
    private void activateOfflineEngine(Language language, boolean notify) {
        BaseEngine sttEngine = PolicyManager.from(mContext).getSttEngine(language, true);
        BaseEngine ttsEngine = PolicyManager.from(mContext).getTtsEngine(language, true);

        Single<EngError> sttSingle = sttEngine == null ? Single.just(EngError.ERR_NONE) : sttEngine.registeredUser();
        Single<EngError> ttsSingle = ttsEngine == null ? Single.just(EngError.ERR_NONE) : ttsEngine.registeredUser();
        // The result of the recognition registration is discarded, and the synthesis registration
        // runs after it whatever it returned. The work runs on the io scheduler and the result is
        // delivered on the main thread.
        sttSingle.flatMap(engError -> {
            return ttsSingle;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<EngError>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(EngError engError) {
                        // Errors are ignored, so a failed activation leaves activatePerformed
                        // false and a later finished download will try again.
                        if (notify) {
                            activatePerformed = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Callers receive a copy, so changing it does not alter the manager's set.
     */
    public ArrayList<Language> getDownloadedLanguages() {
        return new ArrayList<>(mDownloadedLanguages);
    }

    public File getIflytekOfflineResourceDir() {
        return mIflytekOfflineResourceDir;
    }

    public File getIflytekOfflineWorkDir() {
        return mIflytekOfflineWorkDir;
    }

    /**
     * A new fixed-size list of 16 languages is built on each call, and it serves both as the gate
     * in startDownload and delete and as the scan list in the constructor.
     */
    public List<Language> getOfflineDownloadSupportLanguages() {
        return Arrays.asList(
                Language.zh_CN,
                Language.zh_TW,
                Language.en_US,
                Language.ja_JP,
                Language.ko_KR,
                Language.ru_RU,
                Language.fr_FR,
                Language.es_ES,
                Language.de_DE,
                Language.vi_VN,
                Language.th_TH,
                Language.ar_SA,
                Language.pt_PT,
                Language.hi_IN,
                Language.id_ID,
                Language.it_IT
        );
    }

    // zh_TW shares the offline package of zh_CN
    public List<Language> getChildrenDownloadLanguage(Language language) {
        return language == Language.zh_CN ? Collections.singletonList(Language.zh_TW) : Collections.<Language>emptyList();
    }

    /**
     * Every other language maps to itself.
     */
    public Language getParentDownloadlanguage(Language language) {
        return language == Language.zh_TW ? Language.zh_CN : language;
    }

    public interface OnOfflineStatusChangedListener {

        void onStateChanged(Language language, DownloadFileTask.State state, long totalLength, long progress, DownloadFileTask.Error error);
    }

    /**
     * Binds one parent language's package to a DownloadFileTask, listens to that task, and keeps
     * its last reported state, lengths and error so they can be replayed to new listeners.
     */
    public class DownloadItem implements DownloadFileTask.OnStateChangedListener {

        final DownloadFileTask downloadFileTask;

        private final String url;

        private final String md5;

        private final Language language;

        /**
         * These four fields are written only by onStateChanged and read by notifyListenerOnly.
         */
        private long downloadLength;

        private long contentLength;

        private DownloadFileTask.State state;

        private DownloadFileTask.Error error;

        /**
         * The zip is cached as "<LANG>.zip" under the offline root and unpacked into the iflytek
         * work dir, and the task is given the package's check file.
         */
        public DownloadItem(Language language, String md5, String url) {
            this.url = url;
            this.md5 = md5;
            this.language = language;
            // startDownload always passes a parent language here, so zh_TW never gets its own zip.
            File downloadCacheFile = new File(mOfflineRootDir, language.name() + ".zip");
            this.downloadFileTask = new DownloadFileTask(url, md5, downloadCacheFile, mIflytekOfflineWorkDir, getCheckFile(language));
        }

        /**
         * Records the state before forwarding it, so a listener that registers later sees the
         * latest values through notifyListenerOnly.
         */
        @Override
        public void onStateChanged(DownloadFileTask task, DownloadFileTask.State state, long contentLength, long downloadLength, DownloadFileTask.Error error) {
            this.state = state;
            this.error = error;
            this.contentLength = contentLength;
            this.downloadLength = downloadLength;
            notifyStateChanged(this, language, state, contentLength, downloadLength, error);
        }

        // Moves the unzipped top dir to "resource" and flattens its iasr/itrans/itts sub dirs into it
        @Override
        public boolean onUnzipToCacheFinished(DownloadFileTask task, File dir, File zipFile) throws Exception {
            // A resource dir left from an earlier unpack is removed so the rename below can take
            // its name.
            File resourceDir = new File(dir, "resource");
            if (resourceDir.exists()) {
                FileUtils.delete(resourceDir);
            }

            // The archive is expected to unpack to a single top dir, and whichever entry listFiles
            // returns first becomes "resource".
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                throw new IOException("unzip dir structure error");
            }
            if (!files[0].renameTo(resourceDir)) {
                throw new IOException("rename " + files[0] + " to resource dir " + resourceDir + " failed");
            }

            // The package's config.json is removed once the files are in place.
            File configFile = new File(resourceDir, "config.json");
            FileUtils.delete(configFile);

            // Recognition and translation files are required, and an empty or missing iasr or
            // itrans dir fails the unpack with an IOException, while itts is optional.
            File asrDir = new File(resourceDir, "iasr");
            File transDir = new File(resourceDir, "itrans");
            File ttsDir = new File(resourceDir, "itts");

            File[] files1 = asrDir.listFiles();
            File[] files2 = transDir.listFiles();
            File[] files3 = ttsDir.listFiles();
            if (files1 == null || files1.length == 0) {
                throw new IOException("asr dir structure error");
            }
            if (files2 == null || files2.length == 0) {
                throw new IOException("trans dir structure error");
            }

            // Each file is moved up one level into resource by rename, and any failed rename
            // aborts with an IOException.
            for (File file : files1) {
                File toFile = new File(resourceDir, file.getName());
                if (!file.renameTo(toFile)) {
                    throw new IOException("asr file move failed");
                }
            }
            FileUtils.delete(asrDir);

            for (File file : files2) {
                File toFile = new File(resourceDir, file.getName());
                if (!file.renameTo(toFile)) {
                    throw new IOException("trans file move failed");
                }
            }
            FileUtils.delete(transDir);

            // With no itts dir, listFiles returns null and this step is skipped.
            if (files3 != null) {
                for (File file : files3) {
                    File toFile = new File(resourceDir, file.getName());
                    if (!file.renameTo(toFile)) {
                        throw new IOException("tts file move failed");
                    }
                }
                FileUtils.delete(ttsDir);
            }

            return false;
        }

        @Override
        public boolean onUnzipRenameFileCollision(DownloadFileTask task, File srcFile, File dstFile) {
            return DownloadListenerDefaults.onUnzipRenameFileCollision(this, task, srcFile, dstFile);
        }

        @Override
        public boolean onDownloadRenameFileCollision(DownloadFileTask task, File srcFile, File dstFile) {
            return DownloadListenerDefaults.onDownloadRenameFileCollision(this, task, srcFile, dstFile);
        }

        @Override
        public boolean onUnzipFinishDeleteZipFile(DownloadFileTask task, File zipFile) {
            return DownloadListenerDefaults.onUnzipFinishDeleteZipFile(this, task, zipFile);
        }

        /**
         * Passes this item as the task's listener, so every state the task reports reaches
         * notifyStateChanged.
         */
        public void startDownload() {
            downloadFileTask.startDownload(MAX_DOWNLOAD_RETRY_COUNT, this);
        }

        public void stopDownload() {
            downloadFileTask.stopDownload();
        }

        /**
         * The listener is added before waitDownload so the waiting state reaches
         * notifyStateChanged, which is the only place the item enters the wait queue.
         */
        public void waitDownload() {
            downloadFileTask.addOnStateChangedListener(this);
            downloadFileTask.waitDownload();
        }

        @NonNull
        @Override
        public String toString() {
            return "{" +
                    "\"language\":\"" + language.name() + "\"" +
                    ",\"md5\":\"" + md5 + "\"" +
                    ",\"url\":\"" + url + "\"" +
                    "}";
        }
    }

    /**
     * Queues or starts the package for a language, mapping zh_TW to zh_CN first. It does nothing
     * if the package is unsupported, already installed, active or queued.
     */
    public void startDownload(Language language, String md5, String url) {
        language = getParentDownloadlanguage(language);
        if (getOfflineDownloadSupportLanguages().contains(language) && !mDownloadedLanguages.contains(language)) {
            for (DownloadItem downloadFileTask : mDownloadItems) {
                if (downloadFileTask.language == language) {
                    return;
                }
            }

            for (DownloadItem downloadFileTask : mDownloadWaitItems) {
                if (downloadFileTask.language == language) {
                    return;
                }
            }

            // Deletes every file in the offline root whose name contains this package's prefix,
            // such as stale ".check_ja_JP_2" and ".check_ja_JP_3", so an old check file cannot
            // mark a half-done install as complete.
            String checkFilePrefix = getCheckFilePrefix(language);
            File[] files = mOfflineRootDir != null && mOfflineRootDir.exists() ? mOfflineRootDir.listFiles() : null;
            if (files != null) {
                for (File file : files) {
                    if (file.getName().contains(checkFilePrefix)) {
                        FileUtils.delete(file);
                    }
                }
            }

            // A cached item is reused with its original md5 and url, so the values passed to this
            // call are used only when a new item is built.
            DownloadItem downloadItem = null;
            for (DownloadItem cacheItem : mDownloadCachedItems) {
                if (cacheItem.language == language) {
                    downloadItem = cacheItem;
                    break;
                }
            }
            if (downloadItem == null) {
                downloadItem = new DownloadItem(language, md5, url);
            }

            // The active list changes only after the task reports back, so two calls made before
            // any report can both start downloads.
            if (mDownloadItems.size() < MAX_DOWNLOAD_TASK_COUNT) {
                downloadItem.startDownload();
            } else {
                downloadItem.waitDownload();
            }
        }
    }

    /**
     * @return 删除完成后发出 true
     */
    public Single<Boolean> delete(final Language language) {
        // Unsupported languages complete at once with true and touch no files.
        if (!getOfflineDownloadSupportLanguages().contains(language)) {
            return Single.just(true);
        }

        // Looks for the package's item in the active list, then the wait queue, then the cached
        // list, iterating copies. It then either stops the task and cleans up once the task
        // settles, or cleans up at once.
        return Single.create(emitter -> {
            final Language parent = getParentDownloadlanguage(language);
            final List<Language> children = getChildrenDownloadLanguage(parent);

            DownloadItem downloadItem = null;
            for (DownloadItem item : new ArrayList<>(mDownloadItems)) {
                if (item.language.equals(parent)) {
                    downloadItem = item;
                    break;
                }
            }

            if (downloadItem == null) {
                for (DownloadItem item : new ArrayList<>(mDownloadWaitItems)) {
                    if (item.language.equals(parent)) {
                        downloadItem = item;
                        break;
                    }
                }
            }

            if (downloadItem == null) {
                for (DownloadItem item : new ArrayList<>(mDownloadCachedItems)) {
                    if (item.language.equals(parent)) {
                        downloadItem = item;
                        break;
                    }
                }
            }

            if (downloadItem != null) {
                final DownloadItem finalDownloadItem = downloadItem;
                log("delete downloadItem state ："+downloadItem.downloadFileTask.getState());
                // Stopping a running, pausing or waiting task is asynchronous, so cleanup is
                // delayed until the task reports a settled state to a one-shot listener.
                if (downloadItem.downloadFileTask.getState().isPerformingDownload() || downloadItem.downloadFileTask.getState() == DownloadFileTask.State.STATE_PAUSING || downloadItem.downloadFileTask.getState() == DownloadFileTask.State.STATE_WAITE_START) {

                    downloadItem.downloadFileTask.addOnStateChangedListener(new DownloadFileTask.OnStateChangedListener() {
                        @Override
                        public void onStateChanged(DownloadFileTask task, DownloadFileTask.State state, long totalLength, long progress, DownloadFileTask.Error error) {
                            log("delete receiveState ："+state);
                            // Once the task settles, the listener removes itself, drops the
                            // languages, deletes the zip, the unzip cache and the deletable check
                            // files, resets the task and emits true.
                            if (state == DownloadFileTask.State.STATE_PAUSED || state == DownloadFileTask.State.STATE_FAILED || state == DownloadFileTask.State.STATE_FINISHED) {
                                finalDownloadItem.downloadFileTask.removeOnStateChangedListener(this);
                                mDownloadedLanguages.remove(parent);
                                mDownloadedLanguages.removeAll(children);
                                FileUtils.delete(finalDownloadItem.downloadFileTask.getDownloadCacheFile());
                                FileUtils.delete(finalDownloadItem.downloadFileTask.getUnzipCacheFile());
                                File[] checkFiles = getDeletableFiles(language);
                                for (File file : checkFiles) {
                                    FileUtils.delete(file);
                                }
                                finalDownloadItem.downloadFileTask.resetState();
                                emitter.onSuccess(true);
                            } else if (state == DownloadFileTask.State.STATE_NONE) {
                                finalDownloadItem.downloadFileTask.removeOnStateChangedListener(this);
                                mDownloadedLanguages.remove(parent);
                                mDownloadedLanguages.removeAll(children);
                                emitter.onSuccess(true);
                            }
                        }

                        @Override
                        public boolean onUnzipToCacheFinished(DownloadFileTask task, File dir, File zipFile) throws Exception {
                            return DownloadListenerDefaults.onUnzipToCacheFinished(this, task, dir, zipFile);
                        }

                        @Override
                        public boolean onUnzipRenameFileCollision(DownloadFileTask task, File src, File to) {
                            return DownloadListenerDefaults.onUnzipRenameFileCollision(this, task, src, to);
                        }

                        @Override
                        public boolean onDownloadRenameFileCollision(DownloadFileTask task, File src, File to) {
                            return DownloadListenerDefaults.onDownloadRenameFileCollision(this, task, src, to);
                        }

                        @Override
                        public boolean onUnzipFinishDeleteZipFile(DownloadFileTask task, File zipFile) {
                            return DownloadListenerDefaults.onUnzipFinishDeleteZipFile(this, task, zipFile);
                        }
                    });
                    downloadItem.stopDownload();
                } else {
                    // An idle task, such as a finished or cached one, is cleaned up directly in
                    // the same order as the settled case.
                    mDownloadedLanguages.remove(parent);
                    mDownloadedLanguages.removeAll(children);
                    FileUtils.delete(downloadItem.downloadFileTask.getDownloadCacheFile());
                    FileUtils.delete(downloadItem.downloadFileTask.getUnzipCacheFile());
                    File[] checkFiles = getDeletableFiles(language);
                    for (File file : checkFiles) {
                        FileUtils.delete(file);
                    }
                    downloadItem.downloadFileTask.resetState();
                    emitter.onSuccess(true);
                }
            } else {
                // With no item, no task will report STATE_NONE, so the loop below tells each
                // listener directly for the parent and its children.
                if (emitter.isDisposed()) {
                    return;
                }
                mDownloadedLanguages.remove(parent);
                mDownloadedLanguages.removeAll(children);
                File[] checkFiles = getDeletableFiles(language);
                for (File file : checkFiles) {
                    FileUtils.delete(file);
                }

                for (ComparableWeakRef<OnOfflineStatusChangedListener> listenerRef : mOnOfflineStatusChangedListeners) {
                    if (listenerRef == null || listenerRef.get() == null) {
                        continue;
                    }
                    listenerRef.get().onStateChanged(parent, DownloadFileTask.State.STATE_NONE, 0, 0, null);
                    List<Language> childrenDownloadLanguage = getChildrenDownloadLanguage(parent);
                    for (Language item : childrenDownloadLanguage) {
                        listenerRef.get().onStateChanged(item, DownloadFileTask.State.STATE_NONE, 0, 0, null);
                    }
                }
                emitter.onSuccess(true);
            }
        });
    }

    /**
     * A new wrapper is built on every call, so duplicate detection here and removal below depend
     * on how ComparableWeakRef defines equality.
     */
    public void addOnStateChangedListener(OnOfflineStatusChangedListener listener) {
        ComparableWeakRef<OnOfflineStatusChangedListener> listenerRef = new ComparableWeakRef<>(listener);
        if (mOnOfflineStatusChangedListeners.contains(listenerRef)) {
            return;
        }
        mOnOfflineStatusChangedListeners.add(listenerRef);
    }

    public void removeOnStateChangedListener(OnOfflineStatusChangedListener listener) {
        ComparableWeakRef<OnOfflineStatusChangedListener> listenerRef = new ComparableWeakRef<>(listener);
        mOnOfflineStatusChangedListeners.remove(listenerRef);
    }

    /**
     * Replays the last known state of every tracked item to one listener, including child
     * languages. Active and waiting items are replayed with a null error.
     */
    public void notifyListenerOnly(OnOfflineStatusChangedListener listener) {
        for (DownloadItem downloadItem : new ArrayList<>(mDownloadItems)) {
            if (downloadItem == null) {
                continue;
            }
            listener.onStateChanged(downloadItem.language, downloadItem.state, downloadItem.contentLength, downloadItem.downloadLength, null);
            for (Language language : getChildrenDownloadLanguage(downloadItem.language)) {
                listener.onStateChanged(language, downloadItem.state, downloadItem.contentLength, downloadItem.downloadLength, null);
            }
        }
        for (DownloadItem downloadItem : new ArrayList<>(mDownloadWaitItems)) {
            if (downloadItem == null) {
                continue;
            }
            listener.onStateChanged(downloadItem.language, downloadItem.state, downloadItem.contentLength, downloadItem.downloadLength, null);
            for (Language language : getChildrenDownloadLanguage(downloadItem.language)) {
                listener.onStateChanged(language, downloadItem.state, downloadItem.contentLength, downloadItem.downloadLength, null);
            }
        }
        // Cached items carry their stored error, so a listener can show why a download stopped.
        for (DownloadItem downloadItem : new ArrayList<>(mDownloadCachedItems)) {
            if (downloadItem == null) {
                continue;
            }
            listener.onStateChanged(downloadItem.language, downloadItem.state, downloadItem.contentLength, downloadItem.downloadLength, downloadItem.error);
            for (Language language : getChildrenDownloadLanguage(downloadItem.language)) {
                listener.onStateChanged(language, downloadItem.state, downloadItem.contentLength, downloadItem.downloadLength, downloadItem.error);
            }
        }
    }

    /**
     * Iterates copies because stopping a task can report a state that reaches notifyStateChanged,
     * which edits these lists, and cached items are not touched.
     */
    public void stopAllDownload() {
        for (DownloadItem downloadItem : new ArrayList<>(mDownloadItems)) {
            downloadItem.stopDownload();
        }

        for (DownloadItem downloadItem : new ArrayList<>(mDownloadWaitItems)) {
            downloadItem.stopDownload();
        }
    }

    /**
     * Stops only the first matching item, looking first in the active list and then in the wait
     * queue.
     */
    public void stopDownload(Language language) {
        language = getParentDownloadlanguage(language);
        for (DownloadItem downloadItem : new ArrayList<>(mDownloadItems)) {
            if (downloadItem.language == language) {
                downloadItem.stopDownload();
                return;
            }
        }

        for (DownloadItem downloadItem : new ArrayList<>(mDownloadWaitItems)) {
            if (downloadItem.language == language) {
                downloadItem.stopDownload();
                return;
            }
        }
    }

    /**
     * zh_TW is answered through zh_CN's entry.
     */
    public boolean isDownloaded(Language language) {
        return mDownloadedLanguages.contains(getParentDownloadlanguage(language));
    }

    /**
     * Returns true when the package is not counted as downloaded yet some check file for it
     * remains, for example ".check_ja_JP_2" left after OFFLINE_VERSION became 3.
     */
    public boolean isOfflineFilesNeedUpgrade(Language language) {
       if (isDownloaded(language)) {
           return false;
       }
       // A current-version check file that failed checkUnzipFile in the constructor also matches
       // this prefix and yields true.
       String checkPrefix = getCheckFilePrefix(language);
       File[] files = mOfflineRootDir != null && mOfflineRootDir.exists() ? mOfflineRootDir.listFiles() : null;
       if (files == null) {
           return false;
       }
       for (File file : files) {
           if (file.getName().contains(checkPrefix)) {
               return true;
           }
       }
       return false;
    }
}
