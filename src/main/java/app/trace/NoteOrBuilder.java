/*
 * Read-only getters shared by Note and NoteBuilder, giving content as text or as UTF-8 bytes.
 */
package app.trace;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface NoteOrBuilder extends MessageLiteOrBuilder {
    String getContent();

    ByteString getContentBytes();

    long getId();

    long getTimestamp();
}
