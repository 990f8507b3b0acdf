/*
 * Writes a LoginViewButton into an Android Parcel and reads it back, keyed by an identity map. An
 * object already seen in the same pass is stored once and comes back as that same instance. The
 * wrapper only holds the button. writeToParcel and CREATOR each start a pass with a fresh
 * IdentityCollection and hand off to the static write and read. Those two must keep the same
 * order: identity, label, url, type name.
 */
package com.albelix.login;

import android.os.Parcel;
import android.os.Parcelable;


import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LoginViewButton$$Parcelable
    implements Parcelable, ParcelWrapper<LoginViewButton>
{

    private LoginViewButton loginViewButton$$0;

    @SuppressWarnings("unused")
    public LoginViewButton$$Parcelable(LoginViewButton loginViewButton$$2) {
        loginViewButton$$0 = loginViewButton$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(loginViewButton$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(LoginViewButton loginViewButton$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an object not yet written in this pass. Otherwise only its identity
        // number goes out, and read resolves it from the map.
        int identity$$0 = identityMap$$0 .getKey (loginViewButton$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt (identity$$0);
        } else {
            parcel$$1 .writeInt (identityMap$$0 .put (loginViewButton$$1));
            parcel$$1 .writeString (loginViewButton$$1 .label);
            parcel$$1 .writeString (loginViewButton$$1 .url);
            LoginModal.LoginButtonType enum$$0 = loginViewButton$$1 .type;
            // The enum travels as its constant name, with null written as a null string. read
            // rebuilds it with Enum.valueOf, so the name must match an existing LoginButtonType
            // constant.
            parcel$$1 .writeString ((enum$$0 == null)? null : enum$$0 .name ());
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public LoginViewButton getParcel() {
        return loginViewButton$$0;
    }

    public static final Parcelable.Creator<LoginViewButton$$Parcelable> CREATOR = new Parcelable.Creator<LoginViewButton$$Parcelable>() {


        @Override
        public LoginViewButton$$Parcelable createFromParcel(Parcel parcel$$3) {
            // Each parcel read starts with an empty map, so identities never leak between parcels.
            return new LoginViewButton$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public LoginViewButton$$Parcelable[] newArray(int size) {
            return new LoginViewButton$$Parcelable[size] ;
        }
    }
    ;

    @SuppressWarnings("unchecked")
    public static LoginViewButton read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4 .readInt();
        // A known identity means this button was already read in this pass. If that slot is still
        // only reserved, the button is under construction and a loop has reached it, so reading
        // cannot continue.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((LoginViewButton) identityMap$$1 .get (identity$$1));
        } else {
            // The slot is reserved before the fields are read and filled with the new object.
            // After reading, the object is also mapped under the identity number taken from the
            // parcel, so later references to that number return it.
            int reserve$$0 = identityMap$$1 .reserve ();
            LoginViewButton loginViewButton$$7 = new LoginViewButton();
            identityMap$$1 .put (reserve$$0, loginViewButton$$7);
            loginViewButton$$7 .label = (parcel$$4 .readString());
            loginViewButton$$7 .url = (parcel$$4 .readString());
            String name$$0 = parcel$$4 .readString();
            loginViewButton$$7 .type = ((name$$0 == null)? null : ((LoginModal.LoginButtonType) Enum.valueOf(LoginModal.LoginButtonType.class, name$$0)));
            identityMap$$1 .put (identity$$1, loginViewButton$$7);
            return loginViewButton$$7;
        }
    }

}
