/*
 * Copies a LegendScheduleItem into an Android Parcel and rebuilds it from one. It uses Parceler's
 * IdentityCollection so an object reached more than once is written in full only the first time,
 * and after that only as its integer key. write and read walk the item's fields in the same fixed
 * order, and that order alone defines the layout, so any field added, dropped or moved in one must
 * be matched in the other. Public fields are used directly and private ones are reached by name
 * through InjectionUtil. Nested objects go through their own $$Parcelable write and read methods
 * with the same identity map, and CREATOR is how Android rebuilds the wrapper when the parcel is
 * read.
 */
package com.albelix.legend.modal;

import android.os.Parcelable;

import com.albelix.legend.LegendActivityScheduleDetails;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps one item so it can be passed wherever Android expects a Parcelable; getParcel hands back
 * the wrapped item.
 */
public class LegendScheduleItem$$Parcelable
    implements Parcelable, ParcelWrapper<com.albelix.legend.modal.LegendScheduleItem>
{

  /**
   * The item this wrapper carries: set once by the constructor and returned unchanged by
   * getParcel.
   */
  private com.albelix.legend.modal.LegendScheduleItem legendScheduleItem$$0;

  public LegendScheduleItem$$Parcelable(com.albelix.legend.modal.LegendScheduleItem legendScheduleItem$$2) {
    legendScheduleItem$$0 = legendScheduleItem$$2;
  }

  /**
   * Starts a fresh IdentityCollection for each top-level write, so keys only mean something inside
   * this one parcel and line up with the fresh collection that createFromParcel starts when
   * reading.
   */
  public void writeToParcel(android.os.Parcel parcel$$0, int flags)
  {
    write(legendScheduleItem$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Layout per item: an int identity key, then every field in order, but only the first time this
   * instance is seen. Booleans become 1 or 0, nullable boxed numbers and lists are preceded by a
   * marker (-1 for null), enums are written as their name, and the dates and time zone go in as
   * Serializable.
   */
  public static void write(com.albelix.legend.modal.LegendScheduleItem legendScheduleItem$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an item not yet in the map. Any other value means this same instance was
    // already written into this parcel, so only its key is written, and read returns the instance
    // it built earlier.
    int identity$$0 = identityMap$$0 .getKey(legendScheduleItem$$1);
    if (identity$$0 != (-1)) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      // Registers the item before its fields are written. If a nested object refers back to it,
      // the nested write finds the key and writes just that key instead of recursing again.
      identity$$0 = identityMap$$0 .put(legendScheduleItem$$1);
      parcel$$1 .writeInt(identity$$0);
      // From here on the order is the layout: read takes values in the same sequence, and any
      // mismatch shifts every later value onto the wrong field.
      parcel$$1 .writeInt(legendScheduleItem$$1 .didUpdateActivity ? 1 : 0);
      parcel$$1 .writeInt(legendScheduleItem$$1 .isGuest() ? 1 : 0);
      // Nullable Double: -1 alone for null, otherwise 1 followed by the value. read checks for a
      // negative marker and only then reads the double.
      if (legendScheduleItem$$1 .ageMax == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeDouble(legendScheduleItem$$1 .ageMax);
      }
      parcel$$1 .writeInt(legendScheduleItem$$1 .showCancel ? 1 : 0);
      parcel$$1 .writeInt(legendScheduleItem$$1 .showBookOthers ? 1 : 0);
      // Lists: -1 for null, otherwise the size followed by each element through its own writer, so
      // two leaders give 2 and then two leader records. An empty list writes 0 and comes back
      // empty, not null. The private field is fetched by its name as a string, so the compiler
      // does not catch a rename.
      if (InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.albelix.legend.modal.LegendLeader>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "leaders") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.albelix.legend.modal.LegendLeader>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "leaders").size());
        for (com.albelix.legend.modal.LegendLeader legendLeader$$1 : InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.albelix.legend.modal.LegendLeader>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "leaders")) {
          com.albelix.legend.modal.LegendLeader$$Parcelable .write(legendLeader$$1, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      // writeString accepts null and readString gives null back, so strings need no marker.
      parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "contactMemberName"));
      // Nested objects share this identity map, so one instance referenced from several fields or
      // lists is written once and comes back as a single shared object.
      com.albelix.legend.modal.LegendActivityType$$Parcelable .write(InjectionUtil.getField(com.albelix.legend.modal.LegendActivityType.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "type"), parcel$$1, flags$$0, identityMap$$0);
      if (InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.albelix.legend.modal.LegendOffer>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "offersForTicket") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.albelix.legend.modal.LegendOffer>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "offersForTicket").size());
        for (com.albelix.legend.modal.LegendOffer legendOffer$$1 : InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.albelix.legend.modal.LegendOffer>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "offersForTicket")) {
          com.albelix.legend.modal.LegendOffer$$Parcelable .write(legendOffer$$1, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "reservationId"));
      if (InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.albelix.legend.modal.LegendFacility>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "availableFacilities") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.albelix.legend.modal.LegendFacility>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "availableFacilities").size());
        for (com.albelix.legend.modal.LegendFacility legendFacility$$1 : InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.albelix.legend.modal.LegendFacility>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "availableFacilities")) {
          com.albelix.legend.modal.LegendFacility$$Parcelable .write(legendFacility$$1, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      // Enums are stored by constant name, with a null string for null; read maps the name back
      // with Enum.valueOf.
      com.albelix.legend.modal.LegendItemStatus bookingStatus = legendScheduleItem$$1 .bookingStatus;
      parcel$$1 .writeString((bookingStatus == null)?null:bookingStatus.name());
      LegendActivityScheduleDetails.BookableItemType bookableItemType = InjectionUtil.getField(com.albelix.legend.LegendActivityScheduleDetails.BookableItemType.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "bookableItemType");
      parcel$$1 .writeString((bookableItemType == null)?null:bookableItemType.name());
      parcel$$1 .writeString(legendScheduleItem$$1 .id);
      if (InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.albelix.legend.modal.LegendOffer>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "offers") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.albelix.legend.modal.LegendOffer>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "offers").size());
        for (com.albelix.legend.modal.LegendOffer legendOffer$$3 : InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.albelix.legend.modal.LegendOffer>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "offers")) {
          com.albelix.legend.modal.LegendOffer$$Parcelable .write(legendOffer$$3, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      parcel$$1 .writeInt(legendScheduleItem$$1 .showRemoveFromWaitList ? 1 : 0);
      if (InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.albelix.legend.modal.LegendOffer>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "offersForGuest") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.albelix.legend.modal.LegendOffer>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "offersForGuest").size());
        for (com.albelix.legend.modal.LegendOffer legendOffer$$5 : InjectionUtil.getField(new InjectionUtil.GenericType<java.util.ArrayList<com.albelix.legend.modal.LegendOffer>>(), com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "offersForGuest")) {
          com.albelix.legend.modal.LegendOffer$$Parcelable .write(legendOffer$$5, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      parcel$$1 .writeInt(legendScheduleItem$$1 .waitListCount);
      parcel$$1 .writeInt(legendScheduleItem$$1 .showBookTicketed ? 1 : 0);
      // TimeZone and the Date fields go through Java serialization, which carries null without a
      // separate marker.
      parcel$$1 .writeSerializable(legendScheduleItem$$1 .timeZone);
      parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "searchIndex"));
      parcel$$1 .writeString(legendScheduleItem$$1 .resourceName);
      LegendWaitListProcessMethod waitListProcessMethod = legendScheduleItem$$1 .waitListProcessMethod;
      parcel$$1 .writeString((waitListProcessMethod == null)?null:waitListProcessMethod.name());
      // Booleans read through accessors here go back through the matching setters on read; both
      // touch the same field.
      parcel$$1 .writeInt(legendScheduleItem$$1 .isContactMember() ? 1 : 0);
      parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "priceDescription"));
      parcel$$1 .writeInt(legendScheduleItem$$1 .showAddToWaitingList ? 1 : 0);
      parcel$$1 .writeInt(legendScheduleItem$$1 .showCheckout ? 1 : 0);
      if (legendScheduleItem$$1 .ageMin == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeDouble(legendScheduleItem$$1 .ageMin);
      }
      // Nullable Integer uses the same marker as the Double fields: -1 for null, or 1 followed by
      // the value.
      if (InjectionUtil.getField(java.lang.Integer.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "ticketId") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeInt(InjectionUtil.getField(java.lang.Integer.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "ticketId"));
      }
      parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "ticketName"));
      parcel$$1 .writeInt(legendScheduleItem$$1 .showBook ? 1 : 0);
      com.albelix.legend.modal.LegendActivity$$Parcelable .write(InjectionUtil.getField(com.albelix.legend.modal.LegendActivity.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "activity"), parcel$$1, flags$$0, identityMap$$0);
      com.albelix.legend.modal.LegendFacility$$Parcelable .write(InjectionUtil.getField(com.albelix.legend.modal.LegendFacility.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "selectedFacility"), parcel$$1, flags$$0, identityMap$$0);
      parcel$$1 .writeString(legendScheduleItem$$1 .description);
      // myBookingId and bookingRef are primitive ints fetched with Integer.TYPE, so they are
      // written with no null marker.
      parcel$$1 .writeInt(InjectionUtil.getField(java.lang.Integer.TYPE, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "myBookingId"));
      com.albelix.legend.modal.ActivitySlot$$Parcelable .write(InjectionUtil.getField(com.albelix.legend.modal.ActivitySlot.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "slot"), parcel$$1, flags$$0, identityMap$$0);
      parcel$$1 .writeString(legendScheduleItem$$1 .title);
      parcel$$1 .writeInt(legendScheduleItem$$1 .showBookForMe ? 1 : 0);
      parcel$$1 .writeInt(legendScheduleItem$$1 .ticketed ? 1 : 0);
      parcel$$1 .writeInt(legendScheduleItem$$1 .showPay ? 1 : 0);
      if (legendScheduleItem$$1 .remainingWaitingListCapacity == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeInt(legendScheduleItem$$1 .remainingWaitingListCapacity);
      }
      parcel$$1 .writeInt(legendScheduleItem$$1 .showBookGuest ? 1 : 0);
      parcel$$1 .writeString(legendScheduleItem$$1 .imageURL);
      parcel$$1 .writeInt(legendScheduleItem$$1 .maximumAttendeeCapacity);
      parcel$$1 .writeSerializable(InjectionUtil.getField(java.util.Date.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "startTime"));
      if (legendScheduleItem$$1 .maximumWaitingListCapacity == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeInt(legendScheduleItem$$1 .maximumWaitingListCapacity);
      }
      parcel$$1 .writeInt(legendScheduleItem$$1 .siteAllowsSelfRegistration ? 1 : 0);
      parcel$$1 .writeInt(legendScheduleItem$$1 .allowGuestBooking ? 1 : 0);
      parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "statusDesc"));
      parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "cancelMessage"));
      parcel$$1 .writeInt(legendScheduleItem$$1 .reqPay ? 1 : 0);
      parcel$$1 .writeInt(InjectionUtil.getField(java.lang.Integer.TYPE, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "bookingRef"));
      // Written through getWaitListPos but restored directly into the public waitListPos field;
      // the value is the same.
      parcel$$1 .writeInt(legendScheduleItem$$1 .getWaitListPos());
      parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "userId"));
      parcel$$1 .writeString(legendScheduleItem$$1 .activeOrderIdentifier);
      parcel$$1 .writeInt(legendScheduleItem$$1 .showAddMore ? 1 : 0);
      if (legendScheduleItem$$1 .classRemainingAttendeeCapacity == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeInt(legendScheduleItem$$1 .classRemainingAttendeeCapacity);
      }
      com.albelix.legend.modal.Site$$Parcelable .write(InjectionUtil.getField(com.albelix.legend.modal.Site.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "site"), parcel$$1, flags$$0, identityMap$$0);
      parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "statusText"));
      parcel$$1 .writeSerializable(InjectionUtil.getField(java.util.Date.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "endTime"));
      com.albelix.legend.modal.LegendCategory$$Parcelable .write(InjectionUtil.getField(com.albelix.legend.modal.LegendCategory.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "category"), parcel$$1, flags$$0, identityMap$$0);
      // This is the last value written for a new item, and read must end on the matching facility
      // read.
      com.albelix.legend.modal.LegendFacility$$Parcelable .write(InjectionUtil.getField(com.albelix.legend.modal.LegendFacility.class, com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem$$1, "facility"), parcel$$1, flags$$0, identityMap$$0);
    }
  }

  /**
   * 0 means the content holds no file descriptors.
   */
  public int describeContents() {
    return  0;
  }

  /**
   * Returns the item given to the constructor or the one rebuilt by createFromParcel.
   */
  public com.albelix.legend.modal.LegendScheduleItem getParcel() {
    return legendScheduleItem$$0;
  }

  /**
   * Android uses CREATOR to rebuild wrappers from a Parcel, so it must stay a public static field
   * with this name.
   */
  public static final Parcelable.Creator<LegendScheduleItem$$Parcelable> CREATOR = new Parcelable.Creator<LegendScheduleItem$$Parcelable>() {


    public LegendScheduleItem$$Parcelable createFromParcel(android.os.Parcel parcel$$32) {
      // A fresh map for each parcel mirrors writeToParcel, so the keys read here match the ones
      // written there.
      return new LegendScheduleItem$$Parcelable(read(parcel$$32, new IdentityCollection()));
    }

    public LegendScheduleItem$$Parcelable[] newArray(int size) {
      return new LegendScheduleItem$$Parcelable[size];
    }

  };

  /**
   * Rebuilds an item by reading values in the order write produced them. A key already in the map
   * returns the existing instance, so a shared item comes back as one object. A key still marked
   * reserved makes it throw ParcelerRuntimeException.
   */
  public static com.albelix.legend.modal.LegendScheduleItem read(android.os.Parcel parcel$$33, IdentityCollection identityMap$$1) {
    com.albelix.legend.modal.LegendScheduleItem legendScheduleItem;

    int identity$$1 = parcel$$33 .readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((com.albelix.legend.modal.LegendScheduleItem) identityMap$$1 .get(identity$$1));
    }

    // Reserves a key and stores the empty item under it before any field is read, so the map holds
    // this instance while nested objects are being read.
    int key$$1 = identityMap$$1 .reserve();
    // The no-arg constructor fills the list fields with empty lists, but the values read below
    // overwrite them, with null where null was written, so null survives the round trip. The same
    // holds for bookingStatus: its UNKNOWN default is replaced by whatever was stored.
    legendScheduleItem = new com.albelix.legend.modal.LegendScheduleItem();
    identityMap$$1 .put(key$$1, legendScheduleItem);
    // A boolean is true only for 1; any other int reads as false.
    legendScheduleItem .didUpdateActivity  = (parcel$$33 .readInt() == 1);
    legendScheduleItem .setIsGuest((parcel$$33 .readInt() == 1));
    int int$$2 = parcel$$33 .readInt();
    // A negative marker means null and no double follows; reading a double anyway would shift
    // every later value.
    legendScheduleItem .ageMax = (int$$2 < 0) ? null : parcel$$33 .readDouble();
    legendScheduleItem .showCancel  = (parcel$$33 .readInt() == 1);
    legendScheduleItem .showBookOthers  = (parcel$$33 .readInt() == 1);
    // A negative count means a null list; otherwise exactly that many elements are read, and each
    // may be resolved from the identity map.
    int int$$3 = parcel$$33 .readInt();
    java.util.ArrayList<com.albelix.legend.modal.LegendLeader> arraylist$$0;
    if (int$$3 < 0) {
      arraylist$$0  = null;
    } else {
      arraylist$$0  = new java.util .ArrayList<com.albelix.legend.modal.LegendLeader>(int$$3);
      for (int int$$4 = 0; int$$4 < int$$3; int$$4++) {
        arraylist$$0 .add(com.albelix.legend.modal.LegendLeader$$Parcelable .read(parcel$$33, identityMap$$1));
      }
    }
    // Set by name through InjectionUtil because leaders is private, so the field names used here
    // must match those used in write.
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "leaders", arraylist$$0);
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "contactMemberName", parcel$$33 .readString());
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "type", com.albelix.legend.modal.LegendActivityType$$Parcelable .read(parcel$$33, identityMap$$1));
    int int$$5 = parcel$$33 .readInt();
    java.util.ArrayList<com.albelix.legend.modal.LegendOffer> arraylist$$1;
    if (int$$5 < 0) {
      arraylist$$1  = null;
    } else {
      arraylist$$1  = new java.util .ArrayList<com.albelix.legend.modal.LegendOffer>(int$$5);
      for (int int$$6 = 0; int$$6 < int$$5; int$$6++) {
        arraylist$$1 .add(com.albelix.legend.modal.LegendOffer$$Parcelable .read(parcel$$33, identityMap$$1));
      }
    }
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "offersForTicket", arraylist$$1);
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "reservationId", parcel$$33 .readString());
    int int$$9 = parcel$$33 .readInt();
    java.util.ArrayList<com.albelix.legend.modal.LegendFacility> arraylist$$2;
    if (int$$9 < 0) {
      arraylist$$2  = null;
    } else {
      arraylist$$2  = new java.util .ArrayList<com.albelix.legend.modal.LegendFacility>(int$$9);
      for (int int$$10 = 0; int$$10 < int$$9; int$$10++) {
        arraylist$$2 .add(com.albelix.legend.modal.LegendFacility$$Parcelable .read(parcel$$33, identityMap$$1));
      }
    }
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "availableFacilities", arraylist$$2);
    String string$$2 = parcel$$33 .readString();
    // Enum.valueOf throws IllegalArgumentException for a name that has no matching constant.
    legendScheduleItem .bookingStatus  = ((string$$2 == null)?null:Enum.valueOf(com.albelix.legend.modal.LegendItemStatus.class, string$$2));
    String string$$3 = parcel$$33 .readString();
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "bookableItemType", ((string$$3 == null)?null:Enum.valueOf(com.albelix.legend.LegendActivityScheduleDetails.BookableItemType.class, string$$3)));
    // setId, setIsGuest, setContactMember and setDescription only assign their field, so calling
    // them here is the same as a direct write.
    legendScheduleItem .setId((parcel$$33 .readString()));
    int int$$11 = parcel$$33 .readInt();
    java.util.ArrayList<com.albelix.legend.modal.LegendOffer> arraylist$$3;
    if (int$$11 < 0) {
      arraylist$$3  = null;
    } else {
      arraylist$$3  = new java.util .ArrayList<com.albelix.legend.modal.LegendOffer>(int$$11);
      for (int int$$12 = 0; int$$12 < int$$11; int$$12++) {
        arraylist$$3 .add(com.albelix.legend.modal.LegendOffer$$Parcelable .read(parcel$$33, identityMap$$1));
      }
    }
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "offers", arraylist$$3);
    legendScheduleItem .showRemoveFromWaitList  = (parcel$$33 .readInt() == 1);
    int int$$15 = parcel$$33 .readInt();
    java.util.ArrayList<com.albelix.legend.modal.LegendOffer> arraylist$$4;
    if (int$$15 < 0) {
      arraylist$$4  = null;
    } else {
      arraylist$$4  = new java.util .ArrayList<com.albelix.legend.modal.LegendOffer>(int$$15);
      for (int int$$16 = 0; int$$16 < int$$15; int$$16++) {
        arraylist$$4 .add(com.albelix.legend.modal.LegendOffer$$Parcelable .read(parcel$$33, identityMap$$1));
      }
    }
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "offersForGuest", arraylist$$4);
    legendScheduleItem .waitListCount  = (parcel$$33 .readInt());
    legendScheduleItem .showBookTicketed  = (parcel$$33 .readInt() == 1);
    // readSerializable returns a Serializable, which is cast back to the field type; a stored null
    // stays null.
    legendScheduleItem .timeZone  = ((java.util.TimeZone) parcel$$33 .readSerializable());
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "searchIndex", parcel$$33 .readString());
    legendScheduleItem .resourceName  = (parcel$$33 .readString());
    String string$$4 = parcel$$33 .readString();
    legendScheduleItem .waitListProcessMethod  = ((string$$4 == null)?null:Enum.valueOf(com.albelix.legend.modal.LegendWaitListProcessMethod.class, string$$4));
    legendScheduleItem .setContactMember((parcel$$33 .readInt() == 1));
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "priceDescription", parcel$$33 .readString());
    legendScheduleItem .showAddToWaitingList  = (parcel$$33 .readInt() == 1);
    legendScheduleItem .showCheckout  = (parcel$$33 .readInt() == 1);
    int int$$19 = parcel$$33 .readInt();
    legendScheduleItem .ageMin = ((int$$19 < 0) ? null : parcel$$33 .readDouble());
    int int$$20 = parcel$$33 .readInt();
    // A non-negative marker is followed by the int, which is boxed into the Integer ticketId.
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "ticketId", ((int$$20 < 0) ? null : parcel$$33 .readInt()));
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "ticketName", parcel$$33 .readString());
    legendScheduleItem .showBook  = (parcel$$33 .readInt() == 1);
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "activity", com.albelix.legend.modal.LegendActivity$$Parcelable .read(parcel$$33, identityMap$$1));
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "selectedFacility", com.albelix.legend.modal.LegendFacility$$Parcelable .read(parcel$$33, identityMap$$1));
    legendScheduleItem .setDescription((parcel$$33 .readString()));
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "myBookingId", parcel$$33 .readInt());
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "slot", com.albelix.legend.modal.ActivitySlot$$Parcelable .read(parcel$$33, identityMap$$1));
    legendScheduleItem .title  = (parcel$$33 .readString());
    legendScheduleItem .showBookForMe  = (parcel$$33 .readInt() == 1);
    legendScheduleItem .ticketed  = (parcel$$33 .readInt() == 1);
    legendScheduleItem .showPay  = (parcel$$33 .readInt() == 1);
    int int$$21 = parcel$$33 .readInt();
    legendScheduleItem .remainingWaitingListCapacity = ((int$$21 < 0) ? null : parcel$$33 .readInt());
    legendScheduleItem .showBookGuest  = (parcel$$33 .readInt() == 1);
    legendScheduleItem .imageURL  = (parcel$$33 .readString());
    legendScheduleItem .maximumAttendeeCapacity  = (parcel$$33 .readInt());
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "startTime", ((java.util.Date) parcel$$33 .readSerializable()));
    int int$$22 = parcel$$33 .readInt();
    legendScheduleItem .maximumWaitingListCapacity  = ((int$$22 < 0) ? null : parcel$$33 .readInt());
    legendScheduleItem .siteAllowsSelfRegistration  = (parcel$$33 .readInt() == 1);
    legendScheduleItem .allowGuestBooking  = (parcel$$33 .readInt() == 1);
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "statusDesc", parcel$$33 .readString());
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "cancelMessage", parcel$$33 .readString());
    legendScheduleItem .reqPay  = (parcel$$33 .readInt() == 1);
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "bookingRef", parcel$$33 .readInt());
    // Written through the getter but set directly here; the setter would store the same value.
    legendScheduleItem .waitListPos  = (parcel$$33 .readInt());
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "userId", parcel$$33 .readString());
    legendScheduleItem .activeOrderIdentifier  = (parcel$$33 .readString());
    legendScheduleItem .showAddMore  = (parcel$$33 .readInt() == 1);
    int int$$23 = parcel$$33 .readInt();
    legendScheduleItem .classRemainingAttendeeCapacity = ((int$$23 < 0) ? null : parcel$$33 .readInt());
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "site", com.albelix.legend.modal.Site$$Parcelable .read(parcel$$33, identityMap$$1));
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "statusText", parcel$$33 .readString());
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "endTime", ((java.util.Date) parcel$$33 .readSerializable()));
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "category", com.albelix.legend.modal.LegendCategory$$Parcelable .read(parcel$$33, identityMap$$1));
    InjectionUtil.setField(com.albelix.legend.modal.LegendScheduleItem.class, legendScheduleItem, "facility", com.albelix.legend.modal.LegendFacility$$Parcelable .read(parcel$$33, identityMap$$1));
    // Stores the finished item under the key read from the parcel, so later occurrences of that
    // key in this parcel resolve to this instance.
    identityMap$$1 .put(identity$$1, legendScheduleItem);
    return legendScheduleItem;
  }

}
