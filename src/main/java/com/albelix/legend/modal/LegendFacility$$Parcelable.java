/*
 * Serialises a LegendFacility into an Android Parcel and rebuilds it. writeToParcel and the
 * CREATOR each start a new IdentityCollection and call the static write and read. Those methods
 * can also be handed a shared collection. The stream holds an int identity, then for a first
 * occurrence the identifier and name strings and an int for isAvailable. read must consume these
 * in exactly that order.
 */
package com.albelix.legend.modal;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for LegendFacility. The write and read methods must handle the fields in the same
 * order: identifier, name, isAvailable.
 */
public class LegendFacility$$Parcelable
    implements Parcelable, ParcelWrapper<LegendFacility>
{

  /**
   * The facility this wrapper holds; getParcel returns it.
   */
  private LegendFacility facility$$0;

  public static final Creator<LegendFacility$$Parcelable> CREATOR = new Creator<LegendFacility$$Parcelable>() {


    public LegendFacility$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new LegendFacility$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    public LegendFacility$$Parcelable[] newArray(int size) {
      return new LegendFacility$$Parcelable[size];
    }

  }
  ;

  public LegendFacility$$Parcelable(LegendFacility facility$$2) {
    facility$$0 = facility$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(facility$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * An instance already written into this parcel is written again only as its identity number;
   * null is identity 0.
   */
  public static void write(LegendFacility facility$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // -1 from getKey means this collection has not yet written the instance.
    int identity$$0 = identityMap$$0 .getKey(facility$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      // put records the instance and returns its new identity, which precedes the fields so read
      // can key the rebuilt object by it.
      parcel$$1 .writeInt(identityMap$$0 .put(facility$$1));
      parcel$$1 .writeString(facility$$1 .identifier);
      parcel$$1 .writeString(facility$$1 .name);
      // isAvailable is encoded as 1 for true and 0 for false.
      parcel$$1 .writeInt(facility$$1 .isAvailable ? 1 : 0);
    }
  }

  public LegendFacility getParcel() {
    return facility$$0;
  }

  public static LegendFacility read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int int$$0 = parcel$$2 .readInt();
    if (identityMap$$1 .containsKey(int$$0)) {
      // A reserved identity marks an instance whose fields are still being read, so it is not
      // available to return.
      if (identityMap$$1 .isReserved(int$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((LegendFacility) identityMap$$1 .get(int$$0));
    }
    // The empty facility is registered under a reserved identity before its fields are read, which
    // is how a loop back to it is detected.
    int identity$$1 = identityMap$$1 .reserve();
    LegendFacility facility$$4 = new LegendFacility();
    identityMap$$1 .put(identity$$1, facility$$4);
    facility$$4 .identifier = parcel$$2 .readString();
    facility$$4 .name = parcel$$2 .readString();
    // Only the value 1 reads back as true; any other int gives false.
    facility$$4 .isAvailable = (parcel$$2 .readInt() == 1);
    // Also stores the instance under the identity taken from the stream, so repeated identities
    // resolve to this object.
    identityMap$$1 .put(int$$0, facility$$4);
    return facility$$4;
  }

  public int describeContents() {
    return 0;
  }

}
