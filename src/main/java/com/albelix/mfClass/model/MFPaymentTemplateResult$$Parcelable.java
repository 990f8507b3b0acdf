/*
 * Carries an MFPaymentTemplateResult through an Android Parcel as six strings in a fixed order:
 * regex, failureTitle, successTitle, type, successMessage, failureMessage. read must consume them
 * in that same order. An int identity key comes first, so a result already written in the same
 * pass is stored as its key alone and restored as the same object. This wrapper is also called
 * directly by the payment template wrapper with its shared map.
 */
package com.albelix.mfClass.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MFPaymentTemplateResult$$Parcelable
    implements Parcelable, ParcelWrapper<MFPaymentTemplateResult>
{

  private MFPaymentTemplateResult result$$0;

  public static final Creator<MFPaymentTemplateResult$$Parcelable> CREATOR = new Creator<MFPaymentTemplateResult$$Parcelable>() {


    public MFPaymentTemplateResult$$Parcelable createFromParcel(Parcel parcel$$1) {
      return new MFPaymentTemplateResult$$Parcelable(read(parcel$$1, new IdentityCollection()));
    }

    public MFPaymentTemplateResult$$Parcelable[] newArray(int size) {
      return new MFPaymentTemplateResult$$Parcelable[size] ;
    }

  }
  ;

  public MFPaymentTemplateResult$$Parcelable(MFPaymentTemplateResult result$$2) {
    result$$0 = result$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(result$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(MFPaymentTemplateResult result$$1, Parcel parcel$$0, int flags$$0, IdentityCollection identityMap$$0) {
    // A key other than -1 means this result was already written in the current pass, so only the
    // key is emitted.
    int identity$$0 = identityMap$$0 .getKey(result$$1);
    if (identity$$0 != -1) {
      parcel$$0 .writeInt(identity$$0);
    } else {
      parcel$$0 .writeInt(identityMap$$0 .put(result$$1));
      // writeString handles null, so absent strings survive the round trip as null.
      parcel$$0 .writeString(result$$1 .regex);
      parcel$$0 .writeString(result$$1 .failureTitle);
      parcel$$0 .writeString(result$$1 .successTitle);
      parcel$$0 .writeString(result$$1 .type);
      parcel$$0 .writeString(result$$1 .successMessage);
      parcel$$0 .writeString(result$$1 .failureMessage);
    }
  }

  public MFPaymentTemplateResult getParcel() {
    return result$$0;
  }

  /**
   * A known key returns the stored instance; a reserved key means a loop and raises
   * ParcelerRuntimeException.
   */
  public static MFPaymentTemplateResult read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
    int int$$0 = parcel$$1 .readInt();
    if (identityMap$$1 .containsKey(int$$0)) {
      if (identityMap$$1 .isReserved(int$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((MFPaymentTemplateResult) identityMap$$1 .get(int$$0));
    }
    // The empty result is reserved and stored before its fields are read, so a self-reference
    // during reading is detected.
    int identity$$1 = identityMap$$1 .reserve();
    MFPaymentTemplateResult result$$3 = new MFPaymentTemplateResult();
    identityMap$$1 .put(identity$$1, result$$3);
    result$$3 .regex = parcel$$1 .readString();
    result$$3 .failureTitle = parcel$$1 .readString();
    result$$3 .successTitle = parcel$$1 .readString();
    result$$3 .type = parcel$$1 .readString();
    result$$3 .successMessage = parcel$$1 .readString();
    result$$3 .failureMessage = parcel$$1 .readString();
    // Registering under the parcel's key lets later back-references in the same parcel resolve to
    // this instance.
    identityMap$$1 .put(int$$0, result$$3);
    return result$$3;
  }

  public int describeContents() {
    return  0;
  }

}
