/*
 * Carries an MFPaymentTemplate through an Android Parcel, nested web module and result list
 * included. write emits a shared-identity key and then every field in a fixed order, and read
 * consumes them in exactly that order. Any change to one side must be mirrored in the other.
 * Nullable values are encoded with a marker: -1 means null, otherwise a flag or a size follows.
 * Nested objects go through their own wrappers with the same IdentityCollection, so an instance
 * that appears twice is written once and restored as one shared object.
 */
package com.albelix.mfClass.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.module.WebModule$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MFPaymentTemplate$$Parcelable
    implements Parcelable, ParcelWrapper<MFPaymentTemplate>
{

  private MFPaymentTemplate template$$0;

  public static final Creator<MFPaymentTemplate$$Parcelable> CREATOR = new Creator<MFPaymentTemplate$$Parcelable>() {


    public MFPaymentTemplate$$Parcelable createFromParcel(Parcel parcel$$1) {
      return new MFPaymentTemplate$$Parcelable(read(parcel$$1, new IdentityCollection()));
    }

    public MFPaymentTemplate$$Parcelable[] newArray(int size) {
      return new MFPaymentTemplate$$Parcelable[size] ;
    }

  }
  ;

  public MFPaymentTemplate$$Parcelable(MFPaymentTemplate template$$2) {
    template$$0 = template$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(template$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(MFPaymentTemplate template$$1, Parcel parcel$$0, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0 .getKey(template$$1);
    if (identity$$0 != -1) {
      parcel$$0 .writeInt(identity$$0);
    } else {
      parcel$$0 .writeInt(identityMap$$0 .put(template$$1));
      // The Boolean takes one or two ints: -1 alone for null, or 1 followed by 1 or 0. A value of
      // true is written as 1, 1.
      if (template$$1 .shouldCallUpdateTransactionAPI == null) {
        parcel$$0 .writeInt(-1);
      } else {
        parcel$$0 .writeInt(1);
        parcel$$0 .writeInt(template$$1 .shouldCallUpdateTransactionAPI ?1 : 0);
      }
      parcel$$0 .writeString(template$$1 .cancelButton);
      // A list is written as its size followed by its elements, or as -1 for null. For example,
      // ["ok","done"] gives 2, "ok", "done", and an empty list gives just 0.
      if (template$$1 .success == null) {
        parcel$$0 .writeInt(-1);
      } else {
        parcel$$0 .writeInt(template$$1 .success.size());
        for (String string$$4 : template$$1 .success) {
          parcel$$0 .writeString(string$$4);
        }
      }
      if (template$$1 .failure == null) {
        parcel$$0 .writeInt(-1);
      } else {
        parcel$$0 .writeInt(template$$1 .failure.size());
        for (String string$$5 : template$$1 .failure) {
          parcel$$0 .writeString(string$$5);
        }
      }
      parcel$$0 .writeString(template$$1 .ssoTemplateString);
      // The web module is written through its own wrapper at this exact position, sharing
      // identityMap so repeated instances become back-references.
      WebModule$$Parcelable.write(template$$1 .webModule, parcel$$0, flags$$0, identityMap$$0);
      parcel$$0 .writeString(template$$1 .paymentMetaString);
      parcel$$0 .writeString(template$$1 .proceedButton);
      parcel$$0 .writeString(template$$1 .paymentTemplateString);
      if (template$$1 .paymentExpressions == null) {
        parcel$$0 .writeInt(-1);
      } else {
        parcel$$0 .writeInt(template$$1 .paymentExpressions.size());
        // Each result goes through its wrapper with the shared map, so the same result object
        // listed twice is stored once and read back as one instance.
        for (MFPaymentTemplateResult mFPaymentTemplateResult$$1 : template$$1 .paymentExpressions) {
          MFPaymentTemplateResult$$Parcelable.write(mFPaymentTemplateResult$$1, parcel$$0, flags$$0, identityMap$$0);
        }
      }
    }
  }

  public MFPaymentTemplate getParcel() {
    return template$$0;
  }

  /**
   * Returns the stored instance for a known key and fails on a reserved key, which marks an
   * instance still under construction.
   */
  public static MFPaymentTemplate read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
    int int$$0 = parcel$$1 .readInt();
    if (identityMap$$1 .containsKey(int$$0)) {
      if (identityMap$$1 .isReserved(int$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((MFPaymentTemplate) identityMap$$1 .get(int$$0));
    }
    int identity$$1 = identityMap$$1 .reserve();
    // The defaults from the no-argument constructor are overwritten. A list written as -1 comes
    // back null, not as the empty list the constructor creates.
    MFPaymentTemplate template$$3 = new MFPaymentTemplate();
    identityMap$$1 .put(identity$$1, template$$3);
    int int$$1 = parcel$$1 .readInt();
    // A negative marker yields null without reading a second int, matching the single -1 that
    // write emits for null.
    template$$3 .shouldCallUpdateTransactionAPI = ((int$$1 < 0)?null:(parcel$$1 .readInt() == 1));
    template$$3 .cancelButton = parcel$$1 .readString();
    int int$$2 = parcel$$1 .readInt();
    ArrayList<String> list$$0;
    if (int$$2 < 0) {
      list$$0 = null;
    } else {
      // The size read from the parcel is used as the initial capacity, and the loop reads exactly
      // that many strings.
      list$$0 = new ArrayList<String>(int$$2);
      for (int int$$3 = 0; (int$$3 <int$$2); int$$3 ++) {
        String string$$6 = parcel$$1 .readString();
        list$$0 .add(string$$6);
      }
    }
    template$$3 .success = list$$0;
    int int$$4 = parcel$$1 .readInt();
    ArrayList<String> list$$1;
    if (int$$4 < 0) {
      list$$1 = null;
    } else {
      list$$1 = new ArrayList<String>(int$$4);
      for (int int$$5 = 0; (int$$5 <int$$4); int$$5 ++) {
        String string$$7 = parcel$$1 .readString();
        list$$1 .add(string$$7);
      }
    }
    template$$3 .failure = list$$1;
    template$$3 .ssoTemplateString = parcel$$1 .readString();
    // Must sit between ssoTemplateString and paymentMetaString, the same slot write uses, or every
    // later field reads misaligned data.
    template$$3 .webModule = WebModule$$Parcelable.read(parcel$$1, identityMap$$1);
    template$$3 .paymentMetaString = parcel$$1 .readString();
    template$$3 .proceedButton = parcel$$1 .readString();
    template$$3 .paymentTemplateString = parcel$$1 .readString();
    int int$$6 = parcel$$1 .readInt();
    ArrayList<MFPaymentTemplateResult> list$$2;
    if (int$$6 < 0) {
      list$$2 = null;
    } else {
      list$$2 = new ArrayList<MFPaymentTemplateResult>(int$$6);
      for (int int$$7 = 0; (int$$7 <int$$6); int$$7 ++) {
        MFPaymentTemplateResult mFPaymentTemplateResult$$2 = MFPaymentTemplateResult$$Parcelable.read(parcel$$1, identityMap$$1);
        list$$2 .add(mFPaymentTemplateResult$$2);
      }
    }
    template$$3 .paymentExpressions = list$$2;
    // Registers the finished instance under its parcel key so later back-references in this parcel
    // resolve to it.
    identityMap$$1 .put(int$$0, template$$3);
    return template$$3;
  }

  public int describeContents() {
    return  0;
  }

}
