/*
 * Defines five immutable protocol buffer message types, Bound, Login, OfflineMsg, Msg and Heart,
 * each with a mutable Builder, plus the static descriptor state they share. Reading goes through
 * each type's PARSER. Its private constructor pulls tags from a CodedInputStream until the input
 * ends, storing values and setting bits in a presence mask. Writing emits the set fields in
 * field-number order, after the total byte size has been cached. A Builder gathers values;
 * buildPartial copies them and their presence bits into a new message, and build also rejects a
 * result whose required fields are unset. OfflineMsg carries a list of Msg entries, so its
 * parsing, sizing, writing and initialization checks recurse into Msg.
 */
package com.torrenor.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Outer holder for the five message classes, their descriptor and reflection-table fields, and the
 * static block at the bottom that fills those fields. Nested classes reach their descriptors
 * through this class's statics, so the first descriptor or reflection lookup from any message type
 * runs that static block.
 */
@SuppressWarnings("all")
public final class Moyou {
  /**
   * Private constructor, so the outer class serves only as a namespace for the nested types and
   * the shared static descriptor state.
   */
  private Moyou() {}
  /**
   * Read interface implemented by both Bound and Bound.Builder. It declares nothing beyond
   * MessageOrBuilder, so code typed against it reaches fields only through the generic
   * descriptor-based MessageOrBuilder methods, not through getType or getSize.
   */
  public interface BoundOrBuilder
      extends MessageOrBuilder {
  }
  /**
   * Protobuf type {@code Bound}
   */
  public static final class Bound extends
      GeneratedMessage
      implements BoundOrBuilder {
    // Use Bound.newBuilder() to construct.
    private Bound(GeneratedMessage.Builder<?> builder) {
      // Constructor used by Builder.buildPartial. The superclass receives the builder, and the
      // builder's unknown-field set is taken over, so fields this type has no case for survive a
      // parse, edit and rebuild cycle.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Constructor used by the static block to make the default instance. It does no parsing,
     * leaves type_ and size_ at Java defaults until initFields runs, and starts from the library's
     * empty unknown-field set.
     */
    private Bound(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }
    
    /**
     * Shared default Bound. Its presence mask is 0, so hasType and hasSize return false,
     * isInitialized returns false, and Builder.mergeFrom recognises it by identity and returns at
     * once.
     */
    private static final Bound defaultInstance;
    public static Bound getDefaultInstance() {
      return defaultInstance;
    }
    
    public Bound getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    /**
     * Fields read from the wire that no case in the parsing loop claims. They are kept so writeTo
     * and getSerializedSize can emit and count them again unchanged.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }
    private Bound(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Puts type_ and size_ at 0 before reading. A field missing from the input then reads back
      // as 0, while its has-method still reports false.
      initFields();
      // Collects every tag that falls to the default branch. It is built into the final field in
      // the finally block, whether the loop ends normally or by an exception.
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 once the input is exhausted, and the case 0 branch treats that as
          // the end of this message.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Any tag without its own case lands here, including a known field number sent with
              // an unexpected wire type: field 1 sent as a varint has tag 8, not 13.
              // parseUnknownField stores the field and returns false on an end-group tag, which
              // also stops the loop. Putting default before the numbered cases changes nothing,
              // because a switch selects by value.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 13 is field 1 with wire type 5, a fixed four-byte value: (1 << 3) | 5 = 13. If
            // the field appears twice, the later value overwrites the earlier one, and the
            // presence bit simply stays set.
            case 13: {
              bitField0_ |= 0x00000001;
              type_ = input.readSFixed32();
              break;
            }
            // Tag 21 is field 2 with the same fixed four-byte wire type: (2 << 3) | 5 = 21.
            // readSFixed32 reads four little-endian bytes as a signed int, so negative sizes pass
            // through as they are.
            case 21: {
              bitField0_ |= 0x00000002;
              size_ = input.readSFixed32();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches this partly filled object to the exception. Builder.mergeFrom can then recover
        // whichever of type and size were read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Any other I/O error is rewrapped with only its message text. Callers of the parser then
        // see a single exception type that carries the partial message.
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure alike. Even a message handed out through a failed parse
        // therefore has a non-null unknown-field set.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    /**
     * Static descriptor lookup. It reads a field of the outer class, so the first call triggers
     * the outer static initializer, which builds the descriptor.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return com.torrenor.protobuf.Moyou.internal_static_Bound_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Reflection table linking the descriptor's fields to this class's accessors.
      // ensureFieldAccessorsInitialized binds the accessor methods against the message and builder
      // classes on first use.
      return com.torrenor.protobuf.Moyou.internal_static_Bound_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.torrenor.protobuf.Moyou.Bound.class, com.torrenor.protobuf.Moyou.Bound.Builder.class);
    }
    
    /**
     * Parser whose parsePartialFrom just runs the parsing constructor and does not check required
     * fields. The AbstractParser parseFrom methods used by the static helpers below add that
     * check, throwing when type or size is missing.
     */
    public static Parser<Bound> PARSER =
        new AbstractParser<Bound>() {
      public Bound parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new Bound(input, extensionRegistry);
      }
    };
    
    /**
     * Lets library code that holds only an instance get the same parser as the static PARSER
     * field.
     */
    @Override
    public Parser<Bound> getParserForType() {
      return PARSER;
    }
    
    /**
     * Presence mask: bit 0x1 marks type and bit 0x2 marks size. Unset fields still hold a stored
     * value, so only the mask tells an absent field from an explicit 0.
     */
    private int bitField0_;
    // required sfixed32 type = 1;
    public static final int TYPE_FIELD_NUMBER = 1;
    private int type_;
    /**
     * <code>required sfixed32 type = 1;</code>
     */
    public boolean hasType() {
      // True once bit 0x1 is set, either by parsing input that contained tag 13 or, for a built
      // message, by Builder.setType or a merge.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required sfixed32 type = 1;</code>
     */
    public int getType() {
      // Returns 0 when the field is absent, because initFields stored 0; use hasType to tell an
      // absent field from a real 0.
      return type_;
    }
    
    // required sfixed32 size = 2;
    public static final int SIZE_FIELD_NUMBER = 2;
    private int size_;
    /**
     * <code>required sfixed32 size = 2;</code>
     */
    public boolean hasSize() {
      // True once bit 0x2 is set, which parsing does on tag 21 and the builder does on setSize.
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required sfixed32 size = 2;</code>
     */
    public int getSize() {
      return size_;
    }
    
    /**
     * Stores the default values without touching the presence mask. The parsing constructor and
     * the default-instance setup both call it.
     */
    private void initFields() {
      type_ = 0;
      size_ = 0;
    }
    /**
     * Cached result of isInitialized: -1 means not yet computed, 0 means false and 1 means true.
     * The cache relies on the message's fields not changing after construction.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Requires both required fields. The first call computes the answer and stores it in the byte;
     * later calls return the stored value. A Bound holding only type, for example, returns false
     * and stores 0.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      if (!hasType()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasSize()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    /**
     * Writes type, then size, each only when its presence bit is set, and then any unknown fields
     * exactly as they were read.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      // The returned size is discarded. The call fills memoizedSerializedSize before any byte is
      // written, so later size queries on this message skip the recount.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeSFixed32(1, type_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeSFixed32(2, size_);
      }
      getUnknownFields().writeTo(output);
    }
    
    /**
     * Cached byte count of the serialized form; -1 means not yet computed. Like the other cache,
     * it assumes the message is not changed after construction.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      // Each set sfixed32 field costs a one-byte tag plus four value bytes. A Bound with both
      // fields and no unknown fields therefore measures 5 + 5 = 10 bytes, and one with only size
      // measures 5.
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeSFixed32Size(1, type_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeSFixed32Size(2, size_);
      }
      // Unknown fields kept from parsing are counted too, so the size agrees with what writeTo
      // emits.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    /**
     * Fixed version id for Java serialization of this class.
     */
    private static final long serialVersionUID = 0L;
    /**
     * Java serialization is handed to the GeneratedMessage replacement object rather than writing
     * these fields directly.
     */
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Parses one complete Bound from a ByteString. AbstractParser throws
     * InvalidProtocolBufferException when type or size is still unset after the bytes are read.
     */
    public static com.torrenor.protobuf.Moyou.Bound parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.torrenor.protobuf.Moyou.Bound parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Same as the ByteString form but over a byte array; the whole array is taken as one message.
     */
    public static com.torrenor.protobuf.Moyou.Bound parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.torrenor.protobuf.Moyou.Bound parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Reads until the stream ends, so the stream should hold exactly one Bound and nothing after
     * it.
     */
    public static com.torrenor.protobuf.Moyou.Bound parseFrom(InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static com.torrenor.protobuf.Moyou.Bound parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then that many bytes, so several messages can follow one
     * another on one stream. AbstractParser returns null instead of a message when the stream is
     * already at its end.
     */
    public static com.torrenor.protobuf.Moyou.Bound parseDelimitedFrom(InputStream input)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static com.torrenor.protobuf.Moyou.Bound parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    /**
     * Takes a CodedInputStream the caller manages; parsing stops at its end or at an end-group
     * tag, and the stream is left positioned after what was read.
     */
    public static com.torrenor.protobuf.Moyou.Bound parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static com.torrenor.protobuf.Moyou.Bound parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    
    /**
     * Fresh builder with no fields set and no parent.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Builder prefilled by merging the prototype; only the fields set in the prototype are carried
     * over.
     */
    public static Builder newBuilder(com.torrenor.protobuf.Moyou.Bound prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Editable copy of this message. The builder keeps its own fields, so edits to it do not
     * affect this instance.
     */
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Builder attached to a parent builder, so its onChanged calls can notify that parent. The
     * library uses this path when Bound is built as part of another message.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code Bound}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements com.torrenor.protobuf.Moyou.BoundOrBuilder {
      /**
       * Same reflection table as the message class, reached from the builder side.
       */
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.torrenor.protobuf.Moyou.internal_static_Bound_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.torrenor.protobuf.Moyou.Bound.class, com.torrenor.protobuf.Moyou.Bound.Builder.class);
      }
      
      // Construct using com.torrenor.protobuf.Moyou.Bound.newBuilder()
      private Builder() {
        // The conditional below has an empty body, so for Bound this call changes nothing.
        maybeForceBuilderInitialization();
      }
      
      private Builder(
          BuilderParent parent) {
        // Stores the parent so that onChanged can report edits upward.
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.torrenor.protobuf.Moyou.Bound.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      /**
       * Copies through buildPartial, which skips the required-field check, so a builder still
       * missing type or size can be cloned.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      /**
       * Returns the same descriptor as Bound.getDescriptor.
       */
      public Descriptors.Descriptor
          getDescriptorForType() {
        return com.torrenor.protobuf.Moyou.internal_static_Bound_descriptor;
      }
      
      public com.torrenor.protobuf.Moyou.Bound getDefaultInstanceForType() {
        return com.torrenor.protobuf.Moyou.Bound.getDefaultInstance();
      }
      
      /**
       * Throws UninitializedMessageException when type or size is unset. The message has already
       * been built by buildPartial, so the check runs on the finished copy.
       */
      public com.torrenor.protobuf.Moyou.Bound build() {
        com.torrenor.protobuf.Moyou.Bound result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      /**
       * Copies both values whether set or not, and translates the presence bits one at a time into
       * a fresh mask. Here builder and message use the same bit positions, so a builder mask of
       * 0x3 becomes 0x3 on the message.
       */
      public com.torrenor.protobuf.Moyou.Bound buildPartial() {
        com.torrenor.protobuf.Moyou.Bound result = new com.torrenor.protobuf.Moyou.Bound(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.type_ = type_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.size_ = size_;
        result.bitField0_ = to_bitField0_;
        // onBuilt lets the base class reset its clean and dirty tracking, so the next edit
        // notifies a parent builder again.
        onBuilt();
        return result;
      }
      
      /**
       * Fast path for another Bound. Any other message type goes through the base-class merge,
       * which works field by field through descriptors.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof com.torrenor.protobuf.Moyou.Bound) {
          return mergeFrom((com.torrenor.protobuf.Moyou.Bound)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Fields set in other overwrite this builder's values, fields unset in other are left alone,
       * and unknown fields are merged in. Merging the default instance returns immediately, since
       * it has nothing set.
       */
      public Builder mergeFrom(com.torrenor.protobuf.Moyou.Bound other) {
        if (other == com.torrenor.protobuf.Moyou.Bound.getDefaultInstance()) return this;
        if (other.hasType()) {
          setType(other.getType());
        }
        if (other.hasSize()) {
          setSize(other.getSize());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Builder-side required-field check. It is recomputed on every call because setters can
       * change the answer at any time.
       */
      public final boolean isInitialized() {
        if (!hasType()) {
          
          return false;
        }
        if (!hasSize()) {
          
          return false;
        }
        return true;
      }
      
      /**
       * Parses input and merges the result into this builder. On failure the exception's partial
       * Bound is merged in the finally block before the exception propagates, so fields read
       * before the error are kept.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.torrenor.protobuf.Moyou.Bound parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (com.torrenor.protobuf.Moyou.Bound) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Builder presence mask with the message's layout: 0x1 for type, 0x2 for size.
       */
      private int bitField0_;
      
      // required sfixed32 type = 1;
      private int type_ ;
      /**
       * <code>required sfixed32 type = 1;</code>
       */
      public boolean hasType() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required sfixed32 type = 1;</code>
       */
      public Builder setType(int value) {
        bitField0_ |= 0x00000001;
        type_ = value;
        onChanged();
        return this;
      }
      
      // required sfixed32 size = 2;
      private int size_ ;
      /**
       * <code>required sfixed32 size = 2;</code>
       */
      public boolean hasSize() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>required sfixed32 size = 2;</code>
       */
      public Builder setSize(int value) {
        bitField0_ |= 0x00000002;
        size_ = value;
        onChanged();
        return this;
      }
      
      // @@protoc_insertion_point(builder_scope:Bound)
    }
    
    static {
      // Creates the default instance without parsing and then sets the field defaults. The mask
      // stays 0, so every has-method on it returns false.
      defaultInstance = new Bound(true);
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:Bound)
  }
  
  /**
   * Read interface shared by Login and its Builder. It adds no members, so field access through it
   * goes only through the descriptor-based MessageOrBuilder methods.
   */
  public interface LoginOrBuilder
      extends MessageOrBuilder {
  }
  /**
   * Protobuf type {@code Login}
   */
  public static final class Login extends
      GeneratedMessage
      implements LoginOrBuilder {
    // Use Login.newBuilder() to construct.
    private Login(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Default-instance constructor: no parsing, and an empty unknown-field set; the string
     * defaults are assigned later by initFields in the static block.
     */
    private Login(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }
    
    private static final Login defaultInstance;
    public static Login getDefaultInstance() {
      return defaultInstance;
    }
    
    public Login getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }
    private Login(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Starts every string field at the empty string, so absent fields read as empty while their
      // has-methods return false.
      initFields();
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // A return value of 0 marks the end of input; any other value is a field number shifted
          // left by three, combined with a wire type.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Unclaimed tags, including known field numbers sent with a non-length-delimited
              // wire type, are stored as unknown fields; an end-group tag stops the loop.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // String fields use wire type 2, length-delimited. Field 1 gives (1 << 3) | 2 = 10,
            // and fields 2 to 7 follow as 18, 26, 34, 42, 50 and 58.
            case 10: {
              bitField0_ |= 0x00000001;
              // Stores the raw ByteString without checking UTF-8; getServer decodes it lazily on
              // first read, so a parse does not fail on malformed text.
              server_ = input.readBytes();
              break;
            }
            case 18: {
              bitField0_ |= 0x00000002;
              user_ = input.readBytes();
              break;
            }
            case 26: {
              bitField0_ |= 0x00000004;
              password_ = input.readBytes();
              break;
            }
            case 34: {
              bitField0_ |= 0x00000008;
              resource_ = input.readBytes();
              break;
            }
            case 42: {
              bitField0_ |= 0x00000010;
              resv1_ = input.readBytes();
              break;
            }
            case 50: {
              bitField0_ |= 0x00000020;
              resv2_ = input.readBytes();
              break;
            }
            case 58: {
              bitField0_ |= 0x00000040;
              resv3_ = input.readBytes();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Hands the partly read Login to the caller through the exception, so a builder merge
        // keeps the fields read so far.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Set in finally, so a partial Login attached to an exception still carries its unknown
        // fields.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Reading this static field forces the outer class's static block to run first if it has not
      // yet run.
      return com.torrenor.protobuf.Moyou.internal_static_Login_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.torrenor.protobuf.Moyou.internal_static_Login_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.torrenor.protobuf.Moyou.Login.class, com.torrenor.protobuf.Moyou.Login.Builder.class);
    }
    
    /**
     * Parser that does not check the four required fields; the parseFrom helpers add that check
     * through AbstractParser.
     */
    public static Parser<Login> PARSER =
        new AbstractParser<Login>() {
      public Login parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new Login(input, extensionRegistry);
      }
    };
    
    @Override
    public Parser<Login> getParserForType() {
      return PARSER;
    }
    
    /**
     * Presence mask for Login: bits 0x1 to 0x40 stand for fields 1 to 7 in order, server, user,
     * password, resource, resv1, resv2 and resv3.
     */
    private int bitField0_;
    // required string server = 1;
    public static final int SERVER_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString. The accessors below switch between the two forms on
     * demand and keep whichever form they produced last.
     */
    private Object server_;
    /**
     * <code>required string server = 1;</code>
     */
    public boolean hasServer() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string server = 1;</code>
     */
    public String getServer() {
      // Decodes stored bytes as UTF-8. The decoded String replaces the bytes only when they are
      // valid UTF-8; otherwise the bytes stay, each call decodes them again, and the returned
      // string holds replacement characters while reserialization still writes the original bytes.
      Object ref = server_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          server_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string server = 1;</code>
     */
    public ByteString
        getServerBytes() {
      // Encodes a stored String as UTF-8 and keeps the ByteString in its place. writeTo and
      // getSerializedSize call this accessor, so after serialization the field holds bytes; a
      // two-byte character such as é adds two bytes to the encoded length.
      Object ref = server_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        server_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // required string user = 2;
    public static final int USER_FIELD_NUMBER = 2;
    private Object user_;
    /**
     * <code>required string user = 2;</code>
     */
    public boolean hasUser() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required string user = 2;</code>
     */
    public String getUser() {
      // Same lazy conversion as getServer: the bytes are decoded, and the String is cached only
      // when they are valid UTF-8.
      Object ref = user_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          user_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string user = 2;</code>
     */
    public ByteString
        getUserBytes() {
      // Same caching as getServerBytes: a stored String is encoded once and the ByteString is kept
      // for later writes.
      Object ref = user_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        user_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // required string password = 3;
    public static final int PASSWORD_FIELD_NUMBER = 3;
    private Object password_;
    /**
     * <code>required string password = 3;</code>
     */
    public boolean hasPassword() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>required string password = 3;</code>
     */
    public String getPassword() {
      // Same lazy decoding as getServer. The field holds the value as received, with no masking,
      // so both getters return it as received.
      Object ref = password_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          password_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string password = 3;</code>
     */
    public ByteString
        getPasswordBytes() {
      Object ref = password_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        password_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // required string resource = 4;
    public static final int RESOURCE_FIELD_NUMBER = 4;
    private Object resource_;
    /**
     * <code>required string resource = 4;</code>
     */
    public boolean hasResource() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>required string resource = 4;</code>
     */
    public String getResource() {
      // Decodes and, when the bytes are valid UTF-8, caches the resource string in the field.
      Object ref = resource_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          resource_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string resource = 4;</code>
     */
    public ByteString
        getResourceBytes() {
      Object ref = resource_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        resource_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string resv1 = 5;
    public static final int RESV1_FIELD_NUMBER = 5;
    private Object resv1_;
    /**
     * <code>optional string resv1 = 5;</code>
     */
    public boolean hasResv1() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional string resv1 = 5;</code>
     */
    public String getResv1() {
      // Optional field, but read the same way; when absent it returns the empty string from
      // initFields.
      Object ref = resv1_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          resv1_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string resv1 = 5;</code>
     */
    public ByteString
        getResv1Bytes() {
      Object ref = resv1_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        resv1_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string resv2 = 6;
    public static final int RESV2_FIELD_NUMBER = 6;
    private Object resv2_;
    /**
     * <code>optional string resv2 = 6;</code>
     */
    public boolean hasResv2() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>optional string resv2 = 6;</code>
     */
    public String getResv2() {
      // Same lazy decoding as the other string getters; an absent resv2 returns the empty string.
      Object ref = resv2_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          resv2_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string resv2 = 6;</code>
     */
    public ByteString
        getResv2Bytes() {
      Object ref = resv2_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        resv2_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string resv3 = 7;
    public static final int RESV3_FIELD_NUMBER = 7;
    private Object resv3_;
    /**
     * <code>optional string resv3 = 7;</code>
     */
    public boolean hasResv3() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * <code>optional string resv3 = 7;</code>
     */
    public String getResv3() {
      // Same lazy decoding; an absent resv3 returns the empty string set by initFields.
      Object ref = resv3_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          resv3_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string resv3 = 7;</code>
     */
    public ByteString
        getResv3Bytes() {
      Object ref = resv3_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        resv3_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    /**
     * Empty strings as defaults for all seven fields; the mask, not the value, records presence.
     */
    private void initFields() {
      server_ = "";
      user_ = "";
      password_ = "";
      resource_ = "";
      resv1_ = "";
      resv2_ = "";
      resv3_ = "";
    }
    private byte memoizedIsInitialized = -1;
    /**
     * Requires server, user, password and resource. resv1 to resv3 are optional and not checked,
     * so a Login with only those four set is complete.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      if (!hasServer()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasUser()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasPassword()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasResource()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    /**
     * Writes each set field as length-delimited bytes in field order 1 to 7, then the unknown
     * fields. Through the get...Bytes calls, every written String field is left stored as a
     * ByteString.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      // Fills the cached size before writing. Its get...Bytes calls have already turned String
      // fields into bytes, so the writes below reuse the encoded forms.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, getServerBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(2, getUserBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBytes(3, getPasswordBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBytes(4, getResourceBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBytes(5, getResv1Bytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBytes(6, getResv2Bytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeBytes(7, getResv3Bytes());
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      // Each set string costs its tag (one byte for field numbers up to 15), a varint length and
      // the UTF-8 bytes. A server of abc adds 1 + 1 + 3 = 5; a 200-byte value needs a two-byte
      // length, so it adds 1 + 2 + 200 = 203.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeBytesSize(1, getServerBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeBytesSize(2, getUserBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeBytesSize(3, getPasswordBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeBytesSize(4, getResourceBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeBytesSize(5, getResv1Bytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeBytesSize(6, getResv2Bytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += CodedOutputStream
          .computeBytesSize(7, getResv3Bytes());
      }
      // Unknown fields preserved from parsing are counted as well.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Parses a complete Login; missing server, user, password or resource makes AbstractParser
     * throw InvalidProtocolBufferException.
     */
    public static com.torrenor.protobuf.Moyou.Login parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.torrenor.protobuf.Moyou.Login parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.torrenor.protobuf.Moyou.Login parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.torrenor.protobuf.Moyou.Login parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.torrenor.protobuf.Moyou.Login parseFrom(InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static com.torrenor.protobuf.Moyou.Login parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then one Login of that length; it returns null when the
     * stream is already at its end.
     */
    public static com.torrenor.protobuf.Moyou.Login parseDelimitedFrom(InputStream input)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static com.torrenor.protobuf.Moyou.Login parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static com.torrenor.protobuf.Moyou.Login parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static com.torrenor.protobuf.Moyou.Login parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(com.torrenor.protobuf.Moyou.Login prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Returns a builder holding this message's values; Login.Builder's mergeFrom copies the stored
     * String or ByteString references without converting them.
     */
    public Builder toBuilder() { return newBuilder(this); }
    
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // Creates a builder whose onChanged notifications go to the given parent.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code Login}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements com.torrenor.protobuf.Moyou.LoginOrBuilder {
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.torrenor.protobuf.Moyou.internal_static_Login_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.torrenor.protobuf.Moyou.Login.class, com.torrenor.protobuf.Moyou.Login.Builder.class);
      }
      
      // Construct using com.torrenor.protobuf.Moyou.Login.newBuilder()
      private Builder() {
        // The conditional it evaluates has an empty body for Login, so construction does nothing
        // further.
        maybeForceBuilderInitialization();
      }
      
      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.torrenor.protobuf.Moyou.Login.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      public Builder clone() {
        // buildPartial does not enforce the required fields, so cloning an incomplete builder
        // works.
        return create().mergeFrom(buildPartial());
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return com.torrenor.protobuf.Moyou.internal_static_Login_descriptor;
      }
      
      public com.torrenor.protobuf.Moyou.Login getDefaultInstanceForType() {
        return com.torrenor.protobuf.Moyou.Login.getDefaultInstance();
      }
      
      /**
       * Rejects a Login missing any of server, user, password or resource by throwing
       * UninitializedMessageException.
       */
      public com.torrenor.protobuf.Moyou.Login build() {
        com.torrenor.protobuf.Moyou.Login result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      /**
       * Copies the seven stored objects and rebuilds the presence mask bit by bit; builder and
       * message masks share the same layout, so 0x0F (the four required fields) stays 0x0F.
       */
      public com.torrenor.protobuf.Moyou.Login buildPartial() {
        com.torrenor.protobuf.Moyou.Login result = new com.torrenor.protobuf.Moyou.Login(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        // Passes the stored reference, String or ByteString, straight to the message. No copy is
        // needed because both types are immutable.
        result.server_ = server_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.user_ = user_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.password_ = password_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.resource_ = resource_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.resv1_ = resv1_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.resv2_ = resv2_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.resv3_ = resv3_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }
      
      /**
       * Another Login takes the typed fast path; other message types go through the
       * descriptor-driven base merge.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof com.torrenor.protobuf.Moyou.Login) {
          return mergeFrom((com.torrenor.protobuf.Moyou.Login)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Copies each set field's stored object directly without conversion, so a field read from
       * the wire can stay in ByteString form through the builder and into the next build.
       */
      public Builder mergeFrom(com.torrenor.protobuf.Moyou.Login other) {
        if (other == com.torrenor.protobuf.Moyou.Login.getDefaultInstance()) return this;
        if (other.hasServer()) {
          bitField0_ |= 0x00000001;
          server_ = other.server_;
          onChanged();
        }
        if (other.hasUser()) {
          bitField0_ |= 0x00000002;
          user_ = other.user_;
          onChanged();
        }
        if (other.hasPassword()) {
          bitField0_ |= 0x00000004;
          password_ = other.password_;
          onChanged();
        }
        if (other.hasResource()) {
          bitField0_ |= 0x00000008;
          resource_ = other.resource_;
          onChanged();
        }
        if (other.hasResv1()) {
          bitField0_ |= 0x00000010;
          resv1_ = other.resv1_;
          onChanged();
        }
        if (other.hasResv2()) {
          bitField0_ |= 0x00000020;
          resv2_ = other.resv2_;
          onChanged();
        }
        if (other.hasResv3()) {
          bitField0_ |= 0x00000040;
          resv3_ = other.resv3_;
          onChanged();
        }
        // Unknown fields from other are merged with this builder's own rather than replacing them.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Not cached, because setters and merges can change the answer between calls.
       */
      public final boolean isInitialized() {
        if (!hasServer()) {
          
          return false;
        }
        if (!hasUser()) {
          
          return false;
        }
        if (!hasPassword()) {
          
          return false;
        }
        if (!hasResource()) {
          
          return false;
        }
        return true;
      }
      
      /**
       * Parses and merges the result. If parsing throws, the partial Login from the exception is
       * merged in the finally block and the exception is then rethrown.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.torrenor.protobuf.Moyou.Login parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (com.torrenor.protobuf.Moyou.Login) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Builder presence mask, laid out like the message's: 0x1 server through 0x40 resv3.
       */
      private int bitField0_;
      
      // required string server = 1;
      private Object server_ = "";
      /**
       * <code>required string server = 1;</code>
       */
      public boolean hasServer() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required string server = 1;</code>
       */
      public Builder setServer(
          String value) {
        // Null is rejected before the presence bit is set, so a failed call leaves the builder
        // unchanged.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        server_ = value;
        onChanged();
        return this;
      }
      
      // required string user = 2;
      private Object user_ = "";
      /**
       * <code>required string user = 2;</code>
       */
      public boolean hasUser() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>required string user = 2;</code>
       */
      public Builder setUser(
          String value) {
        // Same null guard as setServer; user takes bit 0x2.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        user_ = value;
        onChanged();
        return this;
      }
      
      // required string password = 3;
      private Object password_ = "";
      /**
       * <code>required string password = 3;</code>
       */
      public boolean hasPassword() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>required string password = 3;</code>
       */
      public Builder setPassword(
          String value) {
        // Same null guard; password takes bit 0x4. The value is stored as the String given, and
        // any empty string is accepted.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        password_ = value;
        onChanged();
        return this;
      }
      
      // required string resource = 4;
      private Object resource_ = "";
      /**
       * <code>required string resource = 4;</code>
       */
      public boolean hasResource() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * <code>required string resource = 4;</code>
       */
      public Builder setResource(
          String value) {
        // Same null guard; resource takes bit 0x8.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000008;
        resource_ = value;
        onChanged();
        return this;
      }
      
      // optional string resv1 = 5;
      private Object resv1_ = "";
      
      // optional string resv2 = 6;
      private Object resv2_ = "";
      
      // optional string resv3 = 7;
      private Object resv3_ = "";
      
      // @@protoc_insertion_point(builder_scope:Login)
    }
    
    static {
      // Default Login with an empty mask; its required fields are unset, so isInitialized on it is
      // false.
      defaultInstance = new Login(true);
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:Login)
  }
  
  /**
   * Read interface shared by OfflineMsg and its Builder; it declares no members of its own.
   */
  public interface OfflineMsgOrBuilder
      extends MessageOrBuilder {
  }
  /**
   * Protobuf type {@code OfflineMsg}
   */
  public static final class OfflineMsg extends
      GeneratedMessage
      implements OfflineMsgOrBuilder {
    // Use OfflineMsg.newBuilder() to construct.
    private OfflineMsg(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Default-instance constructor; fields get values from initFields in the static block,
     * including the shared empty list for msg_.
     */
    private OfflineMsg(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }
    
    private static final OfflineMsg defaultInstance;
    public static OfflineMsg getDefaultInstance() {
      return defaultInstance;
    }
    
    public OfflineMsg getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }
    private OfflineMsg(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      // Records whether msg_ was swapped for a fresh ArrayList during this parse. Bit 0x4 here has
      // nothing to do with bit 0x4 of bitField0_, which marks resv1.
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 is field 1 as a varint: (1 << 3) | 0 = 8. readInt32 keeps the low 32 bits of
            // the varint.
            case 8: {
              bitField0_ |= 0x00000001;
              status_ = input.readInt32();
              break;
            }
            // Tag 18 is field 2, jid, as length-delimited bytes; it is stored raw and decoded
            // lazily by getJid.
            case 18: {
              bitField0_ |= 0x00000002;
              jid_ = input.readBytes();
              break;
            }
            case 26: {
              // The first Msg entry replaces the shared empty list from initFields with a new
              // ArrayList, and later entries are appended to it. The shared empty list is never
              // written to.
              if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                msg_ = new ArrayList<com.torrenor.protobuf.Moyou.Msg>();
                mutable_bitField0_ |= 0x00000004;
              }
              // Each entry is a length-delimited nested Msg read with Msg's parser. The entry's
              // required fields are not checked here; isInitialized on the OfflineMsg checks them
              // later.
              msg_.add(input.readMessage(com.torrenor.protobuf.Moyou.Msg.PARSER, extensionRegistry));
              break;
            }
            // Tag 34 is field 4, resv1. Its presence bit is 0x4 because the repeated msg field
            // takes no bit in this mask.
            case 34: {
              bitField0_ |= 0x00000004;
              resv1_ = input.readBytes();
              break;
            }
            case 42: {
              bitField0_ |= 0x00000008;
              resv2_ = input.readBytes();
              break;
            }
            case 50: {
              bitField0_ |= 0x00000010;
              resv3_ = input.readBytes();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Freezes the list only if this parse allocated it; otherwise msg_ stays the empty list
        // from initFields.
        if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
          msg_ = Collections.unmodifiableList(msg_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Reading this field runs the outer static block first if needed, which also sets up Msg's
      // descriptor, the type used by field 3.
      return com.torrenor.protobuf.Moyou.internal_static_OfflineMsg_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.torrenor.protobuf.Moyou.internal_static_OfflineMsg_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.torrenor.protobuf.Moyou.OfflineMsg.class, com.torrenor.protobuf.Moyou.OfflineMsg.Builder.class);
    }
    
    public static Parser<OfflineMsg> PARSER =
        new AbstractParser<OfflineMsg>() {
      public OfflineMsg parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new OfflineMsg(input, extensionRegistry);
      }
    };
    
    @Override
    public Parser<OfflineMsg> getParserForType() {
      return PARSER;
    }
    
    /**
     * Presence mask: 0x1 status, 0x2 jid, 0x4 resv1, 0x8 resv2 and 0x10 resv3. The repeated msg
     * field has no bit and counts as absent when its list is empty.
     */
    private int bitField0_;
    // required int32 status = 1;
    public static final int STATUS_FIELD_NUMBER = 1;
    /**
     * Required status; it reads as 0 when absent, so hasStatus tells an absent status from a sent
     * 0.
     */
    private int status_;
    /**
     * <code>required int32 status = 1;</code>
     */
    public boolean hasStatus() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required int32 status = 1;</code>
     */
    public int getStatus() {
      return status_;
    }
    
    // optional string jid = 2;
    public static final int JID_FIELD_NUMBER = 2;
    private Object jid_;
    /**
     * <code>optional string jid = 2;</code>
     */
    public boolean hasJid() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional string jid = 2;</code>
     */
    public String getJid() {
      // Lazy decoding as in the other string getters; the String replaces the bytes only when they
      // are valid UTF-8.
      Object ref = jid_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          jid_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string jid = 2;</code>
     */
    public ByteString
        getJidBytes() {
      Object ref = jid_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        jid_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // repeated .Msg msg = 3;
    public static final int MSG_FIELD_NUMBER = 3;
    /**
     * After parsing, this is either the empty list from initFields or an unmodifiable wrapper, so
     * a caller of getMsgList cannot append to it through that reference.
     */
    private List<com.torrenor.protobuf.Moyou.Msg> msg_;
    /**
     * <code>repeated .Msg msg = 3;</code>
     */
    public List<com.torrenor.protobuf.Moyou.Msg> getMsgList() {
      return msg_;
    }
    /**
     * <code>repeated .Msg msg = 3;</code>
     */
    public List<? extends com.torrenor.protobuf.Moyou.MsgOrBuilder> 
        getMsgOrBuilderList() {
      // Returns the same list as getMsgList, typed for the read interface.
      return msg_;
    }
    /**
     * <code>repeated .Msg msg = 3;</code>
     */
    public int getMsgCount() {
      // Returns 0 for an OfflineMsg with no entries, for example the default instance.
      return msg_.size();
    }
    /**
     * <code>repeated .Msg msg = 3;</code>
     */
    public com.torrenor.protobuf.Moyou.Msg getMsg(int index) {
      // Throws IndexOutOfBoundsException for an index outside 0 to getMsgCount() - 1.
      return msg_.get(index);
    }
    /**
     * <code>repeated .Msg msg = 3;</code>
     */
    public com.torrenor.protobuf.Moyou.MsgOrBuilder getMsgOrBuilder(
        int index) {
      return msg_.get(index);
    }
    
    // optional string resv1 = 4;
    public static final int RESV1_FIELD_NUMBER = 4;
    private Object resv1_;
    /**
     * <code>optional string resv1 = 4;</code>
     */
    public boolean hasResv1() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional string resv1 = 4;</code>
     */
    public String getResv1() {
      // Same lazy decoding; resv1 of an OfflineMsg is field 4, not field 5 as in Login.
      Object ref = resv1_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          resv1_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string resv1 = 4;</code>
     */
    public ByteString
        getResv1Bytes() {
      Object ref = resv1_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        resv1_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string resv2 = 5;
    public static final int RESV2_FIELD_NUMBER = 5;
    private Object resv2_;
    /**
     * <code>optional string resv2 = 5;</code>
     */
    public boolean hasResv2() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional string resv2 = 5;</code>
     */
    public String getResv2() {
      Object ref = resv2_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          resv2_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string resv2 = 5;</code>
     */
    public ByteString
        getResv2Bytes() {
      Object ref = resv2_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        resv2_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string resv3 = 6;
    public static final int RESV3_FIELD_NUMBER = 6;
    private Object resv3_;
    /**
     * <code>optional string resv3 = 6;</code>
     */
    public boolean hasResv3() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional string resv3 = 6;</code>
     */
    public String getResv3() {
      Object ref = resv3_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          resv3_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string resv3 = 6;</code>
     */
    public ByteString
        getResv3Bytes() {
      Object ref = resv3_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        resv3_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    /**
     * msg_ starts as the shared immutable empty list, and the string fields start as empty
     * strings.
     */
    private void initFields() {
      status_ = 0;
      jid_ = "";
      msg_ = java.util.Collections.emptyList();
      resv1_ = "";
      resv2_ = "";
      resv3_ = "";
    }
    private byte memoizedIsInitialized = -1;
    /**
     * Checks status first, then each Msg entry. One entry missing, say, body makes the whole
     * OfflineMsg uninitialized, and 0 is cached. jid and the resv fields are optional.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      if (!hasStatus()) {
        memoizedIsInitialized = 0;
        return false;
      }
      for (int i = 0; i < getMsgCount(); i++) {
        // Each entry answers from its own cached result, so repeated checks over the same entries
        // do little work.
        if (!getMsg(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Status is written as a varint: 1 takes one byte after the tag, while a negative int32 is
        // sign-extended to ten bytes.
        output.writeInt32(1, status_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(2, getJidBytes());
      }
      // Entries are written in list order, each as its own field-3 record, between jid and resv1
      // so that field-number order holds.
      for (int i = 0; i < msg_.size(); i++) {
        output.writeMessage(3, msg_.get(i));
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBytes(4, getResv1Bytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBytes(5, getResv2Bytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBytes(6, getResv3Bytes());
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      // computeInt32Size includes the tag, so status 5 adds 1 + 1 = 2 bytes and status -1 adds 1 +
      // 10 = 11.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeInt32Size(1, status_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeBytesSize(2, getJidBytes());
      }
      // Each entry adds its tag, a varint length and its own serialized size, which that Msg
      // caches separately.
      for (int i = 0; i < msg_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(3, msg_.get(i));
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeBytesSize(4, getResv1Bytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeBytesSize(5, getResv2Bytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeBytesSize(6, getResv3Bytes());
      }
      // Unknown fields are counted after the known ones, matching the order writeTo uses.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Parses a complete OfflineMsg. AbstractParser checks status and, through isInitialized, the
     * required fields of every entry, and throws when any is missing.
     */
    public static com.torrenor.protobuf.Moyou.OfflineMsg parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.torrenor.protobuf.Moyou.OfflineMsg parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.torrenor.protobuf.Moyou.OfflineMsg parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.torrenor.protobuf.Moyou.OfflineMsg parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.torrenor.protobuf.Moyou.OfflineMsg parseFrom(InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static com.torrenor.protobuf.Moyou.OfflineMsg parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix, then one OfflineMsg of that length; returns null when the
     * stream is already at its end.
     */
    public static com.torrenor.protobuf.Moyou.OfflineMsg parseDelimitedFrom(InputStream input)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static com.torrenor.protobuf.Moyou.OfflineMsg parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static com.torrenor.protobuf.Moyou.OfflineMsg parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static com.torrenor.protobuf.Moyou.OfflineMsg parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(com.torrenor.protobuf.Moyou.OfflineMsg prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Starts a builder from this message. The merge adopts the message's entry list without
     * copying, and copies it later if the builder is edited.
     */
    public Builder toBuilder() { return newBuilder(this); }
    
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // Builder wired to a parent, so that it and any entry field builder report changes upward.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code OfflineMsg}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements com.torrenor.protobuf.Moyou.OfflineMsgOrBuilder {
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.torrenor.protobuf.Moyou.internal_static_OfflineMsg_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.torrenor.protobuf.Moyou.OfflineMsg.class, com.torrenor.protobuf.Moyou.OfflineMsg.Builder.class);
      }
      
      // Construct using com.torrenor.protobuf.Moyou.OfflineMsg.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }
      
      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.torrenor.protobuf.Moyou.OfflineMsg.alwaysUseFieldBuilders) {
          // When the library forces field builders, the repeated msg field moves into a
          // RepeatedFieldBuilder at once instead of on first demand.
          getMsgFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      public Builder clone() {
        // Works through buildPartial, which skips the required-field checks, so an incomplete
        // builder can be cloned.
        return create().mergeFrom(buildPartial());
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return com.torrenor.protobuf.Moyou.internal_static_OfflineMsg_descriptor;
      }
      
      public com.torrenor.protobuf.Moyou.OfflineMsg getDefaultInstanceForType() {
        return com.torrenor.protobuf.Moyou.OfflineMsg.getDefaultInstance();
      }
      
      /**
       * Throws UninitializedMessageException when status is unset or any entry lacks one of its
       * own required fields.
       */
      public com.torrenor.protobuf.Moyou.OfflineMsg build() {
        com.torrenor.protobuf.Moyou.OfflineMsg result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      public com.torrenor.protobuf.Moyou.OfflineMsg buildPartial() {
        com.torrenor.protobuf.Moyou.OfflineMsg result = new com.torrenor.protobuf.Moyou.OfflineMsg(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.status_ = status_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.jid_ = jid_;
        // With no field builder, a list the builder still owns is wrapped as unmodifiable and
        // marked as not owned. A later edit then copies it through ensureMsgIsMutable instead of
        // changing the list now shared with the message.
        if (msgBuilder_ == null) {
          if (((bitField0_ & 0x00000004) == 0x00000004)) {
            msg_ = java.util.Collections.unmodifiableList(msg_);
            bitField0_ = (bitField0_ & ~0x00000004);
          }
          result.msg_ = msg_;
        } else {
          // When the field builder is active, it produces the list for the message.
          result.msg_ = msgBuilder_.build();
        }
        // From here the builder and message masks differ. The builder uses 0x4 for list ownership,
        // so resv1 to resv3 sit at 0x8, 0x10 and 0x20 there and move to 0x4, 0x8 and 0x10 on the
        // message. A builder mask of 0x9 (status and resv1) becomes 0x5.
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000004;
        }
        result.resv1_ = resv1_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000008;
        }
        result.resv2_ = resv2_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000010;
        }
        result.resv3_ = resv3_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }
      
      /**
       * A typed merge for another OfflineMsg, and a descriptor-driven base merge for any other
       * message type.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof com.torrenor.protobuf.Moyou.OfflineMsg) {
          return mergeFrom((com.torrenor.protobuf.Moyou.OfflineMsg)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Scalar and string fields set in other overwrite this builder's values. Entries from other
       * are appended after the existing ones, so merging two messages with two entries each leaves
       * four.
       */
      public Builder mergeFrom(com.torrenor.protobuf.Moyou.OfflineMsg other) {
        if (other == com.torrenor.protobuf.Moyou.OfflineMsg.getDefaultInstance()) return this;
        if (other.hasStatus()) {
          // Goes through the setter, which sets bit 0x1 and calls onChanged.
          setStatus(other.getStatus());
        }
        if (other.hasJid()) {
          bitField0_ |= 0x00000002;
          jid_ = other.jid_;
          onChanged();
        }
        if (msgBuilder_ == null) {
          // An empty entry list in other leaves the entries and the ownership bit as they are.
          if (!other.msg_.isEmpty()) {
            // With no entries of its own, the builder adopts other's list object and clears the
            // ownership bit, so a later append copies the list before writing to it.
            if (msg_.isEmpty()) {
              msg_ = other.msg_;
              bitField0_ = (bitField0_ & ~0x00000004);
            } else {
              // Otherwise it takes ownership of a mutable copy and appends other's entries after
              // its own, keeping their order.
              ensureMsgIsMutable();
              msg_.addAll(other.msg_);
            }
            onChanged();
          }
        } else {
          if (!other.msg_.isEmpty()) {
            // If the field builder holds no entries, it is disposed and other's list is adopted as
            // above. A new field builder is created only when the library forces field builders.
            if (msgBuilder_.isEmpty()) {
              msgBuilder_.dispose();
              msgBuilder_ = null;
              msg_ = other.msg_;
              bitField0_ = (bitField0_ & ~0x00000004);
              msgBuilder_ = 
                com.torrenor.protobuf.Moyou.OfflineMsg.alwaysUseFieldBuilders ?
                   getMsgFieldBuilder() : null;
            } else {
              // A non-empty field builder gets other's entries appended.
              msgBuilder_.addAllMessages(other.msg_);
            }
          }
        }
        // The resv fields use the builder's shifted bits 0x8, 0x10 and 0x20.
        if (other.hasResv1()) {
          bitField0_ |= 0x00000008;
          resv1_ = other.resv1_;
          onChanged();
        }
        if (other.hasResv2()) {
          bitField0_ |= 0x00000010;
          resv2_ = other.resv2_;
          onChanged();
        }
        if (other.hasResv3()) {
          bitField0_ |= 0x00000020;
          resv3_ = other.resv3_;
          onChanged();
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Reads entries through getMsgCount and getMsg, which use whichever store is active, so the
       * check holds in both list and field-builder modes.
       */
      public final boolean isInitialized() {
        if (!hasStatus()) {
          
          return false;
        }
        for (int i = 0; i < getMsgCount(); i++) {
          if (!getMsg(i).isInitialized()) {
            
            return false;
          }
        }
        return true;
      }
      
      /**
       * Parses and merges. On failure the partial OfflineMsg from the exception, including any
       * entries read so far, is merged before the rethrow.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.torrenor.protobuf.Moyou.OfflineMsg parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (com.torrenor.protobuf.Moyou.OfflineMsg) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Builder mask: 0x1 status, 0x2 jid, 0x4 for msg_ being a list this builder owns and may
       * change, 0x8 resv1, 0x10 resv2 and 0x20 resv3.
       */
      private int bitField0_;
      
      // required int32 status = 1;
      private int status_ ;
      /**
       * <code>required int32 status = 1;</code>
       */
      public boolean hasStatus() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required int32 status = 1;</code>
       */
      public Builder setStatus(int value) {
        // Sets status and its bit; no range check, so negative values are stored and later written
        // as ten-byte varints.
        bitField0_ |= 0x00000001;
        status_ = value;
        onChanged();
        return this;
      }
      
      // optional string jid = 2;
      private Object jid_ = "";
      
      // repeated .Msg msg = 3;
      private List<com.torrenor.protobuf.Moyou.Msg> msg_ =
        java.util.Collections.emptyList();
      /**
       * Copy on write: if the builder does not own msg_, it replaces it with a new ArrayList of
       * the same entries and marks ownership, so shared lists such as the empty default or another
       * message's list stay unchanged.
       */
      private void ensureMsgIsMutable() {
        if (!((bitField0_ & 0x00000004) == 0x00000004)) {
          msg_ = new ArrayList<com.torrenor.protobuf.Moyou.Msg>(msg_);
          bitField0_ |= 0x00000004;
         }
      }
      
      /**
       * Null until getMsgFieldBuilder creates it; once it exists, msg_ is null and entry access
       * must go through it.
       */
      private RepeatedFieldBuilder<
          com.torrenor.protobuf.Moyou.Msg, com.torrenor.protobuf.Moyou.Msg.Builder, com.torrenor.protobuf.Moyou.MsgOrBuilder> msgBuilder_;
      
      /**
       * <code>repeated .Msg msg = 3;</code>
       */
      public int getMsgCount() {
        // Counts from whichever store is active, the plain list or the field builder.
        if (msgBuilder_ == null) {
          return msg_.size();
        } else {
          return msgBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .Msg msg = 3;</code>
       */
      public com.torrenor.protobuf.Moyou.Msg getMsg(int index) {
        // Reads the entry from the active store; an index out of range throws from the underlying
        // list or builder.
        if (msgBuilder_ == null) {
          return msg_.get(index);
        } else {
          return msgBuilder_.getMessage(index);
        }
      }
      private RepeatedFieldBuilder<
          com.torrenor.protobuf.Moyou.Msg, com.torrenor.protobuf.Moyou.Msg.Builder, com.torrenor.protobuf.Moyou.MsgOrBuilder> 
          getMsgFieldBuilder() {
        // Created once, from the current list, together with whether this builder owns that list,
        // the parent for change notices and the current clean flag. msg_ is then cleared so the
        // two stores cannot drift apart.
        if (msgBuilder_ == null) {
          msgBuilder_ = new RepeatedFieldBuilder<
              com.torrenor.protobuf.Moyou.Msg, com.torrenor.protobuf.Moyou.Msg.Builder, com.torrenor.protobuf.Moyou.MsgOrBuilder>(
                  msg_,
                  ((bitField0_ & 0x00000004) == 0x00000004),
                  getParentForChildren(),
                  isClean());
          msg_ = null;
        }
        return msgBuilder_;
      }
      
      // optional string resv1 = 4;
      private Object resv1_ = "";
      
      // optional string resv2 = 5;
      private Object resv2_ = "";
      
      // optional string resv3 = 6;
      private Object resv3_ = "";
      
      // @@protoc_insertion_point(builder_scope:OfflineMsg)
    }
    
    static {
      // Default OfflineMsg: empty mask, empty entry list, and not initialized because status is
      // unset.
      defaultInstance = new OfflineMsg(true);
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:OfflineMsg)
  }
  
  /**
   * Read interface shared by Msg and its Builder; OfflineMsg's getMsgOrBuilderList returns its
   * entries typed as this interface.
   */
  public interface MsgOrBuilder
      extends MessageOrBuilder {
  }
  /**
   * Protobuf type {@code Msg}
   */
  public static final class Msg extends
      GeneratedMessage
      implements MsgOrBuilder {
    // Use Msg.newBuilder() to construct.
    private Msg(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Default-instance constructor; initFields in the static block later sets all fourteen strings
     * to empty.
     */
    private Msg(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }
    
    private static final Msg defaultInstance;
    public static Msg getDefaultInstance() {
      return defaultInstance;
    }
    
    public Msg getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }
    private Msg(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Field n with wire type 2 has tag (n << 3) | 2, so the cases run 10, 18, 26 and on up
            // to 114 for field 14: (14 << 3) | 2 = 114.
            case 10: {
              bitField0_ |= 0x00000001;
              // Kept as raw bytes until a String getter decodes it; malformed UTF-8 does not stop
              // the parse.
              msgId_ = input.readBytes();
              break;
            }
            case 18: {
              bitField0_ |= 0x00000002;
              serverId_ = input.readBytes();
              break;
            }
            case 26: {
              bitField0_ |= 0x00000004;
              from_ = input.readBytes();
              break;
            }
            case 34: {
              bitField0_ |= 0x00000008;
              toUser_ = input.readBytes();
              break;
            }
            case 42: {
              bitField0_ |= 0x00000010;
              msgType_ = input.readBytes();
              break;
            }
            case 50: {
              bitField0_ |= 0x00000020;
              groupId_ = input.readBytes();
              break;
            }
            case 58: {
              bitField0_ |= 0x00000040;
              msgTime_ = input.readBytes();
              break;
            }
            case 66: {
              bitField0_ |= 0x00000080;
              serialNum_ = input.readBytes();
              break;
            }
            case 74: {
              bitField0_ |= 0x00000100;
              number_ = input.readBytes();
              break;
            }
            case 82: {
              bitField0_ |= 0x00000200;
              // Body, field 10, arrives under tag 82: (10 << 3) | 2 = 82. The tag still fits in
              // one byte, as for every field here up to 15.
              body_ = input.readBytes();
              break;
            }
            case 90: {
              bitField0_ |= 0x00000400;
              payload_ = input.readBytes();
              break;
            }
            case 98: {
              bitField0_ |= 0x00000800;
              resv1_ = input.readBytes();
              break;
            }
            case 106: {
              bitField0_ |= 0x00001000;
              resv2_ = input.readBytes();
              break;
            }
            case 114: {
              bitField0_ |= 0x00002000;
              resv3_ = input.readBytes();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Passes the partly read Msg to the caller. When this Msg is nested in an OfflineMsg, the
        // exception propagates out of the outer parse.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return com.torrenor.protobuf.Moyou.internal_static_Msg_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.torrenor.protobuf.Moyou.internal_static_Msg_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.torrenor.protobuf.Moyou.Msg.class, com.torrenor.protobuf.Moyou.Msg.Builder.class);
    }
    
    /**
     * Parser used both by the static helpers and by OfflineMsg's parsing constructor for each
     * field-3 entry.
     */
    public static Parser<Msg> PARSER =
        new AbstractParser<Msg>() {
      public Msg parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new Msg(input, extensionRegistry);
      }
    };
    
    @Override
    public Parser<Msg> getParserForType() {
      return PARSER;
    }
    
    /**
     * Presence mask in which bit 1 << (n - 1) stands for field n, from 0x1 for msg_id up to 0x2000
     * for resv3, field 14.
     */
    private int bitField0_;
    // required string msg_id = 1;
    public static final int MSG_ID_FIELD_NUMBER = 1;
    /**
     * Holds a String or a ByteString, switched lazily by the two accessors below, as with the
     * other string fields in this class.
     */
    private Object msgId_;
    /**
     * <code>required string msg_id = 1;</code>
     */
    public boolean hasMsgId() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string msg_id = 1;</code>
     */
    public String getMsgId() {
      // Decodes and caches the msg_id string when the stored bytes are valid UTF-8; invalid bytes
      // are decoded again on each call.
      Object ref = msgId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          msgId_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string msg_id = 1;</code>
     */
    public ByteString
        getMsgIdBytes() {
      // Encodes a String msg_id once and keeps the bytes; serialization calls this, so the field
      // ends up in ByteString form.
      Object ref = msgId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        msgId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string server_id = 2;
    public static final int SERVER_ID_FIELD_NUMBER = 2;
    private Object serverId_;
    /**
     * <code>optional string server_id = 2;</code>
     */
    public boolean hasServerId() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional string server_id = 2;</code>
     */
    public String getServerId() {
      // Optional server_id; absent, it reads as the empty string, and hasServerId shows whether it
      // was sent.
      Object ref = serverId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          serverId_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string server_id = 2;</code>
     */
    public ByteString
        getServerIdBytes() {
      Object ref = serverId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        serverId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // required string from = 3;
    public static final int FROM_FIELD_NUMBER = 3;
    private Object from_;
    /**
     * <code>required string from = 3;</code>
     */
    public boolean hasFrom() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>required string from = 3;</code>
     */
    public String getFrom() {
      // Required from field, decoded lazily like msg_id.
      Object ref = from_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          from_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string from = 3;</code>
     */
    public ByteString
        getFromBytes() {
      Object ref = from_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        from_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // required string to_user = 4;
    public static final int TO_USER_FIELD_NUMBER = 4;
    private Object toUser_;
    /**
     * <code>required string to_user = 4;</code>
     */
    public boolean hasToUser() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>required string to_user = 4;</code>
     */
    public String getToUser() {
      // Required to_user field, decoded lazily; the value is returned as received, without any
      // check of its format.
      Object ref = toUser_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          toUser_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string to_user = 4;</code>
     */
    public ByteString
        getToUserBytes() {
      Object ref = toUser_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        toUser_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // required string msg_type = 5;
    public static final int MSG_TYPE_FIELD_NUMBER = 5;
    private Object msgType_;
    /**
     * <code>required string msg_type = 5;</code>
     */
    public boolean hasMsgType() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>required string msg_type = 5;</code>
     */
    public String getMsgType() {
      // Required msg_type, kept as a string; no fixed set of values is enforced here.
      Object ref = msgType_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          msgType_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string msg_type = 5;</code>
     */
    public ByteString
        getMsgTypeBytes() {
      Object ref = msgType_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        msgType_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string group_id = 6;
    public static final int GROUP_ID_FIELD_NUMBER = 6;
    private Object groupId_;
    /**
     * <code>optional string group_id = 6;</code>
     */
    public boolean hasGroupId() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>optional string group_id = 6;</code>
     */
    public String getGroupId() {
      Object ref = groupId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          groupId_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string group_id = 6;</code>
     */
    public ByteString
        getGroupIdBytes() {
      Object ref = groupId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        groupId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // required string msg_time = 7;
    public static final int MSG_TIME_FIELD_NUMBER = 7;
    private Object msgTime_;
    /**
     * <code>required string msg_time = 7;</code>
     */
    public boolean hasMsgTime() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * <code>required string msg_time = 7;</code>
     */
    public String getMsgTime() {
      // Required msg_time, kept as a string; this code does no parsing or check of its format.
      Object ref = msgTime_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          msgTime_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string msg_time = 7;</code>
     */
    public ByteString
        getMsgTimeBytes() {
      Object ref = msgTime_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        msgTime_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string serial_num = 8;
    public static final int SERIAL_NUM_FIELD_NUMBER = 8;
    private Object serialNum_;
    /**
     * <code>optional string serial_num = 8;</code>
     */
    public boolean hasSerialNum() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * <code>optional string serial_num = 8;</code>
     */
    public String getSerialNum() {
      Object ref = serialNum_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          serialNum_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string serial_num = 8;</code>
     */
    public ByteString
        getSerialNumBytes() {
      Object ref = serialNum_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        serialNum_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string number = 9;
    public static final int NUMBER_FIELD_NUMBER = 9;
    private Object number_;
    /**
     * <code>optional string number = 9;</code>
     */
    public boolean hasNumber() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * <code>optional string number = 9;</code>
     */
    public String getNumber() {
      // Optional number field, stored as a string despite its name; absent, it reads as empty.
      Object ref = number_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          number_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string number = 9;</code>
     */
    public ByteString
        getNumberBytes() {
      Object ref = number_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        number_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // required string body = 10;
    public static final int BODY_FIELD_NUMBER = 10;
    private Object body_;
    /**
     * <code>required string body = 10;</code>
     */
    public boolean hasBody() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    /**
     * <code>required string body = 10;</code>
     */
    public String getBody() {
      // Required body; lazy decoding as for the other string fields.
      Object ref = body_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          body_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string body = 10;</code>
     */
    public ByteString
        getBodyBytes() {
      Object ref = body_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        body_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string payload = 11;
    public static final int PAYLOAD_FIELD_NUMBER = 11;
    private Object payload_;
    /**
     * <code>optional string payload = 11;</code>
     */
    public boolean hasPayload() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    /**
     * <code>optional string payload = 11;</code>
     */
    public String getPayload() {
      // Optional payload, another lazily decoded string.
      Object ref = payload_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          payload_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string payload = 11;</code>
     */
    public ByteString
        getPayloadBytes() {
      Object ref = payload_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        payload_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string resv1 = 12;
    public static final int RESV1_FIELD_NUMBER = 12;
    private Object resv1_;
    /**
     * <code>optional string resv1 = 12;</code>
     */
    public boolean hasResv1() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    /**
     * <code>optional string resv1 = 12;</code>
     */
    public String getResv1() {
      // Optional resv1, field 12 of Msg, with presence bit 0x800.
      Object ref = resv1_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          resv1_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string resv1 = 12;</code>
     */
    public ByteString
        getResv1Bytes() {
      Object ref = resv1_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        resv1_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string resv2 = 13;
    public static final int RESV2_FIELD_NUMBER = 13;
    private Object resv2_;
    /**
     * <code>optional string resv2 = 13;</code>
     */
    public boolean hasResv2() {
      return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    /**
     * <code>optional string resv2 = 13;</code>
     */
    public String getResv2() {
      Object ref = resv2_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          resv2_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string resv2 = 13;</code>
     */
    public ByteString
        getResv2Bytes() {
      Object ref = resv2_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        resv2_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    // optional string resv3 = 14;
    public static final int RESV3_FIELD_NUMBER = 14;
    private Object resv3_;
    /**
     * <code>optional string resv3 = 14;</code>
     */
    public boolean hasResv3() {
      return ((bitField0_ & 0x00002000) == 0x00002000);
    }
    /**
     * <code>optional string resv3 = 14;</code>
     */
    public String getResv3() {
      Object ref = resv3_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          resv3_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string resv3 = 14;</code>
     */
    public ByteString
        getResv3Bytes() {
      Object ref = resv3_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        resv3_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    /**
     * All fourteen string fields start empty; the presence mask separates unsent fields from
     * fields sent as empty strings.
     */
    private void initFields() {
      msgId_ = "";
      serverId_ = "";
      from_ = "";
      toUser_ = "";
      msgType_ = "";
      groupId_ = "";
      msgTime_ = "";
      serialNum_ = "";
      number_ = "";
      body_ = "";
      payload_ = "";
      resv1_ = "";
      resv2_ = "";
      resv3_ = "";
    }
    private byte memoizedIsInitialized = -1;
    /**
     * Six fields are required: msg_id, from, to_user, msg_type, msg_time and body. server_id,
     * group_id, serial_num, number, payload and the resv fields may be absent.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      if (!hasMsgId()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasFrom()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasToUser()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasMsgType()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasMsgTime()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasBody()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    /**
     * Writes the set fields in order 1 to 14 and then the unknown fields. Through the get...Bytes
     * calls, every written String field is left stored as a ByteString.
     */
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, getMsgIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(2, getServerIdBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBytes(3, getFromBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBytes(4, getToUserBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBytes(5, getMsgTypeBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBytes(6, getGroupIdBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeBytes(7, getMsgTimeBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBytes(8, getSerialNumBytes());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeBytes(9, getNumberBytes());
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeBytes(10, getBodyBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeBytes(11, getPayloadBytes());
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.writeBytes(12, getResv1Bytes());
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        output.writeBytes(13, getResv2Bytes());
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        output.writeBytes(14, getResv3Bytes());
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      // A 12-character ASCII msg_id adds 1 + 1 + 12 = 14 bytes; a value longer than 127 bytes
      // needs a two-byte length varint.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeBytesSize(1, getMsgIdBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeBytesSize(2, getServerIdBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeBytesSize(3, getFromBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeBytesSize(4, getToUserBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeBytesSize(5, getMsgTypeBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeBytesSize(6, getGroupIdBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += CodedOutputStream
          .computeBytesSize(7, getMsgTimeBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += CodedOutputStream
          .computeBytesSize(8, getSerialNumBytes());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += CodedOutputStream
          .computeBytesSize(9, getNumberBytes());
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += CodedOutputStream
          .computeBytesSize(10, getBodyBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += CodedOutputStream
          .computeBytesSize(11, getPayloadBytes());
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += CodedOutputStream
          .computeBytesSize(12, getResv1Bytes());
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        size += CodedOutputStream
          .computeBytesSize(13, getResv2Bytes());
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        size += CodedOutputStream
          .computeBytesSize(14, getResv3Bytes());
      }
      // Unknown fields are included, so the cached total agrees with writeTo's output.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Parses one complete Msg; any of the six required fields missing makes AbstractParser throw
     * InvalidProtocolBufferException.
     */
    public static com.torrenor.protobuf.Moyou.Msg parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.torrenor.protobuf.Moyou.Msg parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.torrenor.protobuf.Moyou.Msg parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.torrenor.protobuf.Moyou.Msg parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.torrenor.protobuf.Moyou.Msg parseFrom(InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static com.torrenor.protobuf.Moyou.Msg parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then one Msg; returns null when the stream is already at
     * its end.
     */
    public static com.torrenor.protobuf.Moyou.Msg parseDelimitedFrom(InputStream input)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static com.torrenor.protobuf.Moyou.Msg parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static com.torrenor.protobuf.Moyou.Msg parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static com.torrenor.protobuf.Moyou.Msg parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(com.torrenor.protobuf.Moyou.Msg prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Starts a builder with this Msg's stored objects, copied by reference during the merge.
     */
    public Builder toBuilder() { return newBuilder(this); }
    
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code Msg}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements com.torrenor.protobuf.Moyou.MsgOrBuilder {
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.torrenor.protobuf.Moyou.internal_static_Msg_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.torrenor.protobuf.Moyou.Msg.class, com.torrenor.protobuf.Moyou.Msg.Builder.class);
      }
      
      // Construct using com.torrenor.protobuf.Moyou.Msg.newBuilder()
      private Builder() {
        // The guarded block is empty for Msg, since it has no message-typed fields.
        maybeForceBuilderInitialization();
      }
      
      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.torrenor.protobuf.Moyou.Msg.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      public Builder clone() {
        // buildPartial skips required-field checks, so this works on builders still missing
        // required fields.
        return create().mergeFrom(buildPartial());
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return com.torrenor.protobuf.Moyou.internal_static_Msg_descriptor;
      }
      
      public com.torrenor.protobuf.Moyou.Msg getDefaultInstanceForType() {
        return com.torrenor.protobuf.Moyou.Msg.getDefaultInstance();
      }
      
      /**
       * Throws UninitializedMessageException unless all six required fields are set.
       */
      public com.torrenor.protobuf.Moyou.Msg build() {
        com.torrenor.protobuf.Moyou.Msg result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      /**
       * Builder and message share the bit layout here, so the mask is rebuilt bit for bit across
       * all fourteen positions, and every stored object is handed over by reference.
       */
      public com.torrenor.protobuf.Moyou.Msg buildPartial() {
        com.torrenor.protobuf.Moyou.Msg result = new com.torrenor.protobuf.Moyou.Msg(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.msgId_ = msgId_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.serverId_ = serverId_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.from_ = from_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.toUser_ = toUser_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.msgType_ = msgType_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.groupId_ = groupId_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.msgTime_ = msgTime_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.serialNum_ = serialNum_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.number_ = number_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.body_ = body_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000400;
        }
        result.payload_ = payload_;
        if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
          to_bitField0_ |= 0x00000800;
        }
        result.resv1_ = resv1_;
        if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
          to_bitField0_ |= 0x00001000;
        }
        result.resv2_ = resv2_;
        if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
          to_bitField0_ |= 0x00002000;
        }
        result.resv3_ = resv3_;
        // The rebuilt mask equals the builder's own for bits 0x1 to 0x2000; a builder with only
        // msg_id and body set yields 0x201.
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }
      
      public Builder mergeFrom(Message other) {
        if (other instanceof com.torrenor.protobuf.Moyou.Msg) {
          return mergeFrom((com.torrenor.protobuf.Moyou.Msg)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Each field set in other overwrites this builder's value with the stored object, String or
       * ByteString, without conversion; unknown fields are merged.
       */
      public Builder mergeFrom(com.torrenor.protobuf.Moyou.Msg other) {
        if (other == com.torrenor.protobuf.Moyou.Msg.getDefaultInstance()) return this;
        if (other.hasMsgId()) {
          bitField0_ |= 0x00000001;
          msgId_ = other.msgId_;
          onChanged();
        }
        if (other.hasServerId()) {
          bitField0_ |= 0x00000002;
          serverId_ = other.serverId_;
          onChanged();
        }
        if (other.hasFrom()) {
          bitField0_ |= 0x00000004;
          from_ = other.from_;
          onChanged();
        }
        if (other.hasToUser()) {
          bitField0_ |= 0x00000008;
          toUser_ = other.toUser_;
          onChanged();
        }
        if (other.hasMsgType()) {
          bitField0_ |= 0x00000010;
          msgType_ = other.msgType_;
          onChanged();
        }
        if (other.hasGroupId()) {
          bitField0_ |= 0x00000020;
          groupId_ = other.groupId_;
          onChanged();
        }
        if (other.hasMsgTime()) {
          bitField0_ |= 0x00000040;
          msgTime_ = other.msgTime_;
          onChanged();
        }
        if (other.hasSerialNum()) {
          bitField0_ |= 0x00000080;
          serialNum_ = other.serialNum_;
          onChanged();
        }
        if (other.hasNumber()) {
          bitField0_ |= 0x00000100;
          number_ = other.number_;
          onChanged();
        }
        if (other.hasBody()) {
          bitField0_ |= 0x00000200;
          body_ = other.body_;
          onChanged();
        }
        if (other.hasPayload()) {
          bitField0_ |= 0x00000400;
          payload_ = other.payload_;
          onChanged();
        }
        if (other.hasResv1()) {
          bitField0_ |= 0x00000800;
          resv1_ = other.resv1_;
          onChanged();
        }
        if (other.hasResv2()) {
          bitField0_ |= 0x00001000;
          resv2_ = other.resv2_;
          onChanged();
        }
        if (other.hasResv3()) {
          bitField0_ |= 0x00002000;
          resv3_ = other.resv3_;
          onChanged();
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Mirrors the message check over the same six required fields, without caching.
       */
      public final boolean isInitialized() {
        if (!hasMsgId()) {
          
          return false;
        }
        if (!hasFrom()) {
          
          return false;
        }
        if (!hasToUser()) {
          
          return false;
        }
        if (!hasMsgType()) {
          
          return false;
        }
        if (!hasMsgTime()) {
          
          return false;
        }
        if (!hasBody()) {
          
          return false;
        }
        return true;
      }
      
      /**
       * Parses and merges; a partial Msg from a failed parse is merged before the exception is
       * rethrown.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.torrenor.protobuf.Moyou.Msg parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (com.torrenor.protobuf.Moyou.Msg) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Builder mask, laid out like the message's, bit 1 << (n - 1) for field n.
       */
      private int bitField0_;
      
      // required string msg_id = 1;
      private Object msgId_ = "";
      /**
       * <code>required string msg_id = 1;</code>
       */
      public boolean hasMsgId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required string msg_id = 1;</code>
       */
      public Builder setMsgId(
          String value) {
        // Null is rejected before the bit is set; msg_id takes bit 0x1.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        msgId_ = value;
        onChanged();
        return this;
      }
      
      // optional string server_id = 2;
      private Object serverId_ = "";
      /**
       * <code>optional string server_id = 2;</code>
       */
      public Builder setServerId(
          String value) {
        // server_id is optional, but null is still rejected, and bit 0x2 is set.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        serverId_ = value;
        onChanged();
        return this;
      }
      
      // required string from = 3;
      private Object from_ = "";
      /**
       * <code>required string from = 3;</code>
       */
      public boolean hasFrom() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>required string from = 3;</code>
       */
      public Builder setFrom(
          String value) {
        // Null check, then bit 0x4 for from.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        from_ = value;
        onChanged();
        return this;
      }
      
      // required string to_user = 4;
      private Object toUser_ = "";
      /**
       * <code>required string to_user = 4;</code>
       */
      public boolean hasToUser() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * <code>required string to_user = 4;</code>
       */
      public Builder setToUser(
          String value) {
        // Null check, then bit 0x8 for to_user.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000008;
        toUser_ = value;
        onChanged();
        return this;
      }
      
      // required string msg_type = 5;
      private Object msgType_ = "";
      /**
       * <code>required string msg_type = 5;</code>
       */
      public boolean hasMsgType() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      /**
       * <code>required string msg_type = 5;</code>
       */
      public Builder setMsgType(
          String value) {
        // Null check, then bit 0x10 for msg_type; any non-null string is accepted.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000010;
        msgType_ = value;
        onChanged();
        return this;
      }
      
      // optional string group_id = 6;
      private Object groupId_ = "";
      /**
       * <code>optional string group_id = 6;</code>
       */
      public Builder setGroupId(
          String value) {
        // Optional group_id: null check, then bit 0x20.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000020;
        groupId_ = value;
        onChanged();
        return this;
      }
      
      // required string msg_time = 7;
      private Object msgTime_ = "";
      /**
       * <code>required string msg_time = 7;</code>
       */
      public boolean hasMsgTime() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      /**
       * <code>required string msg_time = 7;</code>
       */
      public Builder setMsgTime(
          String value) {
        // Null check, then bit 0x40 for msg_time; the string's format is not checked.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000040;
        msgTime_ = value;
        onChanged();
        return this;
      }
      
      // optional string serial_num = 8;
      private Object serialNum_ = "";
      /**
       * <code>optional string serial_num = 8;</code>
       */
      public Builder setSerialNum(
          String value) {
        // Optional serial_num: null check, then bit 0x80.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000080;
        serialNum_ = value;
        onChanged();
        return this;
      }
      
      // optional string number = 9;
      private Object number_ = "";
      /**
       * <code>optional string number = 9;</code>
       */
      public Builder setNumber(
          String value) {
        // Optional number: null check, then bit 0x100.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000100;
        number_ = value;
        onChanged();
        return this;
      }
      
      // required string body = 10;
      private Object body_ = "";
      /**
       * <code>required string body = 10;</code>
       */
      public boolean hasBody() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
      }
      /**
       * <code>required string body = 10;</code>
       */
      public Builder setBody(
          String value) {
        // Null check, then bit 0x200 for body; an empty string counts as set.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000200;
        body_ = value;
        onChanged();
        return this;
      }
      
      // optional string payload = 11;
      private Object payload_ = "";
      /**
       * <code>optional string payload = 11;</code>
       */
      public Builder setPayload(
          String value) {
        // Optional payload: null check, then bit 0x400.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000400;
        payload_ = value;
        onChanged();
        return this;
      }
      
      // optional string resv1 = 12;
      private Object resv1_ = "";
      
      // optional string resv2 = 13;
      private Object resv2_ = "";
      
      // optional string resv3 = 14;
      private Object resv3_ = "";
      
      // @@protoc_insertion_point(builder_scope:Msg)
    }
    
    static {
      // Default Msg with an empty mask; not initialized, because its six required fields are
      // unset.
      defaultInstance = new Msg(true);
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:Msg)
  }
  
  /**
   * Read interface shared by Heart and its Builder; it declares no members of its own.
   */
  public interface HeartOrBuilder
      extends MessageOrBuilder {
  }
  /**
   * Protobuf type {@code Heart}
   */
  public static final class Heart extends
      GeneratedMessage
      implements HeartOrBuilder {
    // Use Heart.newBuilder() to construct.
    private Heart(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Default-instance constructor; the static block then sets time_ to the empty string.
     */
    private Heart(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }
    
    private static final Heart defaultInstance;
    public static Heart getDefaultInstance() {
      return defaultInstance;
    }
    
    public Heart getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }
    private Heart(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field 1, length-delimited: (1 << 3) | 2 = 10. Any other tag goes to the
            // unknown-field set.
            case 10: {
              bitField0_ |= 0x00000001;
              time_ = input.readBytes();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return com.torrenor.protobuf.Moyou.internal_static_Heart_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.torrenor.protobuf.Moyou.internal_static_Heart_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.torrenor.protobuf.Moyou.Heart.class, com.torrenor.protobuf.Moyou.Heart.Builder.class);
    }
    
    public static Parser<Heart> PARSER =
        new AbstractParser<Heart>() {
      public Heart parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new Heart(input, extensionRegistry);
      }
    };
    
    @Override
    public Parser<Heart> getParserForType() {
      return PARSER;
    }
    
    private int bitField0_;
    // required string time = 1;
    public static final int TIME_FIELD_NUMBER = 1;
    /**
     * Holds a String or a ByteString, switched lazily as in the other message types.
     */
    private Object time_;
    /**
     * <code>required string time = 1;</code>
     */
    public boolean hasTime() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string time = 1;</code>
     */
    public String getTime() {
      // Decodes and caches the time string when its bytes are valid UTF-8.
      Object ref = time_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          time_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string time = 1;</code>
     */
    public ByteString
        getTimeBytes() {
      Object ref = time_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        time_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    private void initFields() {
      time_ = "";
    }
    private byte memoizedIsInitialized = -1;
    /**
     * Needs time to be set; the answer is cached after the first call.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      if (!hasTime()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    public void writeTo(CodedOutputStream output)
                        throws java.io.IOException {
      // Fills the size cache first; it also turns a String time_ into bytes that the write below
      // reuses.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, getTimeBytes());
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      // A time of 19 ASCII characters adds 1 + 1 + 19 = 21 bytes; an absent time adds nothing.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeBytesSize(1, getTimeBytes());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Parses one Heart; AbstractParser throws InvalidProtocolBufferException if time is missing.
     */
    public static com.torrenor.protobuf.Moyou.Heart parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.torrenor.protobuf.Moyou.Heart parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.torrenor.protobuf.Moyou.Heart parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.torrenor.protobuf.Moyou.Heart parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.torrenor.protobuf.Moyou.Heart parseFrom(InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static com.torrenor.protobuf.Moyou.Heart parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then one Heart; returns null when the stream is already at
     * its end.
     */
    public static com.torrenor.protobuf.Moyou.Heart parseDelimitedFrom(InputStream input)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static com.torrenor.protobuf.Moyou.Heart parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static com.torrenor.protobuf.Moyou.Heart parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static com.torrenor.protobuf.Moyou.Heart parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(com.torrenor.protobuf.Moyou.Heart prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code Heart}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements com.torrenor.protobuf.Moyou.HeartOrBuilder {
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.torrenor.protobuf.Moyou.internal_static_Heart_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.torrenor.protobuf.Moyou.Heart.class, com.torrenor.protobuf.Moyou.Heart.Builder.class);
      }
      
      // Construct using com.torrenor.protobuf.Moyou.Heart.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }
      
      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.torrenor.protobuf.Moyou.Heart.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return com.torrenor.protobuf.Moyou.internal_static_Heart_descriptor;
      }
      
      public com.torrenor.protobuf.Moyou.Heart getDefaultInstanceForType() {
        return com.torrenor.protobuf.Moyou.Heart.getDefaultInstance();
      }
      
      /**
       * Throws UninitializedMessageException when time has not been set.
       */
      public com.torrenor.protobuf.Moyou.Heart build() {
        com.torrenor.protobuf.Moyou.Heart result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      /**
       * Copies time_ by reference and its single presence bit; builder and message both use 0x1.
       */
      public com.torrenor.protobuf.Moyou.Heart buildPartial() {
        com.torrenor.protobuf.Moyou.Heart result = new com.torrenor.protobuf.Moyou.Heart(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.time_ = time_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }
      
      public Builder mergeFrom(Message other) {
        if (other instanceof com.torrenor.protobuf.Moyou.Heart) {
          return mergeFrom((com.torrenor.protobuf.Moyou.Heart)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * A set time in other replaces this builder's value, and unknown fields are merged.
       */
      public Builder mergeFrom(com.torrenor.protobuf.Moyou.Heart other) {
        if (other == com.torrenor.protobuf.Moyou.Heart.getDefaultInstance()) return this;
        if (other.hasTime()) {
          bitField0_ |= 0x00000001;
          time_ = other.time_;
          onChanged();
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      public final boolean isInitialized() {
        if (!hasTime()) {
          
          return false;
        }
        return true;
      }
      
      /**
       * Parses and merges; a partial Heart from a failed parse is merged before the rethrow.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.torrenor.protobuf.Moyou.Heart parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (com.torrenor.protobuf.Moyou.Heart) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      private int bitField0_;
      
      // required string time = 1;
      private Object time_ = "";
      /**
       * <code>required string time = 1;</code>
       */
      public boolean hasTime() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required string time = 1;</code>
       */
      public Builder setTime(
          String value) {
        // Null is rejected before the bit is set, so a failed call leaves the builder unchanged.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        time_ = value;
        onChanged();
        return this;
      }
      
      // @@protoc_insertion_point(builder_scope:Heart)
    }
    
    static {
      // Default Heart with an empty mask; it is not initialized because time is unset.
      defaultInstance = new Heart(true);
      defaultInstance.initFields();
    }
    
    // @@protoc_insertion_point(class_scope:Heart)
  }
  
  /**
   * Descriptor and reflection-table slots, two per message type. All ten stay null until the
   * assigner callback in the static block below fills them.
   */
  private static Descriptors.Descriptor
    internal_static_Bound_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable
      internal_static_Bound_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_Login_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable
      internal_static_Login_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_OfflineMsg_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable
      internal_static_OfflineMsg_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_Msg_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable
      internal_static_Msg_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_Heart_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable
      internal_static_Heart_fieldAccessorTable;
  
  /**
   * File-level descriptor. A call first runs the static block below, which builds it.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized file descriptor, split into string pieces joined with +. It is handed unparsed to
    // internalBuildGeneratedFileFrom.
    String[] descriptorData = {
      "\n\013moyou.proto\"#\n\005Bound\022\014\n\004type\030\001 \002(\017\022\014\n\004" +
      "size\030\002 \002(\017\"v\n\005Login\022\016\n\006server\030\001 \002(\t\022\014\n\004u" +
      "ser\030\002 \002(\t\022\020\n\010password\030\003 \002(\t\022\020\n\010resource\030" +
      "\004 \002(\t\022\r\n\005resv1\030\005 \001(\t\022\r\n\005resv2\030\006 \001(\t\022\r\n\005r" +
      "esv3\030\007 \001(\t\"i\n\nOfflineMsg\022\016\n\006status\030\001 \002(\005" +
      "\022\013\n\003jid\030\002 \001(\t\022\021\n\003msg\030\003 \003(\0132\004.Msg\022\r\n\005resv" +
      "1\030\004 \001(\t\022\r\n\005resv2\030\005 \001(\t\022\r\n\005resv3\030\006 \001(\t\"\355\001" +
      "\n\003Msg\022\016\n\006msg_id\030\001 \002(\t\022\021\n\tserver_id\030\002 \001(\t" +
      "\022\014\n\004from\030\003 \002(\t\022\017\n\007to_user\030\004 \002(\t\022\020\n\010msg_ty" +
      "pe\030\005 \002(\t\022\020\n\010group_id\030\006 \001(\t\022\020\n\010msg_time\030\007" +
      " \002(\t\022\022\n\nserial_num\030\010 \001(\t\022\016\n\006number\030\t \001(\t" +
      "\022\014\n\004body\030\n \002(\t\022\017\n\007payload\030\013 \001(\t\022\r\n\005resv1\030" +
      "\014 \001(\t\022\r\n\005resv2\030\r \001(\t\022\r\n\005resv3\030\016 \001(\t\"\025\n\005He" +
      "art\022\014\n\004time\030\001 \002(\t"
    };
    // Callback the library runs once the file descriptor is built. It stores the root descriptor
    // and derives each type's descriptor and reflection table from it.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
          descriptor = root;
          // Indexes 0 to 4 are taken as Bound, Login, OfflineMsg, Msg and Heart. This must match
          // the order of message types inside descriptorData, or a class would be paired with
          // another type's descriptor.
          internal_static_Bound_descriptor =
            getDescriptor().getMessageTypes().get(0);
          // The reflection table looks up accessor methods by these names with prefixes such as
          // get and has, so Type and Size must match getType and hasType, in the descriptor's
          // field order.
          internal_static_Bound_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_Bound_descriptor,
              new String[] { "Type", "Size", });
          internal_static_Login_descriptor =
            getDescriptor().getMessageTypes().get(1);
          // Seven names for Login's seven fields, in field-number order, used to find accessors by
          // reflection.
          internal_static_Login_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_Login_descriptor,
              new String[] { "Server", "User", "Password", "Resource", "Resv1", "Resv2", "Resv3", });
          internal_static_OfflineMsg_descriptor =
            getDescriptor().getMessageTypes().get(2);
          // Six names for OfflineMsg's fields; Msg names the repeated field, whose accessors
          // follow the list naming such as getMsgList and getMsgCount.
          internal_static_OfflineMsg_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_OfflineMsg_descriptor,
              new String[] { "Status", "Jid", "Msg", "Resv1", "Resv2", "Resv3", });
          internal_static_Msg_descriptor =
            getDescriptor().getMessageTypes().get(3);
          // Fourteen names for Msg's fields in field-number order; MsgId, for example, corresponds
          // to getMsgId and hasMsgId.
          internal_static_Msg_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_Msg_descriptor,
              new String[] { "MsgId", "ServerId", "From", "ToUser", "MsgType", "GroupId", "MsgTime", "SerialNum", "Number", "Body", "Payload", "Resv1", "Resv2", "Resv3", });
          internal_static_Heart_descriptor =
            getDescriptor().getMessageTypes().get(4);
          internal_static_Heart_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_Heart_descriptor,
              new String[] { "Time", });
          // Returning null means this file registers no extensions.
          return null;
        }
      };
    // Builds the file descriptor from the serialized data with an empty dependency array, then
    // runs the assigner.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
  }
  
  // @@protoc_insertion_point(outer_class_scope)
}
