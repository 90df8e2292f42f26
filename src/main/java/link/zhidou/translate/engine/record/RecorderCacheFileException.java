/*
 * Checked exception with a fixed message, thrown when the recording's cache file fails, so callers
 * must catch or declare it.
 */
package link.zhidou.translate.engine.record;

/**
 * The file the recording is cached in could not be created or written.
 */
public class RecorderCacheFileException extends Exception {

    public RecorderCacheFileException() {
        super("recorder cache file failed");
    }
}
