/*
 * Unchecked error carrying a gRPC status description to AI request callbacks.
 */
package link.zhidou.translate.engine.transcription;

public class AiCloudException extends RuntimeException {
    public AiCloudException(String msg) {
        super(msg);
    }
}
