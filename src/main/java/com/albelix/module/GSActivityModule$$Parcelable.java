/*
 * Flattens a GSActivityModule into an Android Parcel and rebuilds it, field by field in one fixed
 * order. The parcel holds no field names, so write and read must keep exactly the same order and
 * encoding. Each object is written once per IdentityCollection: the first time as its key followed
 * by its fields, and later only as the key. read maps a repeated key back to the instance it has
 * already built. Fields kept in Module are reached by name through InjectionUtil, the others
 * directly. Nested Template and LoginSettings values go through their own wrappers with the same
 * identity map.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.myfitapplib.model.Template$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GSActivityModule$$Parcelable
    implements Parcelable, ParcelWrapper<GSActivityModule>
{

    /**
     * The wrapped module: the one passed in for writing, or the one CREATOR rebuilt from a parcel.
     */
    private GSActivityModule gSActivityModule$$0;

    @SuppressWarnings("unused")
    public GSActivityModule$$Parcelable(GSActivityModule gSActivityModule$$2) {
        gSActivityModule$$0 = gSActivityModule$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A fresh identity map for each top-level write, so keys start anew in every parcel.
        write(gSActivityModule$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(GSActivityModule gSActivityModule$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an object not written yet in this map.
        int identity$$0 = identityMap$$0 .getKey (gSActivityModule$$1);
        if (identity$$0 != -1) {
            // Already written: only its key goes out, and read returns the instance it built for
            // that key.
            parcel$$1 .writeInt (identity$$0);
        } else {
            // put assigns a new key. The key is written ahead of the fields so read can register
            // the rebuilt instance under it.
            parcel$$1 .writeInt (identityMap$$0 .put (gSActivityModule$$1));
            parcel$$1 .writeInt (InjectionUtil. getField (int.class, Module.class, gSActivityModule$$1, "untilMidnightDays") .intValue ());
            // A nullable Boolean takes one or two ints. Null is written as -1, true as 1,1 and
            // false as 1,0.
            if (InjectionUtil. getField (Boolean.class, Module.class, gSActivityModule$$1, "showActivityDensity") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, Module.class, gSActivityModule$$1, "showActivityDensity") .booleanValue ()? 1 : 0);
            }
            if (InjectionUtil. getField (Boolean.class, Module.class, gSActivityModule$$1, "licenceCheckEnabled") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, Module.class, gSActivityModule$$1, "licenceCheckEnabled") .booleanValue ()? 1 : 0);
            }
            parcel$$1 .writeString (InjectionUtil. getField (String.class, Module.class, gSActivityModule$$1, "linkedMember"));
            // clubId uses the same marker: null gives -1, and 7 gives 1 followed by 7.
            if (gSActivityModule$$1 .clubId == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (gSActivityModule$$1 .clubId);
            }
            parcel$$1 .writeString (InjectionUtil. getField (String.class, Module.class, gSActivityModule$$1, "helpUrl"));
            // The template goes through its own wrapper with the same map, so a template shared by
            // several objects is written once.
            Template$$Parcelable.write(gSActivityModule$$1 .facebookTemplate, parcel$$1, flags$$0, identityMap$$0);
            // A primitive boolean is written as a single int, 1 or 0, with no null marker.
            parcel$$1 .writeInt (((gSActivityModule$$1 .modulePartOfApp ? 1 : 0)));
            parcel$$1 .writeString (InjectionUtil. getField (String.class, Module.class, gSActivityModule$$1, "filters"));
            Module.ModuleType moduleType$$1 = gSActivityModule$$1 .type;
            // The enum is stored by its constant name, and a null type as a null string.
            parcel$$1 .writeString ((moduleType$$1 == null)? null : moduleType$$1 .name ());
            if (InjectionUtil. getField (Boolean.class, Module.class, gSActivityModule$$1, "hidePriceIfZero") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, Module.class, gSActivityModule$$1, "hidePriceIfZero") .booleanValue ()? 1 : 0);
            }
            parcel$$1 .writeString (gSActivityModule$$1 .param1);
            parcel$$1 .writeInt (InjectionUtil. getField (int.class, Module.class, gSActivityModule$$1, "srcType") .intValue ());
            parcel$$1 .writeInt (InjectionUtil. getField (int.class, Module.class, gSActivityModule$$1, "identityProviderId") .intValue ());
            if (InjectionUtil. getField (Boolean.class, Module.class, gSActivityModule$$1, "showWaitListDetail") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, Module.class, gSActivityModule$$1, "showWaitListDetail") .booleanValue ()? 1 : 0);
            }
            parcel$$1 .writeString (gSActivityModule$$1 .name);
            // loginSettings is nested the same way, through LoginSettings$$Parcelable with the
            // shared map.
            LoginSettings$$Parcelable.write(InjectionUtil. getField (LoginSettings.class, Module.class, gSActivityModule$$1, "loginSettings"), parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeString (gSActivityModule$$1 .layoutType);
            // A present id is the marker 1 followed by a long. A null id is just -1.
            if (gSActivityModule$$1 .id == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeLong (gSActivityModule$$1 .id);
            }
            parcel$$1 .writeString (gSActivityModule$$1 .additionalSettingsId);
        }
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no content flags are reported.
        return  0;
    }

    @Override
    public GSActivityModule getParcel() {
        return gSActivityModule$$0;
    }

    public static final Parcelable.Creator<GSActivityModule$$Parcelable> CREATOR = new Parcelable.Creator<GSActivityModule$$Parcelable>() {


        @Override
        public GSActivityModule$$Parcelable createFromParcel(Parcel parcel$$3) {
            // Each top-level read starts its own identity map, matching the fresh map each write
            // uses.
            return new GSActivityModule$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public GSActivityModule$$Parcelable[] newArray(int size) {
            // Part of the Parcelable.Creator contract, used when arrays of this wrapper are
            // rebuilt.
            return new GSActivityModule$$Parcelable[size] ;
        }
    }
    ;

    @SuppressWarnings("unchecked")
    public static GSActivityModule read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        // The first int is always the key that write put out.
        int identity$$1 = parcel$$4 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                // A key that is present but still only reserved makes read throw instead of
                // returning an instance.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            // A key seen before returns the same instance, so references shared in the written
            // graph stay shared.
            return ((GSActivityModule) identityMap$$1 .get (identity$$1));
        } else {
            // The new instance is stored under a reserved key before any of its fields are read.
            int reserve$$0 = identityMap$$1 .reserve ();
            GSActivityModule gSActivityModule$$7 = new GSActivityModule();
            identityMap$$1 .put (reserve$$0, gSActivityModule$$7);
            InjectionUtil. setField (Module.class, gSActivityModule$$7, "untilMidnightDays", Integer.valueOf(parcel$$4 .readInt()));
            Boolean boolean$$0;
            // This mirrors write: a negative marker means null. Otherwise the next int decides the
            // value, and only 1 gives true.
            if (parcel$$4 .readInt() < 0) {
                boolean$$0 = null;
            } else {
                boolean$$0 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (Module.class, gSActivityModule$$7, "showActivityDensity", boolean$$0);
            Boolean boolean$$1;
            if (parcel$$4 .readInt() < 0) {
                boolean$$1 = null;
            } else {
                boolean$$1 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (Module.class, gSActivityModule$$7, "licenceCheckEnabled", boolean$$1);
            InjectionUtil. setField (Module.class, gSActivityModule$$7, "linkedMember", parcel$$4 .readString());
            // The condition is evaluated first, so the value int is read only when the marker is
            // not negative.
            gSActivityModule$$7 .clubId = ((parcel$$4 .readInt() < 0)? null : Integer.valueOf(parcel$$4 .readInt()));
            InjectionUtil. setField (Module.class, gSActivityModule$$7, "helpUrl", parcel$$4 .readString());
            gSActivityModule$$7 .facebookTemplate = Template$$Parcelable.read(parcel$$4, identityMap$$1);
            gSActivityModule$$7 .modulePartOfApp = (parcel$$4 .readInt() == 1);
            InjectionUtil. setField (Module.class, gSActivityModule$$7, "filters", parcel$$4 .readString());
            String name$$3 = parcel$$4 .readString();
            // Enum.valueOf throws IllegalArgumentException for a name that ModuleType does not
            // contain.
            gSActivityModule$$7 .type = ((name$$3 == null)? null : ((Module.ModuleType) Enum.valueOf(Module.ModuleType.class, name$$3)));
            Boolean boolean$$2;
            if (parcel$$4 .readInt() < 0) {
                boolean$$2 = null;
            } else {
                boolean$$2 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (Module.class, gSActivityModule$$7, "hidePriceIfZero", boolean$$2);
            gSActivityModule$$7 .param1 = (parcel$$4 .readString());
            InjectionUtil. setField (Module.class, gSActivityModule$$7, "srcType", Integer.valueOf(parcel$$4 .readInt()));
            InjectionUtil. setField (Module.class, gSActivityModule$$7, "identityProviderId", Integer.valueOf(parcel$$4 .readInt()));
            Boolean boolean$$3;
            if (parcel$$4 .readInt() < 0) {
                boolean$$3 = null;
            } else {
                boolean$$3 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (Module.class, gSActivityModule$$7, "showWaitListDetail", boolean$$3);
            gSActivityModule$$7 .name = (parcel$$4 .readString());
            InjectionUtil. setField (Module.class, gSActivityModule$$7, "loginSettings", LoginSettings$$Parcelable.read(parcel$$4, identityMap$$1));
            gSActivityModule$$7 .layoutType = (parcel$$4 .readString());
            // The long is read only after a non-negative marker, matching the writeLong in write.
            gSActivityModule$$7 .id = ((parcel$$4 .readInt() < 0)? null : Long.valueOf(parcel$$4 .readLong()));
            gSActivityModule$$7 .additionalSettingsId = (parcel$$4 .readString());

            // The instance is registered under the key from the parcel, so later occurrences of
            // that key resolve to it.
            identityMap$$1 .put (identity$$1, gSActivityModule$$7);
            return gSActivityModule$$7;
        }
    }

}
