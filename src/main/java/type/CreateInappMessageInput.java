/*
 * Holds the fields of one in-app message creation as an immutable GraphQL input and turns them
 * into named input fields for Apollo. Instances are made through Builder, whose setters collect
 * values in any order and whose build() checks the two required fields before the package-private
 * constructor copies every value into final fields. marshaller() then hands Apollo a writer
 * callback that emits all nine fields by name, sending messageParts as the AWSJSON custom scalar
 * and every other field as a plain string.
 */
package type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Every field is final and set once in the constructor, so repeated marshalling of one instance
 * always writes the same values.
 */
public final class CreateInappMessageInput implements InputType {
  private final @Nullable String id;

  private final @Nonnull String messageParts;

  private final @Nonnull String from;

  private final @Nullable String to;

  private final @Nullable String toExtId;

  private final @Nullable String campaignId;

  private final @Nullable String extCampaignId;

  private final @Nullable String extMessageId;

  private final @Nullable String messageType;

  /**
   * Package-private, so code outside this package gets instances only from builder().build(),
   * which has already rejected a null messageParts or from.
   */
  CreateInappMessageInput(@Nullable String id, @Nonnull String messageParts, @Nonnull String from,
      @Nullable String to, @Nullable String toExtId, @Nullable String campaignId,
      @Nullable String extCampaignId, @Nullable String extMessageId, @Nullable String messageType) {
    this.id = id;
    this.messageParts = messageParts;
    this.from = from;
    this.to = to;
    this.toExtId = toExtId;
    this.campaignId = campaignId;
    this.extCampaignId = extCampaignId;
    this.extMessageId = extMessageId;
    this.messageType = messageType;
  }

  public @Nullable String id() {
    return this.id;
  }

  public @Nonnull String messageParts() {
    return this.messageParts;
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

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    // The anonymous marshaller reads this instance's fields when marshal runs, not when
    // marshaller() is called; because the fields are final, both moments give the same values.
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeString("id", id);
        // messageParts goes through writeCustom with CustomType.AWSJSON, so it is declared as that
        // scalar rather than as a String like the other eight fields; it is expected to hold JSON
        // text.
        writer.writeCustom("messageParts", CustomType.AWSJSON, messageParts);
        // The nullable fields are passed to the writer as they are, including null.
        writer.writeString("from", from);
        writer.writeString("to", to);
        writer.writeString("toExtId", toExtId);
        writer.writeString("campaignId", campaignId);
        writer.writeString("extCampaignId", extCampaignId);
        writer.writeString("extMessageId", extMessageId);
        writer.writeString("messageType", messageType);
      }
    };
  }

  public static final class Builder {
    private @Nullable String id;

    private @Nonnull String messageParts;

    private @Nonnull String from;

    private @Nullable String to;

    private @Nullable String toExtId;

    private @Nullable String campaignId;

    private @Nullable String extCampaignId;

    private @Nullable String extMessageId;

    private @Nullable String messageType;

    Builder() {
    }

    /**
     * Each setter overwrites any earlier value and returns the same Builder, so calls chain and
     * the last call for a field wins.
     */
    public Builder id(@Nullable String id) {
      this.id = id;
      return this;
    }

    public Builder messageParts(@Nonnull String messageParts) {
      this.messageParts = messageParts;
      return this;
    }

    public Builder from(@Nonnull String from) {
      this.from = from;
      return this;
    }

    public Builder to(@Nullable String to) {
      this.to = to;
      return this;
    }

    public Builder toExtId(@Nullable String toExtId) {
      this.toExtId = toExtId;
      return this;
    }

    public Builder campaignId(@Nullable String campaignId) {
      this.campaignId = campaignId;
      return this;
    }

    public Builder extCampaignId(@Nullable String extCampaignId) {
      this.extCampaignId = extCampaignId;
      return this;
    }

    public Builder extMessageId(@Nullable String extMessageId) {
      this.extMessageId = extMessageId;
      return this;
    }

    public Builder messageType(@Nullable String messageType) {
      this.messageType = messageType;
      return this;
    }

    public CreateInappMessageInput build() {
      // messageParts is checked before from, so a builder missing both fails with the message
      // "messageParts == null".
      Utils.checkNotNull(messageParts, "messageParts == null");
      Utils.checkNotNull(from, "from == null");
      // A builder given only messageParts("{}") and from("x") passes both checks and produces an
      // input with the other seven fields null.
      return new CreateInappMessageInput(id, messageParts, from, to, toExtId, campaignId, extCampaignId, extMessageId, messageType);
    }
  }
}
