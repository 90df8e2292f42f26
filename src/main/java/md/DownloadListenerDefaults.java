/*
 * Static methods that take the listener and the task first, then that callback's own arguments,
 * and always return false without reading any of them. The class holds no state and cannot be
 * instantiated.
 */
package md;

import java.io.File;

import link.zhidou.zdlibrary.downloader.DownloadFileTask;

/**
 * The default answers of a DownloadFileTask.OnStateChangedListener: false for every collision and
 * unzip callback, so the task takes its own default action.
 */
public final class DownloadListenerDefaults {

    /**
     * Private, so the class is used only through its static methods.
     */
    private DownloadListenerDefaults() {
    }

    public static boolean onDownloadRenameFileCollision(DownloadFileTask.OnStateChangedListener listener,
                                                        DownloadFileTask task, File srcFile, File dstFile) {
        return false;
    }

    /**
     * Returns false whatever cacheDir and unzipCheckFile hold; neither argument is read.
     */
    public static boolean onUnzipToCacheFinished(DownloadFileTask.OnStateChangedListener listener,
                                                 DownloadFileTask task, File cacheDir, File unzipCheckFile) {
        return false;
    }

    public static boolean onUnzipRenameFileCollision(DownloadFileTask.OnStateChangedListener listener,
                                                     DownloadFileTask task, File srcFile, File dstFile) {
        return false;
    }

    public static boolean onUnzipFinishDeleteZipFile(DownloadFileTask.OnStateChangedListener listener,
                                                     DownloadFileTask task, File zipFile) {
        return false;
    }
}
