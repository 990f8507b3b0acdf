/*
 * Lets a LocationFinderModule travel in an Android Parcel through Parceler, using the same
 * identity scheme as the other wrappers. Each instance is written as a single identity number.
 * read either returns the object already built for that number or creates a new one. No module
 * fields go into the parcel, so the instance read back is the one made by the no-argument
 * constructor, in its default state.
 */
package com.albelix.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.module.LoginSettings$$Parcelable;
import com.albelix.module.Module;
import com.albelix.myfitapplib.model.Template$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LocationFinderModule$$Parcelable
    implements Parcelable, ParcelWrapper<LocationFinderModule>
{

    private LocationFinderModule locationFinderModule$$0;

    @SuppressWarnings("unused")
    public LocationFinderModule$$Parcelable(LocationFinderModule locationFinderModule$$2) {
        locationFinderModule$$0 = locationFinderModule$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(locationFinderModule$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(LocationFinderModule locationFinderModule$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // -1 means this instance has not yet been written in this parcel; a repeat writes only its
        // earlier number.
        int identity$$0 = identityMap$$0 .getKey (locationFinderModule$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt (identity$$0);
        } else {
            // put registers the instance and returns the number written for it; nothing follows
            // that number in the parcel.
            parcel$$1 .writeInt (identityMap$$0 .put (locationFinderModule$$1));

        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public LocationFinderModule getParcel() {
        return locationFinderModule$$0;
    }

    public static final Parcelable.Creator<LocationFinderModule$$Parcelable> CREATOR = new Parcelable.Creator<LocationFinderModule$$Parcelable>() {


        @Override
        public LocationFinderModule$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new LocationFinderModule$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public LocationFinderModule$$Parcelable[] newArray(int size) {
            return new LocationFinderModule$$Parcelable[size] ;
        }
    }
    ;

    @SuppressWarnings("unchecked")
    public static LocationFinderModule read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4 .readInt();
        // A number already seen returns the same object, unless its slot is still reserved, which
        // signals a loop and stops the read with an exception.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((LocationFinderModule) identityMap$$1 .get (identity$$1));
        } else {
            // The fresh instance is stored under a reserved slot and then under the parcel's
            // number, so any later occurrence of that number in the same parcel resolves to this
            // object.
            int reserve$$0 = identityMap$$1 .reserve ();
            LocationFinderModule locationFinderModule$$7 = new LocationFinderModule();
            identityMap$$1 .put (reserve$$0, locationFinderModule$$7);

            identityMap$$1 .put (identity$$1, locationFinderModule$$7);
            return locationFinderModule$$7;
        }
    }

}
