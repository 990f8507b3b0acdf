/*
 * Lets Android carry an ActivitySlot in a Parcel and rebuild it on the way back. write and read
 * share one IdentityCollection per parcel, so an instance met twice is stored once and is read
 * back as the same object. createFromParcel starts a fresh collection, so identity numbers never
 * span parcels.
 */
package com.albelix.legend.modal;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for ActivitySlot. The write and read methods must handle the fields in the same
 * order: id.
 */
public class ActivitySlot$$Parcelable
    implements Parcelable, ParcelWrapper<ActivitySlot>
{

  private ActivitySlot slot$$0;

  /**
   * Android looks up this static field by name to rebuild the wrapper from a parcel.
   */
  public static final Creator<ActivitySlot$$Parcelable> CREATOR = new Creator<ActivitySlot$$Parcelable>() {


    public ActivitySlot$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new ActivitySlot$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    public ActivitySlot$$Parcelable[] newArray(int size) {
      return new ActivitySlot$$Parcelable[size];
    }

  }
  ;

  public ActivitySlot$$Parcelable(ActivitySlot slot$$2) {
    slot$$0 = slot$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A fresh collection per call means identities restart for each top-level write.
    write(slot$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * An instance already written into this parcel is written again only as its identity number;
   * null is identity 0.
   */
  public static void write(ActivitySlot slot$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0 .getKey(slot$$1);
    // getKey gives -1 when this instance has not yet been written into this parcel.
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      // put assigns the next identity, and that number is written before the fields so that read
      // can register the object under it.
      parcel$$1 .writeInt(identityMap$$0 .put(slot$$1));
      parcel$$1 .writeString(slot$$1 .id);
    }
  }

  public ActivitySlot getParcel() {
    return slot$$0;
  }

  public static ActivitySlot read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int int$$0 = parcel$$2 .readInt();
    // A number already seen is a back reference. If that number is still reserved, its object is
    // only partly built, so reading stops with an exception.
    if (identityMap$$1 .containsKey(int$$0)) {
      if (identityMap$$1 .isReserved(int$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((ActivitySlot) identityMap$$1 .get(int$$0));
    }
    int identity$$1 = identityMap$$1 .reserve();
    ActivitySlot slot$$4 = new ActivitySlot();
    identityMap$$1 .put(identity$$1, slot$$4);
    slot$$4 .id = parcel$$2 .readString();
    // Also stored under the number taken from the parcel, so later back references to that number
    // return this same object.
    identityMap$$1 .put(int$$0, slot$$4);
    return slot$$4;
  }

  /**
   * 0 because the parcel carries no file descriptors.
   */
  public int describeContents() {
    return 0;
  }

}
