/*
 * Moves a LegendCategory through an Android Parcel. The CREATOR and writeToParcel each open a new
 * IdentityCollection and delegate to the static read and write. A caller can also pass its own
 * collection so that several objects share identity numbers. Each record starts with an int
 * identity. Only the first occurrence of an instance is followed by its identifier and name
 * strings, and read must consume them in the same order.
 */
package com.albelix.legend.modal;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for LegendCategory. The write and read methods must handle the fields in the same
 * order: identifier, name.
 */
public class LegendCategory$$Parcelable
    implements Parcelable, ParcelWrapper<LegendCategory>
{

  /**
   * The category held by this wrapper and returned by getParcel.
   */
  private LegendCategory category$$0;

  public static final Creator<LegendCategory$$Parcelable> CREATOR = new Creator<LegendCategory$$Parcelable>() {


    public LegendCategory$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new LegendCategory$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    public LegendCategory$$Parcelable[] newArray(int size) {
      return new LegendCategory$$Parcelable[size];
    }

  }
  ;

  public LegendCategory$$Parcelable(LegendCategory category$$2) {
    category$$0 = category$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(category$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * An instance already written into this parcel is written again only as its identity number;
   * null is identity 0.
   */
  public static void write(LegendCategory category$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // A result other than -1 means this instance was already written with this collection.
    int identity$$0 = identityMap$$0 .getKey(category$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      // The identity returned by put is written first; read uses it as the key for the instance it
      // rebuilds.
      parcel$$1 .writeInt(identityMap$$0 .put(category$$1));
      parcel$$1 .writeString(category$$1 .identifier);
      parcel$$1 .writeString(category$$1 .name);
    }
  }

  public LegendCategory getParcel() {
    return category$$0;
  }

  public static LegendCategory read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int int$$0 = parcel$$2 .readInt();
    if (identityMap$$1 .containsKey(int$$0)) {
      // The identity is known but its instance is still being filled in, so it cannot be returned
      // yet.
      if (identityMap$$1 .isReserved(int$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((LegendCategory) identityMap$$1 .get(int$$0));
    }
    // Reserving and storing the empty object before reading its fields lets a reference back to it
    // during those reads be detected.
    int identity$$1 = identityMap$$1 .reserve();
    LegendCategory category$$4 = new LegendCategory();
    identityMap$$1 .put(identity$$1, category$$4);
    category$$4 .identifier = parcel$$2 .readString();
    category$$4 .name = parcel$$2 .readString();
    // Maps the identity from the stream to the new instance, so a repeated identity in the same
    // read returns this object.
    identityMap$$1 .put(int$$0, category$$4);
    return category$$4;
  }

  public int describeContents() {
    return 0;
  }

}
