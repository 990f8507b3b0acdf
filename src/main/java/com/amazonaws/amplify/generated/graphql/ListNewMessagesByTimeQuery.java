/*
 * Defines one GraphQL query that fetches the message records stored under a single
 * conversationId_userId value, optionally narrowed by createdTime, together with a nextToken
 * string. A caller builds the query through the constructor or Builder, which wrap the arguments
 * in Variables. The Apollo runtime then reads queryDocument(), variables() and name() to send the
 * request. The reply is decoded top-down: Data.Mapper reads the root object and hands it to
 * ListNewMessagesByTime.Mapper, which calls Item.Mapper once per list element. Each type's
 * marshaller walks the same $responseFields array in the same index order to write the data back
 * out, so the arrays, mappers and marshallers must change together.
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

import type.CustomType;

public final class ListNewMessagesByTimeQuery implements Query<ListNewMessagesByTimeQuery.Data, ListNewMessagesByTimeQuery.Data, ListNewMessagesByTimeQuery.Variables> {
  /**
   * The selection set must line up with the $responseFields arrays below: every field listed under
   * items has a matching entry in Item.$responseFields. The header declares convUserId as String!,
   * so it is required, while createdTime may be omitted.
   */
  public static final String OPERATION_DEFINITION = "query ListNewMessagesByTime($convUserId: String!, $createdTime: String) {\n"
      + "  listNewMessagesByTime(conversationId_userId: $convUserId, createdTime: $createdTime) {\n"
      + "    __typename\n"
      + "    items {\n"
      + "      __typename\n"
      + "      id\n"
      + "      conversationId_userId\n"
      + "      conversationId\n"
      + "      messageParts\n"
      + "      createdTime\n"
      + "      from\n"
      + "      to\n"
      + "      receivedTime\n"
      + "      readTime\n"
      + "      campaignId\n"
      + "      extCampaignId\n"
      + "      extMessageId\n"
      + "      messageType\n"
      + "    }\n"
      + "    nextToken\n"
      + "  }\n"
      + "}";

  /**
   * Alias of OPERATION_DEFINITION; queryDocument() returns this one, so an edit to
   * OPERATION_DEFINITION changes what queryDocument() hands out.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION;

  /**
   * Shared singleton returned by name(); its value matches the operation name written in
   * OPERATION_DEFINITION and must be kept in step with it.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ListNewMessagesByTime";
    }
  };

  /**
   * Fixed at construction and the query has no setters, so a different argument set needs a new
   * instance.
   */
  private final ListNewMessagesByTimeQuery.Variables variables;

  /**
   * Rejects a null convUserId because the document declares it String!. createdTime is passed
   * through even when null, and Variables then records it as a null-valued entry.
   */
  public ListNewMessagesByTimeQuery(@Nonnull String convUserId, @Nullable String createdTime) {
    Utils.checkNotNull(convUserId, "convUserId == null");
    variables = new ListNewMessagesByTimeQuery.Variables(convUserId, createdTime);
  }

  @Override
  public String operationId() {
    // Fixed identifier string returned unchanged on every call; being a literal, it is not
    // computed from the document and does not follow edits to OPERATION_DEFINITION.
    return "e05ac352bab5af2aca3fdc4de59531e6ee5f24adfc7f6206cdb469fcfeaa7bde";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public ListNewMessagesByTimeQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ListNewMessagesByTimeQuery.Data> responseFieldMapper() {
    // A fresh Data.Mapper per call; each one builds its own nested mapper chain, so mappers are
    // not shared between calls.
    return new ListNewMessagesByTimeQuery.Data.Mapper();
  }

  @Override
  public ListNewMessagesByTimeQuery.Data wrapData(ListNewMessagesByTimeQuery.Data data) {
    // Identity mapping: the data type and the wrapped type are both Data, so the parsed result is
    // handed back unchanged.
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
   * Collects the two arguments in any order and checks them only at build(). The setters return
   * the same Builder so calls chain, and each build() produces a new query from the Builder's
   * current values.
   */
  public static final class Builder {
    private @Nonnull String convUserId;

    private @Nullable String createdTime;

    Builder() {
    }

    public Builder convUserId(@Nonnull String convUserId) {
      this.convUserId = convUserId;
      return this;
    }

    public Builder createdTime(@Nullable String createdTime) {
      this.createdTime = createdTime;
      return this;
    }

    public ListNewMessagesByTimeQuery build() {
      // The null check runs before the constructor repeats it, so a forgotten convUserId(...) call
      // fails in build() rather than later, when the query is used.
      Utils.checkNotNull(convUserId, "convUserId == null");
      return new ListNewMessagesByTimeQuery(convUserId, createdTime);
    }
  }

  /**
   * Immutable holder for the argument values. It exposes them in two forms: as a name-to-value map
   * for valueMap() and as a marshaller that writes them to an InputFieldWriter. Both use the exact
   * variable names from the document header.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull String convUserId;

    private final @Nullable String createdTime;

    /**
     * LinkedHashMap keeps insertion order, so valueMap() always yields convUserId before
     * createdTime; transient keeps the map out of Java serialization of this object.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String convUserId, @Nullable String createdTime) {
      this.convUserId = convUserId;
      this.createdTime = createdTime;
      this.valueMap.put("convUserId", convUserId);
      // Stored even when null, so the map always has both keys. A query built without createdTime
      // yields a map with convUserId set and createdTime mapped to null, not a one-key map.
      this.valueMap.put("createdTime", createdTime);
    }

    public @Nonnull String convUserId() {
      return convUserId;
    }

    public @Nullable String createdTime() {
      return createdTime;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Read-only view over the internal map; callers cannot add or remove variables through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Both values are written by name on every marshal, createdTime included when it is
          // null; how a null is rendered is left to the writer.
          writer.writeString("convUserId", convUserId);
          writer.writeString("createdTime", createdTime);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the single root field, which is nullable (the true flag). Its argument map says
     * that conversationId_userId takes the value of the convUserId variable and createdTime that
     * of the createdTime variable. Each argument is marked with kind Variable rather than carrying
     * a literal value.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("listNewMessagesByTime", "listNewMessagesByTime", new UnmodifiableMapBuilder<String, Object>(2)
        .put("conversationId_userId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "convUserId")
        .build())
        .put("createdTime", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "createdTime")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the reply has no object for the root field; consumers must check before reading
     * items or nextToken.
     */
    final @Nullable ListNewMessagesByTime listNewMessagesByTime;

    /**
     * Lazily built toString() cache. It is volatile so a string written by one thread is seen
     * whole by others; a race at worst builds the same string twice.
     */
    private volatile String $toString;

    /**
     * hashCode() cache. $hashCodeMemoized is written after it, and because both are volatile, a
     * reader that sees the flag set also sees the stored hash.
     */
    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable ListNewMessagesByTime listNewMessagesByTime) {
      this.listNewMessagesByTime = listNewMessagesByTime;
    }

    public @Nullable ListNewMessagesByTime listNewMessagesByTime() {
      return this.listNewMessagesByTime;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null root object is written as null instead of calling a marshaller, mirroring the
          // nullable flag on $responseFields[0].
          writer.writeObject($responseFields[0], listNewMessagesByTime != null ? listNewMessagesByTime.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // The cached string relies on the fields not changing after construction; the nested
      // object's own toString() supplies the inner text.
      if ($toString == null) {
        $toString = "Data{"
          + "listNewMessagesByTime=" + listNewMessagesByTime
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
        // Null-safe comparison: two Data objects with null roots are equal, and a null root never
        // equals a non-null one.
        return ((this.listNewMessagesByTime == null) ? (that.listNewMessagesByTime == null) : this.listNewMessagesByTime.equals(that.listNewMessagesByTime));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Folds in the field as h = (h * 1000003) ^ fieldHash, with null contributing 0. For a Data
      // whose root is null, h = 1 * 1000003 ^ 0 = 1000003. The value is computed once and then
      // served from the cache.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (listNewMessagesByTime == null) ? 0 : listNewMessagesByTime.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One nested mapper, reused for every map() call on this Mapper instance.
       */
      final ListNewMessagesByTime.Mapper listNewMessagesByTimeFieldMapper = new ListNewMessagesByTime.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Decoding goes through an ObjectReader callback, which hands the nested reader for the
        // root object to listNewMessagesByTimeFieldMapper; map() itself only wraps the outcome in
        // Data.
        final ListNewMessagesByTime listNewMessagesByTime = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ListNewMessagesByTime>() {
          @Override
          public ListNewMessagesByTime read(ResponseReader reader) {
            return listNewMessagesByTimeFieldMapper.map(reader);
          }
        });
        return new Data(listNewMessagesByTime);
      }
    }
  }

  public static class ListNewMessagesByTime {
    /**
     * The index order here is the contract shared by the marshaller and the Mapper below: 0 is
     * __typename (required), 1 is the items list and 2 is nextToken, both nullable. Inserting a
     * field shifts the indices that both of them use.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("items", "items", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("nextToken", "nextToken", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Non-null by contract: the constructor rejects null, so a reply without __typename fails
     * while it is being mapped.
     */
    final @Nonnull String __typename;

    /**
     * Stored by reference, not copied. Once toString() or hashCode() has cached its result, later
     * changes to the passed list are not reflected there.
     */
    final @Nullable List<Item> items;

    final @Nullable String nextToken;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public ListNewMessagesByTime(@Nonnull String __typename, @Nullable List<Item> items, @Nullable String nextToken) {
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
          // Each list element is cast to Item and written with that Item's own marshaller; any
          // other element type would fail the cast.
          writer.writeList($responseFields[1], items, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Item) value).marshaller());
            }
          });
          writer.writeString($responseFields[2], nextToken);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "ListNewMessagesByTime{"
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
      if (o instanceof ListNewMessagesByTime) {
        ListNewMessagesByTime that = (ListNewMessagesByTime) o;
        // __typename is compared directly because the constructor guarantees it is non-null. The
        // two nullable fields use the null-safe form, and list equality compares the items in
        // order.
        return this.__typename.equals(that.__typename)
         && ((this.items == null) ? (that.items == null) : this.items.equals(that.items))
         && ((this.nextToken == null) ? (that.nextToken == null) : this.nextToken.equals(that.nextToken));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same fold as Data.hashCode, over the three fields in declaration order; reordering the
      // steps changes the resulting hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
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

    public static final class Mapper implements ResponseFieldMapper<ListNewMessagesByTime> {
      /**
       * Reused for every element of every list this Mapper reads.
       */
      final Item.Mapper itemsFieldMapper = new Item.Mapper();

      @Override
      public ListNewMessagesByTime map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Each list element is read as a nested object and handed to itemsFieldMapper, so the
        // result holds one Item per element in the order they are read.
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
        // A missing __typename is rejected by the constructor here, after the whole list has
        // already been decoded.
        return new ListNewMessagesByTime(__typename, items, nextToken);
      }
    }
  }

  public static class Item {
    /**
     * Fourteen entries, one per selected field, in the order the marshaller writes them and the
     * Mapper reads them. The entries flagged false are required: __typename, id, messageParts,
     * createdTime and from. The constructor enforces exactly those five. Entry 4, messageParts, is
     * declared with CustomType.AWSJSON and is the only entry not handled as a plain string field.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("id", "id", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("conversationId_userId", "conversationId_userId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("conversationId", "conversationId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("messageParts", "messageParts", null, false, CustomType.AWSJSON, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("createdTime", "createdTime", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("from", "from", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("to", "to", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("receivedTime", "receivedTime", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("readTime", "readTime", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("campaignId", "campaignId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("extCampaignId", "extCampaignId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("extMessageId", "extMessageId", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("messageType", "messageType", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    final @Nonnull String __typename;

    final @Nonnull String id;

    final @Nullable String conversationId_userId;

    final @Nullable String conversationId;

    /**
     * Holds messageParts as the String that readCustomType yields for the AWSJSON type; it is kept
     * as text and not parsed here.
     */
    final @Nonnull String messageParts;

    final @Nonnull String createdTime;

    final @Nonnull String from;

    final @Nullable String to;

    final @Nullable String receivedTime;

    final @Nullable String readTime;

    final @Nullable String campaignId;

    final @Nullable String extCampaignId;

    final @Nullable String extMessageId;

    final @Nullable String messageType;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Item(@Nonnull String __typename, @Nonnull String id, @Nullable String conversationId_userId, @Nullable String conversationId, @Nonnull String messageParts, @Nonnull String createdTime, @Nonnull String from, @Nullable String to, @Nullable String receivedTime, @Nullable String readTime, @Nullable String campaignId, @Nullable String extCampaignId, @Nullable String extMessageId, @Nullable String messageType) {
      // The five null checks match the five required entries in $responseFields; the other nine
      // arguments are stored even when null.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.id = Utils.checkNotNull(id, "id == null");
      this.conversationId_userId = conversationId_userId;
      this.conversationId = conversationId;
      this.messageParts = Utils.checkNotNull(messageParts, "messageParts == null");
      this.createdTime = Utils.checkNotNull(createdTime, "createdTime == null");
      this.from = Utils.checkNotNull(from, "from == null");
      this.to = to;
      this.receivedTime = receivedTime;
      this.readTime = readTime;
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

    public @Nullable String conversationId_userId() {
      return this.conversationId_userId;
    }

    public @Nullable String conversationId() {
      return this.conversationId;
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

    public @Nullable String receivedTime() {
      return this.receivedTime;
    }

    public @Nullable String readTime() {
      return this.readTime;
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

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          writer.writeString($responseFields[1], id);
          writer.writeString($responseFields[2], conversationId_userId);
          writer.writeString($responseFields[3], conversationId);
          // The cast succeeds because entry 4 was built with forCustomType; moving messageParts to
          // another index without updating this one would break the cast.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[4], messageParts);
          writer.writeString($responseFields[5], createdTime);
          writer.writeString($responseFields[6], from);
          writer.writeString($responseFields[7], to);
          writer.writeString($responseFields[8], receivedTime);
          writer.writeString($responseFields[9], readTime);
          writer.writeString($responseFields[10], campaignId);
          writer.writeString($responseFields[11], extCampaignId);
          writer.writeString($responseFields[12], extMessageId);
          writer.writeString($responseFields[13], messageType);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Lists all fourteen fields in declaration order; built once and then cached, like the
        // other classes here.
        $toString = "Item{"
          + "__typename=" + __typename + ", "
          + "id=" + id + ", "
          + "conversationId_userId=" + conversationId_userId + ", "
          + "conversationId=" + conversationId + ", "
          + "messageParts=" + messageParts + ", "
          + "createdTime=" + createdTime + ", "
          + "from=" + from + ", "
          + "to=" + to + ", "
          + "receivedTime=" + receivedTime + ", "
          + "readTime=" + readTime + ", "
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
      if (o instanceof Item) {
        Item that = (Item) o;
        // Required fields are compared with equals() directly, since the constructor rules out
        // null. Each nullable field uses the null-safe form, so two Items are equal only when all
        // fourteen values match.
        return this.__typename.equals(that.__typename)
         && this.id.equals(that.id)
         && ((this.conversationId_userId == null) ? (that.conversationId_userId == null) : this.conversationId_userId.equals(that.conversationId_userId))
         && ((this.conversationId == null) ? (that.conversationId == null) : this.conversationId.equals(that.conversationId))
         && this.messageParts.equals(that.messageParts)
         && this.createdTime.equals(that.createdTime)
         && this.from.equals(that.from)
         && ((this.to == null) ? (that.to == null) : this.to.equals(that.to))
         && ((this.receivedTime == null) ? (that.receivedTime == null) : this.receivedTime.equals(that.receivedTime))
         && ((this.readTime == null) ? (that.readTime == null) : this.readTime.equals(that.readTime))
         && ((this.campaignId == null) ? (that.campaignId == null) : this.campaignId.equals(that.campaignId))
         && ((this.extCampaignId == null) ? (that.extCampaignId == null) : this.extCampaignId.equals(that.extCampaignId))
         && ((this.extMessageId == null) ? (that.extMessageId == null) : this.extMessageId.equals(that.extMessageId))
         && ((this.messageType == null) ? (that.messageType == null) : this.messageType.equals(that.messageType));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Fourteen rounds of h = (h * 1000003) ^ fieldHash in declaration order, with nullable
      // fields contributing 0 when null. Int overflow simply wraps, so large intermediate values
      // are expected.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= (conversationId_userId == null) ? 0 : conversationId_userId.hashCode();
        h *= 1000003;
        h ^= (conversationId == null) ? 0 : conversationId.hashCode();
        h *= 1000003;
        h ^= this.messageParts.hashCode();
        h *= 1000003;
        h ^= this.createdTime.hashCode();
        h *= 1000003;
        h ^= this.from.hashCode();
        h *= 1000003;
        h ^= (to == null) ? 0 : to.hashCode();
        h *= 1000003;
        h ^= (receivedTime == null) ? 0 : receivedTime.hashCode();
        h *= 1000003;
        h ^= (readTime == null) ? 0 : readTime.hashCode();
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

    public static final class Mapper implements ResponseFieldMapper<Item> {
      @Override
      public Item map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String id = reader.readString($responseFields[1]);
        final String conversationId_userId = reader.readString($responseFields[2]);
        final String conversationId = reader.readString($responseFields[3]);
        // Only the AWSJSON field uses the custom-type reader; the others are read as plain strings
        // by index.
        final String messageParts = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[4]);
        final String createdTime = reader.readString($responseFields[5]);
        final String from = reader.readString($responseFields[6]);
        final String to = reader.readString($responseFields[7]);
        final String receivedTime = reader.readString($responseFields[8]);
        final String readTime = reader.readString($responseFields[9]);
        final String campaignId = reader.readString($responseFields[10]);
        final String extCampaignId = reader.readString($responseFields[11]);
        final String extMessageId = reader.readString($responseFields[12]);
        final String messageType = reader.readString($responseFields[13]);
        // The argument order must match the constructor's fourteen parameters. Most are Strings,
        // so swapping two still compiles but silently mixes up fields.
        return new Item(__typename, id, conversationId_userId, conversationId, messageParts, createdTime, from, to, receivedTime, readTime, campaignId, extCampaignId, extMessageId, messageType);
      }
    }
  }

}
