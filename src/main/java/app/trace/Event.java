/*
 * Holds one trace event as a protobuf-lite message with six fields: two int64 numbers, two
 * enum-typed values kept as raw ints, an embedded Note and a boolean. Callers read fields through
 * the EventOrBuilder getters, which Event and EventBuilder both implement. The builder calls
 * copyOnWrite and then reaches the private setters through the public static apply and reset
 * helpers at the end of the class. writeTo and getSerializedSize skip fields at their defaults,
 * the parseFrom overloads hand input to the runtime, and the MERGE_FROM_STREAM branch of
 * dynamicMethod decodes fields by tag. The immutable DEFAULT_INSTANCE is the template for parsers
 * and builders and the fallback for an unset detail.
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

public final class Event extends GeneratedMessageLite<Event, Event.EventBuilder> implements EventOrBuilder {
    /**
     * Field numbers 1 to 6 match the numbers passed in writeTo and the tags decoded in
     * dynamicMethod. A tag is the field number shifted left by three plus the wire type, so field
     * 5 with length-delimited type 2 reads as 42.
     */
    public static final int ID_FIELD_NUMBER = 1;
    public static final int TIMESTAMP_FIELD_NUMBER = 2;
    public static final int ORIGIN_FIELD_NUMBER = 3;
    public static final int KIND_FIELD_NUMBER = 4;
    public static final int DETAIL_FIELD_NUMBER = 5;
    public static final int IS_FINAL_FIELD_NUMBER = 6;
    /**
     * Shared template instance, made immutable in the static block at the end of the class. Static
     * initializers run in textual order, so this assignment happens before that block.
     */
    public static final Event DEFAULT_INSTANCE = new Event();
    /**
     * Created lazily under a class lock in the GET_PARSER branch; volatile lets other threads see
     * the finished parser without taking the lock.
     */
    public static volatile Parser<Event> PARSER;
    public long id;
    /**
     * Both enum-typed fields are stored as raw wire numbers, so a number that Kind or Origin does
     * not know survives a parse and a re-serialize unchanged.
     */
    public int kind_;
    public int origin_;
    public long timestamp;
    /**
     * Null means the detail field is unset. getDetail substitutes Note's default instance, so
     * readers never get null back.
     */
    public Note detail_;
    public boolean isFinal_;

    @Override
    public int getKindValue() {
        return this.kind_;
    }

    @Override
    public int getOriginValue() {
        return this.origin_;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public boolean getIsFinal() {
        return this.isFinal_;
    }

    /**
     * Private setters and clearers such as this one are reached from EventBuilder only through the
     * public static helpers near the end of the class.
     */
    private void clearId() {
        this.id = 0;
    }

    private void setId(long value) {
        this.id = value;
    }

    public final void clearIsFinal() {
        this.isFinal_ = false;
    }

    public final void setIsFinal(boolean value) {
        this.isFinal_ = value;
    }

    @Override
    public boolean hasDetail() {
        return this.detail_ != null;
    }

    @Override
    public Note getDetail() {
        Note note = this.detail_;
        return note == null ? Note.getDefaultInstance() : note;
    }

    public final void setDetail(Note value) {
        // getClass() throws NullPointerException on null before the field changes, so unsetting
        // the detail has to go through clearDetail.
        value.getClass();
        this.detail_ = value;
    }

    /**
     * The builder is built at call time, and later changes to that builder do not reach this
     * event.
     */
    public final void setDetail(Note.NoteBuilder builderForValue) {
        this.detail_ = builderForValue.build();
    }

    /**
     * Merges into the existing detail instead of replacing it. If no detail is set, or it is the
     * shared default, value is stored as is. Otherwise a builder copied from the current detail
     * takes value's set fields on top, and buildPartial stores the result. Example: a current
     * detail with id 5 and content "a", merged with a note holding only content "b", gives id 5
     * and content "b".
     */
    public final void mergeDetail(Note value) {
        Note note = this.detail_;
        if (note == null || note == Note.getDefaultInstance()) {
            this.detail_ = value;
        } else {
            this.detail_ = Note.newBuilder(this.detail_).mergeFrom(value).buildPartial();
        }
    }

    public final void clearDetail() {
        this.detail_ = null;
    }

    @Override
    public Origin getOrigin() {
        // forNumber yields null for a number that no Origin constant carries. Mapping that to
        // UNRECOGNIZED keeps this getter non-null, while getOriginValue still returns the raw
        // number, say 99.
        Origin result = Origin.forNumber(this.origin_);
        return result == null ? Origin.UNRECOGNIZED : result;
    }

    public final void setOrigin(Origin value) {
        // Rejects null the same way setDetail does, then stores only the enum's wire number.
        value.getClass();
        this.origin_ = value.getNumber();
    }

    public final void setOriginValue(int value) {
        this.origin_ = value;
    }

    public final void clearOrigin() {
        this.origin_ = 0;
    }

    @Override
    public Kind getKind() {
        Kind result = Kind.forNumber(this.kind_);
        return result == null ? Kind.UNRECOGNIZED : result;
    }

    public final void setKind(Kind value) {
        value.getClass();
        this.kind_ = value.getNumber();
    }

    public final void setKindValue(int value) {
        this.kind_ = value;
    }

    public final void clearKind() {
        this.kind_ = 0;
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
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in field-number order, and each one only when it differs from its
        // default, so a default field adds no bytes. Origin and kind are compared against the
        // numbers of SYSTEM and TEXT rather than against a literal.
        long j = this.id;
        if (j != 0) {
            output.writeInt64(1, j);
        }
        long j2 = this.timestamp;
        if (j2 != 0) {
            output.writeInt64(2, j2);
        }
        if (this.origin_ != Origin.SYSTEM.getNumber()) {
            output.writeEnum(3, this.origin_);
        }
        if (this.kind_ != Kind.TEXT.getNumber()) {
            output.writeEnum(4, this.kind_);
        }
        // A set detail is written even when it equals Note's default instance; it then costs 2
        // bytes, a tag and a zero length.
        if (this.detail_ != null) {
            output.writeMessage(5, getDetail());
        }
        // isFinal is written only when true. False is the default and costs nothing, while true
        // costs 2 bytes: one tag byte and one value byte.
        boolean z = this.isFinal_;
        if (z) {
            output.writeBool(6, z);
        }
    }

    @Override
    public int getSerializedSize() {
        // A stored value other than -1 is a total computed earlier, and it is returned as is.
        // Otherwise each field size is summed under the same skip rules as writeTo, so the two
        // methods must be edited together. Example: id 1 alone gives computeInt64Size(1, 1) = 1
        // tag byte + 1 varint byte = 2; a negative id takes 10 varint bytes, so 11.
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
        if (this.origin_ != Origin.SYSTEM.getNumber()) {
            size2 += CodedOutputStream.computeEnumSize(3, this.origin_);
        }
        if (this.kind_ != Kind.TEXT.getNumber()) {
            size2 += CodedOutputStream.computeEnumSize(4, this.kind_);
        }
        if (this.detail_ != null) {
            size2 += CodedOutputStream.computeMessageSize(5, getDetail());
        }
        boolean z = this.isFinal_;
        if (z) {
            size2 += CodedOutputStream.computeBoolSize(6, z);
        }
        this.memoizedSerializedSize = size2;
        return size2;
    }

    /**
     * Each parseFrom overload passes its input to the runtime with DEFAULT_INSTANCE as the type
     * template. Malformed input surfaces as InvalidProtocolBufferException.
     */
    public static Event parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Event parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Event parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Event parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Event parseFrom(InputStream input) throws IOException {
        return (Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Event parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so several events can be read
     * back-to-back from one stream.
     */
    public static Event parseDelimitedFrom(InputStream input) throws IOException {
        return (Event) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Event parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (Event) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Event parseFrom(CodedInputStream input) throws IOException {
        return (Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Event parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (Event) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * toBuilder on the default instance goes through the NEW_BUILDER branch of dynamicMethod and
     * yields an empty builder.
     */
    public static EventBuilder newBuilder() {
        return (EventBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies the prototype's set fields onto a fresh builder; the prototype itself is left
     * unchanged.
     */
    public static EventBuilder newBuilder(Event prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Each mutator calls copyOnWrite first, so a message already returned by build() is not
     * changed by later builder calls. Getters read the builder's current instance directly.
     */
    public static final class EventBuilder extends GeneratedMessageLite.Builder<Event, EventBuilder> implements EventOrBuilder {
        public EventBuilder() {
            super(Event.defaultInstance());
        }

        @Override
        public int getKindValue() {
            return ((Event) this.instance).getKindValue();
        }

        public EventBuilder setKindValue(int value) {
            copyOnWrite();
            Event.applyKindValue(this.instance, value);
            return this;
        }

        @Override
        public int getOriginValue() {
            return ((Event) this.instance).getOriginValue();
        }

        public EventBuilder setOriginValue(int value) {
            copyOnWrite();
            Event.applyOriginValue(this.instance, value);
            return this;
        }

        @Override
        public long getId() {
            return ((Event) this.instance).getId();
        }

        public EventBuilder setId(long value) {
            copyOnWrite();
            Event.applyId(this.instance, value);
            return this;
        }

        public EventBuilder clearId() {
            copyOnWrite();
            Event.resetId(this.instance);
            return this;
        }

        @Override
        public boolean getIsFinal() {
            return ((Event) this.instance).getIsFinal();
        }

        public EventBuilder setIsFinal(boolean value) {
            copyOnWrite();
            Event.applyIsFinal(this.instance, value);
            return this;
        }

        public EventBuilder clearIsFinal() {
            copyOnWrite();
            Event.resetIsFinal(this.instance);
            return this;
        }

        @Override
        public boolean hasDetail() {
            return ((Event) this.instance).hasDetail();
        }

        @Override
        public Note getDetail() {
            return ((Event) this.instance).getDetail();
        }

        public EventBuilder setDetail(Note value) {
            copyOnWrite();
            Event.applyDetail(this.instance, value);
            return this;
        }

        public EventBuilder setDetail(Note.NoteBuilder builderForValue) {
            copyOnWrite();
            Event.applyDetailBuilder(this.instance, builderForValue);
            return this;
        }

        public EventBuilder mergeDetail(Note value) {
            copyOnWrite();
            Event.applyMergeDetail(this.instance, value);
            return this;
        }

        public EventBuilder clearDetail() {
            copyOnWrite();
            Event.resetDetail(this.instance);
            return this;
        }

        @Override
        public Origin getOrigin() {
            return ((Event) this.instance).getOrigin();
        }

        public EventBuilder setOrigin(Origin value) {
            copyOnWrite();
            Event.applyOrigin(this.instance, value);
            return this;
        }

        public EventBuilder clearOrigin() {
            copyOnWrite();
            Event.resetOrigin(this.instance);
            return this;
        }

        @Override
        public Kind getKind() {
            return ((Event) this.instance).getKind();
        }

        public EventBuilder setKind(Kind value) {
            copyOnWrite();
            Event.applyKind(this.instance, value);
            return this;
        }

        public EventBuilder clearKind() {
            copyOnWrite();
            Event.resetKind(this.instance);
            return this;
        }

        @Override
        public long getTimestamp() {
            return ((Event) this.instance).getTimestamp();
        }

        public EventBuilder setTimestamp(long value) {
            copyOnWrite();
            Event.applyTimestamp(this.instance, value);
            return this;
        }

        public EventBuilder clearTimestamp() {
            copyOnWrite();
            Event.resetTimestamp(this.instance);
            return this;
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Single entry point that the protobuf-lite runtime calls for construction, parser lookup,
        // stream parsing and merging. The method constant selects the operation, and arg0 and arg1
        // carry its inputs.
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Event();
            case NEW_BUILDER:
                return new EventBuilder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the unlocked read is cheap once the parser is set, and
                // the second check inside the lock stops two threads from each creating one.
                if (PARSER == null) {
                    synchronized (Event.class) {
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
                    // Reads tags until readTag returns 0 at the end of input, or until skipField
                    // returns false on an end-group tag. Unknown tags are skipped rather than
                    // rejected. Each known scalar tag overwrites its field, so a field that
                    // appears twice keeps its last value.
                    while (!done) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.id = input.readInt64();
                        } else if (tag == 16) {
                            this.timestamp = input.readInt64();
                        } else if (tag == 24) {
                            this.origin_ = input.readEnum();
                        } else if (tag == 32) {
                            this.kind_ = input.readEnum();
                        } else if (tag == 42) {
                            // A second occurrence of field 5 must merge into the detail already
                            // read rather than replace it. The earlier detail is therefore turned
                            // into a builder before the new message is read, and the two are then
                            // combined.
                            Note.NoteBuilder subBuilder = null;
                            Note note = this.detail_;
                            if (note != null) {
                                subBuilder = (Note.NoteBuilder) note.toBuilder();
                            }
                            Note note2 = (Note) input.readMessage(Note.parser(), extensionRegistry);
                            this.detail_ = note2;
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(note2);
                                this.detail_ = (Note) subBuilder.buildPartial();
                            }
                        } else if (tag == 48) {
                            this.isFinal_ = input.readBool();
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
                // Visitor-driven field pass. Each scalar is handed over with flags telling whether
                // it is non-zero in this and in other, so the visitor can tell set values from
                // defaults. The detail is passed as the two message references.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Event other = (Event) arg1;
                long j = this.id;
                this.id = visitor.visitLong(j != 0, j, other.id != 0, other.id);
                long j2 = this.timestamp;
                this.timestamp = visitor.visitLong(j2 != 0, j2, other.timestamp != 0, other.timestamp);
                int i = this.origin_;
                boolean z = i != 0;
                int i2 = other.origin_;
                this.origin_ = visitor.visitInt(z, i, i2 != 0, i2);
                int i3 = this.kind_;
                boolean z2 = i3 != 0;
                int i4 = other.kind_;
                this.kind_ = visitor.visitInt(z2, i3, i4 != 0, i4);
                this.detail_ = (Note) visitor.visitMessage(this.detail_, other.detail_);
                boolean z3 = this.isFinal_;
                boolean z4 = other.isFinal_;
                this.isFinal_ = visitor.visitBoolean(z3, z3, z4, z4);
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

    public static Event getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /** Default instance handed to new builders. */
    public static Event defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Event> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * These static helpers give EventBuilder access to the private setters and clearers; each one
     * forwards a single call to the matching instance method.
     */
    public static void applyKindValue(Event instance, int value) {
        instance.setKindValue(value);
    }

    public static void applyOriginValue(Event instance, int value) {
        instance.setOriginValue(value);
    }

    public static void applyId(Event instance, long value) {
        instance.setId(value);
    }

    public static void resetId(Event instance) {
        instance.clearId();
    }

    public static void applyIsFinal(Event instance, boolean value) {
        instance.setIsFinal(value);
    }

    public static void resetIsFinal(Event instance) {
        instance.clearIsFinal();
    }

    public static void applyDetail(Event instance, Note value) {
        instance.setDetail(value);
    }

    public static void applyDetailBuilder(Event instance, Note.NoteBuilder builderForValue) {
        instance.setDetail(builderForValue);
    }

    public static void applyMergeDetail(Event instance, Note value) {
        instance.mergeDetail(value);
    }

    public static void resetDetail(Event instance) {
        instance.clearDetail();
    }

    public static void applyOrigin(Event instance, Origin value) {
        instance.setOrigin(value);
    }

    public static void resetOrigin(Event instance) {
        instance.clearOrigin();
    }

    public static void applyKind(Event instance, Kind value) {
        instance.setKind(value);
    }

    public static void resetKind(Event instance) {
        instance.clearKind();
    }

    public static void applyTimestamp(Event instance, long value) {
        instance.setTimestamp(value);
    }

    public static void resetTimestamp(Event instance) {
        instance.clearTimestamp();
    }

    static {
        // Runs once when the class loads, after DEFAULT_INSTANCE is assigned, so every caller of
        // getDefaultInstance shares one immutable instance.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
