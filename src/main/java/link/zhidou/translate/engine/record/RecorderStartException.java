/*
 * Checked exception with a fixed message for a microphone that failed to start recording.
 */
package link.zhidou.translate.engine.record;

/**
 * The microphone could not be opened or did not start recording.
 */
public class RecorderStartException extends Exception {

    public RecorderStartException() {
        super("recorder start failed");
    }
}
