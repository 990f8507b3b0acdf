/*
 * Builds an Apollo GraphQL mutation that sends one CreateInappMessageInput as the variable "input"
 * and turns the reply into typed, immutable objects. A caller builds the operation through the
 * constructor or the Builder, and Variables then writes the input through the input's own
 * marshaller. The client sends QUERY_DOCUMENT and uses responseFieldMapper() to get a Data.Mapper.
 * That mapper reads the single createInappMessage object and hands the nested reader to
 * CreateInappMessage.Mapper. Each $responseFields array is shared by its class's marshaller and
 * Mapper, and both index it by position, so the order of its entries must not change.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import type.CreateInappMessageInput;
import type.CustomType;

public final class CreateInappMessageMutation implements Mutation<CreateInappMessageMutation.Data, CreateInappMessageMutation.Data, CreateInappMessageMutation.Variables> {
  /**
   * The selection set must list the same fields as CreateInappMessage.$responseFields. The
   * variable name $input must match the key used in Variables and the variableName in
   * Data.$responseFields.
   */
  public static final String OPERATION_DEFINITION = "mutation CreateInappMessage($input: CreateInappMessageInput!) {\n"
      + "  createInappMessage(input: $input) {\n"
      + "    __typename\n"
      + "    id\n"
      + "    messageParts\n"
      + "    createdTime\n"
      + "    from\n"
      + "    to\n"
      + "    toExtId\n"
      + "    campaignId\n"
      + "    extCampaignId\n"
      + "    extMessageId\n"
      + "    messageType\n"
      + "  }\n"
      + "}";

  /**
   * Nothing is appended to the definition, so the sent document is exactly the mutation text
   * above.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * A single shared instance whose name matches the operation name written in
   * OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "CreateInappMessage";
    }
  };

  /**
   * Fixed at construction, so every call to variables() returns the same object.
   */
  private final CreateInappMessageMutation.Variables variables;

  public CreateInappMessageMutation(@Nonnull CreateInappMessageInput input) {
    // A null input is rejected here, before any Variables object exists, so a Variables instance
    // always holds an input.
    Utils.checkNotNull(input, "input == null");
    variables = new CreateInappMessageMutation.Variables(input);
  }

  @Override
  public String operationId() {
    return "063db3d82bf8787a0899a66f939be9b477ecfcfe2309e004f54938851b764394";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public CreateInappMessageMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<CreateInappMessageMutation.Data> responseFieldMapper() {
    return new CreateInappMessageMutation.Data.Mapper();
  }

  @Override
  public CreateInappMessageMutation.Data wrapData(CreateInappMessageMutation.Data data) {
    return data;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Starts out null despite the annotation, and stays null until input(...) is called.
     */
    private @Nonnull CreateInappMessageInput input;

    Builder() {
    }

    public Builder input(@Nonnull CreateInappMessageInput input) {
      // No null check here; the check is deferred to build().
      this.input = input;
      return this;
    }

    public CreateInappMessageMutation build() {
      // Calling build() without first setting an input fails at this check rather than in the
      // constructor.
      Utils.checkNotNull(input, "input == null");
      return new CreateInappMessageMutation(input);
    }
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Variables extends Operation.Variables {
    /**
     * LinkedHashMap keeps keys in insertion order. Being transient, the map is skipped by Java
     * serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nonnull CreateInappMessageInput input;

    Variables(@Nonnull CreateInappMessageInput input) {
      this.input = input;
      // The key "input" must match the $input variable declared in OPERATION_DEFINITION.
      this.valueMap.put("input", input);
    }

    public @Nonnull CreateInappMessageInput input() {
      return input;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view, so the single "input" entry cannot be changed from outside.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The nested input object writes its own fields, grouped under the "input" key.
          writer.writeObject("input", input.marshaller());
        }
      };
    }
  }

  public static class CreateInappMessage {
    /**
     * Position matters: index i here is read and written as index i by marshaller() and Mapper.
     * The boolean argument marks whether a field is optional, so the first five entries are
     * required and the last six may be null. messageParts is declared as the AWSJSON custom type,
     * not a plain string.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("messageParts", "messageParts", null, false, CustomType.AWSJSON, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("createdTime", "createdTime", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("from", "from", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("to", "to", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("toExtId", "toExtId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("campaignId", "campaignId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("extCampaignId", "extCampaignId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("extMessageId", "extMessageId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("messageType", "messageType", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * The five required fields are guaranteed non-null by the constructor checks, so equals() and
     * hashCode() use them without null guards.
     */
    final @Nonnull String __typename;

    final @Nonnull String id;

    final @Nonnull String messageParts;

    final @Nonnull String createdTime;

    final @Nonnull String from;

    final @Nullable String to;

    final @Nullable String toExtId;

    final @Nullable String campaignId;

    final @Nullable String extCampaignId;

    final @Nullable String extMessageId;

    final @Nullable String messageType;

    /**
     * Lazily built and then cached. All fields are final, so concurrent callers that race here
     * compute equal strings and either one may be kept.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Written after $hashCode. Because both are volatile, a thread that sees true also sees the
     * stored hash.
     */
    private volatile boolean $hashCodeMemoized;

    public CreateInappMessage(@Nonnull String __typename, @Nonnull String id,
        @Nonnull String messageParts, @Nonnull String createdTime, @Nonnull String from,
        @Nullable String to, @Nullable String toExtId, @Nullable String campaignId,
        @Nullable String extCampaignId, @Nullable String extMessageId,
        @Nullable String messageType) {
      // Only the five required values are checked, and each throws on null. The six optional
      // values that follow are stored as given.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.messageParts = Utils.checkNotNull(messageParts, "messageParts == null");
      this.createdTime = Utils.checkNotNull(createdTime, "createdTime == null");
      this.from = Utils.checkNotNull(from, "from == null");
      this.to = to;
      this.toExtId = toExtId;
      this.campaignId = campaignId;
      this.extCampaignId = extCampaignId;
      this.extMessageId = extMessageId;
      this.messageType = messageType;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull String id() {
      return this.id;
    }

    public @Nonnull String messageParts() {
      return this.messageParts;
    }

    public @Nonnull String createdTime() {
      return this.createdTime;
    }

    public @Nonnull String from() {
      return this.from;
    }

    public @Nullable String to() {
      return this.to;
    }

    public @Nullable String toExtId() {
      return this.toExtId;
    }

    public @Nullable String campaignId() {
      return this.campaignId;
    }

    public @Nullable String extCampaignId() {
      return this.extCampaignId;
    }

    public @Nullable String extMessageId() {
      return this.extMessageId;
    }

    public @Nullable String messageType() {
      return this.messageType;
    }

    /**
     * Writes every field in index order. messageParts goes through writeCustom with a cast,
     * because its entry was created with forCustomType.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], id);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], messageParts);
          writer.writeString($responseFields[3], createdTime);
          writer.writeString($responseFields[4], from);
          writer.writeString($responseFields[5], to);
          writer.writeString($responseFields[6], toExtId);
          writer.writeString($responseFields[7], campaignId);
          writer.writeString($responseFields[8], extCampaignId);
          writer.writeString($responseFields[9], extMessageId);
          writer.writeString($responseFields[10], messageType);
        }
      };
    }

    @Override
    public String toString() {
      // The string is built on first use only; the fields it reads are final, so the cached text
      // never goes stale.
      if ($toString == null) {
        $toString = "CreateInappMessage{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "messageParts=" + messageParts + ", "
          + "createdTime=" + createdTime + ", "
          + "from=" + from + ", "
          + "to=" + to + ", "
          + "toExtId=" + toExtId + ", "
          + "campaignId=" + campaignId + ", "
          + "extCampaignId=" + extCampaignId + ", "
          + "extMessageId=" + extMessageId + ", "
          + "messageType=" + messageType
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateInappMessage) {
        CreateInappMessage that = (CreateInappMessage) o;
        // Required fields are compared directly. Each optional field counts as equal only when
        // both sides are null or both are equal non-null strings.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && this.messageParts.equals(that.messageParts)
         && this.createdTime.equals(that.createdTime)
         && this.from.equals(that.from)
         && ((this.to == null) ? (that.to == null) : this.to.equals(that.to))
         && ((this.toExtId == null) ? (that.toExtId == null) : this.toExtId.equals(that.toExtId))
         && ((this.campaignId == null) ? (that.campaignId == null) : this.campaignId.equals(that.campaignId))
         && ((this.extCampaignId == null) ? (that.extCampaignId == null) : this.extCampaignId.equals(that.extCampaignId))
         && ((this.extMessageId == null) ? (that.extMessageId == null) : this.extMessageId.equals(that.extMessageId))
         && ((this.messageType == null) ? (that.messageType == null) : this.messageType.equals(that.messageType));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // For each field in turn, h is multiplied by 1000003 and then XORed with that field's hash,
      // with a null field contributing 0. The field order below therefore affects the result.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= messageParts.hashCode();
        h *= 1000003;
        h ^= createdTime.hashCode();
        h *= 1000003;
        h ^= from.hashCode();
        h *= 1000003;
        h ^= (to == null) ? 0 : to.hashCode();
        h *= 1000003;
        h ^= (toExtId == null) ? 0 : toExtId.hashCode();
        h *= 1000003;
        h ^= (campaignId == null) ? 0 : campaignId.hashCode();
        h *= 1000003;
        h ^= (extCampaignId == null) ? 0 : extCampaignId.hashCode();
        h *= 1000003;
        h ^= (extMessageId == null) ? 0 : extMessageId.hashCode();
        h *= 1000003;
        h ^= (messageType == null) ? 0 : messageType.hashCode();
        // The hash is stored before the flag is set, so a reader never sees the flag without the
        // value.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<CreateInappMessage> {
      @Override
      public CreateInappMessage map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readString($responseFields[1]);
        // The cast assumes the adapter registered for AWSJSON produces a String. Any other type
        // would fail here with a ClassCastException.
        final String messageParts = (String) reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        final String createdTime = reader.readString($responseFields[3]);
        final String from = reader.readString($responseFields[4]);
        final String to = reader.readString($responseFields[5]);
        final String toExtId = reader.readString($responseFields[6]);
        final String campaignId = reader.readString($responseFields[7]);
        final String extCampaignId = reader.readString($responseFields[8]);
        final String extMessageId = reader.readString($responseFields[9]);
        final String messageType = reader.readString($responseFields[10]);
        // If the reply carries null for any of the five required fields, the constructor throws
        // and mapping of this object fails.
        return new CreateInappMessage(__typename, id, messageParts, createdTime, from, to, toExtId, campaignId, extCampaignId, extMessageId, messageType);
      }
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One nullable object field. Its argument map records that the field's "input" argument comes
     * from the operation variable named "input", not from a literal value.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("createInappMessage", "createInappMessage", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "input")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Nullable, so a reply without a created message still produces a Data instance.
     */
    final @Nullable CreateInappMessage createInappMessage;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable CreateInappMessage createInappMessage) {
      this.createInappMessage = createInappMessage;
    }

    public @Nullable CreateInappMessage createInappMessage() {
      return this.createInappMessage;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When createInappMessage is null, a null marshaller is passed, so the field is written
          // as null rather than skipped.
          writer.writeObject($responseFields[0], createInappMessage != null ? createInappMessage.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Cached on first call. The nested object's own toString() supplies the inner text.
      if ($toString == null) {
        $toString = "Data{"
          + "createInappMessage=" + createInappMessage
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Two instances are equal when both hold no message or when their messages are equal field
        // by field.
        return (this.createInappMessage == null) ? (that.createInappMessage == null) : this.createInappMessage.equals(that.createInappMessage);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Worked example: with a null message, h = 1 * 1000003 ^ 0 = 1000003, so every empty Data
        // hashes to 1000003.
        h ^= (createInappMessage == null) ? 0 : createInappMessage.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * A single nested mapper is created per Data.Mapper and reused for every map() call; it
       * holds no state.
       */
      final CreateInappMessage.Mapper createInappMessageFieldMapper = new CreateInappMessage.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject passes a nested reader positioned on the createInappMessage object to this
        // callback. Whatever it yields, including null, goes straight into the Data constructor.
        final CreateInappMessage createInappMessage = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<CreateInappMessage>() {
          @Override
          public CreateInappMessage read(ResponseReader reader) {
            return createInappMessageFieldMapper.map(reader);
          }
        });
        return new Data(createInappMessage);
      }
    }
  }
}
