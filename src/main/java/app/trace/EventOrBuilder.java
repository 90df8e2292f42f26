/*
 * Read-only getters shared by Event and EventBuilder, letting callers read fields from either one.
 */
package app.trace;

import com.google.protobuf.MessageLiteOrBuilder;

public interface EventOrBuilder extends MessageLiteOrBuilder {
    Kind getKind();

    Note getDetail();

    int getKindValue();

    long getId();

    boolean getIsFinal();

    boolean hasDetail();

    Origin getOrigin();

    int getOriginValue();

    long getTimestamp();
}
