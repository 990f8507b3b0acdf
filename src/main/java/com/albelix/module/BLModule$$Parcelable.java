/*
 * Lets a BLModule travel inside an Android Parcel through Parceler. The static write lays out the
 * BLModule fields first and then the inherited Module fields, and read consumes them in exactly
 * that order. A shared IdentityCollection goes through both methods and into nested button,
 * Template and LoginSettings calls. An object seen twice within one parcel is therefore stored
 * once and later referenced by key. Private fields are reached by reflection through
 * InjectionUtil, using the class that declares each field.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.login.LoginViewButton;
import com.albelix.login.LoginViewButton$$Parcelable;
import com.albelix.myfitapplib.model.Template$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BLModule$$Parcelable
    implements Parcelable, ParcelWrapper<BLModule>
{

    /**
     * The wrapped module. The constructor sets it, CREATOR fills it from a parcel, and getParcel
     * returns it.
     */
    private BLModule bLModule$$0;

    @SuppressWarnings("unused")
    public BLModule$$Parcelable(BLModule bLModule$$2) {
        bLModule$$0 = bLModule$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Each top-level write has its own identity map, so keys only mean something within this
        // single parcel.
        write(bLModule$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(BLModule bLModule$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // A key other than -1 means this module was already written to this parcel. Only the key
        // goes out, and read returns the earlier instance.
        int identity$$0 = identityMap$$0 .getKey (bLModule$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt (identity$$0);
        } else {
            // The module is registered before its fields. A button or template that points back to
            // it then writes only the key.
            parcel$$1 .writeInt (identityMap$$0 .put (bLModule$$1));
            parcel$$1 .writeString (InjectionUtil. getField (String.class, BLModule.class, bLModule$$1, "baseUrl"));
            // A list takes its size first, with -1 standing for null. For example, two buttons
            // write [2, button1, button2], and an empty list writes [0] and comes back as an empty
            // ArrayList, not null.
            if (bLModule$$1 .buttons == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (bLModule$$1 .buttons.size());
                for (LoginViewButton loginViewButton$$0 : bLModule$$1 .buttons) {
                    // Each button goes through its own writer with the shared map, so a button
                    // that appears twice is stored once.
                    LoginViewButton$$Parcelable.write(loginViewButton$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            parcel$$1 .writeString (InjectionUtil. getField (String.class, BLModule.class, bLModule$$1, "apiKey"));
            parcel$$1 .writeString (InjectionUtil. getField (String.class, BLModule.class, bLModule$$1, "favouriteFilters"));
            // This "filters" is looked up on BLModule.class. Another "filters" is written later
            // against Module.class. The two are separate fields and each keeps its own slot in the
            // order.
            parcel$$1 .writeString (InjectionUtil. getField (String.class, BLModule.class, bLModule$$1, "filters"));
            parcel$$1 .writeString (InjectionUtil. getField (String.class, BLModule.class, bLModule$$1, "loginViewTitle"));
            // From here on come the fields declared on Module. Reflection names Module.class
            // because the lookup needs the class that declares the field.
            parcel$$1 .writeInt (InjectionUtil. getField (int.class, Module.class, bLModule$$1, "untilMidnightDays") .intValue ());
            // A nullable Boolean takes -1 for null, or 1 followed by 1 for true or 0 for false.
            // Null costs one int and a value costs two.
            if (InjectionUtil. getField (Boolean.class, Module.class, bLModule$$1, "showActivityDensity") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, Module.class, bLModule$$1, "showActivityDensity") .booleanValue ()? 1 : 0);
            }
            if (InjectionUtil. getField (Boolean.class, Module.class, bLModule$$1, "licenceCheckEnabled") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, Module.class, bLModule$$1, "licenceCheckEnabled") .booleanValue ()? 1 : 0);
            }
            parcel$$1 .writeString (InjectionUtil. getField (String.class, Module.class, bLModule$$1, "linkedMember"));
            // clubId uses the same marker: -1 alone for null, or 1 and then the number.
            if (bLModule$$1 .clubId == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (bLModule$$1 .clubId);
            }
            parcel$$1 .writeString (InjectionUtil. getField (String.class, Module.class, bLModule$$1, "helpUrl"));
            // The template is written inline with the shared map and flags.
            Template$$Parcelable.write(bLModule$$1 .facebookTemplate, parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeInt (((bLModule$$1 .modulePartOfApp ? 1 : 0)));
            parcel$$1 .writeString (InjectionUtil. getField (String.class, Module.class, bLModule$$1, "filters"));
            Module.ModuleType moduleType$$1 = bLModule$$1 .type;
            // The enum goes out as its constant name, or a null string when type is null.
            parcel$$1 .writeString ((moduleType$$1 == null)? null : moduleType$$1 .name ());
            if (InjectionUtil. getField (Boolean.class, Module.class, bLModule$$1, "hidePriceIfZero") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, Module.class, bLModule$$1, "hidePriceIfZero") .booleanValue ()? 1 : 0);
            }
            parcel$$1 .writeString (bLModule$$1 .param1);
            parcel$$1 .writeInt (InjectionUtil. getField (int.class, Module.class, bLModule$$1, "srcType") .intValue ());
            parcel$$1 .writeInt (InjectionUtil. getField (int.class, Module.class, bLModule$$1, "identityProviderId") .intValue ());
            if (InjectionUtil. getField (Boolean.class, Module.class, bLModule$$1, "showWaitListDetail") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, Module.class, bLModule$$1, "showWaitListDetail") .booleanValue ()? 1 : 0);
            }
            parcel$$1 .writeString (bLModule$$1 .name);
            // Login settings are fetched by reflection from Module and written with the same
            // identity map.
            LoginSettings$$Parcelable.write(InjectionUtil. getField (LoginSettings.class, Module.class, bLModule$$1, "loginSettings"), parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeString (bLModule$$1 .layoutType);
            // id is a nullable Long: a marker int, then writeLong only when present.
            if (bLModule$$1 .id == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeLong (bLModule$$1 .id);
            }
            parcel$$1 .writeString (bLModule$$1 .additionalSettingsId);
        }
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel carries no file descriptors.
        return  0;
    }

    @Override
    public BLModule getParcel() {
        return bLModule$$0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the wrapper. createFromParcel gives read a
     * new identity map, mirroring writeToParcel.
     */
    public static final Parcelable.Creator<BLModule$$Parcelable> CREATOR = new Parcelable.Creator<BLModule$$Parcelable>() {


        @Override
        public BLModule$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new BLModule$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public BLModule$$Parcelable[] newArray(int size) {
            return new BLModule$$Parcelable[size] ;
        }
    }
    ;

    @SuppressWarnings("unchecked")
    public static BLModule read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        // The leading int is the identity key. A known key returns the instance already rebuilt
        // from this parcel.
        int identity$$1 = parcel$$4 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A key that is reserved but not yet filled points to an object still being built.
            // Reading stops with an exception rather than returning a partial object.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((BLModule) identityMap$$1 .get (identity$$1));
        } else {
            // The new module goes into the map before any field is read, so nested buttons or
            // templates that point back find this instance.
            int reserve$$0 = identityMap$$1 .reserve ();
            BLModule bLModule$$7 = new BLModule();
            identityMap$$1 .put (reserve$$0, bLModule$$7);
            InjectionUtil. setField (BLModule.class, bLModule$$7, "baseUrl", parcel$$4 .readString());
            // The size is read first. A negative size gives a null list, otherwise exactly that
            // many buttons are read.
            int size$$0 = parcel$$4 .readInt();
            ArrayList<LoginViewButton> arraylist$$0;
            if (size$$0 < 0) {
                arraylist$$0 = null;
            } else {
                arraylist$$0 = new ArrayList<LoginViewButton>(size$$0);
                for (int count$$0 = 0; count$$0 < size$$0; count$$0 ++) {
                    // Each button is read with the shared map. A key seen before returns the same
                    // button object.
                    arraylist$$0 .add(LoginViewButton$$Parcelable.read(parcel$$4, identityMap$$1));
                }
            }
            bLModule$$7 .buttons = (arraylist$$0);
            InjectionUtil. setField (BLModule.class, bLModule$$7, "apiKey", parcel$$4 .readString());
            InjectionUtil. setField (BLModule.class, bLModule$$7, "favouriteFilters", parcel$$4 .readString());
            // This fills the BLModule field named "filters". The Module field of the same name is
            // filled later against Module.class.
            InjectionUtil. setField (BLModule.class, bLModule$$7, "filters", parcel$$4 .readString());
            InjectionUtil. setField (BLModule.class, bLModule$$7, "loginViewTitle", parcel$$4 .readString());
            InjectionUtil. setField (Module.class, bLModule$$7, "untilMidnightDays", Integer.valueOf(parcel$$4 .readInt()));
            Boolean boolean$$0;
            // The value int is read only after a non-negative marker, which keeps the position in
            // step with write.
            if (parcel$$4 .readInt() < 0) {
                boolean$$0 = null;
            } else {
                boolean$$0 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (Module.class, bLModule$$7, "showActivityDensity", boolean$$0);
            Boolean boolean$$1;
            if (parcel$$4 .readInt() < 0) {
                boolean$$1 = null;
            } else {
                boolean$$1 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (Module.class, bLModule$$7, "licenceCheckEnabled", boolean$$1);
            InjectionUtil. setField (Module.class, bLModule$$7, "linkedMember", parcel$$4 .readString());
            // The marker is read first. Only a non-negative marker consumes the Integer value.
            bLModule$$7 .clubId = ((parcel$$4 .readInt() < 0)? null : Integer.valueOf(parcel$$4 .readInt()));
            InjectionUtil. setField (Module.class, bLModule$$7, "helpUrl", parcel$$4 .readString());
            bLModule$$7 .facebookTemplate = Template$$Parcelable.read(parcel$$4, identityMap$$1);
            bLModule$$7 .modulePartOfApp = (parcel$$4 .readInt() == 1);
            InjectionUtil. setField (Module.class, bLModule$$7, "filters", parcel$$4 .readString());
            String name$$3 = parcel$$4 .readString();
            // Enum.valueOf throws IllegalArgumentException when the stored name matches no
            // ModuleType constant. A null name gives a null type.
            bLModule$$7 .type = ((name$$3 == null)? null : ((Module.ModuleType) Enum.valueOf(Module.ModuleType.class, name$$3)));
            Boolean boolean$$2;
            if (parcel$$4 .readInt() < 0) {
                boolean$$2 = null;
            } else {
                boolean$$2 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (Module.class, bLModule$$7, "hidePriceIfZero", boolean$$2);
            bLModule$$7 .param1 = (parcel$$4 .readString());
            InjectionUtil. setField (Module.class, bLModule$$7, "srcType", Integer.valueOf(parcel$$4 .readInt()));
            InjectionUtil. setField (Module.class, bLModule$$7, "identityProviderId", Integer.valueOf(parcel$$4 .readInt()));
            Boolean boolean$$3;
            if (parcel$$4 .readInt() < 0) {
                boolean$$3 = null;
            } else {
                boolean$$3 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (Module.class, bLModule$$7, "showWaitListDetail", boolean$$3);
            bLModule$$7 .name = (parcel$$4 .readString());
            // Login settings are rebuilt with the same identity map, then stored into the Module
            // field by reflection.
            InjectionUtil. setField (Module.class, bLModule$$7, "loginSettings", LoginSettings$$Parcelable.read(parcel$$4, identityMap$$1));
            bLModule$$7 .layoutType = (parcel$$4 .readString());
            // The long is read only after a non-negative marker, mirroring write.
            bLModule$$7 .id = ((parcel$$4 .readInt() < 0)? null : Long.valueOf(parcel$$4 .readLong()));
            bLModule$$7 .additionalSettingsId = (parcel$$4 .readString());
            // The finished module is recorded under the key taken from the parcel, so later
            // references with that key resolve to this same object.
            identityMap$$1 .put (identity$$1, bLModule$$7);
            return bLModule$$7;
        }
    }

}
