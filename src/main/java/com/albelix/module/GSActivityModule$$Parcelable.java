package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.myfitapplib.model.Template$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GSActivityModule$$Parcelable
    implements Parcelable, ParcelWrapper<GSActivityModule>
{

    private GSActivityModule gSActivityModule$$0;

    @SuppressWarnings("unused")
    public GSActivityModule$$Parcelable(GSActivityModule gSActivityModule$$2) {
        gSActivityModule$$0 = gSActivityModule$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(gSActivityModule$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(GSActivityModule gSActivityModule$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey (gSActivityModule$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt (identity$$0);
        } else {
            parcel$$1 .writeInt (identityMap$$0 .put (gSActivityModule$$1));

        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public GSActivityModule getParcel() {
        return gSActivityModule$$0;
    }

    public static final Parcelable.Creator<GSActivityModule$$Parcelable> CREATOR = new Parcelable.Creator<GSActivityModule$$Parcelable>() {


        @Override
        public GSActivityModule$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new GSActivityModule$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public GSActivityModule$$Parcelable[] newArray(int size) {
            return new GSActivityModule$$Parcelable[size] ;
        }
    }
    ;

    @SuppressWarnings("unchecked")
    public static GSActivityModule read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((GSActivityModule) identityMap$$1 .get (identity$$1));
        } else {
            int reserve$$0 = identityMap$$1 .reserve ();
            GSActivityModule gSActivityModule$$7 = new GSActivityModule();
            identityMap$$1 .put (reserve$$0, gSActivityModule$$7);

            identityMap$$1 .put (identity$$1, gSActivityModule$$7);
            return gSActivityModule$$7;
        }
    }

}
