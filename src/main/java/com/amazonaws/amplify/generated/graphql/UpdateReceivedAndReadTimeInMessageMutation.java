/*
 * Describes one GraphQL mutation that takes seven string variables, of which conversationIdUserId,
 * msgCreatedTime and id are required, and returns a record with five fields. The required values
 * are checked in Builder.build() and again in the operation constructor. Variables then keeps
 * every value both as a field and in an insertion-ordered map. Data.$responseFields maps server
 * argument names to these variable names, and Data.Mapper reads the single result object and
 * passes it to the result's own Mapper, which reads five fields by index. The marshallers write
 * the same fields back, and toString and hashCode are cached per instance.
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
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class UpdateReceivedAndReadTimeInMessageMutation implements Mutation<UpdateReceivedAndReadTimeInMessageMutation.Data, UpdateReceivedAndReadTimeInMessageMutation.Data, UpdateReceivedAndReadTimeInMessageMutation.Variables> {
  /**
   * Two variables are renamed on the way to the server: $conversationIdUserId is passed as
   * conversationId_userId and $msgCreatedTime as createdTime. These names must agree with the
   * argument map in Data.$responseFields and with the keys written by Variables, and the selection
   * set must match UpdateReceivedAndReadTimeInMessage.$responseFields.
   */
  public static final String OPERATION_DEFINITION = "mutation UpdateReceivedAndReadTimeInMessage($conversationIdUserId: String!, $msgCreatedTime: String!, $id: String!, $from: String, $to: String, $receivedTime: String, $readTime: String) {\n"
      + "  updateReceivedAndReadTimeInMessage(conversationId_userId: $conversationIdUserId, createdTime: $msgCreatedTime, id: $id, from: $from, to: $to, receivedTime: $receivedTime, readTime: $readTime) {\n"
      + "    __typename\n"
      + "    id\n"
      + "    conversationId\n"
      + "    receivedTime\n"
      + "    readTime\n"
      + "  }\n"
      + "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UpdateReceivedAndReadTimeInMessage";
    }
  };

  private final UpdateReceivedAndReadTimeInMessageMutation.Variables variables;

  /**
   * This is where the three required values are enforced, because Variables does not check them.
   * from, to, receivedTime and readTime may be null and are passed through as they are.
   */
  public UpdateReceivedAndReadTimeInMessageMutation(@Nonnull String conversationIdUserId, @Nonnull String msgCreatedTime, @Nonnull String id, @Nullable String from, @Nullable String to, @Nullable String receivedTime, @Nullable String readTime) {
    Utils.checkNotNull(conversationIdUserId, "conversationIdUserId == null");
    Utils.checkNotNull(msgCreatedTime, "msgCreatedTime == null");
    Utils.checkNotNull(id, "id == null");
    variables = new UpdateReceivedAndReadTimeInMessageMutation.Variables(conversationIdUserId, msgCreatedTime, id, from, to, receivedTime, readTime);
  }

  @Override
  public String operationId() {
    // Returns a fixed identifier that is the same for every instance, whatever the variables.
    return "ff2b7e77ce55c89097c1910e7f112c0a9d8b20d795236a0b2f2d9d60f0044d29";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public UpdateReceivedAndReadTimeInMessageMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<UpdateReceivedAndReadTimeInMessageMutation.Data> responseFieldMapper() {
    return new UpdateReceivedAndReadTimeInMessageMutation.Data.Mapper();
  }

  @Override
  public UpdateReceivedAndReadTimeInMessageMutation.Data wrapData(UpdateReceivedAndReadTimeInMessageMutation.Data data) {
    return data;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static final class Builder {
    private @Nonnull String conversationIdUserId;

    private @Nonnull String msgCreatedTime;

    private @Nonnull String id;

    private @Nullable String from;

    private @Nullable String to;

    private @Nullable String receivedTime;

    private @Nullable String readTime;

    Builder() {
    }

    public Builder conversationIdUserId(@Nonnull String conversationIdUserId) {
      this.conversationIdUserId = conversationIdUserId;
      return this;
    }

    public Builder msgCreatedTime(@Nonnull String msgCreatedTime) {
      this.msgCreatedTime = msgCreatedTime;
      return this;
    }

    public Builder id(@Nonnull String id) {
      this.id = id;
      return this;
    }

    public Builder from(@Nullable String from) {
      this.from = from;
      return this;
    }

    public Builder to(@Nullable String to) {
      this.to = to;
      return this;
    }

    public Builder receivedTime(@Nullable String receivedTime) {
      this.receivedTime = receivedTime;
      return this;
    }

    public Builder readTime(@Nullable String readTime) {
      this.readTime = readTime;
      return this;
    }

    public UpdateReceivedAndReadTimeInMessageMutation build() {
      // Rejects a missing required value before construction; the constructor repeats the same
      // three checks, so direct construction is guarded in the same way.
      Utils.checkNotNull(conversationIdUserId, "conversationIdUserId == null");
      Utils.checkNotNull(msgCreatedTime, "msgCreatedTime == null");
      Utils.checkNotNull(id, "id == null");
      return new UpdateReceivedAndReadTimeInMessageMutation(conversationIdUserId, msgCreatedTime, id, from, to, receivedTime, readTime);
    }
  }

  /**
   * Values are put into valueMap in the same order as the marshaller writes them and as the
   * variables are declared in OPERATION_DEFINITION.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull String conversationIdUserId;

    private final @Nonnull String msgCreatedTime;

    private final @Nonnull String id;

    private final @Nullable String from;

    private final @Nullable String to;

    private final @Nullable String receivedTime;

    private final @Nullable String readTime;

    /**
     * Marked transient, so Java serialization skips it and only the seven String fields are
     * serialized.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String conversationIdUserId, @Nonnull String msgCreatedTime, @Nonnull String id, @Nullable String from, @Nullable String to, @Nullable String receivedTime, @Nullable String readTime) {
      this.conversationIdUserId = conversationIdUserId;
      this.msgCreatedTime = msgCreatedTime;
      this.id = id;
      this.from = from;
      this.to = to;
      this.receivedTime = receivedTime;
      this.readTime = readTime;
      // Optional values are stored even when they are null. Since the seven keys are distinct, the
      // map always holds exactly seven entries, and null ones appear as keys with null values.
      this.valueMap.put("conversationIdUserId", conversationIdUserId);
      this.valueMap.put("msgCreatedTime", msgCreatedTime);
      this.valueMap.put("id", id);
      this.valueMap.put("from", from);
      this.valueMap.put("to", to);
      this.valueMap.put("receivedTime", receivedTime);
      this.valueMap.put("readTime", readTime);
    }

    public @Nonnull String conversationIdUserId() {
      return conversationIdUserId;
    }

    public @Nonnull String msgCreatedTime() {
      return msgCreatedTime;
    }

    public @Nonnull String id() {
      return id;
    }

    public @Nullable String from() {
      return from;
    }

    public @Nullable String to() {
      return to;
    }

    public @Nullable String receivedTime() {
      return receivedTime;
    }

    public @Nullable String readTime() {
      return readTime;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view over the live map, so callers cannot add, remove or replace
      // variables.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("conversationIdUserId", conversationIdUserId);
          writer.writeString("msgCreatedTime", msgCreatedTime);
          writer.writeString("id", id);
          writer.writeString("from", from);
          writer.writeString("to", to);
          writer.writeString("receivedTime", receivedTime);
          writer.writeString("readTime", readTime);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The argument map has seven entries. Each key is a server argument name and each variableName
     * is the matching Variables key: conversationId_userId reads conversationIdUserId, createdTime
     * reads msgCreatedTime, and the other five names match. The trailing true marks the result as
     * optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("updateReceivedAndReadTimeInMessage", "updateReceivedAndReadTimeInMessage", new UnmodifiableMapBuilder<String, Object>(7)
        .put("conversationId_userId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "conversationIdUserId")
        .build())
        .put("createdTime", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "msgCreatedTime")
        .build())
        .put("id", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "id")
        .build())
        .put("from", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "from")
        .build())
        .put("to", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "to")
        .build())
        .put("receivedTime", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "receivedTime")
        .build())
        .put("readTime", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "readTime")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the response carries no result object.
     */
    final @Nullable UpdateReceivedAndReadTimeInMessage updateReceivedAndReadTimeInMessage;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable UpdateReceivedAndReadTimeInMessage updateReceivedAndReadTimeInMessage) {
      this.updateReceivedAndReadTimeInMessage = updateReceivedAndReadTimeInMessage;
    }

    public @Nullable UpdateReceivedAndReadTimeInMessage updateReceivedAndReadTimeInMessage() {
      return this.updateReceivedAndReadTimeInMessage;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When there is no result, writeObject receives a null marshaller in place of the nested
          // one.
          writer.writeObject($responseFields[0], updateReceivedAndReadTimeInMessage != null ? updateReceivedAndReadTimeInMessage.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Builds the string on the first call and returns the cached value on later calls.
      if ($toString == null) {
        $toString = "Data{"
          + "updateReceivedAndReadTimeInMessage=" + updateReceivedAndReadTimeInMessage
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
        // Compares the results in a null-safe way, so two Data objects that both hold no result
        // are equal.
        return ((this.updateReceivedAndReadTimeInMessage == null) ? (that.updateReceivedAndReadTimeInMessage == null) : this.updateReceivedAndReadTimeInMessage.equals(that.updateReceivedAndReadTimeInMessage));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // A separate flag marks the hash as computed because 0 is a valid hash. For example, a null
      // result gives 1 * 1000003 ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (updateReceivedAndReadTimeInMessage == null) ? 0 : updateReceivedAndReadTimeInMessage.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once for each Data.Mapper and reused on every map call.
       */
      final UpdateReceivedAndReadTimeInMessage.Mapper updateReceivedAndReadTimeInMessageFieldMapper = new UpdateReceivedAndReadTimeInMessage.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ObjectReader passes the nested reader to the result mapper, which builds the typed
        // record from it.
        final UpdateReceivedAndReadTimeInMessage updateReceivedAndReadTimeInMessage = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdateReceivedAndReadTimeInMessage>() {
          @Override
          public UpdateReceivedAndReadTimeInMessage read(ResponseReader reader) {
            return updateReceivedAndReadTimeInMessageFieldMapper.map(reader);
          }
        });
        return new Data(updateReceivedAndReadTimeInMessage);
      }
    }
  }

  public static class UpdateReceivedAndReadTimeInMessage {
    /**
     * Indexes 0 to 4 are shared by the marshaller and the Mapper. Only __typename and id pass
     * false (required); conversationId, receivedTime and readTime pass true, so they may be absent
     * or null in the result.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("conversationId", "conversationId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("receivedTime", "receivedTime", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("readTime", "readTime", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String id;

    final @Nullable String conversationId;

    final @Nullable String receivedTime;

    final @Nullable String readTime;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Only __typename and id are checked with Utils.checkNotNull, so a null in either fails at
     * construction. The other three values are stored as given.
     */
    public UpdateReceivedAndReadTimeInMessage(@Nonnull String __typename, @Nonnull String id, @Nullable String conversationId, @Nullable String receivedTime, @Nullable String readTime) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.conversationId = conversationId;
      this.receivedTime = receivedTime;
      this.readTime = readTime;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull String id() {
      return this.id;
    }

    public @Nullable String conversationId() {
      return this.conversationId;
    }

    public @Nullable String receivedTime() {
      return this.receivedTime;
    }

    public @Nullable String readTime() {
      return this.readTime;
    }

    /**
     * Writes the five fields in descriptor order, each with writeString.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], id);
          writer.writeString($responseFields[2], conversationId);
          writer.writeString($responseFields[3], receivedTime);
          writer.writeString($responseFields[4], readTime);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Built once per instance; later calls return the cached string, which is correct because
        // every field is final.
        $toString = "UpdateReceivedAndReadTimeInMessage{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "conversationId=" + conversationId + ", "
          + "receivedTime=" + receivedTime + ", "
          + "readTime=" + readTime
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdateReceivedAndReadTimeInMessage) {
        UpdateReceivedAndReadTimeInMessage that = (UpdateReceivedAndReadTimeInMessage) o;
        // __typename and id are compared directly because the constructor guarantees they are
        // non-null. The three optional fields use a null-safe comparison.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && ((this.conversationId == null) ? (that.conversationId == null) : this.conversationId.equals(that.conversationId))
         && ((this.receivedTime == null) ? (that.receivedTime == null) : this.receivedTime.equals(that.receivedTime))
         && ((this.readTime == null) ? (that.readTime == null) : this.readTime.equals(that.readTime));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Follows the same scheme as the other hashCode methods: for each of the five fields in
      // order, multiply by 1000003 and then XOR in that field's hash, using 0 for null. If all
      // three optional fields are null, the last three steps only multiply.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= (conversationId == null) ? 0 : conversationId.hashCode();
        h *= 1000003;
        h ^= (receivedTime == null) ? 0 : receivedTime.hashCode();
        h *= 1000003;
        h ^= (readTime == null) ? 0 : readTime.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<UpdateReceivedAndReadTimeInMessage> {
      @Override
      public UpdateReceivedAndReadTimeInMessage map(ResponseReader reader) {
        // Reads the five fields by descriptor index. A null __typename or id makes the constructor
        // call below fail, so a malformed result is rejected while it is being mapped.
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readString($responseFields[1]);
        final String conversationId = reader.readString($responseFields[2]);
        final String receivedTime = reader.readString($responseFields[3]);
        final String readTime = reader.readString($responseFields[4]);
        return new UpdateReceivedAndReadTimeInMessage(__typename, id, conversationId, receivedTime, readTime);
      }
    }
  }

}
