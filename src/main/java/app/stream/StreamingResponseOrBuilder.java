package app.stream;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by the message and its builder. Getters return defaults for a field that is not
 * active.
 */
public interface StreamingResponseOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <pre>
   * Streaming metadata
   * </pre>
   *
   * <code>ResponseMetadata metadata = 1;</code>
   */
  ResponseMetadata getMetadata();

  /**
   * <pre>
   * Audio data.
   * </pre>
   *
   * <code>bytes audio_content = 2;</code>
   *
   * @return The audioContent.
   */
  ByteString getAudioContent();

  public StreamingResponse.ResponseCase getResponseCase();
}
