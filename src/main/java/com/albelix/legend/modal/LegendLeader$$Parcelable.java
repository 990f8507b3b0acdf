/*
 * Writes a LegendLeader into an Android Parcel and reads it back. writeToParcel and the CREATOR
 * each create a new IdentityCollection and delegate to the static write and read, which may also
 * receive a collection shared with other objects. Each record is an int identity. For an instance
 * seen for the first time, the identity is followed by the identifier and name strings, read back
 * in the same order.
 */
package com.albelix.legend.modal;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for LegendLeader. The write and read methods must handle the fields in the same
 * order: identifier, name.
 */
public class LegendLeader$$Parcelable
    implements Parcelable, ParcelWrapper<LegendLeader>
{

  /**
   * The leader wrapped here and handed out by getParcel.
   */
  private LegendLeader leader$$0;

  public static final Creator<LegendLeader$$Parcelable> CREATOR = new Creator<LegendLeader$$Parcelable>() {


    public LegendLeader$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new LegendLeader$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    public LegendLeader$$Parcelable[] newArray(int size) {
      return new LegendLeader$$Parcelable[size];
    }

  }
  ;

  public LegendLeader$$Parcelable(LegendLeader leader$$2) {
    leader$$0 = leader$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(leader$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * An instance already written into this parcel is written again only as its identity number;
   * null is identity 0.
   */
  public static void write(LegendLeader leader$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // Any value other than -1 means the leader was already written, so only its identity goes out.
    int identity$$0 = identityMap$$0 .getKey(leader$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      // The identity from put is written ahead of the fields and becomes the key read uses.
      parcel$$1 .writeInt(identityMap$$0 .put(leader$$1));
      parcel$$1 .writeString(leader$$1 .identifier);
      parcel$$1 .writeString(leader$$1 .name);
    }
  }

  public LegendLeader getParcel() {
    return leader$$0;
  }

  public static LegendLeader read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int int$$0 = parcel$$2 .readInt();
    if (identityMap$$1 .containsKey(int$$0)) {
      // The identity is reserved because its instance is still being built, so a reference to it
      // cannot be satisfied.
      if (identityMap$$1 .isReserved(int$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((LegendLeader) identityMap$$1 .get(int$$0));
    }
    // Registering the blank leader before its fields are read lets a circular reference be
    // detected during the reads.
    int identity$$1 = identityMap$$1 .reserve();
    LegendLeader leader$$4 = new LegendLeader();
    identityMap$$1 .put(identity$$1, leader$$4);
    leader$$4 .identifier = parcel$$2 .readString();
    leader$$4 .name = parcel$$2 .readString();
    // Keys the rebuilt leader by the identity from the parcel, so later repeats of that number
    // return this object.
    identityMap$$1 .put(int$$0, leader$$4);
    return leader$$4;
  }

  public int describeContents() {
    return 0;
  }

}
