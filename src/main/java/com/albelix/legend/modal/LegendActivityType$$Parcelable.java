/*
 * Carries a LegendActivityType across an Android Parcel. writeToParcel and the CREATOR each start
 * a new IdentityCollection and pass control to the static write and read methods. Because those
 * methods take the collection as a parameter, a caller serialising several objects can share one
 * collection between them. write emits an int identity and then, for an instance not written
 * before, the identifier and name strings. read consumes the int first and, only for an identity
 * it has not seen, the two strings in that same order.
 */
package com.albelix.legend.modal;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for LegendActivityType. The write and read methods must handle the fields in the same
 * order: identifier, name.
 */
public class LegendActivityType$$Parcelable
    implements Parcelable, ParcelWrapper<LegendActivityType>
{

  /**
   * The wrapped instance; getParcel returns it, whether it was passed to the constructor or
   * rebuilt by createFromParcel.
   */
  private LegendActivityType activityType$$0;

  public static final Creator<LegendActivityType$$Parcelable> CREATOR = new Creator<LegendActivityType$$Parcelable>() {


    public LegendActivityType$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new LegendActivityType$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    public LegendActivityType$$Parcelable[] newArray(int size) {
      return new LegendActivityType$$Parcelable[size];
    }

  }
  ;

  public LegendActivityType$$Parcelable(LegendActivityType activityType$$2) {
    activityType$$0 = activityType$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(activityType$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * An instance already written into this parcel is written again only as its identity number;
   * null is identity 0.
   */
  public static void write(LegendActivityType activityType$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an instance this collection has not recorded, so any other value means
    // only the back-reference number is written.
    int identity$$0 = identityMap$$0 .getKey(activityType$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      // put assigns a new identity and returns it. That number goes ahead of the fields so read
      // can register the rebuilt instance under the same key.
      parcel$$1 .writeInt(identityMap$$0 .put(activityType$$1));
      parcel$$1 .writeString(activityType$$1 .identifier);
      parcel$$1 .writeString(activityType$$1 .name);
    }
  }

  public LegendActivityType getParcel() {
    return activityType$$0;
  }

  public static LegendActivityType read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int int$$0 = parcel$$2 .readInt();
    if (identityMap$$1 .containsKey(int$$0)) {
      // A reserved identity belongs to an instance whose fields are still being read, so a
      // reference back to it cannot yet be resolved.
      if (identityMap$$1 .isReserved(int$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((LegendActivityType) identityMap$$1 .get(int$$0));
    }
    // The empty instance is registered under a reserved identity before its fields are read, so a
    // nested reference to it during those reads is detected.
    int identity$$1 = identityMap$$1 .reserve();
    LegendActivityType activityType$$4 = new LegendActivityType();
    identityMap$$1 .put(identity$$1, activityType$$4);
    activityType$$4 .identifier = parcel$$2 .readString();
    activityType$$4 .name = parcel$$2 .readString();
    // Also registers the instance under the identity read from the parcel, so later occurrences of
    // that number resolve to this same object.
    identityMap$$1 .put(int$$0, activityType$$4);
    return activityType$$4;
  }

  public int describeContents() {
    return 0;
  }

}
