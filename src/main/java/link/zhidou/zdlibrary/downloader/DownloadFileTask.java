/*
 * Downloads a file over HTTP into a cache file beside the destination, optionally verifies its
 * MD5, renames it into place, and optionally extracts it as a zip into a target directory while
 * recording a check file of the extracted lengths and paths. startDownload starts a worker thread
 * that runs run(), which calls downloadFile, checkFileMd5, renameDownloadFile and unzipFile in
 * turn; each returns an Error code, and only 0 lets the next step run. State and the run flag are
 * changed under mLock, and the worker polls isStopped between chunks so that stopDownload,
 * resetState or a newer start can end it. Listeners are held weakly, are called after the lock is
 * released, and can take over rename collisions, the unzip result and zip deletion. Static helpers
 * read a check file to tell whether an earlier extraction is still intact and which files may be
 * deleted.
 */
package link.zhidou.zdlibrary.downloader;

import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import link.zhidou.zdlibrary.encryption.MD5;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.ref.ComparableWeakRef;

import org.jetbrains.annotations.NotNull;

/**
 * One resumable download job; equal tasks share the destination file, unzip directory and URL, and
 * the initial state is derived from what already exists on disk.
 */
public class DownloadFileTask implements Runnable {
    /**
     * Lifecycle of a task; STATE_WAITE_START is set by waitDownload, STATE_PAUSING by stopDownload
     * while work is in progress, and the worker sets the rest.
     */
    public enum State {
        STATE_NONE, STATE_FAILED, STATE_PAUSED, STATE_PAUSING, STATE_WAITE_START,
        STATE_STARTED, STATE_CONNECTING, STATE_DOWNLOADING, STATE_CHECKING_MD5,
        STATE_UNZIPPING, STATE_FINISHED;

        /**
         * STATE_PAUSING, STATE_WAITE_START and the idle or terminal states are excluded, so
         * stopDownload only moves these five states to STATE_PAUSING and waitDownload leaves them
         * untouched.
         */
        public boolean isPerformingDownload() {
            return this == STATE_STARTED ||
                    this == STATE_CONNECTING ||
                    this == STATE_DOWNLOADING ||
                    this == STATE_CHECKING_MD5 ||
                    this == STATE_UNZIPPING;
        }
    }

    /**
     * For every method that returns a boolean, listeners are asked in order and the first one
     * returning true counts as having handled the case, so later listeners are not asked.
     */
    public interface OnStateChangedListener {
        /**
         * error is null for ordinary progress and state notifications and set only when a step
         * fails or is paused; downloadSize comes from getDownloadedLength.
         */
        void onStateChanged(DownloadFileTask task, State newState, long contentLength, long downloadSize, Error error);

        boolean onDownloadRenameFileCollision(DownloadFileTask task, File srcFile, File dstFile);

        /**
         * Returning true makes unzipFile succeed at once, with no check file written and the
         * cached files left where they are; a thrown exception fails the task with
         * ERROR_UNZIP_HANDLE_CALLBACK.
         */
        boolean onUnzipToCacheFinished(DownloadFileTask task, File cacheDir, File unzipCheckFile) throws Exception;

        boolean onUnzipRenameFileCollision(DownloadFileTask task, File srcFile, File dstFile);

        boolean onUnzipFinishDeleteZipFile(DownloadFileTask task, File zipFile);
    }

    /**
     * Failure report passed to listeners; codes are grouped by step, 1x for the download, 2x for
     * the MD5 check and 3x for the unzip.
     */
    public static class Error {
        /**
         * run() treats any result other than this 0 as the end of the current attempt.
         */
        public static final int ERROR_SUCCESS = 0;

        public static final int ERROR_CREATE_PARENT_DIR = 1;

        public static final int ERROR_DOWNLOAD_FILE_PAUSED = 10;
        public static final int ERROR_DOWNLOAD_FILE_RETRY_OUT = 11;
        public static final int ERROR_DOWNLOAD_FILE_CONTENT_LENGTH_INVALID = 12;
        public static final int ERROR_DOWNLOAD_FILE_RENAME_FAILED = 13;

        public static final int ERROR_CHECK_MD5_PAUSED = 20;
        public static final int ERROR_CHECK_MD5_FILE_NOT_EXIST = 21;
        public static final int ERROR_CHECK_MD5_FAILED_COMPUTE = 22;
        public static final int ERROR_CHECK_MD5_NOT_MATCH = 23;

        public static final int ERROR_UNZIP_PAUSED = 30;
        public static final int ERROR_UNZIP_FILE_NOT_EXIST = 31;
        public static final int ERROR_UNZIP_CREATE_DIR_FAILED = 32;
        public static final int ERROR_UNZIP_ERROR = 33;
        public static final int ERROR_UNZIP_HANDLE_CALLBACK = 34;
        public static final int ERROR_UNZIP_FAILED_CREATE_CHECK_FILE = 35;
        public static final int ERROR_UNZIP_RENAME_FAILED = 36;

        public Error(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int code;
        public String msg;

        @Override
        @NonNull
        public String toString() {
            return code + " : " + msg;
        }
    }

    private final String mDownloadUrl;
    private final String mCheckMd5;
    private final File mFileDst;
    /**
     * Partial download lives here, named "cache_" plus the destination name in the same directory,
     * so a later run can append to it with a Range request.
     */
    private final File mFileDstCache;
    private final File mFileUnzip;
    /**
     * Stays null when no unzip directory is given; unzipFile is only reached when mFileUnzip is
     * set, so it is never dereferenced while null.
     */
    private File mFileUnzipCache;
    /**
     * Lists each extracted file as "length:path"; its validity decides in the constructor whether
     * the task is already finished.
     */
    private File mFileUnzipCheck;

    /**
     * Fair lock that guards mState, mIsRun and mDownloadThread; the worker takes it only briefly
     * around each check so stop calls are not blocked by I/O.
     */
    private final ReentrantLock mLock;
    /**
     * Set by startDownload and cleared by stop, reset or the worker when it ends; the worker only
     * clears it while it is still the current thread.
     */
    private boolean mIsRun;
    /**
     * Once a HEAD response reports range support, the probe is skipped on later retries and each
     * GET appends from the current cache length.
     */
    private boolean mAcceptRanges = false;
    /**
     * Zero means the size is not yet known; it is filled from the HEAD or GET Content-Length
     * header.
     */
    private long mContentLength = 0;
    /**
     * Counts retries, not attempts: with 3, downloadFile tries with retryCount 1 to 4 and fails
     * when it would reach 5.
     */
    private int mMaxRetryCount = 3;
    /**
     * Weak references so registered listeners are not kept alive by the task; duplicates are found
     * through ComparableWeakRef's equals.
     */
    private final List<ComparableWeakRef<OnStateChangedListener>> mOnStateChangedListeners = new ArrayList<>();

    private State mState;
    /**
     * Identifies the live worker; a thread that no longer matches this field treats itself as
     * stopped, which is how stop and restart end an old worker.
     */
    private Thread mDownloadThread;

    /**
     * Download-only task; with no unzip directory the task is finished as soon as the destination
     * file exists.
     */
    public DownloadFileTask(@NotNull String url, @Nullable String md5, @NotNull File dstFile) {
        this(url, md5, dstFile, null, null);
    }

    /**
     * The unzip cache directory and default check file are placed next to dirUnzip, not next to
     * the download.
     */
    public DownloadFileTask(@NotNull String downloadUrl, @Nullable String checkMd5, @NotNull File fileDst,
                            @Nullable File dirUnzip, @Nullable File fileUnzipCheck) {
        this.mIsRun = false;
        this.mDownloadUrl = downloadUrl;
        this.mCheckMd5 = checkMd5;

        this.mFileDst = fileDst;
        this.mFileUnzip = dirUnzip;

        this.mLock = new ReentrantLock(true);

        this.mFileDstCache = new File(fileDst.getParentFile(), "cache_" + fileDst.getName());

        // Strips the last extension to name the unzip cache and check file, e.g. "res.v2.zip"
        // gives "res.v2"; pos <= 0 keeps names with no dot or a leading dot such as ".zip" whole.
        String fileName = fileDst.getName();
        int pos = fileName.lastIndexOf('.');
        if (pos <= 0) {
            pos = fileName.length();
        }
        fileName = fileName.substring(0, pos);

        if (mFileUnzip != null) {
            // For dirUnzip /data/res and fileDst data.zip this gives /data/unzip_cache_data and,
            // unless a check file is supplied, /data/.check_data.
            mFileUnzipCache = new File(mFileUnzip.getParentFile(), "unzip_cache_" + fileName);
            mFileUnzipCheck = fileUnzipCheck != null ? fileUnzipCheck :
                    new File(mFileUnzip.getParentFile(), ".check_" + fileName);
        }

        // checkUnzipFile returns false for a null file, so tasks without an unzip directory always
        // fall through to the file checks below.
        if (checkUnzipFile(mFileUnzipCheck)) {
            mState = State.STATE_FINISHED;
        } else {
            if (dirUnzip == null && fileDst.exists()) {
                mState = State.STATE_FINISHED;
            } else {
                // A non-empty cache file means a download was interrupted, so the task starts as
                // paused and resumable; an empty or missing cache starts from nothing.
                if (!fileDst.exists()) {
                    if (mFileDstCache.exists() && mFileDstCache.length() > 0) {
                        mState = DownloadFileTask.State.STATE_PAUSED;
                    } else {
                        mState = DownloadFileTask.State.STATE_NONE;
                    }
                } else {
                    // The download is complete but the extraction was not confirmed by a valid
                    // check file, so run() will skip straight to unzipping.
                    mState = DownloadFileTask.State.STATE_PAUSED;
                }
            }
        }
    }

    /**
     * Not guarded by mLock; startDownload calls it while holding the lock.
     */
    public void addOnStateChangedListener(OnStateChangedListener listener) {
        ComparableWeakRef<OnStateChangedListener> weakRef = new ComparableWeakRef<>(listener);
        if (this.mOnStateChangedListeners.contains(weakRef)) {
            return;
        }
        this.mOnStateChangedListeners.add(weakRef);
    }

    /**
     * mCheckMd5 takes no part in equality, so two tasks differing only in the expected hash are
     * equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof DownloadFileTask))
            return false;
        return (Objects.equals(this.mFileDst, ((DownloadFileTask) obj).mFileDst)
                && Objects.equals(this.mFileUnzip, ((DownloadFileTask) obj).mFileUnzip)
                && Objects.equals(this.mDownloadUrl, ((DownloadFileTask) obj).mDownloadUrl));
    }

    public File getDownloadCacheFile() {
        return mFileDstCache;
    }

    /**
     * Prefers the finished file, then the partial cache, so the value reported to listeners stays
     * meaningful before and after the rename.
     */
    public long getDownloadedLength() {
        if (mFileDst.exists())
            return mFileDst.length();
        else if (mFileDstCache.exists())
            return mFileDstCache.length();
        return 0;
    }

    public File getDstFile() {
        return mFileDst;
    }

    public State getState() {
        return mState;
    }

    public File getUnzipCacheFile() {
        return mFileUnzipCache;
    }

    public File getUnzipFile() {
        return mFileUnzip;
    }

    /**
     * Removal relies on ComparableWeakRef's equals matching a fresh wrapper around the same
     * listener.
     */
    public void removeOnStateChangedListener(OnStateChangedListener listener) {
        ComparableWeakRef<OnStateChangedListener> weakRef = new ComparableWeakRef<>(listener);
        this.mOnStateChangedListeners.remove(weakRef);
    }

    /**
     * Detaching mDownloadThread makes a running worker see isStopped at its next check and stop;
     * the interrupt is sent in case it is blocked.
     */
    public void resetState() {
        this.mLock.lock();
        this.mState = DownloadFileTask.State.STATE_NONE;
        this.mIsRun = false;
        if (this.mDownloadThread != null) {
            this.mDownloadThread.interrupt();
            this.mDownloadThread = null;
        }
        this.mLock.unlock();
        this.notifyStateChanged();
    }

    /**
     * Worker body; each step returns early on a non-zero code after having set the state and
     * notified listeners itself.
     */
    @Override
    public void run() {
        this.mLock.lock();
        // Covers a stop or a newer start that happened before this thread got the lock.
        if (this.isStopped()) {
            this.mLock.unlock();
            this.notifyStateChanged();
            return;
        }
        if (this.mState == DownloadFileTask.State.STATE_FINISHED) {
            this.mIsRun = false;
            this.mLock.unlock();
            this.notifyStateChanged();
            return;
        }

        File fileDstParent = this.mFileDst.getParentFile();
        File dirUnzipParent = this.mFileUnzip == null ? null : this.mFileUnzip.getParentFile();
        // getParentFile returns null for a bare relative name, which counts here as a failure to
        // create the directory.
        if (fileDstParent != null && (fileDstParent.exists() || fileDstParent.mkdirs())) {
            if (dirUnzipParent == null || dirUnzipParent.exists() || dirUnzipParent.mkdirs()) {
                this.mState = DownloadFileTask.State.STATE_STARTED;
                this.mLock.unlock();
                this.notifyStateChanged();
            } else {
                this.mState = DownloadFileTask.State.STATE_FAILED;
                this.mIsRun = false;
                this.mLock.unlock();
                this.notifyStateChanged(Error.ERROR_CREATE_PARENT_DIR, "failed create download directory");
                return;
            }
        } else {
            this.mState = DownloadFileTask.State.STATE_FAILED;
            this.mIsRun = false;
            this.mLock.unlock();
            this.notifyStateChanged(Error.ERROR_CREATE_PARENT_DIR, "failed create download directory");
            return;
        }

        // Failure codes below are only logged here because downloadFile has already updated mState
        // and told listeners.
        int code = this.downloadFile();
        if (code != 0) {
            if (code == Error.ERROR_DOWNLOAD_FILE_PAUSED) {
                this.log("download paused");
            } else if (code == Error.ERROR_DOWNLOAD_FILE_RETRY_OUT) {
                this.log("download retry out");
            } else if (code == Error.ERROR_DOWNLOAD_FILE_CONTENT_LENGTH_INVALID) {
                this.log("download content length invalid");
            }
            this.mLock.lock();
            // A newer worker may have been started meanwhile; clearing mIsRun only for the current
            // thread keeps that worker running.
            if (this.mDownloadThread == Thread.currentThread()) this.mIsRun = false;
            this.mLock.unlock();
            return;
        }

        // If the destination already exists, downloadFile returned at once, so the hash check and
        // rename are skipped and only the unzip can still be pending.
        if (!mFileDst.exists()) {
            // The MD5 check is optional; a null or empty expected hash skips it and the cache is
            // renamed unverified.
            if (!TextUtils.isEmpty(this.mCheckMd5)) {
                code = this.checkFileMd5();
                if (code != 0) {
                    if (code == Error.ERROR_CHECK_MD5_PAUSED) {
                        this.log("md5 paused");
                    } else if (code == Error.ERROR_CHECK_MD5_FILE_NOT_EXIST) {
                        this.log("md5 file not exist");
                    } else if (code == Error.ERROR_CHECK_MD5_FAILED_COMPUTE) {
                        this.log("md5 compute failed");
                    } else if (code == Error.ERROR_CHECK_MD5_NOT_MATCH) {
                        this.log("md5 not match");
                    }
                    this.mLock.lock();
                    if (this.mDownloadThread == Thread.currentThread()) this.mIsRun = false;
                    this.mLock.unlock();
                    return;
                }
            }

            code = this.renameDownloadFile();
            if (code != 0) {
                if (code == Error.ERROR_DOWNLOAD_FILE_RENAME_FAILED) {
                    this.log("download rename failed");
                }
                this.mLock.lock();
                if (this.mDownloadThread == Thread.currentThread()) this.mIsRun = false;
                this.mLock.unlock();
                return;
            }
        }

        // Extraction runs only for tasks created with an unzip directory.
        if (this.mFileUnzip != null) {
            code = this.unzipFile();
            if (code != 0) {
                if (code == Error.ERROR_UNZIP_PAUSED) {
                    this.log("unzip paused");
                } else if (code == Error.ERROR_UNZIP_FILE_NOT_EXIST) {
                    this.log("unzip file not exist");
                } else if (code == Error.ERROR_UNZIP_CREATE_DIR_FAILED) {
                    this.log("unzip create dir failed");
                } else if (code == Error.ERROR_UNZIP_ERROR) {
                    this.log("unzip error");
                } else if (code == Error.ERROR_UNZIP_HANDLE_CALLBACK) {
                    this.log("unzip error on handle callback");
                } else if (code == Error.ERROR_UNZIP_FAILED_CREATE_CHECK_FILE) {
                    this.log("unzip create check file failed");
                } else if (code == Error.ERROR_UNZIP_RENAME_FAILED) {
                    this.log("unzip rename failed");
                }
                this.mLock.lock();
                if (this.mDownloadThread == Thread.currentThread()) this.mIsRun = false;
                this.mLock.unlock();
                return;
            }
        }

        this.mLock.lock();
        if (this.mDownloadThread == Thread.currentThread()) this.mIsRun = false;
        // Only reached when every step returned 0; listeners are told after the lock is released.
        this.mState = DownloadFileTask.State.STATE_FINISHED;
        this.mLock.unlock();
        this.notifyStateChanged();
    }

    public void startDownload(OnStateChangedListener... listeners) {
        this.startDownload(3, listeners);
    }

    /**
     * Listeners are registered before the thread starts so none misses the first STATE_STARTED
     * notification.
     */
    public void startDownload(int maxRetryCount, OnStateChangedListener... listeners) {
        this.mLock.lock();
        this.mMaxRetryCount = maxRetryCount;
        if (listeners != null) {
            for (OnStateChangedListener listener : listeners) {
                this.addOnStateChangedListener(listener);
            }
        }

        // A new worker is created when none exists or the last one has stopped; while one is
        // running the call only updates the retry limit and listeners.
        if (this.mDownloadThread == null || !this.mIsRun) {
            this.mIsRun = true;
            this.mDownloadThread = new Thread(this);
            this.mDownloadThread.start();
        }

        this.mLock.unlock();
    }

    /**
     * Interrupts and forgets the worker; the worker later turns STATE_PAUSING into STATE_PAUSED
     * through paused(), because mDownloadThread is then null.
     */
    public void stopDownload() {
        this.mLock.lock();
        if (this.mState.isPerformingDownload()) {
            this.mState = State.STATE_PAUSING;
        } else {
            // A queued task that never started becomes paused directly since no worker will report
            // it.
            if (this.mState == State.STATE_WAITE_START) {
                this.mState = State.STATE_PAUSED;
            }
        }
        this.mIsRun = false;

        if (this.mDownloadThread != null) {
            this.mDownloadThread.interrupt();
            this.mDownloadThread = null;
        }

        this.mLock.unlock();
        this.notifyStateChanged();
    }

    /**
     * Marks the task as queued; ignored while a download, check or unzip is in progress so an
     * active state is not overwritten.
     */
    public void waitDownload() {
        this.mLock.lock();
        if (this.mState.isPerformingDownload()) {
            this.mLock.unlock();
            return;
        }
        this.mState = State.STATE_WAITE_START;
        this.mLock.unlock();
        this.notifyStateChanged();
    }

    /**
     * Hashes the cache file in 1024-byte chunks, checking for a stop after each chunk; it runs
     * before the rename, so a mismatch never reaches the destination path.
     */
    private int checkFileMd5() {
        if (!mFileDstCache.exists())
            return Error.ERROR_CHECK_MD5_FILE_NOT_EXIST;

        mLock.lock();
        // paused() releases the lock, so this early return leaves it balanced.
        if (this.isStopped()) return this.paused(Error.ERROR_CHECK_MD5_PAUSED);
        this.mState = DownloadFileTask.State.STATE_CHECKING_MD5;
        mLock.unlock();
        notifyStateChanged();

        this.log("checkFileMd5");
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            FileInputStream fileInputStream = new FileInputStream(mFileDstCache);
            byte[] readBuffer = new byte[1024];

            int len;
            while ((len = fileInputStream.read(readBuffer)) != -1) {
                md5.update(readBuffer, 0, len);
                mLock.lock();
                if (this.isStopped()) return this.paused(Error.ERROR_CHECK_MD5_PAUSED);
                mLock.unlock();
            }
            fileInputStream.close();

            String hash = MD5.byteArrayToHex(md5.digest());
            // Case-insensitive, so the expected hash may be given in upper- or lower-case hex.
            boolean matched = hash.equalsIgnoreCase(mCheckMd5);
            this.log("md5 matched: " + matched);
            if (matched) {
                return Error.ERROR_SUCCESS;
            }

            // The bad cache is deleted so that the next start downloads from byte 0 instead of
            // resuming corrupt data.
            FileUtils.delete(mFileDstCache);

            mLock.lock();
            mState = State.STATE_FAILED;
            mLock.unlock();
            notifyStateChanged(Error.ERROR_CHECK_MD5_NOT_MATCH, "md5 not matched");
            return Error.ERROR_CHECK_MD5_NOT_MATCH;

        } catch (Exception e) {
            this.loge(e);

            mLock.lock();
            mState = State.STATE_FAILED;
            mLock.unlock();
            notifyStateChanged(Error.ERROR_CHECK_MD5_FAILED_COMPUTE, "md5 compute failed : " + e.getMessage());
            return Error.ERROR_CHECK_MD5_FAILED_COMPUTE;
        }
    }

    /**
     * Retries until the cache holds the content length or the retry limit is passed; HTTP
     * failures, missing bodies and exceptions all lead to another pass of the loop.
     */
    private int downloadFile() {
        // A finished destination file needs no download at all.
        if (this.mFileDst.exists()) {
            return Error.ERROR_SUCCESS;
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .build();


        byte[] readBuffer = new byte[1024];
        int len;
        int retryCount = 0;

        while (true) {
            this.mLock.lock();
            if (this.isStopped()) return this.paused(Error.ERROR_DOWNLOAD_FILE_PAUSED);
            this.mLock.unlock();

            // Checked before increment: with mMaxRetryCount 3, passes with retryCount 0 to 3 run
            // and the fifth pass, at 4, fails.
            if (retryCount > this.mMaxRetryCount) {
                this.mLock.lock();
                this.mState = DownloadFileTask.State.STATE_FAILED;
                this.mLock.unlock();
                this.notifyStateChanged(Error.ERROR_DOWNLOAD_FILE_RETRY_OUT, "retry failed");
                return Error.ERROR_DOWNLOAD_FILE_RETRY_OUT;
            }

            retryCount++;
            this.log("downloadFile retryCount:" + retryCount);

            // The HEAD probe is only needed to resume a non-empty cache; a fresh download learns
            // the length from the GET response.
            if (!this.mAcceptRanges && mFileDstCache.exists() && mFileDstCache.length() > 0) {
                try {
                    Response response = client.newCall(
                            new Request
                                    .Builder()
                                    .url(mDownloadUrl)
                                    .head()
                                    .build())
                            .execute();

                    String acceptRanges = response.header("Accept-Ranges");
                    String contentLength = response.header("Content-Length");
                    // A missing header or "none" means no range support; any other value, such as
                    // "bytes", enables resuming.
                    this.mAcceptRanges = !(acceptRanges == null || "none".equals(acceptRanges));
                    this.mContentLength = (contentLength == null || "none".equals(contentLength)) ? 0 : Long.parseLong(contentLength);
                    response.close();
                    this.log("AcceptRanges:" + this.mAcceptRanges + ", ContentLength:" + this.mContentLength);
                } catch (IOException e) {
                    this.loge(e);
                }
            }

            this.mLock.lock();
            if (this.isStopped()) return this.paused(Error.ERROR_DOWNLOAD_FILE_PAUSED);
            this.mState = DownloadFileTask.State.STATE_CONNECTING;
            this.mLock.unlock();
            this.notifyStateChanged();

            try {
                // The cache already holds the full length, for example after a pause right at the
                // end, so no request is sent.
                if (this.mContentLength > 0 && this.mFileDstCache.length() >= this.mContentLength) {
                    return Error.ERROR_SUCCESS;
                }

                Request.Builder requestBuilder = new Request.Builder().url(this.mDownloadUrl).get();
                if (this.mAcceptRanges) {
                    // With 1000 bytes cached and a length of 5000 this sends "bytes=1000-5000";
                    // with an unknown length it sends the open range "bytes=1000-".
                    requestBuilder.header("Range", "bytes=" + this.mFileDstCache.length() + "-" + (this.mContentLength > 0 ? this.mContentLength : ""));
                }

                Response response = client.newCall(requestBuilder.build()).execute();

                // When isSuccessful() is false or the body is null, nothing is written and the loop makes
                // another attempt. Exceptions below are logged and retried the same way.
                if (response.isSuccessful()) {
                    // Uses the GET header when the HEAD probe did not run or gave no length.
                    if (this.mContentLength <= 0) {
                        String contentLength = response.header("Content-Length");
                        this.mContentLength = (contentLength == null || "none".equals(contentLength)) ? 0 : Long.parseLong(contentLength);
                    }

                    // A response with no usable length fails at once rather than being retried.
                    if (this.mContentLength <= 0) {
                        this.mLock.lock();
                        this.mState = DownloadFileTask.State.STATE_FAILED;
                        this.mLock.unlock();

                        this.notifyStateChanged(Error.ERROR_DOWNLOAD_FILE_CONTENT_LENGTH_INVALID, "content length = " + this.mContentLength);

                        return Error.ERROR_DOWNLOAD_FILE_CONTENT_LENGTH_INVALID;
                    } else if (mFileDstCache.length() >= this.mContentLength) {
                        return Error.ERROR_SUCCESS;
                    }

                    this.mLock.lock();
                    if (this.isStopped()) return this.paused(Error.ERROR_DOWNLOAD_FILE_PAUSED);
                    this.mState = DownloadFileTask.State.STATE_DOWNLOADING;
                    this.mLock.unlock();
                    this.notifyStateChanged();

                    long notifyTime = System.currentTimeMillis();
                    long nowTime;

                    ResponseBody body = response.body();
                    if (body != null) {
                        InputStream inputStream = body.byteStream();
                        // Appends when ranges are supported; otherwise the cache is truncated and
                        // the whole file is written again from the start.
                        FileOutputStream outputStream = new FileOutputStream(mFileDstCache, this.mAcceptRanges);

                        while ((len = inputStream.read(readBuffer)) != -1) {
                            outputStream.write(readBuffer, 0, len);

                            // report progress at most once per second
                            nowTime = System.currentTimeMillis();
                            if (nowTime - notifyTime > 1000) {
                                notifyTime = nowTime;
                                this.notifyStateChanged();
                            }

                            this.mLock.lock();
                            if (this.isStopped()) return this.paused(Error.ERROR_DOWNLOAD_FILE_PAUSED);
                            this.mLock.unlock();
                        }
                        outputStream.close();
                        response.close();
                        // The end of the stream counts as success; the length is not compared
                        // again here.
                        return Error.ERROR_SUCCESS;
                    }
                }
            } catch (Exception e) {
                this.loge(e);
            }
        }
    }

    /**
     * Moves the verified cache onto the destination; if the destination exists, a listener may
     * keep it, in which case the cache is discarded instead.
     */
    private int renameDownloadFile() {
        if (this.mFileDst.exists()) {
            List<ComparableWeakRef<OnStateChangedListener>> cb = new ArrayList<>(this.mOnStateChangedListeners);
            for (ComparableWeakRef<OnStateChangedListener> weakRef : cb) {
                if (weakRef != null && weakRef.get() != null
                        && weakRef.get().onDownloadRenameFileCollision(this, this.mFileDstCache, this.mFileDst)) {
                    FileUtils.delete(this.mFileDstCache);
                    return Error.ERROR_SUCCESS;
                }
            }
            // No listener claimed the collision, so the old destination is removed to make room
            // for the rename.
            FileUtils.delete(this.mFileDst);
        }

        // Fails both when the cache is missing and when renameTo returns false, leaving any cache
        // file in place.
        if (!this.mFileDstCache.exists() || !this.mFileDstCache.renameTo(this.mFileDst)) {
            this.mLock.lock();
            this.mState = DownloadFileTask.State.STATE_FAILED;
            this.mLock.unlock();
            this.notifyStateChanged(Error.ERROR_DOWNLOAD_FILE_RENAME_FAILED, "rename download cache file failed");
            return Error.ERROR_DOWNLOAD_FILE_RENAME_FAILED;
        }
        return Error.ERROR_SUCCESS;
    }

    /**
     * Extracts into a separate cache directory first, so an interrupted extraction never leaves
     * half-written files in the target directory.
     */
    private int unzipFile() {
        if (!this.mFileDst.exists())
            return Error.ERROR_UNZIP_FILE_NOT_EXIST;

        this.mLock.lock();
        if (this.isStopped()) return this.paused(Error.ERROR_UNZIP_PAUSED);

        this.mState = DownloadFileTask.State.STATE_UNZIPPING;
        this.mLock.unlock();
        this.notifyStateChanged();

        if (!this.mFileUnzipCache.exists()) {
            if (!this.mFileUnzipCache.mkdirs()) {
                this.mLock.lock();
                this.mState = DownloadFileTask.State.STATE_FAILED;
                this.mLock.unlock();
                this.notifyStateChanged(Error.ERROR_UNZIP_CREATE_DIR_FAILED, "create unzip cache dir failed");
                return Error.ERROR_UNZIP_CREATE_DIR_FAILED;
            }
        }
        try (ZipFile zipFile = new ZipFile(this.mFileDst)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // Canonical paths resolve "..", so the containment check below compares real
            // locations.
            String unzipCacheDir = this.mFileUnzipCache.getCanonicalPath();

            ZipEntry zipEntry;
            byte[] readBuffer;
            while (entries.hasMoreElements()) {
                this.mLock.lock();
                if (this.isStopped()) return this.paused(Error.ERROR_UNZIP_PAUSED);
                this.mLock.unlock();

                zipEntry = entries.nextElement();
                String zipName = zipEntry.getName();
                File fileUnzip = new File(unzipCacheDir, zipName);

                // reject entries that would be extracted outside the cache directory
                String fileUnzipPath = fileUnzip.getCanonicalPath();
                // An entry such as "../x" resolves outside the cache directory; the exception is
                // caught below and reported as ERROR_UNZIP_ERROR.
                if (!fileUnzipPath.equals(unzipCacheDir)
                        && !fileUnzipPath.startsWith(unzipCacheDir + File.separator)) {
                    throw new SecurityException("path incorrect: " + fileUnzipPath);
                }

                if (zipEntry.isDirectory()) {
                    // A failed directory entry is only logged; a later file entry that needs it
                    // fails on its own parent check.
                    if (!fileUnzip.exists() && !fileUnzip.mkdirs()) {
                        this.log("create unzip dir failed: " + fileUnzip.getPath());
                    }

                } else {
                    File parentFile = fileUnzip.getParentFile();
                    if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                        this.mLock.lock();
                        this.mState = DownloadFileTask.State.STATE_FAILED;
                        this.mLock.unlock();
                        this.notifyStateChanged(Error.ERROR_UNZIP_CREATE_DIR_FAILED, "create unzip dir failed: " + parentFile.getPath());
                        return Error.ERROR_UNZIP_CREATE_DIR_FAILED;
                    }

                    readBuffer = new byte[1024];
                    InputStream inputStream = zipFile.getInputStream(zipEntry);
                    FileOutputStream fileOutputStream = new FileOutputStream(fileUnzip);

                    int len;
                    while ((len = inputStream.read(readBuffer)) != -1) {
                        fileOutputStream.write(readBuffer, 0, len);

                        this.mLock.lock();
                        // A pause mid-entry leaves a partial file in the cache; the next run opens
                        // it again with FileOutputStream, which truncates it.
                        if (this.isStopped()) return this.paused(Error.ERROR_UNZIP_PAUSED);
                        this.mLock.unlock();
                    }

                    inputStream.close();
                    fileOutputStream.close();
                }
            }
        } catch (Exception e) {
            this.mLock.lock();
            this.mState = DownloadFileTask.State.STATE_FAILED;
            this.mLock.unlock();
            this.notifyStateChanged(Error.ERROR_UNZIP_ERROR, "unzip failed : " + e.getMessage());
            return Error.ERROR_UNZIP_ERROR;
        }

        // A listener that handles the extracted files ends the step successfully here, before the
        // check file is written or anything is moved.
        try {
            boolean handled = false;

            List<ComparableWeakRef<OnStateChangedListener>> cb = new ArrayList<>(this.mOnStateChangedListeners);
            for (ComparableWeakRef<OnStateChangedListener> weakRef : cb) {
                if (weakRef != null && weakRef.get() != null
                        && weakRef.get().onUnzipToCacheFinished(this, this.mFileUnzipCache, this.mFileUnzipCheck)) {
                    handled = true;
                    break;
                }
            }

            if (handled) {
                return Error.ERROR_SUCCESS;
            }

        } catch (Exception e) {
            this.loge(e);

            this.mLock.lock();
            this.mState = DownloadFileTask.State.STATE_FAILED;
            this.mLock.unlock();
            this.notifyStateChanged(Error.ERROR_UNZIP_HANDLE_CALLBACK, "error on handle unzip files: " + e.getMessage());
            return Error.ERROR_UNZIP_HANDLE_CALLBACK;
        }

        // Written from the cache before the move, recording each target path and length; if a
        // later move fails, checkUnzipFile reports it invalid because the listed files are
        // missing.
        if (!createUnzipCheckFile(this.mFileUnzip, this.mFileUnzipCache, this.mFileUnzipCheck)) {
            this.mLock.lock();
            this.mState = DownloadFileTask.State.STATE_FAILED;
            this.mLock.unlock();
            this.notifyStateChanged(Error.ERROR_UNZIP_FAILED_CREATE_CHECK_FILE, "create unzip check file error");
            return Error.ERROR_UNZIP_FAILED_CREATE_CHECK_FILE;
        }

        String dirUnzipCachePath;
        File file, fileDstParent;
        // The cache path length cuts each cached path down to its relative part, e.g.
        // /data/unzip_cache_data/a/b.txt becomes /a/b.txt under mFileUnzip.
        dirUnzipCachePath = this.mFileUnzipCache.getAbsolutePath();
        int pathLen = dirUnzipCachePath.length();

        for (File f : FileUtils.listAllFiles(this.mFileUnzipCache)) {
            file = new File(this.mFileUnzip, f.getAbsolutePath().substring(pathLen));

            // A listener returning true keeps the existing target file, and the cached copy is
            // removed with the cache directory afterwards.
            if (file.exists()) {
                boolean handled = false;

                List<ComparableWeakRef<OnStateChangedListener>> cb = new ArrayList<>(this.mOnStateChangedListeners);
                for (ComparableWeakRef<OnStateChangedListener> weakRef : cb) {
                    if (weakRef != null && weakRef.get() != null
                            && weakRef.get().onUnzipRenameFileCollision(this, f, file)) {
                        handled = true;
                        break;
                    }
                }
                if (handled) {
                    continue;
                }

                FileUtils.delete(file);
            }

            fileDstParent = file.getParentFile();
            if (fileDstParent == null || (!fileDstParent.exists() && !fileDstParent.mkdirs())) {
                this.mLock.lock();
                this.mState = DownloadFileTask.State.STATE_FAILED;
                this.mLock.unlock();
                this.notifyStateChanged(Error.ERROR_UNZIP_CREATE_DIR_FAILED, "create unzip subdir failed");
                return Error.ERROR_UNZIP_CREATE_DIR_FAILED;
            }

            // renameTo leaves f in the cache on failure; the step fails without rolling back files
            // already moved.
            if (!f.renameTo(file)) {
                this.mLock.lock();
                this.mState = DownloadFileTask.State.STATE_FAILED;
                this.mLock.unlock();
                this.notifyStateChanged(Error.ERROR_UNZIP_RENAME_FAILED, "rename unzip file failed: " + f.getName());
                return Error.ERROR_UNZIP_RENAME_FAILED;
            }
        }
        // The cache directory is removed only after every file was moved or skipped.
        FileUtils.delete(this.mFileUnzipCache);

        // Unless a listener keeps it, the zip is deleted once extraction is complete.
        boolean handled = false;

        List<ComparableWeakRef<OnStateChangedListener>> cb = new ArrayList<>(this.mOnStateChangedListeners);
        for (ComparableWeakRef<OnStateChangedListener> weakRef : cb) {
            if (weakRef != null && weakRef.get() != null
                    && weakRef.get().onUnzipFinishDeleteZipFile(this, this.mFileDst)) {
                handled = true;
                break;
            }
        }

        if (handled) {
            return Error.ERROR_SUCCESS;
        }

        FileUtils.delete(this.mFileDst);
        return Error.ERROR_SUCCESS;
    }

    /**
     * Called with mLock held. A worker replaced by a newer start also counts as stopped.
     */
    private boolean isStopped() {
        // After stopDownload or resetState mDownloadThread is null, so this comparison also fails
        // for the old worker.
        return !this.mIsRun || this.mDownloadThread != Thread.currentThread();
    }

    /**
     * Called with mLock held when isStopped(); unlocks. A worker replaced by a newer start leaves the
     * state and the listeners to that worker; otherwise the task reports PAUSED.
     */
    private int paused(int code) {
        boolean replaced = this.mDownloadThread != null && this.mDownloadThread != Thread.currentThread();
        // After stopDownload the field is null, so the worker is not treated as replaced and
        // STATE_PAUSING becomes STATE_PAUSED here.
        if (!replaced) this.mState = DownloadFileTask.State.STATE_PAUSED;
        this.mLock.unlock();
        if (!replaced) this.notifyStateChanged(code, "paused");
        return code;
    }

    /**
     * Prefixes each message with the destination file name so that concurrent tasks can be told
     * apart in the log.
     */
    private void log(String msg) {
        LogUtils.d("DownloadFileTask", String.format(Locale.getDefault(), "%s -> %s",
                this.mFileDst.getName(), msg));
    }

    private void loge(Throwable err) {
        LogUtils.e("DownloadFileTask", String.format(Locale.getDefault(), "%s -> %s",
                this.mFileDst.getName(), LogUtils.getThrowableStr(err)));
    }

    /**
     * Iterates over a copy so listeners may add or remove listeners during the callback; cleared
     * weak references are skipped.
     */
    private void notifyStateChanged() {
        this.mError = null;
        List<ComparableWeakRef<OnStateChangedListener>> cb = new ArrayList<>(this.mOnStateChangedListeners);
        for (ComparableWeakRef<OnStateChangedListener> weakRef : cb) {
            if (weakRef != null && weakRef.get() != null) {
                weakRef.get().onStateChanged(this, this.mState, this.mContentLength, this.getDownloadedLength(), null);
            }
        }
    }

    /**
     * Last error sent to listeners; reset to null by a plain notification.
     */
    private Error mError;

    /**
     * Same loop as the plain notification but with an Error object attached.
     */
    private void notifyStateChanged(int code, String msg) {
        this.mError = new Error(code, msg);
        List<ComparableWeakRef<OnStateChangedListener>> cb = new ArrayList<>(this.mOnStateChangedListeners);
        for (ComparableWeakRef<OnStateChangedListener> weakRef : cb) {
            if (weakRef != null && weakRef.get() != null) {
                weakRef.get().onStateChanged(this, this.mState, this.mContentLength, this.getDownloadedLength(), this.mError);
            }
        }
    }

    /**
     * Returns true only if the check file exists and every listed path exists, with non-directory
     * files matching their recorded length; lines with no colon after the first character are
     * skipped.
     */
    public static boolean checkUnzipFile(File unzipFile) {
        boolean ret = true;
        String line;

        if (unzipFile != null && unzipFile.exists()) {
            // each line of the check file is "<length>:<path>"
            try (BufferedReader reader = new BufferedReader(new FileReader(unzipFile))) {
                int pos;
                while ((line = reader.readLine()) != null) {
                    pos = line.indexOf(":");
                    if (pos <= 0)
                        continue;

                    // Splits at the first colon, so a line such as "1024:/data/res/a.txt" gives
                    // length 1024 and the rest may itself contain colons; a bad number is caught
                    // and makes the result false.
                    long fileLen = Long.parseLong(line.substring(0, pos));
                    String filePath = line.substring(pos + 1);

                    File file = new File(filePath);
                    if (!file.exists()) {
                        ret = false;
                        continue;
                    }
                    if (!file.isDirectory() && file.length() != fileLen) {
                        ret = false;
                    }
                }
            } catch (Exception e) {
                LogUtils.e(e);
                ret = false;
            }
        } else ret = false;
        return ret;
    }

    /**
     * Maps every file under srcDir to the same relative path under dstDir and writes one line per
     * file; any exception is logged and returns false.
     */
    public static boolean createUnzipCheckFile(File dstDir, File srcDir, File unzipFile) {
        boolean ret = true;
        try {
            FileOutputStream out = new FileOutputStream(unzipFile);
            writeUnzipInfo(dstDir, srcDir, srcDir, out);
            out.close();
        } catch (Exception e) {
            LogUtils.e("DownloadFileTask", dstDir.getName() + " -> createUnzipCheckFile error: " + LogUtils.getThrowableStr(e));
            ret = false;
        }
        return ret;
    }

    /**
     * Recurses through directories and writes lines only for regular files, so empty directories
     * are not recorded; the length is read from the file under srcDir.
     */
    private static void writeUnzipInfo(File dstDir, File srcDir, File cacheFile, FileOutputStream out) throws IOException {
        if (cacheFile.isFile()) {
            // Stripping the srcDir prefix gives the relative path, which is appended to dstDir so
            // the line names the final location, not the cache.
            File file = new File(dstDir, cacheFile.getAbsolutePath().substring(srcDir.getAbsolutePath().length()));
            out.write(String.format(Locale.getDefault(),
                    "%d:%s\n", cacheFile.length(), file.getPath()).getBytes());
        } else {
            File[] files = cacheFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    writeUnzipInfo(dstDir, srcDir, file, out);
                }
            }
        }
    }

    /**
     * If the check file is not valid, only the check file itself is returned, or an empty array
     * when it is missing; otherwise the check file plus every listed path that exists.
     */
    public static File[] getDeletableFiles(File testUnzipFile, File... ignoreFiles) {
        if (!checkUnzipFile(testUnzipFile)) {
            if (testUnzipFile != null && testUnzipFile.exists()) {
                return new File[]{testUnzipFile};
            } else {
                return new File[0];
            }
        }

        List<File> deletableFiles = new ArrayList<>();
        deletableFiles.add(testUnzipFile);

        try (BufferedReader reader = new BufferedReader(new FileReader(testUnzipFile))) {
            String line;
            int pos;

            while ((line = reader.readLine()) != null) {
                pos = line.indexOf(":");
                if (pos <= 0)
                    continue;
                String filePath = line.substring(pos + 1);

                File file = new File(filePath);
                // Duplicate paths are added once, since File equality compares paths.
                if (file.exists() && !deletableFiles.contains(file)) {
                    deletableFiles.add(file);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }

        if (ignoreFiles == null || ignoreFiles.length == 0) {
            File[] deletableFilesArray = new File[deletableFiles.size()];
            deletableFiles.toArray(deletableFilesArray);
            return deletableFilesArray;
        }

        // Paths also listed by a valid ignore check file are shared with that extraction and are
        // removed from the result; invalid ignore files are skipped.
        for (File ignoreFile : ignoreFiles) {
            if (!checkUnzipFile(ignoreFile)) continue;

            try (BufferedReader reader = new BufferedReader(new FileReader(ignoreFile))) {
                String line;
                int pos;

                while ((line = reader.readLine()) != null) {
                    pos = line.indexOf(":");
                    if (pos <= 0)
                        continue;
                    String filePath = line.substring(pos + 1);

                    File file = new File(filePath);
                    deletableFiles.remove(file);
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        File[] deletableFilesArray = new File[deletableFiles.size()];
        deletableFiles.toArray(deletableFilesArray);
        return deletableFilesArray;
    }
}
