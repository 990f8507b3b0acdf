/*
 * Lets an MFScheduleItem cross an Android Parcel. write records an identity number and, for an
 * item seen for the first time, its json text, then a presence flag for isDetailsAvailable and the
 * value itself; read consumes these in exactly that order. IdentityCollection keys each instance,
 * so an item met twice in one pass is written once and read back as the same object. CREATOR gives
 * each read a fresh collection, so identity numbers never carry over between parcels.
 */
package com.albelix.mfClass.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for MFScheduleItem. The item is written as the JSON text it was read from
 * (json) plus isDetailsAvailable, which the list sets after parsing; read parses the text again.
 */
public class MFScheduleItem$$Parcelable
    implements Parcelable, ParcelWrapper<MFScheduleItem>
{

  private MFScheduleItem mfScheduleItem$$0;

  public static final Creator<MFScheduleItem$$Parcelable> CREATOR = new Creator<MFScheduleItem$$Parcelable>() {


    public MFScheduleItem$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new MFScheduleItem$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    public MFScheduleItem$$Parcelable[] newArray(int size) {
      return new MFScheduleItem$$Parcelable[size] ;
    }

  }
  ;

  public MFScheduleItem$$Parcelable(MFScheduleItem mfScheduleItem$$2) {
    mfScheduleItem$$0 = mfScheduleItem$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(mfScheduleItem$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(MFScheduleItem mfScheduleItem$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey returns -1 for an item not yet seen in this pass. For an item already seen, only its
    // number is written, and read returns the earlier instance.
    int identity$$0 = identityMap$$0 .getKey(mfScheduleItem$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(mfScheduleItem$$1));
      parcel$$1 .writeString(mfScheduleItem$$1 .json);
      // Parcel has no nullable boolean, so -1 marks null and 1 announces a following 0 or 1. read
      // checks for a negative value before reading that second int.
      if (mfScheduleItem$$1 .isDetailsAvailable == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeInt(mfScheduleItem$$1 .isDetailsAvailable ? 1 : 0);
      }
    }
  }

  public MFScheduleItem getParcel() {
    return mfScheduleItem$$0;
  }

  public static MFScheduleItem read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int int$$0 = parcel$$3 .readInt();
    if (identityMap$$1 .containsKey(int$$0)) {
      if (identityMap$$1 .isReserved(int$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((MFScheduleItem) identityMap$$1 .get(int$$0));
    }
    // The slot is reserved before the body is parsed. A reference back to this item during
    // construction is then caught by isReserved as a loop instead of recursing.
    int identity$$1 = identityMap$$1 .reserve();
    MFScheduleItem mfScheduleItem$$3 = new MFScheduleItem();
    identityMap$$1 .put(identity$$1, mfScheduleItem$$3);
    String json$$0 = parcel$$3 .readString();
    try {
      if (json$$0 != null) {
        // readIO repeats the full parse, so every field except isDetailsAvailable is rebuilt from
        // the text. An item whose json was null comes back with constructor defaults only.
        mfScheduleItem$$3 .readIO(new JSONObject(json$$0));
      }
    } catch (Exception e) {
      throw new ParcelerRuntimeException("MFScheduleItem could not be read back from its JSON", e);
    }
    int int$$1 = parcel$$3 .readInt();
    // This assignment comes after readIO because readIO never sets the field. The parcelled value,
    // including null, must replace the default of true.
    mfScheduleItem$$3 .isDetailsAvailable = int$$1 < 0 ? null : parcel$$3 .readInt() == 1;
    // Registers the item under the number read from the parcel, so later back-references in the
    // same pass resolve to this instance.
    identityMap$$1 .put(int$$0, mfScheduleItem$$3);
    return mfScheduleItem$$3;
  }

  public int describeContents() {
    return  0;
  }

}
