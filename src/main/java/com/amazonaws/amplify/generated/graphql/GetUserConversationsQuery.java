/*
 * Describes one GraphQL query, GetUserConversations, for the Apollo client: its query text, its
 * single required userId variable and the mapping of the JSON response into immutable value
 * objects. The variables are sent through valueMap() or their marshaller, and
 * responseFieldMapper() gives a Data.Mapper that reads the root field and delegates to nested
 * mappers for GetUserConversations, each Item and its Conversation. Each response type lists its
 * fields in a static $responseFields array whose index order is shared by its mapper, its
 * marshaller and its constructor. The value objects compute toString and hashCode once and cache
 * them, which relies on their fields being final.
 */
package com.amazonaws.amplify.generated.graphql;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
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

/**
 * The query's data and wrapped-data types are both Data, and Variables carries the one input.
 */
public final class GetUserConversationsQuery implements Query<GetUserConversationsQuery.Data, GetUserConversationsQuery.Data, GetUserConversationsQuery.Variables> {
  /**
   * The selection set here must stay in step with the $responseFields arrays below, since each
   * mapper reads only the fields its array declares.
   */
  public static final String OPERATION_DEFINITION = "query GetUserConversations($userId: String!) {\n"
      + "  getUserConversations(userId: $userId) {\n"
      + "    __typename\n"
      + "    items {\n"
      + "      __typename\n"
      + "      id\n"
      + "      conversationId\n"
      + "      conversation {\n"
      + "        __typename\n"
      + "        id\n"
      + "        name\n"
      + "        description\n"
      + "        displayPictureUrl\n"
      + "        isDeleted\n"
      + "      }\n"
      + "      userId\n"
      + "      isAdmin\n"
      + "      notification\n"
      + "      snoozeNotificationUntil\n"
      + "      lastMessageAt\n"
      + "      lastMessageText\n"
      + "      unread\n"
      + "      total\n"
      + "    }\n"
      + "    nextToken\n"
      + "  }\n"
      + "}";

  /**
   * queryDocument() returns this same text; the query uses no fragments that would need appending.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * One shared instance naming the operation, returned by name().
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetUserConversations";
    }
  };

  private final GetUserConversationsQuery.Variables variables;

  /**
   * Rejects a null userId at once; Builder.build() runs the same check.
   */
  public GetUserConversationsQuery(@Nonnull String userId) {
    Utils.checkNotNull(userId, "userId == null");
    variables = new GetUserConversationsQuery.Variables(userId);
  }

  @Override
  public String operationId() {
    // A fixed string returned as this operation's id; it is not computed from OPERATION_DEFINITION
    // at runtime, so it does not follow edits to that text by itself.
    return "5d94a33f75912be331da1838f54254244f84f025fe0cd4dde5f98dc8c2b58e71";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetUserConversationsQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetUserConversationsQuery.Data> responseFieldMapper() {
    // A new mapper on each call; mappers hold only their nested mappers and keep no per-response
    // state.
    return new GetUserConversationsQuery.Data.Mapper();
  }

  @Override
  public GetUserConversationsQuery.Data wrapData(GetUserConversationsQuery.Data data) {
    // Data is returned unchanged, since the wrapped type is Data itself.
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
   * Alternative to the constructor: it collects userId and validates it only in build().
   */
  public static final class Builder {
    private @Nonnull String userId;

    Builder() {
    }

    public Builder userId(@Nonnull String userId) {
      // No check here; a null is caught when build() is called.
      this.userId = userId;
      return this;
    }

    public GetUserConversationsQuery build() {
      Utils.checkNotNull(userId, "userId == null");
      return new GetUserConversationsQuery(userId);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String userId;

    /**
     * transient keeps the map out of Java serialization; LinkedHashMap keeps keys in insertion
     * order, and it holds a single key here.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String userId) {
      this.userId = userId;
      // Filling the map in the constructor makes valueMap() and marshaller() report the same
      // single variable.
      this.valueMap.put("userId", userId);
    }

    public @Nonnull String userId() {
      return userId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view over the map; nothing in this class changes it after
      // construction.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the variable under the name the query text declares, $userId.
          writer.writeString("userId", userId);
        }
      };
    }
  }

  /**
   * Root of the response: the single getUserConversations field, which may be null.
   */
  public static class Data implements Operation.Data {
    /**
     * The one root field; its argument map binds the field argument userId to the operation
     * variable userId instead of a literal value, and the true flag marks the field optional so a
     * null result is accepted.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("getUserConversations", "getUserConversations", new UnmodifiableMapBuilder<String, Object>(1)
        .put("userId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "userId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nullable GetUserConversations getUserConversations;

    /**
     * Cache for toString; volatile so other threads see a finished value. Two threads may each
     * compute it, which yields the same text because it depends only on final fields.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag is needed because 0 is a valid hash and cannot mean "not yet computed".
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable GetUserConversations getUserConversations) {
      this.getUserConversations = getUserConversations;
    }

    public @Nullable GetUserConversations getUserConversations() {
      return this.getUserConversations;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null nested object is written as null instead of asking it for a marshaller.
          writer.writeObject($responseFields[0], getUserConversations != null ? getUserConversations.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Built on the first call; later calls return the cached text.
      if ($toString == null) {
        $toString = "Data{"
          + "getUserConversations=" + getUserConversations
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
        // Two Data are equal when both hold null or hold equal GetUserConversations objects.
        return ((this.getUserConversations == null) ? (that.getUserConversations == null) : this.getUserConversations.equals(that.getUserConversations));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Hash scheme used by every type here: start at 1, multiply by 1000003, then XOR in each
        // field's hash with 0 for null. With a null field this gives 1 × 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (getUserConversations == null) ? 0 : getUserConversations.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One nested mapper per Mapper instance, reused for each read.
       */
      final GetUserConversations.Mapper getUserConversationsFieldMapper = new GetUserConversations.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The callback gets a reader positioned on the nested object and delegates to the
        // GetUserConversations mapper.
        final GetUserConversations getUserConversations = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetUserConversations>() {
          @Override
          public GetUserConversations read(ResponseReader reader) {
            return getUserConversationsFieldMapper.map(reader);
          }
        });
        return new Data(getUserConversations);
      }
    }
  }

  /**
   * The query's result object: a nullable list of Item plus a nullable nextToken string.
   */
  public static class GetUserConversations {
    /**
     * Index order here matches the reads in Mapper.map and the writes in marshaller(); the false
     * flag makes __typename required, while items and nextToken are optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("items", "items", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("nextToken", "nextToken", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nullable List<Item> items;

    /**
     * Kept as the raw string from the response; null stays null.
     */
    final @Nullable String nextToken;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public GetUserConversations(@Nonnull String __typename, @Nullable List<Item> items, @Nullable String nextToken) {
      // A response without __typename fails here, before equals or hashCode, which dereference it
      // without a null check.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.items = items;
      this.nextToken = nextToken;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable List<Item> items() {
      return this.items;
    }

    public @Nullable String nextToken() {
      return this.nextToken;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Each list element is cast to Item and written through its own marshaller; a null items
          // list is handed to the writer as it is.
          writer.writeList($responseFields[1], items, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Item) value).marshaller());
            }
          });
          // Written last, matching its index 2 in $responseFields.
          writer.writeString($responseFields[2], nextToken);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "GetUserConversations{"
          + "__typename=" + __typename + ", "
          + "items=" + items + ", "
          + "nextToken=" + nextToken
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetUserConversations) {
        GetUserConversations that = (GetUserConversations) o;
        // __typename is compared directly since the constructor rules out null; the nullable
        // fields use the null-safe form.
        return this.__typename.equals(that.__typename)
         && ((this.items == null) ? (that.items == null) : this.items.equals(that.items))
         && ((this.nextToken == null) ? (that.nextToken == null) : this.nextToken.equals(that.nextToken));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // No null guard for __typename, unlike items and nextToken, because the constructor
        // already rejected null.
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (items == null) ? 0 : items.hashCode();
        h *= 1000003;
        h ^= (nextToken == null) ? 0 : nextToken.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetUserConversations> {
      /**
       * A single Item mapper shared by all elements of the list.
       */
      final Item.Mapper itemsFieldMapper = new Item.Mapper();

      @Override
      public GetUserConversations map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Reads the items array element by element: each element is read as an object and mapped
        // by itemsFieldMapper.
        final List<Item> items = reader.readList($responseFields[1], new ResponseReader.ListReader<Item>() {
          @Override
          public Item read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Item>() {
              @Override
              public Item read(ResponseReader reader) {
                return itemsFieldMapper.map(reader);
              }
            });
          }
        });
        final String nextToken = reader.readString($responseFields[2]);
        // Values read in field order go to the constructor, which enforces the non-null
        // __typename.
        return new GetUserConversations(__typename, items, nextToken);
      }
    }
  }

  /**
   * One conversation entry for the requested user: required ids, an optional nested Conversation,
   * two flags, message details and two counts.
   */
  public static class Item {
    /**
     * Twelve fields in the order of the constructor parameters; __typename, id, conversationId and
     * userId are required and the other eight are optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("conversationId", "conversationId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("conversation", "conversation", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("userId", "userId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("isAdmin", "isAdmin", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("notification", "notification", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("snoozeNotificationUntil", "snoozeNotificationUntil", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lastMessageAt", "lastMessageAt", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("lastMessageText", "lastMessageText", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("unread", "unread", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("total", "total", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String id;

    final @Nonnull String conversationId;

    final @Nullable Conversation conversation;

    final @Nonnull String userId;

    final @Nullable Boolean isAdmin;

    final @Nullable Boolean notification;

    /**
     * The snooze limit and lastMessageAt are kept as raw strings; nothing here parses them.
     */
    final @Nullable String snoozeNotificationUntil;

    final @Nullable String lastMessageAt;

    final @Nullable String lastMessageText;

    /**
     * Counts are nullable Integer, so a missing count stays null rather than becoming 0.
     */
    final @Nullable Integer unread;

    final @Nullable Integer total;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Item(@Nonnull String __typename, @Nonnull String id, @Nonnull String conversationId, @Nullable Conversation conversation, @Nonnull String userId, @Nullable Boolean isAdmin, @Nullable Boolean notification, @Nullable String snoozeNotificationUntil, @Nullable String lastMessageAt, @Nullable String lastMessageText, @Nullable Integer unread, @Nullable Integer total) {
      // Each of the four required strings is checked, and a null in any of them stops
      // construction.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.conversationId = Utils.checkNotNull(conversationId, "conversationId == null");
      this.conversation = conversation;
      this.userId = Utils.checkNotNull(userId, "userId == null");
      this.isAdmin = isAdmin;
      this.notification = notification;
      this.snoozeNotificationUntil = snoozeNotificationUntil;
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

    public @Nullable Conversation conversation() {
      return this.conversation;
    }

    public @Nonnull String userId() {
      return this.userId;
    }

    public @Nullable Boolean isAdmin() {
      return this.isAdmin;
    }

    public @Nullable Boolean notification() {
      return this.notification;
    }

    public @Nullable String snoozeNotificationUntil() {
      return this.snoozeNotificationUntil;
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

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], id);
          writer.writeString($responseFields[2], conversationId);
          // The nested conversation goes through its own marshaller, or is written as null when
          // absent.
          writer.writeObject($responseFields[3], conversation != null ? conversation.marshaller() : null);
          writer.writeString($responseFields[4], userId);
          writer.writeBoolean($responseFields[5], isAdmin);
          writer.writeBoolean($responseFields[6], notification);
          writer.writeString($responseFields[7], snoozeNotificationUntil);
          writer.writeString($responseFields[8], lastMessageAt);
          writer.writeString($responseFields[9], lastMessageText);
          // writeInt takes the boxed Integer, so a null count is written as null.
          writer.writeInt($responseFields[10], unread);
          writer.writeInt($responseFields[11], total);
        }
      };
    }

    @Override
    public String toString() {
      // Text lists the twelve fields in declaration order and is cached after the first call.
      if ($toString == null) {
        $toString = "Item{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "conversationId=" + conversationId + ", "
          + "conversation=" + conversation + ", "
          + "userId=" + userId + ", "
          + "isAdmin=" + isAdmin + ", "
          + "notification=" + notification + ", "
          + "snoozeNotificationUntil=" + snoozeNotificationUntil + ", "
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
      if (o instanceof Item) {
        Item that = (Item) o;
        // Fields are compared in declaration order: required strings directly, nullable ones with
        // the null-safe form; the first mismatch ends the comparison.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && this.conversationId.equals(that.conversationId)
         && ((this.conversation == null) ? (that.conversation == null) : this.conversation.equals(that.conversation))
         && this.userId.equals(that.userId)
         && ((this.isAdmin == null) ? (that.isAdmin == null) : this.isAdmin.equals(that.isAdmin))
         && ((this.notification == null) ? (that.notification == null) : this.notification.equals(that.notification))
         && ((this.snoozeNotificationUntil == null) ? (that.snoozeNotificationUntil == null) : this.snoozeNotificationUntil.equals(that.snoozeNotificationUntil))
         && ((this.lastMessageAt == null) ? (that.lastMessageAt == null) : this.lastMessageAt.equals(that.lastMessageAt))
         && ((this.lastMessageText == null) ? (that.lastMessageText == null) : this.lastMessageText.equals(that.lastMessageText))
         && ((this.unread == null) ? (that.unread == null) : this.unread.equals(that.unread))
         && ((this.total == null) ? (that.total == null) : this.total.equals(that.total));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Twelve rounds of multiply-then-XOR, one per field in declaration order, so reordering the
      // fields changes the resulting hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= this.conversationId.hashCode();
        h *= 1000003;
        h ^= (conversation == null) ? 0 : conversation.hashCode();
        h *= 1000003;
        h ^= this.userId.hashCode();
        h *= 1000003;
        h ^= (isAdmin == null) ? 0 : isAdmin.hashCode();
        h *= 1000003;
        h ^= (notification == null) ? 0 : notification.hashCode();
        h *= 1000003;
        h ^= (snoozeNotificationUntil == null) ? 0 : snoozeNotificationUntil.hashCode();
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

    public static final class Mapper implements ResponseFieldMapper<Item> {
      /**
       * Conversation mapper owned by the Item mapper and reused for each item.
       */
      final Conversation.Mapper conversationFieldMapper = new Conversation.Mapper();

      @Override
      public Item map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readString($responseFields[1]);
        final String conversationId = reader.readString($responseFields[2]);
        // The nested object is read through conversationFieldMapper; it may be null since the
        // field is optional.
        final Conversation conversation = reader.readObject($responseFields[3], new ResponseReader.ObjectReader<Conversation>() {
          @Override
          public Conversation read(ResponseReader reader) {
            return conversationFieldMapper.map(reader);
          }
        });
        final String userId = reader.readString($responseFields[4]);
        final Boolean isAdmin = reader.readBoolean($responseFields[5]);
        final Boolean notification = reader.readBoolean($responseFields[6]);
        final String snoozeNotificationUntil = reader.readString($responseFields[7]);
        final String lastMessageAt = reader.readString($responseFields[8]);
        final String lastMessageText = reader.readString($responseFields[9]);
        final Integer unread = reader.readInt($responseFields[10]);
        final Integer total = reader.readInt($responseFields[11]);
        // Argument order must match the constructor: unread comes before total, and both are read
        // as Integer.
        return new Item(__typename, id, conversationId, conversation, userId, isAdmin, notification, snoozeNotificationUntil, lastMessageAt, lastMessageText, unread, total);
      }
    }
  }

  /**
   * The nested conversation details inside an Item.
   */
  public static class Conversation {
    /**
     * Six fields; only __typename and id are required, the rest may be null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("name", "name", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("description", "description", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("displayPictureUrl", "displayPictureUrl", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forBoolean("isDeleted", "isDeleted", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String id;

    final @Nullable String name;

    final @Nullable String description;

    final @Nullable String displayPictureUrl;

    final @Nullable Boolean isDeleted;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Conversation(@Nonnull String __typename, @Nonnull String id, @Nullable String name, @Nullable String description, @Nullable String displayPictureUrl, @Nullable Boolean isDeleted) {
      // Both required fields are checked here, so every Conversation object holds a non-null id.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.name = name;
      this.description = description;
      this.displayPictureUrl = displayPictureUrl;
      this.isDeleted = isDeleted;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull String id() {
      return this.id;
    }

    public @Nullable String name() {
      return this.name;
    }

    public @Nullable String description() {
      return this.description;
    }

    public @Nullable String displayPictureUrl() {
      return this.displayPictureUrl;
    }

    public @Nullable Boolean isDeleted() {
      return this.isDeleted;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], id);
          writer.writeString($responseFields[2], name);
          writer.writeString($responseFields[3], description);
          writer.writeString($responseFields[4], displayPictureUrl);
          // isDeleted is written as a nullable Boolean, so null stays distinct from false.
          writer.writeBoolean($responseFields[5], isDeleted);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Conversation{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "name=" + name + ", "
          + "description=" + description + ", "
          + "displayPictureUrl=" + displayPictureUrl + ", "
          + "isDeleted=" + isDeleted
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Conversation) {
        Conversation that = (Conversation) o;
        // Required strings compare directly; the four optional fields use the null-safe form.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && ((this.name == null) ? (that.name == null) : this.name.equals(that.name))
         && ((this.description == null) ? (that.description == null) : this.description.equals(that.description))
         && ((this.displayPictureUrl == null) ? (that.displayPictureUrl == null) : this.displayPictureUrl.equals(that.displayPictureUrl))
         && ((this.isDeleted == null) ? (that.isDeleted == null) : this.isDeleted.equals(that.isDeleted));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same multiply-then-XOR scheme as the other types, over the six fields in declaration
      // order.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= (description == null) ? 0 : description.hashCode();
        h *= 1000003;
        h ^= (displayPictureUrl == null) ? 0 : displayPictureUrl.hashCode();
        h *= 1000003;
        h ^= (isDeleted == null) ? 0 : isDeleted.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Conversation> {
      @Override
      public Conversation map(ResponseReader reader) {
        // Reads in the order of $responseFields; there are no nested objects, so this mapper needs
        // no sub-mapper.
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readString($responseFields[1]);
        final String name = reader.readString($responseFields[2]);
        final String description = reader.readString($responseFields[3]);
        final String displayPictureUrl = reader.readString($responseFields[4]);
        final Boolean isDeleted = reader.readBoolean($responseFields[5]);
        return new Conversation(__typename, id, name, description, displayPictureUrl, isDeleted);
      }
    }
  }

}
