/*
 * Describes one GraphQL subscription that takes an optional userId and receives one record per
 * update, with the types that parse and re-serialize that record. A caller builds the operation
 * through the constructor or Builder, which stores userId in Variables; the client then reads
 * queryDocument(), variables() and responseFieldMapper(). Data.Mapper reads the single top-level
 * object and hands it to the payload's Mapper, which reads eight fields by index from the
 * payload's $responseFields. The marshallers write the same fields back in the same order. Data
 * and the payload each compute toString and hashCode once per instance and reuse the cached values
 * afterwards.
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
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class OnUpdateLastMessageInUserConversationSubscription implements Subscription<OnUpdateLastMessageInUserConversationSubscription.Data, OnUpdateLastMessageInUserConversationSubscription.Data, OnUpdateLastMessageInUserConversationSubscription.Variables> {
  /**
   * The selection set must list the same fields as
   * OnUpdateLastMessageInUserConversation.$responseFields, because the mapper reads each value
   * through those descriptors. Adding a field therefore means changing this text, the descriptor
   * array, the constructor, the marshaller, equals, hashCode and the Mapper together.
   */
  public static final String OPERATION_DEFINITION = "subscription OnUpdateLastMessageInUserConversation($userId: String) {\n"
      + "  onUpdateLastMessageInUserConversation(userId: $userId) {\n"
      + "    __typename\n"
      + "    id\n"
      + "    conversationId\n"
      + "    userId\n"
      + "    lastMessageAt\n"
      + "    lastMessageText\n"
      + "    unread\n"
      + "    total\n"
      + "  }\n"
      + "}";

  /**
   * Holds the same string as OPERATION_DEFINITION; queryDocument() returns it as the operation
   * text.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * Returns a fixed name that matches the operation name declared in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnUpdateLastMessageInUserConversation";
    }
  };

  private final OnUpdateLastMessageInUserConversationSubscription.Variables variables;

  /**
   * userId is not checked here, so null is accepted. It then becomes a null entry in valueMap and
   * a null value passed to the input marshaller.
   */
  public OnUpdateLastMessageInUserConversationSubscription(@Nullable String userId) {
    variables = new OnUpdateLastMessageInUserConversationSubscription.Variables(userId);
  }

  @Override
  public String operationId() {
    // Returns a fixed identifier that does not depend on userId, so every instance reports the
    // same value.
    return "0183a3a1aad71381ba6239e2f19f9df550491976d936dd20cf0787e296e0814c";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public OnUpdateLastMessageInUserConversationSubscription.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<OnUpdateLastMessageInUserConversationSubscription.Data> responseFieldMapper() {
    // Each call returns a new mapper; it holds only a nested mapper and no per-response state.
    return new OnUpdateLastMessageInUserConversationSubscription.Data.Mapper();
  }

  @Override
  public OnUpdateLastMessageInUserConversationSubscription.Data wrapData(OnUpdateLastMessageInUserConversationSubscription.Data data) {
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
   * userId stays null unless userId(...) is called, and build() performs no checks, so an empty
   * builder yields a subscription whose variable is null.
   */
  public static final class Builder {
    private @Nullable String userId;

    Builder() {
    }

    public Builder userId(@Nullable String userId) {
      this.userId = userId;
      return this;
    }

    public OnUpdateLastMessageInUserConversationSubscription build() {
      return new OnUpdateLastMessageInUserConversationSubscription(userId);
    }
  }

  /**
   * The value is stored twice: in a field used by the accessor and marshaller, and in an
   * insertion-ordered map used by valueMap(). Both are assigned once in the constructor and never
   * change, so they cannot drift apart.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nullable String userId;

    /**
     * Marked transient, so Java serialization skips it and only the userId field is serialized.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nullable String userId) {
      this.userId = userId;
      this.valueMap.put("userId", userId);
    }

    public @Nullable String userId() {
      return userId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Wraps the live map in a read-only view. Callers cannot change the variables through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The call is made even when userId is null; how a null value is emitted is up to the
          // writer.
          writer.writeString("userId", userId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Has a single descriptor for the top-level field. Its argument map binds the server argument
     * userId to the variable named userId, marked with kind Variable. The true flag makes the
     * field optional, so a response with no payload maps to a Data holding null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("onUpdateLastMessageInUserConversation", "onUpdateLastMessageInUserConversation", new UnmodifiableMapBuilder<String, Object>(1)
        .put("userId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "userId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable OnUpdateLastMessageInUserConversation onUpdateLastMessageInUserConversation;

    /**
     * The cached values are volatile so that other threads see them once written. Two threads
     * racing may both compute the value, but because every field is final they produce equal
     * results.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnUpdateLastMessageInUserConversation onUpdateLastMessageInUserConversation) {
      this.onUpdateLastMessageInUserConversation = onUpdateLastMessageInUserConversation;
    }

    public @Nullable OnUpdateLastMessageInUserConversation onUpdateLastMessageInUserConversation() {
      return this.onUpdateLastMessageInUserConversation;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When there is no payload, writeObject receives a null marshaller in place of the
          // nested one.
          writer.writeObject($responseFields[0], onUpdateLastMessageInUserConversation != null ? onUpdateLastMessageInUserConversation.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "onUpdateLastMessageInUserConversation=" + onUpdateLastMessageInUserConversation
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
        // Compares the payloads in a null-safe way, so two Data objects that both hold no payload
        // are equal.
        return ((this.onUpdateLastMessageInUserConversation == null) ? (that.onUpdateLastMessageInUserConversation == null) : this.onUpdateLastMessageInUserConversation.equals(that.onUpdateLastMessageInUserConversation));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // A separate flag marks the hash as computed because 0 is a valid hash and cannot act as a
      // sentinel. For example, a null payload gives h = 1 * 1000003 ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (onUpdateLastMessageInUserConversation == null) ? 0 : onUpdateLastMessageInUserConversation.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once for each Data.Mapper and reused on every map call.
       */
      final OnUpdateLastMessageInUserConversation.Mapper onUpdateLastMessageInUserConversationFieldMapper = new OnUpdateLastMessageInUserConversation.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ObjectReader passes the nested reader to the payload mapper, which builds the typed
        // record from it.
        final OnUpdateLastMessageInUserConversation onUpdateLastMessageInUserConversation = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnUpdateLastMessageInUserConversation>() {
          @Override
          public OnUpdateLastMessageInUserConversation read(ResponseReader reader) {
            return onUpdateLastMessageInUserConversationFieldMapper.map(reader);
          }
        });
        return new Data(onUpdateLastMessageInUserConversation);
      }
    }
  }

  public static class OnUpdateLastMessageInUserConversation {
    /**
     * Indexes 0 to 7 are used by both the marshaller and the Mapper, so the order must not change.
     * The first four entries pass false (required) and match the checkNotNull calls in the
     * constructor; the last four pass true (nullable).
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("conversationId", "conversationId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("userId", "userId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lastMessageAt", "lastMessageAt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lastMessageText", "lastMessageText", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("unread", "unread", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("total", "total", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String id;

    final @Nonnull String conversationId;

    final @Nonnull String userId;

    final @Nullable String lastMessageAt;

    final @Nullable String lastMessageText;

    final @Nullable Integer unread;

    final @Nullable Integer total;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * The four required strings are run through Utils.checkNotNull, so a null value fails at
     * construction with the given message. The four optional values are stored as given.
     */
    public OnUpdateLastMessageInUserConversation(@Nonnull String __typename, @Nonnull String id, @Nonnull String conversationId, @Nonnull String userId, @Nullable String lastMessageAt, @Nullable String lastMessageText, @Nullable Integer unread, @Nullable Integer total) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.conversationId = Utils.checkNotNull(conversationId, "conversationId == null");
      this.userId = Utils.checkNotNull(userId, "userId == null");
      this.lastMessageAt = lastMessageAt;
      this.lastMessageText = lastMessageText;
      this.unread = unread;
      this.total = total;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull String id() {
      return this.id;
    }

    public @Nonnull String conversationId() {
      return this.conversationId;
    }

    public @Nonnull String userId() {
      return this.userId;
    }

    public @Nullable String lastMessageAt() {
      return this.lastMessageAt;
    }

    public @Nullable String lastMessageText() {
      return this.lastMessageText;
    }

    public @Nullable Integer unread() {
      return this.unread;
    }

    public @Nullable Integer total() {
      return this.total;
    }

    /**
     * Writes the fields in descriptor order; unread and total go through writeInt because they are
     * declared with forInt.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], id);
          writer.writeString($responseFields[2], conversationId);
          writer.writeString($responseFields[3], userId);
          writer.writeString($responseFields[4], lastMessageAt);
          writer.writeString($responseFields[5], lastMessageText);
          writer.writeInt($responseFields[6], unread);
          writer.writeInt($responseFields[7], total);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "OnUpdateLastMessageInUserConversation{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "conversationId=" + conversationId + ", "
          + "userId=" + userId + ", "
          + "lastMessageAt=" + lastMessageAt + ", "
          + "lastMessageText=" + lastMessageText + ", "
          + "unread=" + unread + ", "
          + "total=" + total
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof OnUpdateLastMessageInUserConversation) {
        OnUpdateLastMessageInUserConversation that = (OnUpdateLastMessageInUserConversation) o;
        // The four required fields are compared directly because the constructor guarantees they
        // are non-null. The four optional fields use a null-safe comparison.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && this.conversationId.equals(that.conversationId)
         && this.userId.equals(that.userId)
         && ((this.lastMessageAt == null) ? (that.lastMessageAt == null) : this.lastMessageAt.equals(that.lastMessageAt))
         && ((this.lastMessageText == null) ? (that.lastMessageText == null) : this.lastMessageText.equals(that.lastMessageText))
         && ((this.unread == null) ? (that.unread == null) : this.unread.equals(that.unread))
         && ((this.total == null) ? (that.total == null) : this.total.equals(that.total));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts from 1 and, for each field in turn, multiplies by 1000003 and then XORs in that
      // field's hash, using 0 for null; int overflow simply wraps. A single field f would give (1
      // * 1000003) ^ f.hashCode().
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= this.conversationId.hashCode();
        h *= 1000003;
        h ^= this.userId.hashCode();
        h *= 1000003;
        h ^= (lastMessageAt == null) ? 0 : lastMessageAt.hashCode();
        h *= 1000003;
        h ^= (lastMessageText == null) ? 0 : lastMessageText.hashCode();
        h *= 1000003;
        h ^= (unread == null) ? 0 : unread.hashCode();
        h *= 1000003;
        h ^= (total == null) ? 0 : total.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<OnUpdateLastMessageInUserConversation> {
      @Override
      public OnUpdateLastMessageInUserConversation map(ResponseReader reader) {
        // Reads every field by its descriptor. If a required field arrives as null, the
        // constructor call below rejects it, so a malformed payload fails here rather than at a
        // later accessor.
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readString($responseFields[1]);
        final String conversationId = reader.readString($responseFields[2]);
        final String userId = reader.readString($responseFields[3]);
        final String lastMessageAt = reader.readString($responseFields[4]);
        final String lastMessageText = reader.readString($responseFields[5]);
        final Integer unread = reader.readInt($responseFields[6]);
        final Integer total = reader.readInt($responseFields[7]);
        return new OnUpdateLastMessageInUserConversation(__typename, id, conversationId, userId, lastMessageAt, lastMessageText, unread, total);
      }
    }
  }

}
