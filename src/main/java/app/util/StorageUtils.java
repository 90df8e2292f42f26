/*
 * File copying and storage queries for the app's cache and external storage. copyFile relies on
 * IoUtils to clear the destination, stream the bytes and close both files. The space checks use
 * StatFs on external storage and report zero when it is not mounted. getDiskCacheDir picks the
 * external or internal cache and creates the folder.
 */
package app.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import link.zhidou.zdlibrary.log.LogUtils;

import org.xutils.x;

public class StorageUtils {

    /**
     * Returns false when the source is missing, the parent folder cannot be created, or copying
     * throws. Any existing destination, even a folder, is deleted first.
     */
    public static boolean copyFile(String srcFile, String dstFile) {
        File srcFile1 = new File(srcFile);
        if (srcFile1.exists()) {
            File cacheFile = new File(dstFile);
            IoUtils.deleteRecursively(cacheFile);
            File cacheParentFile = cacheFile.getParentFile();
            if (cacheParentFile.exists() || cacheParentFile.mkdirs()) {
                FileInputStream fis = null;
                FileOutputStream fos = null;
                try {
                    fis = new FileInputStream(srcFile1);
                    fos = new FileOutputStream(cacheFile);
                    IoUtils.copyStream(fis, fos);
                    return true;
                } catch (Throwable tr) {
                    LogUtils.error(tr.getMessage(), tr);
                } finally {
                    IoUtils.closeQuietly(fis);
                    IoUtils.closeQuietly(fos);
                }
            }
        }
        return false;
    }

    /**
     * 判断是否有SDCARD
     *
     * @return 是否
     */
    public static Boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SDCARD缓存目录
     *
     * @param uniqueName item name
     * @return 目录文件, 无法创建时为 null
     */
    public static File getDiskCacheDir(String uniqueName) {
        // Prefers the external cache dir. When storage is mounted but that dir is null, it builds
        // the Android/data/<package>/cache path by hand. Without mounted storage it uses the
        // internal cache.
        File cacheFile;
        if (isSdCardMounted()) {
            File fileDir = x.app().getExternalCacheDir();
            if (fileDir == null) {
                cacheFile = new File(Environment.getExternalStorageDirectory(), "Android/data/" + x.app().getPackageName() + "/cache/" + uniqueName);
            } else {
                cacheFile = new File(fileDir, uniqueName);
            }
        } else {
            File cacheDir = x.app().getCacheDir();
            cacheFile = new File(cacheDir, uniqueName);
        }
        if (!cacheFile.exists() && !cacheFile.mkdirs()) {
            return null;
        }
        return cacheFile;
    }

    /**
     * 获取磁盘空间剩余大小
     *
     * @return available size
     */
    public static long getAvailableSpace() {
        // Free bytes are available blocks times block size, held as longs so the product does not
        // overflow int. For example, 2,000,000 blocks of 4096 bytes give 8,192,000,000.
        if (!isSdCardMounted()) return 0;
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Sums file lengths recursively. A plain file returns its own length, and a folder whose
     * listing fails counts as zero.
     */
    public static long getFolderSize(File file) {
        if (!file.exists()) return 0;
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (null != files) {
            for (File subFile : files) {
                size += getFolderSize(subFile);
            }
        }
        return size;
    }

    /**
     * The threshold is 1024 * 1024 * 10 = 10,485,760 bytes, and exactly that amount counts as not
     * enough.
     */
    public static boolean hasEnoughSpace() {
        return getAvailableSpace() > 1024 * 1024 * 10;
    }
}
