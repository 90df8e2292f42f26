/*
 * Holds a note as a protobuf-lite message with three fields: an int64 id, an int64 timestamp and a
 * UTF-8 string content. Event embeds it as field 5. NoteBuilder calls copyOnWrite and reaches the
 * private setters only through the public static helpers at the end of the class. writeTo and
 * getSerializedSize skip zero numbers and empty content, and the MERGE_FROM_STREAM branch of
 * dynamicMethod decodes fields by tag. The immutable DEFAULT_INSTANCE is the template for parsing
 * and building, and it stands in for an unset detail in Event.
 */
package app.trace;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public final class Note extends GeneratedMessageLite<Note, Note.NoteBuilder> implements NoteOrBuilder {
    /**
     * The tags decoded below are these numbers shifted left by three plus the wire type: 8 and 16
     * for the two varint fields, and 26 for the length-delimited content.
     */
    public static final int ID_FIELD_NUMBER = 1;
    public static final int TIMESTAMP_FIELD_NUMBER = 2;
    public static final int CONTENT_FIELD_NUMBER = 3;
    public static final Note DEFAULT_INSTANCE = new Note();
    public static volatile Parser<Note> PARSER;
    /**
     * setContent and setContentBytes reject null, so an empty string, not null, marks content as
     * unset, and writeTo then leaves it out.
     */
    public String content_ = "";
    public long id;
    public long timestamp;

    @Override
    public long getId() {
        return this.id;
    }

    private void clearId() {
        this.id = 0;
    }

    private void setId(long value) {
        this.id = value;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    private void setTimestamp(long value) {
        this.timestamp = value;
    }

    private void clearTimestamp() {
        this.timestamp = 0;
    }

    @Override
    public String getContent() {
        return this.content_;
    }

    @Override
    public ByteString getContentBytes() {
        // Encodes the string to UTF-8 on every call, so each call builds a new ByteString; keep
        // the result if it is needed repeatedly.
        return ByteString.copyFromUtf8(this.content_);
    }

    private void setContent(String value) {
        // getClass() throws NullPointerException on null before the field changes.
        value.getClass();
        this.content_ = value;
    }

    private void clearContent() {
        // Resets to the default instance's content, which is the empty string from the field
        // initializer.
        this.content_ = getDefaultInstance().getContent();
    }

    private void setContentBytes(ByteString value) {
        value.getClass();
        // Bytes that are not valid UTF-8 are rejected before decoding, so the stored string
        // re-encodes to the same bytes.
        checkByteStringIsUtf8(value);
        this.content_ = value.toStringUtf8();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        long j = this.id;
        if (j != 0) {
            output.writeInt64(1, j);
        }
        long j2 = this.timestamp;
        if (j2 != 0) {
            output.writeInt64(2, j2);
        }
        // Content is written only when non-empty, and getSerializedSize uses the same test.
        // Example: content "hi" takes 1 tag byte, 1 length byte and 2 data bytes, 4 in all.
        if (!this.content_.isEmpty()) {
            output.writeString(3, getContent());
        }
    }

    @Override
    public int getSerializedSize() {
        // A stored value other than -1 is a total computed earlier, and it is returned as is.
        // Otherwise the three field sizes are summed under writeTo's skip rules and stored.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        long j = this.id;
        if (j != 0) {
            size2 = 0 + CodedOutputStream.computeInt64Size(1, j);
        }
        long j2 = this.timestamp;
        if (j2 != 0) {
            size2 += CodedOutputStream.computeInt64Size(2, j2);
        }
        if (!this.content_.isEmpty()) {
            size2 += CodedOutputStream.computeStringSize(3, getContent());
        }
        this.memoizedSerializedSize = size2;
        return size2;
    }

    /**
     * Each overload passes its input to the runtime with DEFAULT_INSTANCE as the type template.
     * Event's parser reaches Note through Note.parser() when it reads field 5.
     */
    public static Note parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (Note) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Note parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Note) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Note parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Note) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Note parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Note) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Note parseFrom(InputStream input) throws IOException {
        return (Note) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Note parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (Note) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Note parseDelimitedFrom(InputStream input) throws IOException {
        return (Note) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Note parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (Note) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Note parseFrom(CodedInputStream input) throws IOException {
        return (Note) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Note parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (Note) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * toBuilder on the default instance yields an empty builder; newBuilder(prototype) then merges
     * the prototype's set fields into it.
     */
    public static NoteBuilder newBuilder() {
        return (NoteBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    public static NoteBuilder newBuilder(Note prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Mutators call copyOnWrite first, so a Note already returned from build() is not changed by
     * later calls; getters read the current instance.
     */
    public static final class NoteBuilder extends GeneratedMessageLite.Builder<Note, NoteBuilder> implements NoteOrBuilder {
        public NoteBuilder() {
            super(Note.defaultInstance());
        }

        @Override
        public long getId() {
            return ((Note) this.instance).getId();
        }

        public NoteBuilder setId(long value) {
            copyOnWrite();
            Note.applyId(this.instance, value);
            return this;
        }

        public NoteBuilder clearId() {
            copyOnWrite();
            Note.resetId(this.instance);
            return this;
        }

        @Override
        public long getTimestamp() {
            return ((Note) this.instance).getTimestamp();
        }

        public NoteBuilder setTimestamp(long value) {
            copyOnWrite();
            Note.applyTimestamp(this.instance, value);
            return this;
        }

        public NoteBuilder clearTimestamp() {
            copyOnWrite();
            Note.resetTimestamp(this.instance);
            return this;
        }

        @Override
        public String getContent() {
            return ((Note) this.instance).getContent();
        }

        @Override
        public ByteString getContentBytes() {
            return ((Note) this.instance).getContentBytes();
        }

        public NoteBuilder setContent(String value) {
            copyOnWrite();
            Note.applyContent(this.instance, value);
            return this;
        }

        public NoteBuilder clearContent() {
            copyOnWrite();
            Note.resetContent(this.instance);
            return this;
        }

        public NoteBuilder setContentBytes(ByteString value) {
            copyOnWrite();
            Note.applyContentBytes(this.instance, value);
            return this;
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Note();
            case NEW_BUILDER:
                return new NoteBuilder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the volatile PARSER creates the parser at most once,
                // even when threads make their first call at the same time.
                if (PARSER == null) {
                    synchronized (Note.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case MERGE_FROM_STREAM:
                try {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    // Loops until readTag returns 0 at the end of input, or until skipField
                    // returns false on an end-group tag. Unknown fields are skipped, and a known
                    // field that appears twice keeps its last value.
                    while (!done) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.id = input.readInt64();
                        } else if (tag == 16) {
                            this.timestamp = input.readInt64();
                        } else if (tag == 26) {
                            // readStringRequireUtf8 fails with InvalidProtocolBufferException on
                            // malformed UTF-8. The catch below rethrows it with this partly filled
                            // note attached.
                            this.content_ = input.readStringRequireUtf8();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    }
                    return DEFAULT_INSTANCE;
                } catch (InvalidProtocolBufferException e) {
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e2) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                }
            case VISIT:
                // Each field goes to the visitor with flags telling whether it is set here and in
                // other. A string counts as set only when non-empty, matching writeTo.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Note other = (Note) arg1;
                long j = this.id;
                this.id = visitor.visitLong(j != 0, j, other.id != 0, other.id);
                long j2 = this.timestamp;
                this.timestamp = visitor.visitLong(j2 != 0, j2, other.timestamp != 0, other.timestamp);
                this.content_ = visitor.visitString(!this.content_.isEmpty(), this.content_, !other.content_.isEmpty(), other.content_);
                GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static Note getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /** Default instance handed to new builders. */
    public static Note defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Note> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Public bridge from NoteBuilder to the private setters and clearers; each helper forwards one
     * call unchanged.
     */
    public static void applyId(Note instance, long value) {
        instance.setId(value);
    }

    public static void resetId(Note instance) {
        instance.clearId();
    }

    public static void applyTimestamp(Note instance, long value) {
        instance.setTimestamp(value);
    }

    public static void resetTimestamp(Note instance) {
        instance.clearTimestamp();
    }

    public static void applyContent(Note instance, String value) {
        instance.setContent(value);
    }

    public static void resetContent(Note instance) {
        instance.clearContent();
    }

    public static void applyContentBytes(Note instance, ByteString value) {
        instance.setContentBytes(value);
    }

    static {
        // Runs once at class load, after DEFAULT_INSTANCE is assigned, making immutable the
        // instance that every getDefaultInstance caller shares.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
