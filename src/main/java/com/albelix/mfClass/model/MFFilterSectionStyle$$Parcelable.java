/*
 * Carries an MFFilterSectionStyle through an Android Parcel by writing its fields directly. write
 * and read must handle fields in the same fixed order: padding, spacing, colorMode, type, ratio.
 * The IdentityCollection maps each instance to an int key. An instance already seen in one pass is
 * written as its key alone and comes back on read as the same object.
 */
package com.albelix.mfClass.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.shopFront.modal.TagStyle;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MFFilterSectionStyle$$Parcelable
    implements Parcelable, ParcelWrapper<MFFilterSectionStyle>
{

  private MFFilterSectionStyle style$$0;

  public static final Creator<MFFilterSectionStyle$$Parcelable> CREATOR = new Creator<MFFilterSectionStyle$$Parcelable>() {


    public MFFilterSectionStyle$$Parcelable createFromParcel(Parcel parcel$$1) {
      // A new IdentityCollection for each top-level read means back-references resolve only within
      // one parcel.
      return new MFFilterSectionStyle$$Parcelable(read(parcel$$1, new IdentityCollection()));
    }

    public MFFilterSectionStyle$$Parcelable[] newArray(int size) {
      return new MFFilterSectionStyle$$Parcelable[size];
    }

  }
  ;

  public MFFilterSectionStyle$$Parcelable(MFFilterSectionStyle style$$2) {
    style$$0 = style$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(style$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(MFFilterSectionStyle style$$1, Parcel parcel$$0, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey returns -1 for an instance not yet written; otherwise only its existing key goes out.
    int identity$$0 = identityMap$$0 .getKey(style$$1);
    if (identity$$0 != -1) {
      parcel$$0 .writeInt(identity$$0);
    } else {
      parcel$$0 .writeInt(identityMap$$0 .put(style$$1));
      parcel$$0 .writeInt(style$$1 .padding);
      parcel$$0 .writeInt(style$$1 .spacing);
      // Enums travel as their constant names, with null written as a null string. Renaming a
      // TagStyle or MFFilterColorMode constant makes Enum.valueOf throw when an older parcel is
      // read.
      parcel$$0 .writeString(style$$1 .colorMode == null ? null : ((MFFilterItem.MFFilterColorMode) style$$1 .colorMode).name());
      parcel$$0 .writeString(style$$1 .type == null ? null : ((TagStyle) style$$1 .type).name());
      parcel$$0 .writeInt(style$$1 .ratio);
    }
  }

  public MFFilterSectionStyle getParcel() {
    return style$$0;
  }

  /**
   * A key already in the map returns the stored instance. A reserved key means that instance is
   * still being built, and the read fails rather than loop.
   */
  public static MFFilterSectionStyle read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
    int int$$0 = parcel$$1 .readInt();
    if (identityMap$$1 .containsKey(int$$0)) {
      if (identityMap$$1 .isReserved(int$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((MFFilterSectionStyle) identityMap$$1 .get(int$$0));
    }
    // The slot is reserved and filled with the empty instance before any field is read, so a
    // nested reference to it during reading is detected.
    int identity$$1 = identityMap$$1 .reserve();
    MFFilterSectionStyle style$$3 = new MFFilterSectionStyle();
    identityMap$$1 .put(identity$$1, style$$3);
    style$$3 .padding = parcel$$1 .readInt();
    style$$3 .spacing = parcel$$1 .readInt();
    String string$$0 = parcel$$1 .readString();
    style$$3 .colorMode = (string$$0 == null ? null : (MFFilterItem.MFFilterColorMode) Enum.valueOf(MFFilterItem.MFFilterColorMode.class, string$$0));
    String string$$1 = parcel$$1 .readString();
    style$$3 .type = (string$$1 == null ? null : (TagStyle) Enum.valueOf(TagStyle.class, string$$1));
    style$$3 .ratio = parcel$$1 .readInt();
    // Also registers the instance under the key read from the parcel, which lets later
    // back-references in the same parcel return this object.
    identityMap$$1 .put(int$$0, style$$3);
    return style$$3;
  }

  public int describeContents() {
    return 0;
  }

}
