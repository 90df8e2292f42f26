/*
 * Default bodies for the FileUtils.UnzipCallback hooks, each taking the callback as its first
 * argument. The two boolean hooks return false and the two void hooks do nothing.
 */
package app.unzip;

import java.io.File;

import link.zhidou.zdlibrary.file.FileUtils;

public final class UnzipCallbackDefaults {

    public static boolean onUnzipException(FileUtils.UnzipCallback callback, File zipFile, File dstDir, File unzipTarget, Exception e) {
        return false;
    }

    public static boolean shouldSkipEntry(FileUtils.UnzipCallback callback, File zipFile, File unzipFile, File dir) {
        return false;
    }

    public static void onEntryUnzipped(FileUtils.UnzipCallback callback, File zipFile, File unzipFile, File dir) {}

    public static void onUnzipFinished(FileUtils.UnzipCallback callback, File zipFile, File dstDir) {

    }
}
