/*
 * Copies an MFBookingModule into an Android Parcel and rebuilds it from one, as the Parcelable
 * wrapper that Parceler's @Parcel pattern expects. writeToParcel and CREATOR.createFromParcel each
 * start a fresh IdentityCollection and pass it to the static write and read, and the Template and
 * LoginSettings adapters are called with that same map. An instance met twice in one parcel is
 * therefore written once and afterwards referred to by its key. The parcel stores no field names,
 * so write and read must visit the same fields in the same order: the subclass's own fields first,
 * then Module's. Private fields are reached by reflection through InjectionUtil.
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
 * Wraps one module so it can travel as a Parcelable; getParcel hands the module back out on the
 * receiving side.
 */
public class MFBookingModule$$Parcelable
    implements Parcelable, ParcelWrapper<MFBookingModule>
{

    /**
     * The wrapped module, set once by the constructor and returned unchanged by getParcel.
     */
    private MFBookingModule mFBookingModule$$0;

    @SuppressWarnings("unused")
    public MFBookingModule$$Parcelable(MFBookingModule mFBookingModule$$2) {
        mFBookingModule$$0 = mFBookingModule$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Each top-level write gets a new identity map, so keys start over for every parcel and
        // match the new map that createFromParcel builds when reading.
        write(mFBookingModule$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(MFBookingModule mFBookingModule$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an instance not yet seen in this map; any other value means the
        // module was already written earlier in this parcel.
        int identity$$0 = identityMap$$0 .getKey (mFBookingModule$$1);
        if (identity$$0 != -1) {
            // A repeat instance is written as its key alone, with no fields, and read returns the
            // object it already built for that key.
            parcel$$1 .writeInt (identity$$0);
        } else {
            // put registers the instance and returns a new key, and that key goes out before any
            // field so the reader can register the object before it reads nested values.
            parcel$$1 .writeInt (identityMap$$0 .put (mFBookingModule$$1));
            parcel$$1 .writeString (mFBookingModule$$1 .timezone);
            // isShowBasket is private to the subclass, so it is fetched by reflection; a boolean
            // is written as 1 or 0.
            parcel$$1 .writeInt (((InjectionUtil. getField (boolean.class, MFBookingModule.class, mFBookingModule$$1, "isShowBasket") .booleanValue () ? 1 : 0)));
            parcel$$1 .writeString (InjectionUtil. getField (String.class, MFBookingModule.class, mFBookingModule$$1, "filterConfigurations"));
            // untilMidnightDays is declared on Module, so the reflective lookup names Module.class
            // rather than MFBookingModule.class.
            parcel$$1 .writeInt (InjectionUtil. getField (int.class, Module.class, mFBookingModule$$1, "untilMidnightDays") .intValue ());
            // Nullable Boolean layout: -1 alone means null; otherwise 1 is written, then 1 or 0
            // for the value. For example TRUE gives 1,1, FALSE gives 1,0 and null gives only -1.
            if (InjectionUtil. getField (Boolean.class, Module.class, mFBookingModule$$1, "showActivityDensity") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, Module.class, mFBookingModule$$1, "showActivityDensity") .booleanValue ()? 1 : 0);
            }
            if (InjectionUtil. getField (Boolean.class, Module.class, mFBookingModule$$1, "licenceCheckEnabled") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, Module.class, mFBookingModule$$1, "licenceCheckEnabled") .booleanValue ()? 1 : 0);
            }
            parcel$$1 .writeString (InjectionUtil. getField (String.class, Module.class, mFBookingModule$$1, "linkedMember"));
            // clubId uses the same marker: 42 is written as 1 then 42, and null as -1 with no
            // value int.
            if (mFBookingModule$$1 .clubId == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (mFBookingModule$$1 .clubId);
            }
            parcel$$1 .writeString (InjectionUtil. getField (String.class, Module.class, mFBookingModule$$1, "helpUrl"));
            // The template is written in place by its own adapter with the shared map and flags,
            // so a template that is also reachable from elsewhere in the parcel is written once.
            Template$$Parcelable.write(mFBookingModule$$1 .facebookTemplate, parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeInt (((mFBookingModule$$1 .modulePartOfApp ? 1 : 0)));
            parcel$$1 .writeString (InjectionUtil. getField (String.class, Module.class, mFBookingModule$$1, "filters"));
            Module.ModuleType enum$$0 = mFBookingModule$$1 .type;
            // The enum travels as its constant name, and null as a null string; read turns the
            // name back with Enum.valueOf.
            parcel$$1 .writeString ((enum$$0 == null)? null : enum$$0 .name ());
            if (InjectionUtil. getField (Boolean.class, Module.class, mFBookingModule$$1, "hidePriceIfZero") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, Module.class, mFBookingModule$$1, "hidePriceIfZero") .booleanValue ()? 1 : 0);
            }
            parcel$$1 .writeString (mFBookingModule$$1 .param1);
            // srcType and identityProviderId are primitive ints, so they are written directly with
            // no null marker.
            parcel$$1 .writeInt (InjectionUtil. getField (int.class, Module.class, mFBookingModule$$1, "srcType") .intValue ());
            parcel$$1 .writeInt (InjectionUtil. getField (int.class, Module.class, mFBookingModule$$1, "identityProviderId") .intValue ());
            if (InjectionUtil. getField (Boolean.class, Module.class, mFBookingModule$$1, "showWaitListDetail") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, Module.class, mFBookingModule$$1, "showWaitListDetail") .booleanValue ()? 1 : 0);
            }
            parcel$$1 .writeString (mFBookingModule$$1 .name);
            // loginSettings is private on Module, so it is fetched reflectively and then handed to
            // its own adapter, which shares this identity map.
            LoginSettings$$Parcelable.write(InjectionUtil. getField (LoginSettings.class, Module.class, mFBookingModule$$1, "loginSettings"), parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeString (mFBookingModule$$1 .layoutType);
            // id is a nullable Long: -1 alone for null, otherwise 1 followed by the 64-bit value.
            if (mFBookingModule$$1 .id == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeLong (mFBookingModule$$1 .id);
            }
            // additionalSettingsId is the last value written, and read must end on the same field.
            parcel$$1 .writeString (mFBookingModule$$1 .additionalSettingsId);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return  0;
    }

    @Override
    public MFBookingModule getParcel() {
        // For a wrapper built by CREATOR, this is the instance that read has just rebuilt.
        return mFBookingModule$$0;
    }

    /**
     * Android finds this factory by the field name CREATOR and uses it to rebuild the wrapper from
     * a parcel.
     */
    public static final Parcelable.Creator<MFBookingModule$$Parcelable> CREATOR = new Parcelable.Creator<MFBookingModule$$Parcelable>() {


        @Override
        public MFBookingModule$$Parcelable createFromParcel(Parcel parcel$$3) {
            // The new identity map here mirrors writeToParcel, so keys read back are numbered the
            // same way they were written.
            return new MFBookingModule$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public MFBookingModule$$Parcelable[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as the Creator contract
            // requires.
            return new MFBookingModule$$Parcelable[size] ;
        }
    }
    ;

    @SuppressWarnings("unchecked")
    public static MFBookingModule read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        // The first int is always the identity key from write, whether or not field values follow
        // it.
        int identity$$1 = parcel$$4 .readInt();
        // A known key is a back-reference: no field values follow, and the object already
        // registered under that key is returned.
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A key that is still reserved belongs to an object that is not yet available; meeting
            // it means an instance loop, so reading stops with ParcelerRuntimeException.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((MFBookingModule) identityMap$$1 .get (identity$$1));
        } else {
            // The object is created with the no-argument constructor and registered under a
            // reserved key before any field is read, so nested reads that use this map can see it.
            int reserve$$0 = identityMap$$1 .reserve ();
            MFBookingModule mFBookingModule$$7 = new MFBookingModule();
            identityMap$$1 .put (reserve$$0, mFBookingModule$$7);
            // Values are read in exactly the order write emitted them; reading one field out of
            // place shifts every value after it.
            mFBookingModule$$7 .timezone = (parcel$$4 .readString());
            // Only 1 maps to true; 0 or any other int gives false.
            InjectionUtil. setField (MFBookingModule.class, mFBookingModule$$7, "isShowBasket", (parcel$$4 .readInt() == 1));
            InjectionUtil. setField (MFBookingModule.class, mFBookingModule$$7, "filterConfigurations", parcel$$4 .readString());
            InjectionUtil. setField (Module.class, mFBookingModule$$7, "untilMidnightDays", Integer.valueOf(parcel$$4 .readInt()));
            Boolean boolean$$0;
            // A negative marker means null, and then no value int follows; otherwise the next int
            // is compared with 1.
            if (parcel$$4 .readInt() < 0) {
                boolean$$0 = null;
            } else {
                boolean$$0 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (Module.class, mFBookingModule$$7, "showActivityDensity", boolean$$0);
            Boolean boolean$$1;
            if (parcel$$4 .readInt() < 0) {
                boolean$$1 = null;
            } else {
                boolean$$1 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (Module.class, mFBookingModule$$7, "licenceCheckEnabled", boolean$$1);
            InjectionUtil. setField (Module.class, mFBookingModule$$7, "linkedMember", parcel$$4 .readString());
            // The second readInt runs only when the marker is not negative, which matches write
            // leaving out the value for null.
            mFBookingModule$$7 .clubId = ((parcel$$4 .readInt() < 0)? null : Integer.valueOf(parcel$$4 .readInt()));
            InjectionUtil. setField (Module.class, mFBookingModule$$7, "helpUrl", parcel$$4 .readString());
            mFBookingModule$$7 .facebookTemplate = (Template$$Parcelable.read(parcel$$4, identityMap$$1));
            mFBookingModule$$7 .modulePartOfApp = ((parcel$$4 .readInt() == 1));
            InjectionUtil. setField (Module.class, mFBookingModule$$7, "filters", parcel$$4 .readString());
            String name$$0 = parcel$$4 .readString();
            // A null name gives a null type; a name that ModuleType does not have makes
            // Enum.valueOf throw IllegalArgumentException, which nothing here catches.
            mFBookingModule$$7 .type = ((name$$0 == null)? null : ((Module.ModuleType) Enum.valueOf(Module.ModuleType.class, name$$0)));
            Boolean boolean$$2;
            if (parcel$$4 .readInt() < 0) {
                boolean$$2 = null;
            } else {
                boolean$$2 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (Module.class, mFBookingModule$$7, "hidePriceIfZero", boolean$$2);
            mFBookingModule$$7 .param1 = (parcel$$4 .readString());
            InjectionUtil. setField (Module.class, mFBookingModule$$7, "srcType", Integer.valueOf(parcel$$4 .readInt()));
            InjectionUtil. setField (Module.class, mFBookingModule$$7, "identityProviderId", Integer.valueOf(parcel$$4 .readInt()));
            Boolean boolean$$3;
            if (parcel$$4 .readInt() < 0) {
                boolean$$3 = null;
            } else {
                boolean$$3 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (Module.class, mFBookingModule$$7, "showWaitListDetail", boolean$$3);
            mFBookingModule$$7 .name = (parcel$$4 .readString());
            // The LoginSettings adapter reads from the same position with the same map, and the
            // result is set reflectively because the field is private on Module.
            InjectionUtil. setField (Module.class, mFBookingModule$$7, "loginSettings", LoginSettings$$Parcelable.read(parcel$$4, identityMap$$1));
            mFBookingModule$$7 .layoutType = (parcel$$4 .readString());
            // The marker decides whether a long follows; -1 leaves id null and reads nothing more
            // for it.
            mFBookingModule$$7 .id = ((parcel$$4 .readInt() < 0)? null : Long.valueOf(parcel$$4 .readLong()));
            mFBookingModule$$7 .additionalSettingsId = (parcel$$4 .readString());
            // Records the finished object under the key taken from the parcel, so a later
            // back-reference with that key returns this same instance.
            identityMap$$1 .put (identity$$1, mFBookingModule$$7);
            return mFBookingModule$$7;
        }
    }

}
