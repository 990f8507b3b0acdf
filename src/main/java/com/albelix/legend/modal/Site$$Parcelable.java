/*
 * Lets a Site travel through an Android Parcel. writeToParcel and the CREATOR each begin with a
 * new IdentityCollection and call the static write and read, which can also share one collection
 * across several objects. The stream for a Site is an int identity. For a first occurrence it is
 * followed by the id, name and timeZoneId strings, and read must take them in that exact order.
 */
package com.albelix.legend.modal;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Site. The write and read methods must handle the fields in the same
 * order: id, name, timeZoneId.
 */
public class Site$$Parcelable
    implements Parcelable, ParcelWrapper<Site>
{

  /**
   * The site this wrapper carries; getParcel returns it.
   */
  private Site site$$0;

  public static final Creator<Site$$Parcelable> CREATOR = new Creator<Site$$Parcelable>() {


    public Site$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new Site$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    public Site$$Parcelable[] newArray(int size) {
      return new Site$$Parcelable[size];
    }

  }
  ;

  public Site$$Parcelable(Site site$$2) {
    site$$0 = site$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(site$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * An instance already written into this parcel is written again only as its identity number;
   * null is identity 0.
   */
  public static void write(Site site$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // -1 means this collection has not written the site yet; any other number is written alone as
    // a back-reference.
    int identity$$0 = identityMap$$0 .getKey(site$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      // The new identity from put comes before the three strings so read can key the rebuilt site
      // by it.
      parcel$$1 .writeInt(identityMap$$0 .put(site$$1));
      parcel$$1 .writeString(site$$1 .id);
      parcel$$1 .writeString(site$$1 .name);
      parcel$$1 .writeString(site$$1 .timeZoneId);
    }
  }

  public Site getParcel() {
    return site$$0;
  }

  public static Site read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int int$$0 = parcel$$2 .readInt();
    if (identityMap$$1 .containsKey(int$$0)) {
      // A reserved identity belongs to a site whose fields are still being read, so returning it
      // would hand out a half-built object.
      if (identityMap$$1 .isReserved(int$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((Site) identityMap$$1 .get(int$$0));
    }
    // The blank site is stored under a reserved identity before its fields are read, so a loop
    // back to it is caught.
    int identity$$1 = identityMap$$1 .reserve();
    Site site$$4 = new Site();
    identityMap$$1 .put(identity$$1, site$$4);
    site$$4 .id = parcel$$2 .readString();
    site$$4 .name = parcel$$2 .readString();
    site$$4 .timeZoneId = parcel$$2 .readString();
    // Stores the site under the identity read from the parcel as well, so repeated identities
    // return this instance.
    identityMap$$1 .put(int$$0, site$$4);
    return site$$4;
  }

  public int describeContents() {
    return 0;
  }

}
