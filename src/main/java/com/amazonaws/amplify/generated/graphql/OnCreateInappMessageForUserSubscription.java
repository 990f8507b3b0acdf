/*
 * Defines a GraphQL subscription that listens for newly created in-app messages, optionally
 * filtered by a recipient argument `to`, and converts each pushed payload into typed Java objects.
 * A caller builds the operation through the constructor or `Builder`, which stores `to` in
 * `Variables`; the client then sends `QUERY_DOCUMENT` with the variables serialized by
 * `Variables.marshaller()`. Responses flow through `Data.Mapper`, which delegates the nested
 * object to `OnCreateInappMessageForUser.Mapper`, while each `marshaller()` writes the same values
 * back out. Both mappers and marshallers address fields by index into a `$responseFields` array,
 * so the array order, the read order and the write order must stay in step.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.Subscription;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import type.CustomType;

public final class OnCreateInappMessageForUserSubscription implements Subscription<OnCreateInappMessageForUserSubscription.Data, OnCreateInappMessageForUserSubscription.Data, OnCreateInappMessageForUserSubscription.Variables> {
  /**
   * The selection set lists fields in the same order as
   * `OnCreateInappMessageForUser.$responseFields`, and `$to` is declared without `!`, so the
   * variable may be omitted or null.
   */
  public static final String OPERATION_DEFINITION = "subscription OnCreateInappMessageForUser($to: String) {\n"
      + "  onCreateInappMessageForUser(to: $to) {\n"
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
   * Same string object as `OPERATION_DEFINITION`; `queryDocument()` returns this one.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared anonymous instance, so every call to `name()` returns the same object.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnCreateInappMessageForUser";
    }
  };

  private final OnCreateInappMessageForUserSubscription.Variables variables;

  /**
   * A null `to` is accepted and still becomes an explicit entry in the variables map.
   */
  public OnCreateInappMessageForUserSubscription(@Nullable String to) {
    variables = new OnCreateInappMessageForUserSubscription.Variables(to);
  }

  @Override
  public String operationId() {
    // A fixed identifier string is returned unchanged for every instance, whatever `to` holds.
    return "e4eed40d88405ea408e18c8a8405a264eeabc8205e8ddad221dd565482b5a4c7";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public OnCreateInappMessageForUserSubscription.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<OnCreateInappMessageForUserSubscription.Data> responseFieldMapper() {
    // A fresh mapper is created on each call; the mapper keeps no per-response state, so this only
    // costs an allocation.
    return new OnCreateInappMessageForUserSubscription.Data.Mapper();
  }

  @Override
  public OnCreateInappMessageForUserSubscription.Data wrapData(OnCreateInappMessageForUserSubscription.Data data) {
    return data;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Mutable helper; `to` stays null unless the setter is called, and `build()` may be called
   * repeatedly, each time creating a new operation with the current value.
   */
  public static final class Builder {
    @Nullable
    private String to;

    Builder() {
    }

    public Builder to(@Nullable String to) {
      // Returning `this` lets calls chain, as in `builder().to("x").build()`.
      this.to = to;
      return this;
    }

    public OnCreateInappMessageForUserSubscription build() {
      return new OnCreateInappMessageForUserSubscription(to);
    }
  }

  public static final class Variables extends Operation.Variables {
    /**
     * `transient` keeps the map out of Java serialization; `LinkedHashMap` keeps insertion order,
     * though only the single key `to` is ever put.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    @Nullable
    private final String to;

    Variables(@Nullable String to) {
      this.to = to;
      // The key is stored even when `to` is null, so `valueMap()` always contains a `"to"` entry,
      // possibly mapped to null.
      this.valueMap.put("to", to);
    }

    @Nullable
    public String to() {
      return to;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view and cannot change the variables through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Serializes the variable under the same name `$to` used in the operation text; a null
          // value is passed to the writer as is.
          writer.writeString("to", to);
        }
      };
    }
  }

  public static class OnCreateInappMessageForUser {
    /**
     * Order is fixed: indexes 0 to 10 are used by `marshaller()` and `Mapper.map()`. The fourth
     * argument marks optionality, so the first five fields are required and the last six may be
     * null. `messageParts` is declared with the `AWSJSON` custom type but held as a `String`.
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

    @Nonnull
    final String __typename;

    @Nonnull
    final String id;

    @Nonnull
    final String messageParts;

    @Nonnull
    final String createdTime;

    @Nonnull
    final String from;

    @Nullable
    final String to;

    @Nullable
    final String toExtId;

    @Nullable
    final String campaignId;

    @Nullable
    final String extCampaignId;

    @Nullable
    final String extMessageId;

    @Nullable
    final String messageType;

    /**
     * Lazily built by `toString()`; `volatile` makes a value written by one thread visible to
     * others, and since every field is final a race only rebuilds an identical string.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Separate flag so that a computed hash of exactly 0 is still cached; checking `$hashCode ==
     * 0` instead would recompute it on every call.
     */
    private volatile boolean $hashCodeMemoized;

    public OnCreateInappMessageForUser(@Nonnull String __typename, @Nonnull String id,
        @Nonnull String messageParts, @Nonnull String createdTime, @Nonnull String from,
        @Nullable String to, @Nullable String toExtId, @Nullable String campaignId,
        @Nullable String extCampaignId, @Nullable String extMessageId,
        @Nullable String messageType) {
      // The five required fields are rejected when null, with the given message, which guarantees
      // `equals` and `hashCode` can dereference them without null checks.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.messageParts = Utils.checkNotNull(messageParts, "messageParts == null");
      this.createdTime = Utils.checkNotNull(createdTime, "createdTime == null");
      this.from = Utils.checkNotNull(from, "from == null");
      // Optional fields are stored unchecked and may stay null.
      this.to = to;
      this.toExtId = toExtId;
      this.campaignId = campaignId;
      this.extCampaignId = extCampaignId;
      this.extMessageId = extMessageId;
      this.messageType = messageType;
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public String id() {
      return this.id;
    }

    @Nonnull
    public String messageParts() {
      return this.messageParts;
    }

    @Nonnull
    public String createdTime() {
      return this.createdTime;
    }

    @Nonnull
    public String from() {
      return this.from;
    }

    @Nullable
    public String to() {
      return this.to;
    }

    @Nullable
    public String toExtId() {
      return this.toExtId;
    }

    @Nullable
    public String campaignId() {
      return this.campaignId;
    }

    @Nullable
    public String extCampaignId() {
      return this.extCampaignId;
    }

    @Nullable
    public String extMessageId() {
      return this.extMessageId;
    }

    @Nullable
    public String messageType() {
      return this.messageType;
    }

    public ResponseFieldMarshaller marshaller() {
      // Writes fields in array order; nullable values are passed straight through to the writer.
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], id);
          // The cast is required because `writeCustom` takes a `CustomTypeField`, the subtype that
          // `forCustomType` builds at index 2.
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
      // Built once on first use and reused, which is correct only because every field is final.
      if ($toString == null) {
        $toString = "OnCreateInappMessageForUser{"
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
      if (o instanceof OnCreateInappMessageForUser) {
        OnCreateInappMessageForUser that = (OnCreateInappMessageForUser) o;
        // Required fields are compared directly since the constructor ensures they are non-null;
        // each optional field counts as equal when both sides are null or both hold equal strings.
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
      // Computed once, then cached via `$hashCode` and the memo flag.
      if (!$hashCodeMemoized) {
        // Each step multiplies by 1000003 and then XORs in a field hash, with null contributing 0,
        // so the field order affects the result and matches the order used in `equals`.
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= this.messageParts.hashCode();
        h *= 1000003;
        h ^= this.createdTime.hashCode();
        h *= 1000003;
        h ^= this.from.hashCode();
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
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<OnCreateInappMessageForUser> {
      @Override
      public OnCreateInappMessageForUser map(ResponseReader reader) {
        // Reads follow the array indexes; if the payload lacks a required field and the reader
        // returns null, the constructor call at the end rejects it.
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readString($responseFields[1]);
        // `messageParts` is read through the custom-type path, which needs the `CustomTypeField`
        // cast, and is returned as a `String`.
        final String messageParts = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        final String createdTime = reader.readString($responseFields[3]);
        final String from = reader.readString($responseFields[4]);
        final String to = reader.readString($responseFields[5]);
        final String toExtId = reader.readString($responseFields[6]);
        final String campaignId = reader.readString($responseFields[7]);
        final String extCampaignId = reader.readString($responseFields[8]);
        final String extMessageId = reader.readString($responseFields[9]);
        final String messageType = reader.readString($responseFields[10]);
        return new OnCreateInappMessageForUser(__typename, id, messageParts, createdTime, from, to, toExtId, campaignId, extCampaignId, extMessageId, messageType);
      }
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The single root field passes its `to` argument as a reference to the operation variable
     * named `to` rather than a literal value, and is marked nullable.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("onCreateInappMessageForUser", "onCreateInappMessageForUser", new UnmodifiableMapBuilder<String, Object>(1)
        .put("to", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "to")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    final OnCreateInappMessageForUser onCreateInappMessageForUser;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnCreateInappMessageForUser onCreateInappMessageForUser) {
      // No null check: an absent message object is a valid result.
      this.onCreateInappMessageForUser = onCreateInappMessageForUser;
    }

    @Nullable
    public OnCreateInappMessageForUser onCreateInappMessageForUser() {
      return this.onCreateInappMessageForUser;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When the nested object is absent a null marshaller is written, so the field is emitted
          // as null.
          writer.writeObject($responseFields[0], onCreateInappMessageForUser != null ? onCreateInappMessageForUser.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Caches the first rendering; the nested object's `toString()` is itself cached after its
      // first call.
      if ($toString == null) {
        $toString = "Data{"
          + "onCreateInappMessageForUser=" + onCreateInappMessageForUser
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
        // Two `Data` instances are equal when both hold no message or their messages are equal
        // field by field.
        return ((this.onCreateInappMessageForUser == null) ? (that.onCreateInappMessageForUser == null) : this.onCreateInappMessageForUser.equals(that.onCreateInappMessageForUser));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // With a null message this yields 1 × 1000003 = 1000003, XOR 0, so 1000003; otherwise the
        // nested hash is XORed into 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (onCreateInappMessageForUser == null) ? 0 : onCreateInappMessageForUser.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One nested mapper is created per `Data.Mapper` and reused for every response it maps.
       */
      final OnCreateInappMessageForUser.Mapper onCreateInappMessageForUserFieldMapper = new OnCreateInappMessageForUser.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The nested object is read through a callback that hands the reader to the inner mapper;
        // the result may be null because the field is nullable.
        final OnCreateInappMessageForUser onCreateInappMessageForUser = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnCreateInappMessageForUser>() {
          @Override
          public OnCreateInappMessageForUser read(ResponseReader reader) {
            return onCreateInappMessageForUserFieldMapper.map(reader);
          }
        });
        // Each call wraps the mapped message in a new `Data`, which the operation then returns
        // unchanged through `wrapData`.
        return new Data(onCreateInappMessageForUser);
      }
    }
  }
}
