/*
 * Lets Android carry a LegendActivity, with its identifier and name, in a Parcel. write and read
 * share an IdentityCollection for one parcel: the first sighting of an instance writes a new
 * identity number followed by its fields, and each later sighting writes only the number. read
 * mirrors this by returning the object already built for a known number, so shared references stay
 * shared after the round trip.
 */
package com.albelix.legend.modal;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for LegendActivity. The write and read methods must handle the fields in the same
 * order: identifier, name.
 */
public class LegendActivity$$Parcelable
    implements Parcelable, ParcelWrapper<LegendActivity>
{

  private LegendActivity activity$$0;

  /**
   * Android requires this static field to rebuild the wrapper; each call starts its own identity
   * collection.
   */
  public static final Creator<LegendActivity$$Parcelable> CREATOR = new Creator<LegendActivity$$Parcelable>() {


    public LegendActivity$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new LegendActivity$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    public LegendActivity$$Parcelable[] newArray(int size) {
      return new LegendActivity$$Parcelable[size];
    }

  }
  ;

  public LegendActivity$$Parcelable(LegendActivity activity$$2) {
    activity$$0 = activity$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(activity$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * An instance already written into this parcel is written again only as its identity number;
   * null is identity 0.
   */
  public static void write(LegendActivity activity$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0 .getKey(activity$$1);
    // -1 from getKey means the instance is new to this parcel.
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      // The identity comes first so that read can tell a new object from a back reference before
      // any field.
      parcel$$1 .writeInt(identityMap$$0 .put(activity$$1));
      // identifier is written before name, and read takes them in that order; if either order
      // changes, the two values swap.
      parcel$$1 .writeString(activity$$1 .identifier);
      parcel$$1 .writeString(activity$$1 .name);
    }
  }

  public LegendActivity getParcel() {
    return activity$$0;
  }

  public static LegendActivity read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int int$$0 = parcel$$2 .readInt();
    // A known number returns the object already rebuilt; a reserved one means that object is still
    // being read and throws.
    if (identityMap$$1 .containsKey(int$$0)) {
      if (identityMap$$1 .isReserved(int$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((LegendActivity) identityMap$$1 .get(int$$0));
    }
    // A fresh identity is reserved and mapped to the empty object before any field is read.
    int identity$$1 = identityMap$$1 .reserve();
    LegendActivity activity$$4 = new LegendActivity();
    identityMap$$1 .put(identity$$1, activity$$4);
    activity$$4 .identifier = parcel$$2 .readString();
    activity$$4 .name = parcel$$2 .readString();
    // Registered again under the parcel's own number, which later back references in the same
    // parcel use.
    identityMap$$1 .put(int$$0, activity$$4);
    return activity$$4;
  }

  /**
   * 0 because no file descriptors are written.
   */
  public int describeContents() {
    return 0;
  }

}
