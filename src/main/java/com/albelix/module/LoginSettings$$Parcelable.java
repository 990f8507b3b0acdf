/*
 * Flattens a LoginSettings into an Android Parcel and rebuilds it. The four texts come first, then
 * the button list as a count followed by each button. write and read must keep this order, since
 * nothing in the parcel names the fields. An IdentityCollection gives every object a key, and the
 * same map is passed to LoginViewButton$$Parcelable, so an object met twice is written once and
 * rebuilt as one shared instance.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.login.LoginViewButton;
import com.albelix.login.LoginViewButton$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LoginSettings$$Parcelable
    implements Parcelable, ParcelWrapper<LoginSettings>
{

    private LoginSettings loginSettings$$0;

    @SuppressWarnings("unused")
    public LoginSettings$$Parcelable(LoginSettings loginSettings$$2) {
        loginSettings$$0 = loginSettings$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A fresh identity map per top-level write, so keys are numbered anew for each parcel.
        write(loginSettings$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(LoginSettings loginSettings$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // -1 means this settings object has not been written with this map yet.
        int identity$$0 = identityMap$$0 .getKey (loginSettings$$1);
        if (identity$$0 != -1) {
            // Already written: only its key is sent, and read returns the earlier instance.
            parcel$$1 .writeInt (identity$$0);
        } else {
            // The new key precedes the fields so read can register the rebuilt object under it.
            parcel$$1 .writeInt (identityMap$$0 .put (loginSettings$$1));
            parcel$$1 .writeString (loginSettings$$1 .loginText);
            parcel$$1 .writeString (loginSettings$$1 .userNameLabel);
            parcel$$1 .writeString (loginSettings$$1 .passwordLabel);
            parcel$$1 .writeString (loginSettings$$1 .loginButtonText);
            // A null list is written as the count -1. An empty list is written as 0 and comes back
            // empty, not null.
            if (loginSettings$$1 .buttons == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (loginSettings$$1 .buttons.size());
                for (LoginViewButton item$$0 : loginSettings$$1 .buttons) {
                    // Each button shares the identity map, so a button that appears twice is
                    // written once.
                    LoginViewButton$$Parcelable.write(item$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public LoginSettings getParcel() {
        return loginSettings$$0;
    }

    public static final Parcelable.Creator<LoginSettings$$Parcelable> CREATOR = new Parcelable.Creator<LoginSettings$$Parcelable>() {


        @Override
        public LoginSettings$$Parcelable createFromParcel(Parcel parcel$$3) {
            // A new identity map per read, matching the one made for each write.
            return new LoginSettings$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public LoginSettings$$Parcelable[] newArray(int size) {
            return new LoginSettings$$Parcelable[size] ;
        }
    }
    ;

    @SuppressWarnings("unchecked")
    public static LoginSettings read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                // A key that is known but still only reserved stops the read with an exception.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((LoginSettings) identityMap$$1 .get (identity$$1));
        } else {
            int reserve$$0 = identityMap$$1 .reserve ();
            LoginSettings loginSettings$$7 = new LoginSettings();
            identityMap$$1 .put (reserve$$0, loginSettings$$7);
            loginSettings$$7 .loginText = (parcel$$4 .readString());
            loginSettings$$7 .userNameLabel = (parcel$$4 .readString());
            loginSettings$$7 .passwordLabel = (parcel$$4 .readString());
            loginSettings$$7 .loginButtonText = (parcel$$4 .readString());
            // The count decides the list: -1 gives null, and 2 gives a list of the next two
            // buttons read.
            int size$$0 = parcel$$4 .readInt();
            ArrayList<LoginViewButton> arraylist$$0;
            if (size$$0 < 0) {
                arraylist$$0 = null;
            } else {
                // The list is sized to the count read, then filled in the order the buttons were
                // written.
                arraylist$$0 = new ArrayList<LoginViewButton>(size$$0);
                for (int count$$0 = 0; count$$0 < size$$0; count$$0 ++) {
                    arraylist$$0 .add(LoginViewButton$$Parcelable.read(parcel$$4, identityMap$$1));
                }
            }
            loginSettings$$7 .buttons = (arraylist$$0);
            // The object is registered under the key from the parcel, so later references to that
            // key resolve to it.
            identityMap$$1 .put (identity$$1, loginSettings$$7);
            return loginSettings$$7;
        }
    }

}
