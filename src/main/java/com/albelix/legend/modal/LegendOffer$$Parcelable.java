/*
 * Writes a LegendOffer into an Android Parcel and rebuilds it field by field, using Parceler's
 * IdentityCollection to give each distinct instance an integer key. The parcel carries no field
 * names, so write and read must visit the fields in the same order with the same encoding. Private
 * fields (description, price, currency, isContactMember, guestPrice, updateMemberPrice) are
 * reached reflectively through InjectionUtil, while public ones are accessed directly. An instance
 * wraps one offer: writeToParcel passes it to write with a fresh identity map, CREATOR rebuilds
 * one through read, and getParcel hands the offer back.
 */
package com.albelix.legend.modal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Currency;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LegendOffer$$Parcelable implements Parcelable, ParcelWrapper<LegendOffer> {

  /**
   * The wrapped offer, set by the constructor and returned by getParcel.
   */
  private LegendOffer legendOffer$$0;

  /**
   * Android looks up this static field to unparcel. Each createFromParcel starts a new
   * IdentityCollection, so keys from other parcels never match.
   */
  public static final Parcelable.Creator<LegendOffer$$Parcelable> CREATOR = new Parcelable.Creator<LegendOffer$$Parcelable>() {
    @Override
    public LegendOffer$$Parcelable createFromParcel(Parcel parcel) {
      return new LegendOffer$$Parcelable(LegendOffer$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public LegendOffer$$Parcelable[] newArray(int size) {
      return new LegendOffer$$Parcelable[size];
    }
  };

  public LegendOffer$$Parcelable(LegendOffer legendOffer$$2) {
    legendOffer$$0 = legendOffer$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(legendOffer$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * If this offer was already written in the current pass, only its existing key is written, and
   * the reader resolves that key back to the same object. Otherwise the key returned by put is
   * written, followed by every field.
   */
  public static void write(LegendOffer legendOffer$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(legendOffer$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(legendOffer$$1));
      parcel$$1.writeString(legendOffer$$1.birthday);
      parcel$$1.writeString(legendOffer$$1.lastName);
      // Nullable boxed values get a marker int first: -1 for null, otherwise 1 followed by the
      // value. For example, a null originalPrice writes just -1, and 12.5 writes 1 and then 12.5.
      if (legendOffer$$1.originalPrice == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeDouble(legendOffer$$1.originalPrice);
      }
      if (legendOffer$$1.isGuest == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        // Booleans travel as ints after the marker, so true is written as 1, 1 and false as 1, 0.
        parcel$$1.writeInt(legendOffer$$1.isGuest ? 1 : 0);
      }
      parcel$$1.writeString(legendOffer$$1.gender);
      if (legendOffer$$1.ageMax == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeDouble(legendOffer$$1.ageMax);
      }
      // description is private in LegendOffer, so it is fetched by field name; renaming the field
      // breaks this string.
      parcel$$1.writeString(InjectionUtil.getField(java.lang.String.class, LegendOffer.class, legendOffer$$1, "description"));
      if (legendOffer$$1.ticketTypeId == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(legendOffer$$1.ticketTypeId);
      }
      parcel$$1.writeString(legendOffer$$1.title);
      if (legendOffer$$1.guestNumber == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(legendOffer$$1.guestNumber);
      }
      if (legendOffer$$1.space == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(legendOffer$$1.space);
      }
      // isShowDetail and isHeader are primitive booleans, so each takes a single 0 or 1 int with
      // no null marker.
      parcel$$1.writeInt(legendOffer$$1.isShowDetail ? 1 : 0);
      // price and guestPrice are primitive doubles (Double.TYPE names the primitive type), written
      // without a marker.
      parcel$$1.writeDouble(InjectionUtil.getField(java.lang.Double.TYPE, LegendOffer.class, legendOffer$$1, "price"));
      // Currency goes through Java serialization rather than a code string.
      parcel$$1.writeSerializable(InjectionUtil.getField(java.util.Currency.class, LegendOffer.class, legendOffer$$1, "currency"));
      if (legendOffer$$1.isApproved == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(legendOffer$$1.isApproved ? 1 : 0);
      }
      parcel$$1.writeString(legendOffer$$1.memberId);
      parcel$$1.writeString(legendOffer$$1.identifier);
      if (legendOffer$$1.isLoggedUser == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(legendOffer$$1.isLoggedUser ? 1 : 0);
      }
      // The reflective getter runs twice, once for the null test and once to unbox the value that
      // is written.
      if (InjectionUtil.getField(java.lang.Boolean.class, LegendOffer.class, legendOffer$$1, "isContactMember") == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt( InjectionUtil.getField(java.lang.Boolean.class, LegendOffer.class, legendOffer$$1, "isContactMember")  ? 1 : 0);
      }
      parcel$$1.writeString(legendOffer$$1.userName);
      parcel$$1.writeString(legendOffer$$1.firstName);
      if (legendOffer$$1.ageMin == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeDouble(legendOffer$$1.ageMin);
      }
      parcel$$1.writeDouble(InjectionUtil.getField(java.lang.Double.TYPE, LegendOffer.class, legendOffer$$1, "guestPrice"));
      parcel$$1.writeInt(legendOffer$$1.isHeader ? 1 : 0);
      parcel$$1.writeString(legendOffer$$1.name);
      if (InjectionUtil.getField(java.lang.Boolean.class, LegendOffer.class, legendOffer$$1, "updateMemberPrice") == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt( InjectionUtil.getField(java.lang.Boolean.class, LegendOffer.class, legendOffer$$1, "updateMemberPrice")  ? 1 : 0);
      }
      // status is the last value; a field written here must be read at the same position in read,
      // or every later value shifts.
      parcel$$1.writeString(legendOffer$$1.status);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public LegendOffer getParcel() {
    return legendOffer$$0;
  }

  /**
   * Reads the key first. A known key returns the instance already built, unless that key is still
   * only reserved, which means the object is mid-construction and read throws
   * ParcelerRuntimeException. A new key gets a reserved slot, an empty offer from the no-argument
   * constructor, and fields filled in write's order.
   */
  public static LegendOffer read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (LegendOffer) identityMap$$1.get(identity$$1);
    } else {
      int key$$0 = identityMap$$1.reserve();
      LegendOffer legendOffer$$3 = new LegendOffer();
      identityMap$$1.put(key$$0, legendOffer$$3);
      legendOffer$$3.birthday = parcel$$2.readString();
      legendOffer$$3.lastName = parcel$$2.readString();
      // The ternary reads the marker first, and readDouble consumes a value only when the marker
      // is not negative. With -1 the field stays null, and the next readInt is the isGuest marker.
      java.lang.Double originalPrice$$0 = parcel$$2.readInt() < 0 ? null : parcel$$2.readDouble();
      legendOffer$$3.originalPrice = originalPrice$$0;
      // After a non-negative marker, only the value 1 decodes as true; any other int gives false.
      java.lang.Boolean isGuest$$0 = parcel$$2.readInt() < 0 ? null : parcel$$2.readInt() == 1;
      legendOffer$$3.isGuest = isGuest$$0;
      legendOffer$$3.gender = parcel$$2.readString();
      java.lang.Double ageMax$$0 = parcel$$2.readInt() < 0 ? null : parcel$$2.readDouble();
      legendOffer$$3.ageMax = ageMax$$0;
      InjectionUtil.setField(LegendOffer.class, legendOffer$$3, "description", parcel$$2.readString());
      java.lang.Integer ticketTypeId$$0 = parcel$$2.readInt() < 0 ? null : parcel$$2.readInt();
      legendOffer$$3.ticketTypeId = ticketTypeId$$0;
      legendOffer$$3.title = parcel$$2.readString();
      java.lang.Integer guestNumber$$0 = parcel$$2.readInt() < 0 ? null : parcel$$2.readInt();
      legendOffer$$3.guestNumber = guestNumber$$0;
      java.lang.Integer space$$0 = parcel$$2.readInt() < 0 ? null : parcel$$2.readInt();
      legendOffer$$3.space = space$$0;
      // Primitive flag with no marker, so exactly one int is consumed.
      legendOffer$$3.isShowDetail = parcel$$2.readInt() == 1;
      InjectionUtil.setField(LegendOffer.class, legendOffer$$3, "price", parcel$$2.readDouble());
      // readSerializable returns Object, so the result is cast to Currency before it is injected.
      InjectionUtil.setField(LegendOffer.class, legendOffer$$3, "currency", (java.util.Currency)parcel$$2.readSerializable());
      java.lang.Boolean isApproved$$0 = parcel$$2.readInt() < 0 ? null : parcel$$2.readInt() == 1;
      legendOffer$$3.isApproved = isApproved$$0;
      legendOffer$$3.memberId = parcel$$2.readString();
      legendOffer$$3.identifier = parcel$$2.readString();
      java.lang.Boolean isLoggedUser$$0 = parcel$$2.readInt() < 0 ? null : parcel$$2.readInt() == 1;
      legendOffer$$3.isLoggedUser = isLoggedUser$$0;
      java.lang.Boolean isContactMember$$0 = parcel$$2.readInt() < 0 ? null
      : parcel$$2.readInt() == 1;
      InjectionUtil.setField(LegendOffer.class, legendOffer$$3, "isContactMember", isContactMember$$0);
      legendOffer$$3.userName = parcel$$2.readString();
      legendOffer$$3.firstName = parcel$$2.readString();
      java.lang.Double ageMin$$0 = parcel$$2.readInt() < 0 ? null : parcel$$2.readDouble();
      legendOffer$$3.ageMin = ageMin$$0;
      InjectionUtil.setField(LegendOffer.class, legendOffer$$3, "guestPrice", parcel$$2.readDouble());
      legendOffer$$3.isHeader = parcel$$2.readInt() == 1;
      legendOffer$$3.name = parcel$$2.readString();
      java.lang.Boolean updateMemberPrice$$0 = parcel$$2.readInt() < 0 ? null
      : parcel$$2.readInt() == 1;
      InjectionUtil.setField(LegendOffer.class, legendOffer$$3, "updateMemberPrice", updateMemberPrice$$0);
      legendOffer$$3.status = parcel$$2.readString();
      // Registering under the key from the parcel lets later references to that key in the same
      // parcel resolve to this object.
      identityMap$$1.put(identity$$1, legendOffer$$3);
      return legendOffer$$3;
    }
  }
}
