/*
 * Declares the read accessors that Image and its builder share, so callers can read from either.
 */
package ocr;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ImageOrBuilder extends
    MessageLiteOrBuilder {

  ByteString getContent();

  String getImageUri();

  ByteString
      getImageUriBytes();
}
