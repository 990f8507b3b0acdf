/*
 * Converts a Module to and from an Android Parcel using the Parceler library's identity scheme, so
 * each distinct instance is written only once per parcel. write emits an identity key and, for an
 * instance not seen before, every field in a fixed order. read consumes that same order, builds a
 * fresh Module and records it in the IdentityCollection under the key from the parcel. Private
 * fields are reached by name through InjectionUtil reflection, and public fields are accessed
 * directly. Nested Template and LoginSettings values go through their own write/read methods with
 * the same identity collection.
 */
package com.albelix.module;

import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

/**
 * Holds one Module so it can be handed to Android APIs that expect a Parcelable; getParcel returns
 * that same reference.
 */
public class Module$$Parcelable
    implements Parcelable, ParcelWrapper<com.albelix.module.Module>
{

    private com.albelix.module.Module module$$0;
    /**
     * Android uses CREATOR to rebuild a wrapper from a Parcel.
     */
    public final static Parcelable.Creator<Module$$Parcelable> CREATOR = new Creator<Module$$Parcelable>() {


        @SuppressWarnings({
            "unchecked"
        })
        public Module$$Parcelable createFromParcel(android.os.Parcel parcel$$1) {
            // A new IdentityCollection per parcel keeps identity keys from being shared across
            // separate parcels.
            return new Module$$Parcelable(read(parcel$$1, new org.parceler.IdentityCollection()));
        }

        public Module$$Parcelable[] newArray(int size) {
            return new Module$$Parcelable[size] ;
        }

    }
    ;

    public Module$$Parcelable(com.albelix.module.Module module$$2) {
        module$$0 = module$$2;
    }

    public void writeToParcel(android.os.Parcel parcel$$3, int flags) {
        // Each top-level write starts a fresh IdentityCollection, so keys are numbered from
        // scratch, and flags are passed down to nested writers.
        write(module$$0, parcel$$3, flags, new org.parceler.IdentityCollection());
    }

    /**
     * The field order here must match read exactly, because the parcel holds no field names; a
     * field added or moved on one side only shifts every later value.
     */
    public static void write(com.albelix.module.Module module$$4, android.os.Parcel parcel$$5, int flags$$0, org.parceler.IdentityCollection identity$$0) {
        // getKey returns -1 for an instance not yet written; otherwise only its existing key is
        // written and the fields are skipped, so a Module reached twice within one write is
        // serialised once.
        int identityKey$$0 = identity$$0 .getKey(module$$4);
        if (identityKey$$0 != -1) {
            parcel$$5 .writeInt(identityKey$$0) ;
        } else {
            // The instance is registered before its fields are written, so a reference back to it
            // from the nested Template or LoginSettings produces just a key.
            parcel$$5 .writeInt(identity$$0 .put(module$$4));
            // Primitive int fields are written as-is with no null marker.
            parcel$$5 .writeInt((InjectionUtil.<java.lang.Integer> getField(Integer.TYPE, com.albelix.module.Module.class, module$$4, "untilMidnightDays")));
            // Nullable Booleans use a marker int: -1 for null, otherwise 1 followed by 1 or 0. For
            // example, false is written as the ints 1, 0, and null as the single int -1.
            if (InjectionUtil.<java.lang.Boolean> getField(Boolean.class, com.albelix.module.Module.class, module$$4, "showActivityDensity") == null) {
                parcel$$5 .writeInt(-1) ;
            } else {
                parcel$$5 .writeInt(1) ;
                parcel$$5 .writeInt((InjectionUtil.<java.lang.Boolean> getField(Boolean.class, com.albelix.module.Module.class, module$$4, "showActivityDensity"))?1 :0);
            }
            if (InjectionUtil.<java.lang.Boolean> getField(Boolean.class, com.albelix.module.Module.class, module$$4, "licenceCheckEnabled") == null) {
                parcel$$5 .writeInt(-1) ;
            } else {
                parcel$$5 .writeInt(1) ;
                parcel$$5 .writeInt((InjectionUtil.<java.lang.Boolean> getField(Boolean.class, com.albelix.module.Module.class, module$$4, "licenceCheckEnabled"))?1 :0);
            }
            // writeString accepts null, so nullable String fields need no marker.
            parcel$$5 .writeString((InjectionUtil.<java.lang.String> getField(String.class, com.albelix.module.Module.class, module$$4, "linkedMember")));
            // clubId is a nullable Integer and uses the same -1/1 marker before its value.
            if (module$$4 .clubId == null) {
                parcel$$5 .writeInt(-1) ;
            } else {
                parcel$$5 .writeInt(1) ;
                parcel$$5 .writeInt((module$$4 .clubId));
            }
            parcel$$5 .writeString((InjectionUtil.<java.lang.String> getField(String.class, com.albelix.module.Module.class, module$$4, "helpUrl")));
            com.albelix.myfitapplib.model.Template$$Parcelable.write(module$$4 .facebookTemplate, parcel$$5, flags$$0, identity$$0);
            // modulePartOfApp is a primitive boolean, so it takes a single 1/0 int with no marker.
            parcel$$5 .writeInt(((module$$4 .modulePartOfApp)?1 :0));
            parcel$$5 .writeString((InjectionUtil.<java.lang.String> getField(String.class, com.albelix.module.Module.class, module$$4, "filters")));
            // The enum is stored by constant name rather than by its numeric code, so renaming a
            // constant makes earlier names fail Enum.valueOf in read.
            parcel$$5 .writeString(((module$$4 .type == null)?null:module$$4 .type.name()));
            if (InjectionUtil.<java.lang.Boolean> getField(Boolean.class, com.albelix.module.Module.class, module$$4, "hidePriceIfZero") == null) {
                parcel$$5 .writeInt(-1) ;
            } else {
                parcel$$5 .writeInt(1) ;
                parcel$$5 .writeInt((InjectionUtil.<java.lang.Boolean> getField(Boolean.class, com.albelix.module.Module.class, module$$4, "hidePriceIfZero"))?1 :0);
            }
            parcel$$5 .writeString((module$$4 .param1));
            parcel$$5 .writeInt((InjectionUtil.<java.lang.Integer> getField(Integer.TYPE, com.albelix.module.Module.class, module$$4, "srcType")));
            parcel$$5 .writeInt((InjectionUtil.<java.lang.Integer> getField(Integer.TYPE, com.albelix.module.Module.class, module$$4, "identityProviderId")));
            if (InjectionUtil.<java.lang.Boolean> getField(Boolean.class, com.albelix.module.Module.class, module$$4, "showWaitListDetail") == null) {
                parcel$$5 .writeInt(-1) ;
            } else {
                parcel$$5 .writeInt(1) ;
                parcel$$5 .writeInt((InjectionUtil.<java.lang.Boolean> getField(Boolean.class, com.albelix.module.Module.class, module$$4, "showWaitListDetail"))?1 :0);
            }
            parcel$$5 .writeString((module$$4 .name));
            com.albelix.module.LoginSettings$$Parcelable.write((InjectionUtil.<com.albelix.module.LoginSettings> getField(com.albelix.module.LoginSettings.class, com.albelix.module.Module.class, module$$4, "loginSettings")), parcel$$5, flags$$0, identity$$0);
            parcel$$5 .writeString((module$$4 .layoutType));
            // id is a nullable Long: a -1 marker for null, or 1 followed by a long.
            if (module$$4 .id == null) {
                parcel$$5 .writeInt(-1) ;
            } else {
                parcel$$5 .writeInt(1) ;
                parcel$$5 .writeLong((module$$4 .id));
            }
            parcel$$5 .writeString((module$$4 .additionalSettingsId));
        }
    }

    public com.albelix.module.Module getParcel() {
        return module$$0;
    }

    /**
     * Expects the exact layout produced by write. The first int is the identity key: a known key
     * that is still reserved means an instance is being built inside itself, so reading stops with
     * an exception, and a known, completed key returns the instance already built.
     */
    public static com.albelix.module.Module read(android.os.Parcel parcel$$6, org.parceler.IdentityCollection identity$$1) {
        int identityKey$$1 = parcel$$6 .readInt();
        if (identity$$1 .containsKey(identityKey$$1)) {
            if (identity$$1 .isReserved(identityKey$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.albelix.module.Module) identity$$1 .get(identityKey$$1));
        }
        // A slot is reserved and the new Module is stored under it before any field is read.
        int key$$0 = identity$$1 .reserve();
        com.albelix.module.Module module$$8;
        // The no-arg constructor runs the field initialisers, but every field is then overwritten
        // from the parcel, so those defaults never survive a read.
        module$$8 = new com.albelix.module.Module();
        identity$$1 .put(key$$0, module$$8);
        InjectionUtil.<Module>setField(com.albelix.module.Module.class, module$$8, "untilMidnightDays", parcel$$6 .readInt());
        java.lang.Integer clubId$$0;
        java.lang.Boolean showActivityDensity$$0;
        java.lang.Boolean licenceCheckEnabled$$0;
        java.lang.String linkedMember$$0;
        java.lang.String helpUrl$$0;
        boolean modulePartOfApp$$0;
        java.lang.String filters$$0;
        java.lang.Boolean hidePriceIfZero$$0;
        java.lang.String param1$$0;
        int srcType$$0;
        int identityProviderId$$0;
        java.lang.Boolean showWaitListDetail$$0;
        java.lang.String name$$0;
        com.albelix.module.LoginSettings loginSettings$$0;
        java.lang.String layoutType$$0;
        java.lang.Long id$$0;
        java.lang.String additionalSettingsId$$0;
        // A negative marker means null; otherwise a second int follows, and only the value 1
        // becomes true.
        if ((parcel$$6 .readInt()) < 0) {
            showActivityDensity$$0 = null;
        } else {
            showActivityDensity$$0 = ((parcel$$6 .readInt()) == 1);
        }
        InjectionUtil.<Module>setField(com.albelix.module.Module.class, module$$8, "showActivityDensity", showActivityDensity$$0);
        if ((parcel$$6 .readInt()) < 0) {
            licenceCheckEnabled$$0 = null;
        } else {
            licenceCheckEnabled$$0 = ((parcel$$6 .readInt()) == 1);
        }
        InjectionUtil.<Module>setField(com.albelix.module.Module.class, module$$8, "licenceCheckEnabled", licenceCheckEnabled$$0);
        linkedMember$$0 = parcel$$6 .readString();
        InjectionUtil.<Module>setField(com.albelix.module.Module.class, module$$8, "linkedMember", linkedMember$$0);
        if ((parcel$$6 .readInt()) < 0) {
            clubId$$0 = null;
        } else {
            clubId$$0 = (parcel$$6 .readInt());
        }
        module$$8 .clubId = clubId$$0;
        helpUrl$$0 = parcel$$6 .readString();
        InjectionUtil.<Module>setField(com.albelix.module.Module.class, module$$8, "helpUrl", helpUrl$$0);
        module$$8 .facebookTemplate = com.albelix.myfitapplib.model.Template$$Parcelable.read(parcel$$6, identity$$1);
        // Any value other than 1 reads as false.
        modulePartOfApp$$0 = ((parcel$$6 .readInt()) == 1);
        module$$8 .modulePartOfApp = modulePartOfApp$$0;
        filters$$0 = parcel$$6 .readString();
        InjectionUtil.<Module>setField(com.albelix.module.Module.class, module$$8, "filters", filters$$0);
        java.lang.String name$$1;
        name$$1 = parcel$$6 .readString();
        // Enum.valueOf throws IllegalArgumentException if the stored name is not a current
        // ModuleType constant.
        module$$8 .type = ((name$$1 == null)?null:java.lang.Enum.valueOf(com.albelix.module.Module.ModuleType.class, name$$1));
        if ((parcel$$6 .readInt()) < 0) {
            hidePriceIfZero$$0 = null;
        } else {
            hidePriceIfZero$$0 = ((parcel$$6 .readInt()) == 1);
        }
        InjectionUtil.<Module>setField(com.albelix.module.Module.class, module$$8, "hidePriceIfZero", hidePriceIfZero$$0);
        param1$$0 = parcel$$6 .readString();
        module$$8 .param1 = param1$$0;
        srcType$$0 = parcel$$6 .readInt();
        InjectionUtil.<Module>setField(com.albelix.module.Module.class, module$$8, "srcType", srcType$$0);
        identityProviderId$$0 = parcel$$6 .readInt();
        InjectionUtil.<Module>setField(com.albelix.module.Module.class, module$$8, "identityProviderId", identityProviderId$$0);
        if ((parcel$$6 .readInt()) < 0) {
            showWaitListDetail$$0 = null;
        } else {
            showWaitListDetail$$0 = ((parcel$$6 .readInt()) == 1);
        }
        InjectionUtil.<Module>setField(com.albelix.module.Module.class, module$$8, "showWaitListDetail", showWaitListDetail$$0);
        name$$0 = parcel$$6 .readString();
        module$$8 .name = name$$0;
        loginSettings$$0 = com.albelix.module.LoginSettings$$Parcelable.read(parcel$$6, identity$$1);
        InjectionUtil.<Module>setField(com.albelix.module.Module.class, module$$8, "loginSettings", loginSettings$$0);
        layoutType$$0 = parcel$$6 .readString();
        module$$8 .layoutType = layoutType$$0;
        if ((parcel$$6 .readInt()) < 0) {
            id$$0 = null;
        } else {
            id$$0 = (parcel$$6 .readLong());
        }
        module$$8 .id = id$$0;
        additionalSettingsId$$0 = parcel$$6 .readString();
        module$$8 .additionalSettingsId = additionalSettingsId$$0;
        // Maps the key taken from the parcel to the finished instance, so later occurrences of
        // that key in the same parcel resolve to it through the early return.
        identity$$1 .put(identityKey$$1, module$$8);
        return module$$8;
    }

    /**
     * Returns 0 because no special objects such as file descriptors are written.
     */
    public int describeContents() {
        return  0;
    }

}
