/*
 * Holds one streaming reply as a protobuf-lite message whose single oneof slot carries either a
 * ResponseMetadata message (field 1) or raw audio bytes (field 2), tracked by the responseCase_
 * number beside the shared response_ object. Callers build it through the nested Builder, whose
 * mutators call copyOnWrite before changing the wrapped instance. They read it through getters
 * that fall back to a default value when another case is set. writeTo and getSerializedSize emit
 * only the active field, while the static parse methods hand DEFAULT_INSTANCE to the protobuf
 * runtime, which decodes tag by tag in the MERGE_FROM_STREAM branch of dynamicMethod.
 * DEFAULT_INSTANCE is made immutable during class initialization and backs newBuilder and the
 * lazily created PARSER.
 */
package app.stream;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class StreamingResponse extends GeneratedMessageLite<StreamingResponse, StreamingResponse.Builder> implements StreamingResponseOrBuilder {
  /**
   * Number of the oneof member currently held: 0 none, 1 metadata, 2 audio. It decides how
   * response_ is cast everywhere else, so the two fields have to change together.
   */
  public int responseCase_ = 0;
  /**
   * Holds a ResponseMetadata when responseCase_ is 1, a ByteString when it is 2, and null after a
   * clear.
   */
  public Object response_;
  /**
   * Maps oneof numbers to names; the numbers equal the wire field numbers, and 0 stands for no
   * member set.
   */
  public enum ResponseCase
      implements Internal.EnumLite {
    METADATA(1),
    AUDIO_CONTENT(2),
    STREAMINGRESPONSE_NOT_SET(0);
    private final int value;
    private ResponseCase(int value) {
      this.value = value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ResponseCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Any number outside 0 to 2 yields null, so getResponseCase returns null if responseCase_ ever
     * held such a value.
     */
    public static ResponseCase forNumber(int value) {
      switch (value) {
        case 1: return METADATA;
        case 2: return AUDIO_CONTENT;
        case 0: return STREAMINGRESPONSE_NOT_SET;
        default: return null;
      }
    }
    @java.lang.Override
    public int getNumber() {
      return this.value;
    }
  };

  @java.lang.Override
  public ResponseCase
  getResponseCase() {
    return ResponseCase.forNumber(
        responseCase_);
  }

  /**
   * Resets both fields together so no stale value survives under case 0.
   */
  private void clearResponse() {
    responseCase_ = 0;
    response_ = null;
  }

  public static final int METADATA_FIELD_NUMBER = 1;
  /**
   * <pre>
   * Streaming metadata
   * </pre>
   *
   * <code>ResponseMetadata metadata = 1;</code>
   */
  @java.lang.Override
  public ResponseMetadata getMetadata() {
    // Any other case, including none, yields the shared default instance rather than null.
    if (responseCase_ == 1) {
       return (ResponseMetadata) response_;
    }
    return ResponseMetadata.getDefaultInstance();
  }
  /**
   * <pre>
   * Streaming metadata
   * </pre>
   *
   * <code>ResponseMetadata metadata = 1;</code>
   */
  public final void setMetadata(ResponseMetadata value) {
    if (value == null) {
      throw new NullPointerException();
    }
    response_ = value;
    responseCase_ = 1;
  }
  /**
   * <pre>
   * Streaming metadata
   * </pre>
   *
   * <code>ResponseMetadata metadata = 1;</code>
   */
  public final void setMetadata(
      ResponseMetadata.ResponseMetadataBuilder builderForValue) {
    response_ = builderForValue.build();
    responseCase_ = 1;
  }
  /**
   * <pre>
   * Streaming metadata
   * </pre>
   *
   * <code>ResponseMetadata metadata = 1;</code>
   */
  public final void mergeMetadata(ResponseMetadata value) {
      // Merges field by field only when metadata is already present and is not the shared default
      // instance; otherwise value replaces whatever the oneof held. For example, with audio set,
      // mergeMetadata leaves only the metadata and case 1, and the audio is gone.
      if (responseCase_ == 1 &&
          response_ != ResponseMetadata.getDefaultInstance()) {
        response_ = ResponseMetadata.newBuilderFrom((ResponseMetadata) response_)
            .mergeFrom(value).buildPartial();
      } else {
        response_ = value;
      }
      responseCase_ = 1;
  }
  /**
   * <pre>
   * Streaming metadata
   * </pre>
   *
   * <code>ResponseMetadata metadata = 1;</code>
   */
  private void clearMetadata() {
    // Acts only when metadata is the active member; with audio set the call changes nothing.
    if (responseCase_ == 1) {
      responseCase_ = 0;
      response_ = null;
    }
  }

  public static final int AUDIO_CONTENT_FIELD_NUMBER = 2;
  /**
   * <pre>
   * Audio data.
   * </pre>
   *
   * <code>bytes audio_content = 2;</code>
   *
   * @return The audioContent.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getAudioContent() {
    // Returns ByteString.EMPTY when the oneof holds anything else, so an empty result alone does
    // not tell an unset field from zero-length audio; getResponseCase tells them apart.
    if (responseCase_ == 2) {
      return (com.google.protobuf.ByteString) response_;
    }
    return com.google.protobuf.ByteString.EMPTY;
  }
  /**
   * <pre>
   * Audio data.
   * </pre>
   *
   * <code>bytes audio_content = 2;</code>
   *
   * @param value The audioContent to set.
   */
  private void setAudioContent(com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    responseCase_ = 2;
    response_ = value;
  }
  /**
   * <pre>
   * Audio data.
   * </pre>
   *
   * <code>bytes audio_content = 2;</code>
   */
  private void clearAudioContent() {
    // Acts only when audio is the active member; with metadata set the call changes nothing.
    if (responseCase_ == 2) {
      responseCase_ = 0;
      response_ = null;
    }
  }

  @java.lang.Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // At most one branch runs because responseCase_ holds a single value; with case 0 nothing is
    // written and the encoding is empty.
    if (responseCase_ == 1) {
      output.writeMessage(1, (ResponseMetadata) response_);
    }
    if (responseCase_ == 2) {
      output.writeBytes(2, (ByteString) response_);
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    // A stored value of -1 means the size has not been computed yet; once stored, later calls
    // return the cached size without looking at the fields again.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (responseCase_ == 1) {
      // Counts the tag, the length prefix and the nested message bytes.
      size += CodedOutputStream.computeMessageSize(1, (ResponseMetadata) response_);
    }
    if (responseCase_ == 2) {
      size += CodedOutputStream.computeBytesSize(2, (ByteString) response_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Each parse overload passes DEFAULT_INSTANCE as the prototype to the runtime; malformed input
   * surfaces as InvalidProtocolBufferException.
   */
  public static StreamingResponse parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static StreamingResponse parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static StreamingResponse parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static StreamingResponse parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static StreamingResponse parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static StreamingResponse parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, so several messages can be read one after another from one
   * stream.
   */
  public static StreamingResponse parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static StreamingResponse parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static StreamingResponse parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static StreamingResponse parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // toBuilder on the immutable default gives a builder over an empty message; the second
    // overload then merges the prototype's fields into it.
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(StreamingResponse prototype) {
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        StreamingResponse, Builder>
        implements
      StreamingResponseOrBuilder {
    // Construct using StreamingResponse.newBuilder()
    public Builder() {
      super(DEFAULT_INSTANCE);
    }


    @java.lang.Override
    public ResponseCase
        getResponseCase() {
      return instance.getResponseCase();
    }

    public Builder clearResponse() {
      // copyOnWrite gives the builder its own mutable instance before the change, so messages
      // already built from this builder keep their values.
      copyOnWrite();
      instance.clearResponse();
      return this;
    }


    /**
     * <pre>
     * Streaming metadata
     * </pre>
     *
     * <code>ResponseMetadata metadata = 1;</code>
     */
    @java.lang.Override
    public ResponseMetadata getMetadata() {
      return instance.getMetadata();
    }
    /**
     * <pre>
     * Streaming metadata
     * </pre>
     *
     * <code>ResponseMetadata metadata = 1;</code>
     */
    public Builder setMetadata(ResponseMetadata value) {
      copyOnWrite();
      instance.setMetadata(value);
      return this;
      }
    /**
     * <pre>
     * Streaming metadata
     * </pre>
     *
     * <code>ResponseMetadata metadata = 1;</code>
     */
    public Builder setMetadata(
        ResponseMetadata.ResponseMetadataBuilder builderForValue) {
      copyOnWrite();
      instance.setMetadata(builderForValue);
      return this;
    }
    /**
     * <pre>
     * Streaming metadata
     * </pre>
     *
     * <code>ResponseMetadata metadata = 1;</code>
     */
    public Builder mergeMetadata(ResponseMetadata value) {
      copyOnWrite();
      instance.mergeMetadata(value);
      return this;
    }
    /**
     * <pre>
     * Streaming metadata
     * </pre>
     *
     * <code>ResponseMetadata metadata = 1;</code>
     */
    public Builder clearMetadata() {
      copyOnWrite();
      instance.clearMetadata();
      return this;
    }

    /**
     * <pre>
     * Audio data.
     * </pre>
     *
     * <code>bytes audio_content = 2;</code>
     *
     * @return The audioContent.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getAudioContent() {
      return instance.getAudioContent();
    }
    /**
     * <pre>
     * Audio data.
     * </pre>
     *
     * <code>bytes audio_content = 2;</code>
     * @param value The audioContent to set.
     * @return This builder for chaining.
     */
    public Builder setAudioContent(com.google.protobuf.ByteString value) {
      // A null value makes the message's setter throw NullPointerException after copyOnWrite has
      // already run.
      copyOnWrite();
      instance.setAudioContent(value);
      return this;
      }
    /**
     * <pre>
     * Audio data.
     * </pre>
     *
     * <code>bytes audio_content = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearAudioContent() {
      copyOnWrite();
      instance.clearAudioContent();
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  public final java.lang.Object dynamicMethod(
      MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    // Single entry point through which the protobuf-lite runtime asks for new instances, builders,
    // merging, stream parsing and the parser; operations without a case throw
    // UnsupportedOperationException.
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new StreamingResponse();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        StreamingResponse other = (StreamingResponse) arg1;
        // Dispatches on the other message's active member and tells the visitor whether this
        // message holds the same member, so it can combine or replace the value.
        switch (other.getResponseCase()) {
          case METADATA: {
            response_ = visitor.visitOneofMessage(
                responseCase_ == 1, response_, other.response_);
            break;
          }
          case AUDIO_CONTENT: {
            response_ = visitor.visitOneofByteString(
                responseCase_ == 2, response_, other.response_);
            break;
          }
          case STREAMINGRESPONSE_NOT_SET: {
            visitor.visitOneofNotSet(responseCase_ != 0);
            break;
          }
        }
        // Only the merge visitor adopts the other case number, and only when the other has a
        // member set; merging an empty message keeps this one's member.
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          if (other.responseCase_ != 0) {
            responseCase_ = other.responseCase_;
          }
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            // readTag returns 0 at end of input, which ends the loop.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 10 is field 1 with wire type 2 (1 << 3 | 2 = 10), a length-delimited nested
              // message.
              case 10: {
                // A metadata message that is already set is merged with the one read.
                ResponseMetadata.ResponseMetadataBuilder subBuilder = null;
                if (responseCase_ == 1) {
                  subBuilder = ((ResponseMetadata) response_).toBuilder();
                }
                // The freshly read message replaces response_ first; when an earlier metadata was
                // saved in subBuilder, the new one is merged over it, so repeated field 1 entries
                // combine instead of the last one winning.
                response_ = input.readMessage(ResponseMetadata.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((ResponseMetadata) response_);
                  response_ = subBuilder.buildPartial();
                }
                responseCase_ = 1;
                break;
              }
              // Tag 18 is field 2 with wire type 2 (2 << 3 | 2 = 18). A later audio field replaces
              // an earlier one, and reading it also displaces any metadata.
              case 18: {
                responseCase_ = 2;
                response_ = input.readBytes();
                break;
              }
              default: {
                // Unknown fields are skipped; skipField returns false on an end-group tag, which
                // also ends this message.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse errors are rethrown inside RuntimeException with the partly filled message
            // attached; other IOExceptions are first turned into InvalidProtocolBufferException
            // carrying the same text.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        break;
      }
      case GET_DEFAULT_INSTANCE: {
        break;
      }
      case GET_PARSER: {
        // The volatile PARSER is read once without the lock and again inside it, so concurrent
        // first calls create only one parser and later calls skip the lock.
        Parser<StreamingResponse> parser = PARSER;
        if (parser == null) {
          synchronized (StreamingResponse.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<StreamingResponse>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      default:
        throw new UnsupportedOperationException();
    }
    // GET_DEFAULT_INSTANCE and a finished stream merge both reach this return.
    return DEFAULT_INSTANCE;
  }


  /**
   * Shared empty message returned by the metadata getter's fallback path, by newBuilder and as the
   * parse prototype; makeImmutable runs once during class initialization.
   */
  public static final StreamingResponse DEFAULT_INSTANCE = new StreamingResponse();
  static {
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static StreamingResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static volatile Parser<StreamingResponse> PARSER;

  public static Parser<StreamingResponse> parser() {
    // getParserForType goes through the GET_PARSER branch of dynamicMethod, creating PARSER on
    // first use.
    return DEFAULT_INSTANCE.getParserForType();
  }
}
