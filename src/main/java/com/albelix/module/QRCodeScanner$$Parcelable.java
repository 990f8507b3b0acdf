/*
 * Copies a QRCodeScanner into an Android Parcel and rebuilds it from one, in the
 * wrapper-plus-CREATOR form that Parceler uses. writeToParcel and createFromParcel each open a new
 * IdentityCollection and pass it through the static write and read, and to the Template and
 * LoginSettings adapters. A module reached twice within one parcel is therefore written once and
 * then referred to by its key. The two fields declared on QRCodeScanner come first and Module's
 * fields follow, in one fixed sequence that read must replay exactly. Private fields are reached
 * by reflection through InjectionUtil.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.myfitapplib.model.Template$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Carries one scanner module as a Parcelable; getParcel returns it after the trip.
 */
public class QRCodeScanner$$Parcelable
    implements Parcelable, ParcelWrapper<QRCodeScanner>
{

    /**
     * The wrapped scanner module, assigned only by the constructor.
     */
    private QRCodeScanner qRCodeScanner$$0;

    @SuppressWarnings("unused")
    public QRCodeScanner$$Parcelable(QRCodeScanner qRCodeScanner$$2) {
        qRCodeScanner$$0 = qRCodeScanner$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A new map for each top-level write keeps keys numbered from the start of this parcel,
        // matching the new map that CREATOR uses when reading.
        write(qRCodeScanner$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(QRCodeScanner qRCodeScanner$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // -1 means this instance has not been written into this parcel yet; any other key means it
        // has.
        int identity$$0 = identityMap$$0 .getKey (qRCodeScanner$$1);
        if (identity$$0 != -1) {
            // For an instance already written, only its key is stored, and read hands back the
            // object it has already built for that key.
            parcel$$1 .writeInt (identity$$0);
        } else {
            // The new key is written ahead of all fields so the reader can register the object
            // before it descends into nested adapters.
            parcel$$1 .writeInt (identityMap$$0 .put (qRCodeScanner$$1));
            // nfcEnabled is a private boxed Boolean: null is written as -1 alone, and a value as 1
            // followed by 1 for true or 0 for false.
            if (InjectionUtil. getField (Boolean.class, QRCodeScanner.class, qRCodeScanner$$1, "nfcEnabled") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, QRCodeScanner.class, qRCodeScanner$$1, "nfcEnabled") .booleanValue ()? 1 : 0);
            }
            // moreInfoUrl is private to QRCodeScanner, so reflection looks it up on
            // QRCodeScanner.class, while the Module fields below are looked up on Module.class.
            parcel$$1 .writeString (InjectionUtil. getField (String.class, QRCodeScanner.class, qRCodeScanner$$1, "moreInfoUrl"));
            // A primitive int needs no null marker and is written as is.
            parcel$$1 .writeInt (InjectionUtil. getField (int.class, Module.class, qRCodeScanner$$1, "untilMidnightDays") .intValue ());
            // Same null-marker layout as nfcEnabled: FALSE becomes 1,0 and null becomes -1 with
            // nothing after it.
            if (InjectionUtil. getField (Boolean.class, Module.class, qRCodeScanner$$1, "showActivityDensity") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, Module.class, qRCodeScanner$$1, "showActivityDensity") .booleanValue ()? 1 : 0);
            }
            if (InjectionUtil. getField (Boolean.class, Module.class, qRCodeScanner$$1, "licenceCheckEnabled") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, Module.class, qRCodeScanner$$1, "licenceCheckEnabled") .booleanValue ()? 1 : 0);
            }
            parcel$$1 .writeString (InjectionUtil. getField (String.class, Module.class, qRCodeScanner$$1, "linkedMember"));
            // clubId is a nullable Integer: 7 is written as 1 then 7, and null as -1 only.
            if (qRCodeScanner$$1 .clubId == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (qRCodeScanner$$1 .clubId);
            }
            parcel$$1 .writeString (InjectionUtil. getField (String.class, Module.class, qRCodeScanner$$1, "helpUrl"));
            // The template adapter writes into the same parcel with the shared map, so a template
            // reachable from several objects is written once.
            Template$$Parcelable.write(qRCodeScanner$$1 .facebookTemplate, parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeInt (((qRCodeScanner$$1 .modulePartOfApp ? 1 : 0)));
            parcel$$1 .writeString (InjectionUtil. getField (String.class, Module.class, qRCodeScanner$$1, "filters"));
            Module.ModuleType enum$$0 = qRCodeScanner$$1 .type;
            // The enum is stored by its constant name; a null type becomes a null string.
            parcel$$1 .writeString ((enum$$0 == null)? null : enum$$0 .name ());
            if (InjectionUtil. getField (Boolean.class, Module.class, qRCodeScanner$$1, "hidePriceIfZero") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, Module.class, qRCodeScanner$$1, "hidePriceIfZero") .booleanValue ()? 1 : 0);
            }
            parcel$$1 .writeString (qRCodeScanner$$1 .param1);
            // srcType and identityProviderId are primitive ints, written with no marker.
            parcel$$1 .writeInt (InjectionUtil. getField (int.class, Module.class, qRCodeScanner$$1, "srcType") .intValue ());
            parcel$$1 .writeInt (InjectionUtil. getField (int.class, Module.class, qRCodeScanner$$1, "identityProviderId") .intValue ());
            if (InjectionUtil. getField (Boolean.class, Module.class, qRCodeScanner$$1, "showWaitListDetail") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, Module.class, qRCodeScanner$$1, "showWaitListDetail") .booleanValue ()? 1 : 0);
            }
            parcel$$1 .writeString (qRCodeScanner$$1 .name);
            // loginSettings is private on Module, so it is read reflectively and then written by
            // its own adapter using this map.
            LoginSettings$$Parcelable.write(InjectionUtil. getField (LoginSettings.class, Module.class, qRCodeScanner$$1, "loginSettings"), parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeString (qRCodeScanner$$1 .layoutType);
            // A null id is written as -1; otherwise 1 is written, then the full long.
            if (qRCodeScanner$$1 .id == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeLong (qRCodeScanner$$1 .id);
            }
            // The final value written; read must stop after the same field.
            parcel$$1 .writeString (qRCodeScanner$$1 .additionalSettingsId);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are included, so the content flags are 0.
        return  0;
    }

    @Override
    public QRCodeScanner getParcel() {
        // Returns the wrapped scanner, which is the freshly read instance when the wrapper came
        // from CREATOR.
        return qRCodeScanner$$0;
    }

    /**
     * Android finds this factory through the field named CREATOR when it unparcels the wrapper.
     */
    public static final Parcelable.Creator<QRCodeScanner$$Parcelable> CREATOR = new Parcelable.Creator<QRCodeScanner$$Parcelable>() {


        @Override
        public QRCodeScanner$$Parcelable createFromParcel(Parcel parcel$$3) {
            // The new identity map matches the one writeToParcel started with, so back-reference
            // keys line up.
            return new QRCodeScanner$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public QRCodeScanner$$Parcelable[] newArray(int size) {
            // The array holds nulls only, as the Creator contract asks.
            return new QRCodeScanner$$Parcelable[size] ;
        }
    }
    ;

    @SuppressWarnings("unchecked")
    public static QRCodeScanner read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        // Every record begins with the identity key that write put out, whether or not fields
        // follow.
        int identity$$1 = parcel$$4 .readInt();
        // A key already in the map is a back-reference, so no fields follow and the stored object
        // is returned.
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A key still marked reserved names an object that is not yet available; reaching it
            // again is treated as an instance loop and aborts with ParcelerRuntimeException.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((QRCodeScanner) identityMap$$1 .get (identity$$1));
        } else {
            int reserve$$0 = identityMap$$1 .reserve ();
            // The no-argument constructor builds the object, which is then registered under a
            // reserved key before any field is read.
            QRCodeScanner qRCodeScanner$$7 = new QRCodeScanner();
            identityMap$$1 .put (reserve$$0, qRCodeScanner$$7);
            Boolean boolean$$0;
            // A negative marker yields null and consumes no further int; otherwise the next int is
            // 1 for true and anything else for false.
            if (parcel$$4 .readInt() < 0) {
                boolean$$0 = null;
            } else {
                boolean$$0 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (QRCodeScanner.class, qRCodeScanner$$7, "nfcEnabled", boolean$$0);
            // Fields follow the order of write exactly; moving one read shifts every later value
            // into the wrong field.
            InjectionUtil. setField (QRCodeScanner.class, qRCodeScanner$$7, "moreInfoUrl", parcel$$4 .readString());
            InjectionUtil. setField (Module.class, qRCodeScanner$$7, "untilMidnightDays", Integer.valueOf(parcel$$4 .readInt()));
            Boolean boolean$$1;
            if (parcel$$4 .readInt() < 0) {
                boolean$$1 = null;
            } else {
                boolean$$1 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (Module.class, qRCodeScanner$$7, "showActivityDensity", boolean$$1);
            Boolean boolean$$2;
            if (parcel$$4 .readInt() < 0) {
                boolean$$2 = null;
            } else {
                boolean$$2 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (Module.class, qRCodeScanner$$7, "licenceCheckEnabled", boolean$$2);
            InjectionUtil. setField (Module.class, qRCodeScanner$$7, "linkedMember", parcel$$4 .readString());
            // The value int is read only when the marker is not negative, matching write, which
            // leaves it out for null.
            qRCodeScanner$$7 .clubId = ((parcel$$4 .readInt() < 0)? null : Integer.valueOf(parcel$$4 .readInt()));
            InjectionUtil. setField (Module.class, qRCodeScanner$$7, "helpUrl", parcel$$4 .readString());
            // The template is read from the current position with the shared map, so a template
            // written as a back-reference resolves to the same object.
            qRCodeScanner$$7 .facebookTemplate = (Template$$Parcelable.read(parcel$$4, identityMap$$1));
            // Only 1 gives true.
            qRCodeScanner$$7 .modulePartOfApp = ((parcel$$4 .readInt() == 1));
            InjectionUtil. setField (Module.class, qRCodeScanner$$7, "filters", parcel$$4 .readString());
            String name$$0 = parcel$$4 .readString();
            // A null name gives a null type; an unknown name makes Enum.valueOf throw
            // IllegalArgumentException, which is not caught here.
            qRCodeScanner$$7 .type = ((name$$0 == null)? null : ((Module.ModuleType) Enum.valueOf(Module.ModuleType.class, name$$0)));
            Boolean boolean$$3;
            if (parcel$$4 .readInt() < 0) {
                boolean$$3 = null;
            } else {
                boolean$$3 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (Module.class, qRCodeScanner$$7, "hidePriceIfZero", boolean$$3);
            qRCodeScanner$$7 .param1 = (parcel$$4 .readString());
            InjectionUtil. setField (Module.class, qRCodeScanner$$7, "srcType", Integer.valueOf(parcel$$4 .readInt()));
            InjectionUtil. setField (Module.class, qRCodeScanner$$7, "identityProviderId", Integer.valueOf(parcel$$4 .readInt()));
            Boolean boolean$$4;
            if (parcel$$4 .readInt() < 0) {
                boolean$$4 = null;
            } else {
                boolean$$4 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (Module.class, qRCodeScanner$$7, "showWaitListDetail", boolean$$4);
            qRCodeScanner$$7 .name = (parcel$$4 .readString());
            // The LoginSettings adapter reads from the current position with this map; the result
            // is set reflectively because the field is private on Module.
            InjectionUtil. setField (Module.class, qRCodeScanner$$7, "loginSettings", LoginSettings$$Parcelable.read(parcel$$4, identityMap$$1));
            qRCodeScanner$$7 .layoutType = (parcel$$4 .readString());
            // When the marker is negative, id stays null and no long is consumed.
            qRCodeScanner$$7 .id = ((parcel$$4 .readInt() < 0)? null : Long.valueOf(parcel$$4 .readLong()));
            qRCodeScanner$$7 .additionalSettingsId = (parcel$$4 .readString());
            // Registering the object under the parcel's own key lets later back-references with
            // that key return this instance.
            identityMap$$1 .put (identity$$1, qRCodeScanner$$7);
            return qRCodeScanner$$7;
        }
    }

}
