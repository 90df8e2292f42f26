/*
 * Static helpers for Android file work: publishing an image to the gallery, writing text,
 * measuring sizes and free space, cleaning and checking names, listing, deleting, copying, zipping
 * and unzipping. Listing, counting, sizing, copying and deleting all walk directories recursively
 * through listFiles, and a directory that cannot be listed counts as empty. Copy and delete can
 * report progress through the callback interfaces at the bottom, and each has a variant that runs
 * on a new thread. Unzip checks every entry's canonical path against the target directory, and
 * UnzipCallback implementations can take over entries or absorb errors. The class keeps no shared
 * state; each copy gets its own CopyInfo.
 */
package link.zhidou.zdlibrary.file;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import link.zhidou.zdlibrary.bean.ErrBody;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.log.LogUtils;

import log.LogUtilsKt;

public class FileUtils implements IDefaultLogTool{
    /**
     * Binary units in bytes: 1024, 1,048,576 and 1,073,741,824.
     */
    public static final long K_SIZE = 1024L;
    public static final long M_SIZE = 1024 * K_SIZE;
    public static final long G_SIZE = 1024 * M_SIZE;
    /**
     * Before Android Q this only asks the media scanner to index the existing file and returns
     * true. From Q on, it writes a new PNG copy into Pictures through MediaStore, and it returns
     * false if any step of that write throws.
     */
    public static boolean saveImageToGallery(Context context,File file){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file)));
        }else {
            ContentValues contentValues = new ContentValues();
            // Date columns are in seconds, so the millisecond clock is divided by 1000. The expiry
            // is one day ahead (86,400,000 ms added before dividing), so an abandoned pending row
            // can be reclaimed.
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH,Environment.DIRECTORY_PICTURES);
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME,file.getName());
            contentValues.put(MediaStore.Images.Media.MIME_TYPE,"image/png");
            contentValues.put(MediaStore.Images.Media.DATE_ADDED,(System.currentTimeMillis() / 1000));
            contentValues.put(MediaStore.Images.Media.DATE_MODIFIED,(System.currentTimeMillis() / 1000));
            contentValues.put(MediaStore.Images.Media.DATE_EXPIRES,((System.currentTimeMillis() + (24 * 60 * 60 * 1000))/1000));
            // IS_PENDING = 1 hides the row from other apps while the bytes are written.
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
            try{
                OutputStream os = contentResolver.openOutputStream(uri);
                // The source is decoded and re-encoded as PNG at quality 100, whatever its
                // original format, to match the MIME type declared above.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                bitmap.compress(Bitmap.CompressFormat.PNG,100,os);
                // Clearing IS_PENDING and nulling the expiry publishes the entry and keeps it from
                // being reclaimed.
                contentValues.clear();
                contentValues.put(MediaStore.Images.Media.IS_PENDING,0);
                contentValues.putNull(MediaStore.Images.Media.DATE_EXPIRES);
                contentResolver.update(uri,contentValues,null,null);
                os.close();
            }catch (Exception e){
                // ContentResolver.delete(Uri, Bundle) exists only from API 30, so on Q the
                // half-written row is left to expire.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    contentResolver.delete(uri, null);
                }
                return false;
            }

        }
        return true;
    }
    /**
     * Closes each argument in turn. A null array or null element is skipped, and a failing close
     * is swallowed so the remaining closeables still get closed.
     */
    public static void closeClosable(Closeable... closeables) {
        if(closeables != null){
            for (Closeable closeable:closeables) {
                if(closeable == null){
                    continue;
                }
                try {
                    closeable.close();
                } catch (Exception e) {
                    // Ignore
                }
            }
        }
    }
    /**
     * Creates missing parent directories first. isContinue = true appends, false truncates. The
     * text is encoded with the platform default charset. Returns false for a null file, a failed
     * mkdirs or any exception during the write.
     */
    public static boolean simpleWrite(File file, String content, boolean isContinue) {
        if (file == null) {
            return false;
        }
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                return false;
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file, isContinue);
            fos.write(content.getBytes());
            closeClosable(fos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * For a directory, returns the recursive sum of all files beneath it; a missing path or
     * unlistable directory contributes 0.
     */
    public static long getFileSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        long size = 0;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return 0;
            }
            for (File child : files) {
                size += getFileSize(child);
            }
        } else {
            try {
                // The channel size is tried first; if opening the stream fails, File.length() is
                // used instead.
                FileChannel fileChannel = new FileInputStream(file).getChannel();
                size = fileChannel.size();
                closeClosable(fileChannel);
            } catch (Exception ignore) {
                size = file.length();
            }
        }
        return size;
    }
    /**
     * Free bytes available to this app = block size × available blocks; for example 4096 × 1000 =
     * 4,096,000.
     */
    public static long getUsableSpace(String path) {
        StatFs statFs =new StatFs(path);
        long blockSize = statFs.getBlockSizeLong();
        long bokeNums = statFs.getAvailableBlocksLong();
        return blockSize * bokeNums;
    }
    /**
     * Removes every run of whitespace and the characters / . \ : * ? " < > |. For example, "my
     * file.txt" becomes "myfiletxt". A null name, or one that is empty after stripping such as
     * "...", becomes "-".
     */
    public static String validFileName(String fileName) {
        if (fileName == null) {
            fileName = "-";
        }else {
            fileName = fileName.replaceAll("[\\s/.\\\\:*?\"<>|]+", "");
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "-";
        }
        return fileName;
    }
    /**
     * The file is actually created as a side effect. Returns false if it already exists or if
     * creation throws, for example when the parent directory is missing.
     */
    public static boolean isFileCreatable(File targetFile) {
        try {
            return targetFile.createNewFile();
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Rejects null, empty, blank and names longer than 200 characters. Only plain spaces are
     * removed before the pattern check, so "my file" passes, but "x.png" fails on the dot and a
     * tab fails on \s.
     */
    public static boolean isValidFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            fileName = "";
        }
        if (fileName.isEmpty() || fileName.trim().isEmpty() || fileName.length() > 200) {
            return false;
        }
        return fileName.replaceAll(" ", "")
                .matches("^[^\\s/./\\\\:*?\\\"<>|]+$");
    }
    /**
     * Returns only regular files, never directories, depth first in listFiles order. A single file
     * yields a one-element list; a null or missing path yields an empty list.
     */
    public static List<File> listAllFiles(File file) {
        List<File> list = new ArrayList<>();
        if (file == null || !file.exists()) {
            return list;
        }
        if (file.isFile()) {
            list.add(file);
            return list;
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File fileInfo : files) {
                if (fileInfo.isFile()) {
                    list.add(fileInfo);
                } else {
                    list.addAll(listAllFiles(fileInfo));
                }
            }
        }
        return list;
    }
    /**
     * Keeps files whose name starts with targetFile. toLowerCase lowers both sides, giving a
     * case-insensitive match.
     */
    public static List<File> listAllFilesStartWith(File file, String targetFile, boolean toLowerCase) {
        if (toLowerCase) {
            targetFile = targetFile.toLowerCase();
        }
        List<File> fileList = listAllFiles(file);
        // Iterates over a copy so entries can be removed from fileList without a
        // ConcurrentModificationException.
        List<File> list = new ArrayList<>(fileList);
        for (File userFile:list) {
            String fileName = userFile.getName();
            if (toLowerCase) {
                fileName = fileName.toLowerCase();
            }
            if (fileName.startsWith(targetFile)) {
                continue;
            }
            fileList.remove(userFile);
        }
        return fileList;
    }
    /**
     * Same as the prefix variant but matches the name's ending; for example "png" with toLowerCase
     * keeps "A.PNG".
     */
    public static List<File> listAllFilesEndWith(File file, String targetFile, boolean toLowerCase) {
        if (toLowerCase) {
            targetFile = targetFile.toLowerCase();
        }
        List<File> fileList = listAllFiles(file);
        List<File> list = new ArrayList<>(fileList);
        for (File userFile:list) {
            String fileName = userFile.getName();
            if (toLowerCase) {
                fileName = fileName.toLowerCase();
            }
            if (fileName.endsWith(targetFile)) {
                continue;
            }
            fileList.remove(userFile);
        }
        return fileList;
    }
    /**
     * Renames the file to its path with the current millisecond clock appended, then deletes the
     * renamed file, so the original path is freed at once. A missing file counts as deleted.
     */
    public static boolean safeDelete(File origFile) {
        if (!origFile.exists()) {
            return true;
        }
        File renameTarget = new File(origFile.getPath() + System.currentTimeMillis());
        if (origFile.renameTo(renameTarget)
                || origFile.delete()) {
            return renameTarget.delete();
        }
        return false;
    }


    /**
     * Convenience overload that wraps both paths in File objects.
     */
    public static boolean unzip(final String zipFilePath,
                                final String descDir, boolean deleteZip,
                                UnzipCallback... callbacks) {
        return unzip(new File(zipFilePath), new File(descDir), deleteZip, callbacks);
    }
    /**
     * Extracts every entry into descDir. Returns true when the whole archive was processed and
     * false after any uncaught failure, once every callback has been told of the error.
     */
    public static boolean unzip(File zipFile,
                                File descDir,
                                boolean deleteZip,
                                UnzipCallback... callbacks) {
        try {

            ZipFile zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> zipEntries = zip.entries();

            final String descDirPath = descDir.getCanonicalPath();
            // Entries must resolve to the target directory itself or a path below it
            final String descDirPrefix = descDirPath.endsWith(File.separator) ? descDirPath : descDirPath + File.separator;

            while (zipEntries.hasMoreElements()) {


                ZipEntry entry = zipEntries.nextElement();

                boolean handled = false;
                String unzipItemName = entry.getName();
                File destFile = new File(descDir, unzipItemName);
                // Canonicalising resolves ".." segments; for example, entry "../x" under /data/out
                // becomes /data/x and fails the check below.
                final String destDirPath = destFile.getCanonicalPath();

                // The first callback that returns true claims the entry, and then the default
                // handling, including the path check, is skipped for it.
                for (UnzipCallback callback:callbacks) {
                    handled = callback.onUnzipFile(zipFile, descDir, destFile);
                    if(handled) break;
                }
                if(handled) continue;

                if (!destDirPath.equals(descDirPath) && !destDirPath.startsWith(descDirPrefix)) {
                    SecurityException ex = new SecurityException("path incorrect: " + destDirPath);
                    for (UnzipCallback callback:callbacks) {
                        handled = callback.onUnzipError(zipFile, descDir, destFile, ex);
                        if(handled) break;
                    }
                    // An error no callback absorbs is rethrown and lands in the outer catch, which
                    // reports it again to all callbacks and returns false.
                    if(!handled) throw ex;
                    continue;
                }

                if (entry.isDirectory()) {
                    // A directory that cannot be created is only logged; a later file entry inside
                    // it fails when its own parent is created.
                    if(!destFile.exists() && !destFile.mkdirs()){
                        LogUtils.e("create unzip dir failed: " + destFile.getPath());
                    }
                    continue;
                }

                File parentFile = destFile.getParentFile();
                if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                    FileNotFoundException ex = new FileNotFoundException("create dir failed: " + parentFile.getPath());
                    for (UnzipCallback callback:callbacks) {
                        handled = callback.onUnzipError(zipFile, descDir, destFile, ex);
                        if(handled) break;
                    }
                    // If a callback absorbs this error, extraction of the entry still goes ahead.
                    if(!handled) throw ex;
                }
                byte[] buffer = new byte[1024];
                InputStream in = zip.getInputStream(entry);
                FileOutputStream out = new FileOutputStream(destFile);
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }

                closeClosable(in, out);

                // Every callback is notified of each written file, whatever it returned from
                // onUnzipFile.
                for (UnzipCallback callback:callbacks) {
                    callback.onUnzipFileDone(zipFile, descDir, destFile);
                }
            }

            closeClosable(zip);

            for (UnzipCallback callback:callbacks) {
                callback.onUnzipFinished(zipFile, descDir);
            }

            // The archive is removed only after the ZipFile is closed and every callback has been
            // told the extraction finished.
            if(deleteZip) delete(zipFile);

            return true;
        } catch (Exception e){
            for (UnzipCallback callback:callbacks) {
                callback.onUnzipError(zipFile, descDir, zipFile, e);
            }
            return false;
        }
    }

    /**
     * Each top-level input becomes an entry named after itself; null or missing inputs are
     * skipped. Returns false if there are no inputs or any entry fails.
     */
    public static boolean zip(File zipFile, File... files) {
        if (files == null || files.length == 0) {
            return false;
        }
        try {
            ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
            for (File temp:files) {
                if (temp == null || !temp.exists()) {
                    continue;
                }
                if (!zip(zipOutputStream, temp.getName(), temp)) {
                    return false;
                }
            }
            closeClosable(zipOutputStream);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds a file as one entry, or recurses into a directory with child names joined by
     * File.separator ("/" on Android). For example, dirA holding b.txt gives "dirA/b.txt".
     */
    private static boolean zip(ZipOutputStream out, String fileName, File rootFile) {
        if (rootFile == null || out == null) {
            return true;
        }
        try {
            if (rootFile.isFile()) {
                ZipEntry entry = new ZipEntry(fileName);
                FileInputStream in = new FileInputStream(rootFile);
                out.putNextEntry(entry);
                byte[] buffer = new byte[10 * 1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.closeEntry();

                closeClosable(in);
                return true;
            }
            File[] subFileAry = rootFile.listFiles();
            if (subFileAry != null && subFileAry.length > 0) {
                for (File subFile:subFileAry) {
                    String nextFileName = fileName + File.separator + subFile.getName();
                    if (!zip(out, nextFileName, subFile)) {
                        return false;
                    }
                }

            }else {
                // A trailing separator marks a directory entry, so empty or unlistable directories
                // are kept in the archive.
                ZipEntry entry = new ZipEntry(fileName+File.separator);
                out.putNextEntry(entry);
                out.closeEntry();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts non-directory entries recursively; directories themselves add nothing, and an
     * unlistable one adds 0.
     */
    public static int count(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        int count = 0;
        if (!file.isDirectory()) {
            return 1;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return count;
        }
        for (File child:files) {
            count += count(child);
        }
        return count;
    }

    /**
     * dstFile is the destination directory: a source file lands at dstFile/name, and a source
     * directory is recreated inside it.
     */
    public static boolean copy(File origFile, File dstFile) {
        CopyInfo copyInfo = new CopyInfo(origFile, dstFile);
        return copy(copyInfo, origFile, dstFile, null, true);
    }
    public static boolean copy(String origFile, String dstFile) {
        File origFileObj = new File(origFile);
        File dstFileObj = new File(dstFile);
        CopyInfo copyInfo = new CopyInfo(origFileObj, dstFileObj);
        return copy(copyInfo,origFileObj, dstFileObj, null, true);
    }
    /**
     * Brackets the copy with onCopyStart and onCopyFinished, so a callback receives the full
     * start, progress and finish sequence only through this path.
     */
    private static void copy(File origFile, File dstFile, OnCopyCallback callback) {
        CopyInfo copyInfo = new CopyInfo(origFile, dstFile);
        if (callback != null) {
            callback.onCopyStart(copyInfo);
        }
        boolean success = copy(copyInfo,origFile, dstFile, callback, true);
        if (callback != null) {
            callback.onCopyFinished(copyInfo, success);
        }
    }
    public static void copyAsync(File origFile, File dstFile, OnCopyCallback callback) {
        // Callbacks run on the new thread, not the caller's.
        new Thread(()->FileUtils.copy(origFile, dstFile, callback)).start();
    }
    /**
     * A null argument, a missing source or identical paths count as success with nothing copied.
     * With createSubDir the name of every nested directory is kept; for example, /a/dir/sub/y
     * copied to /b ends at /b/dir/sub/y.
     */
    private static boolean copy(CopyInfo copyInfo,File origFile, File dstFile, OnCopyCallback callback,
                                boolean createSubDir) {
        if (origFile == null || dstFile == null) {
            return true;
        }
        if (!origFile.exists()
                || origFile.getPath().equals(dstFile.getPath())) {
            return true;
        }
        if (origFile.isDirectory()) {
            File[] files = origFile.listFiles();
            // An empty source directory returns true without creating it at the destination.
            if (files == null || files.length == 0) {
                return true;
            }
            File nextDest = createSubDir? new File(dstFile, origFile.getName()) : dstFile;
            for (File file:files) {
                if (!copy(copyInfo,file, nextDest, callback, createSubDir)) {
                    return false;
                }
            }
            return true;
        }
        if (!dstFile.exists()) {
            if (!dstFile.mkdirs()) {
                return false;
            }
        }
        File destFile = new File(dstFile, origFile.getName());
        // Guards against truncating the source by opening it for writing when it already sits in
        // the destination directory.
        if (destFile.getAbsolutePath().equals(origFile.getAbsolutePath())) {
            return true;
        }
        long fileCopiedSize = 0;
        long fileSize = FileUtils.getFileSize(origFile);
        if (callback != null) {
            // One report with 0 bytes before reading, then one after each chunk of up to 1 MB.
            // copyInfo.copiedSize accumulates across all files, giving overall progress against
            // totalSize.
            callback.onCopyFile(copyInfo, origFile, fileCopiedSize, fileSize);
        }
        try {
            byte[] buffer = new byte[1024*1024];
            InputStream is = new FileInputStream(origFile);
            FileOutputStream fos = new FileOutputStream(destFile);
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                fileCopiedSize += len;
                copyInfo.copiedSize += len;

                if (callback != null) {
                    callback.onCopyFile(copyInfo, origFile, fileCopiedSize, fileSize);
                }
            }
            closeClosable(is, fos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Deletes root recursively, keeping any file equal to one of excludeFileAry.
     */
    public static boolean delete(File root, File... excludeFileAry) {
        return delete(root, root,null, excludeFileAry);
    }
    public static void deleteAsync(File root, OnDeleteCallback callback) {
        new Thread(()->FileUtils.delete(root, callback)).start();
    }
    public static boolean delete(File root, OnDeleteCallback callback) {
        if(root == null) {
            // A null root is reported as a successful finish without a start event.
            if(callback != null) callback.onDeleteFinished(null, true);
            return true;
        }
        if(callback != null) callback.onDeleteStart(root);
        boolean success = delete(root, root,callback);
        if(callback != null) callback.onDeleteFinished(root, success);
        return success;
    }

        /**
         * Stops at the first failed deletion and returns false. onDeleteFile fires for each
         * visited entry, including excluded files and each directory before its contents.
         */
        private static boolean delete(File root, File target, OnDeleteCallback callback,
                                  File... excludeFileAry) {
        if (root == null || target == null) {
            return true;
        }
        if (!root.exists() || !target.exists()) {
            return true;
        }

        if(callback != null) callback.onDeleteFile(root, target);
        if (!target.isDirectory()) {
            if (excludeFileAry != null) {
                for (File excludeFile:excludeFileAry) {
                    // File.equals compares paths as written, not canonical paths.
                    if (excludeFile.equals(target)) {
                        return true;
                    }
                }
            }
            return safeDelete(target);
        }
        File[] files = target.listFiles();
        if (files == null || files.length == 0) {
            return safeDelete(target);
        }
        for (File file:files) {
            if (!delete(root, file, callback, excludeFileAry)) {
                return false;
            }
        }
        // When exclusions are given, emptied directories are kept. A directory that was already
        // empty is still removed through the branch above.
        if (excludeFileAry != null && excludeFileAry.length > 0) {
            return true;
        }

        return safeDelete(target);
    }

    /**
     * Deletes each direct child whose name is a substring of targetFileName, and only when the
     * directory holds more than one entry. For example, with "log_2.txt" as the target, children
     * "log_2.txt" and "2.txt" are both deleted, while "log_1.txt" is kept.
     */
    public static void deleteToFileName(File directory, String targetFileName) {
        try {
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();

                for (int i = 0; i < files.length; i++) {
                    if (files.length > 1) {
                        if (targetFileName.contains(files[i].getName())) {
                            files[i].delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each IDefaultLogTool method below forwards to a LogUtilsKt function, passing this instance
     * as the receiver.
     */
    @Override
    public void enableLog(boolean enable) {
        LogUtilsKt.enableLog(this, enable);
    }

    @Override
    public void enableLogToFile(Context context, boolean enable) {
        LogUtilsKt.enableLogToFile(this, context, enable);
    }

    @Override
    public String getCause(Throwable e) {
        return LogUtilsKt.getCause(this, e);
    }

    @Override
    public ErrBody getErrorBody(Throwable e) {
        return LogUtilsKt.getErrorBody(this, e);
    }

    @Override
    public String getErrorMsg(Throwable e) {
        return LogUtilsKt.getErrorMsg(this, e);
    }

    @Override
    public String getLogTag() {
        return LogUtilsKt.getDevelopLogTag(this);
    }

    @Override
    public String getThrowableStr(Throwable e) {
        return LogUtilsKt.getThrowableStr(this, e);
    }

    @Override
    public void log(String msg) {
        LogUtilsKt.logDebug(this, msg);
    }

    @Override
    public void loge(String msg) {
        LogUtilsKt.logError(this, msg);
    }

    @Override
    public void loge(String msg, Throwable e) {
        LogUtilsKt.logDebugWithThrowable(this, msg, e);
    }

    @Override
    public void loge(Throwable e) {
        LogUtilsKt.logThrowableDebug(this, e);
    }

    @Override
    public void writeCrashLogToFile(Context context, Throwable e) {
        LogUtilsKt.writeCrashLog(this, context, e);
    }

    /**
     * Progress state shared by all files of one copy call.
     */
    public static final class CopyInfo {
        public File origFile;
        public File dstFile;
        public final long totalSize;
        public long copiedSize;

        public CopyInfo(File origFile, File dstFile){
            this.origFile = origFile;
            this.dstFile = dstFile;
            this.copiedSize = 0;
            // Computed once at construction, recursively for a directory, and never updated if the
            // tree changes during the copy.
            this.totalSize = FileUtils.getFileSize(origFile);
        }
    }

    /**
     * Implemented by the caller to receive copy events. onCopyFile reports bytes copied so far for
     * the current file and that file's size.
     */
    public interface OnCopyCallback {
        void onCopyStart(CopyInfo copyInfo);
        void onCopyFile(CopyInfo copyInfo,
                        File sourceFile, long copiedSize, long totalSize);
        void onCopyFinished(CopyInfo copyInfo, boolean success);
    }
    /**
     * onDeleteFile is called before each entry is examined, not only for entries actually deleted.
     */
    public interface OnDeleteCallback{
        void onDeleteStart(File deleteRoot);
        void onDeleteFile(File deleteRoot, File delTarget);
        void onDeleteFinished(File deleteRoot, boolean success);
    }

    /**
     * A true return from onUnzipFile or onUnzipError means the callback took over, and the
     * remaining callbacks are not asked.
     */
    public interface UnzipCallback {
        boolean onUnzipFile(File origFile, File dest, File newFile);
        boolean onUnzipError(File zipFile, File dest, File org, Exception ex);
        void onUnzipFileDone(File zipFile, File dest, File newFile);
        void onUnzipFinished(File zipFile, File dest);
    }


}
