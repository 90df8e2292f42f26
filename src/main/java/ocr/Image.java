/*
 * Holds an image for recognition as a protobuf lite message with two fields, raw bytes in field 1
 * and a URI string in field 2, and converts it to and from wire format. Callers build instances
 * through ImageBuilder, which changes a private copy of the message through the setters below.
 * They can also parse instances through the static parseFrom overloads, which all delegate to the
 * shared DEFAULT_INSTANCE. The protobuf runtime drives creation, merging and parsing through
 * dynamicMethod, while writeTo and getSerializedSize handle only non-empty fields.
 * DEFAULT_INSTANCE is frozen at class load and is the prototype for builders, parsers and reset
 * values.
 */
package ocr;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Lite protobuf message holding a single image URI (field 2).
 */
public final class Image extends
    com.google.protobuf.GeneratedMessageLite<
        Image, Image.ImageBuilder> implements
    ImageOrBuilder {
  /**
   * Both fields start empty rather than null, which writeTo, getSerializedSize and the merge logic
   * rely on when they call isEmpty.
   */
  private Image() {
    imageUri_ = "";
    content_ = com.google.protobuf.ByteString.EMPTY;
  }
  public static final int CONTENT_FIELD_NUMBER = 1;
  /**
   * Raw image bytes; an empty ByteString means unset and is left out of the serialized form.
   */
  public com.google.protobuf.ByteString content_;

  /** The image's own bytes (field 1), sent instead of a URI. */
  @Override
  public com.google.protobuf.ByteString getContent() {
    return content_;
  }

  /**
   * Rejecting null keeps content_ non-null; an empty ByteString is accepted and in effect clears
   * the field.
   */
  public final void setContent(com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    content_ = value;
  }

  public static final int IMAGE_URI_FIELD_NUMBER = 2;
  /**
   * URI text for field 2; the empty string means unset and is not written.
   */
  public String imageUri_;

  @Override
  public String getImageUri() {
    return imageUri_;
  }

  @Override
  public com.google.protobuf.ByteString
      getImageUriBytes() {
    // Encodes the String as UTF-8 on each call, producing a new ByteString rather than a cached
    // one.
    return com.google.protobuf.ByteString.copyFromUtf8(imageUri_);
  }

  public final void setImageUri(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    imageUri_ = value;
  }

  public final void clearImageUri() {

    // Resets to the default instance's value, which the private constructor sets to the empty
    // string.
    imageUri_ = getDefaultInstance().getImageUri();
  }

  public final void setImageUriBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // Byte sequences that are not valid UTF-8 are rejected here before decoding, so malformed
    // input does not reach imageUri_.
    checkByteStringIsUtf8(value);
    imageUri_ = value.toStringUtf8();

  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Field 1 is written before field 2, and empty values are skipped, so a message with both
    // fields empty serializes to zero bytes.
    if (!content_.isEmpty()) {
      output.writeBytes(1, content_);
    }
    if (!imageUri_.isEmpty()) {
      output.writeString(2, getImageUri());
    }
  }

  @Override
  public int getSerializedSize() {
    // A value other than -1 is the size cached by an earlier call, and it is returned without
    // recounting.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (!content_.isEmpty()) {
      size += CodedOutputStream.computeBytesSize(1, content_);
    }
    if (!imageUri_.isEmpty()) {
      // Each field costs a tag byte, a length varint and the data; a 5-byte URI such as a.png adds
      // 1 + 1 + 5 = 7 bytes.
      size += CodedOutputStream.computeStringSize(2, getImageUri());
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static Image parseFrom(com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Each parseFrom overload passes DEFAULT_INSTANCE to the runtime, which creates a fresh
    // instance through dynamicMethod and fills it from the input.
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Image parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Image parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Image parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Image parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Image parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Image parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Reads a varint length prefix first and then exactly that many bytes as one message, so
    // several messages can follow each other in one stream.
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Image parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Image parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Image parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ImageBuilder newBuilder() {
    // Starts from the frozen default, so the new builder holds empty content and an empty URI.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static ImageBuilder newBuilder(Image prototype) {
    // Copies every non-empty field of the prototype onto a fresh empty builder.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Builder for {@link Image}.
   */
  public static final class ImageBuilder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        Image, ImageBuilder> implements
      ImageOrBuilder {
    /**
     * Wraps a copy of DEFAULT_INSTANCE that the setters below change.
     */
    public ImageBuilder() {
      super(DEFAULT_INSTANCE);
    }


    @Override
    public String getImageUri() {
      return instance.getImageUri();
    }

    @Override
    public com.google.protobuf.ByteString
        getImageUriBytes() {
      return instance.getImageUriBytes();
    }

    @Override
    public com.google.protobuf.ByteString getContent() {
      return instance.getContent();
    }

    public ImageBuilder setContent(com.google.protobuf.ByteString value) {
      // copyOnWrite gives the builder a private instance before each change, so messages already
      // produced by build() stay as they were.
      copyOnWrite();
      instance.setContent(value);
      return this;
    }

    public ImageBuilder clearImageUri() {
      copyOnWrite();
      instance.clearImageUri();
      return this;
    }

    public ImageBuilder setImageUri(
        String value) {
      copyOnWrite();
      instance.setImageUri(value);
      return this;
    }

    public ImageBuilder setImageUriBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setImageUriBytes(value);
      return this;
    }
  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    // The lite runtime uses this single entry point for instances, builders, merging, parsing and
    // parser lookup; cases that break fall through to return DEFAULT_INSTANCE.
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Image();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new ImageBuilder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        Image other = (Image) arg1;
        // With the merge visitor, a non-empty value in other replaces this field and an empty one
        // keeps the current value; content_ follows the same rule.
        imageUri_ = visitor.visitString(!imageUri_.isEmpty(), imageUri_,
            !other.imageUri_.isEmpty(), other.imageUri_);
        content_ = visitor.visitByteString(!content_.isEmpty(), content_,
            !other.content_.isEmpty(), other.content_);
        if (visitor == MergeFromVisitor.INSTANCE) {
          // No further state to merge.
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        // Reads tags until the input ends with tag 0, or until skipField returns false at an
        // end-group tag.
        while (!done) {
          try {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 10 is (1 << 3) | 2, which is field 1 with the length-delimited wire type; a
              // repeated tag overwrites the earlier bytes.
              case 10:
                content_ = input.readBytes();
                break;
              // Field 2, length-delimited.
              case 18:
                // Invalid UTF-8 here raises InvalidProtocolBufferException, which the catch below
                // wraps.
                imageUri_ = input.readStringRequireUtf8();
                break;
              default:
                // Unknown fields are skipped and not stored, so they are absent when the message
                // is written again.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
            }
          } catch (InvalidProtocolBufferException e) {
            // Wraps the error in an unchecked exception whose cause carries the partly filled
            // message.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            // Other I/O failures become an InvalidProtocolBufferException with the same message
            // before they are wrapped the same way.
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
        // Double-checked locking on the volatile PARSER creates the parser only once, even when
        // several threads ask for it at the same time.
        com.google.protobuf.Parser<Image> parser = PARSER;
        if (parser == null) {
          synchronized (Image.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Image>(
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
    return DEFAULT_INSTANCE;
  }


  public static final Image DEFAULT_INSTANCE = new Image();
  static {
    // Marks the shared default immutable once at class load, before any builder or parser uses it
    // as a prototype.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static Image getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static volatile com.google.protobuf.Parser<Image> PARSER;

  public static com.google.protobuf.Parser<Image> parser() {
    // Goes through dynamicMethod with GET_PARSER, so it returns the lazily created PARSER.
    return DEFAULT_INSTANCE.getParserForType();
  }
}
