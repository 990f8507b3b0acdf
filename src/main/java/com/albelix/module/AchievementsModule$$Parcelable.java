/*
 * Lets an AchievementsModule travel inside an Android Parcel through the Parceler library. The
 * static write pushes every field onto the parcel in a fixed order, and the static read pops them
 * back in exactly that order. Any change to one side needs the same change to the other, or every
 * later value shifts. A shared IdentityCollection goes through both methods and into the nested
 * Template and LoginSettings calls. An object met a second time within one parcel is stored only
 * as its integer key. Fields that live on the Module parent are reached by reflection through
 * InjectionUtil.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.myfitapplib.model.Template$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AchievementsModule$$Parcelable
    implements Parcelable, ParcelWrapper<com.albelix.module.AchievementsModule>
{

    /**
     * The wrapped module. The constructor supplies it, the read in CREATOR rebuilds it, and
     * getParcel hands it back.
     */
    private com.albelix.module.AchievementsModule achievementsModule$$0;

    @SuppressWarnings("unused")
    public AchievementsModule$$Parcelable(com.albelix.module.AchievementsModule achievementsModule$$2) {
        achievementsModule$$0 = achievementsModule$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Each top-level write starts a new identity map, so shared references are only collapsed
        // within this one parcel.
        write(achievementsModule$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.albelix.module.AchievementsModule achievementsModule$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an object not yet written. Otherwise only its key is written, and
        // read returns the instance it already rebuilt for that key.
        int identity$$0 = identityMap$$0 .getKey (achievementsModule$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt (identity$$0);
        } else {
            // The object is registered before its fields are written. A nested value that points
            // back to this module therefore writes just the key instead of recursing forever.
            parcel$$1 .writeInt (identityMap$$0 .put (achievementsModule$$1));
            parcel$$1 .writeString (achievementsModule$$1 .achievementId);
            parcel$$1 .writeString (achievementsModule$$1 .url);
            // These fields are declared on Module and are not public here, so they are fetched by
            // reflection against Module.class rather than the subclass.
            parcel$$1 .writeInt (InjectionUtil. getField (int.class, com.albelix.module.Module.class, achievementsModule$$1, "untilMidnightDays") .intValue ());
            // A nullable Boolean takes a marker int: -1 for null, or 1 followed by 1 or 0. For
            // example, null writes [-1], TRUE writes [1, 1] and FALSE writes [1, 0]. Read relies
            // on the marker being negative only for null.
            if (InjectionUtil. getField (Boolean.class, com.albelix.module.Module.class, achievementsModule$$1, "showActivityDensity") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, com.albelix.module.Module.class, achievementsModule$$1, "showActivityDensity") .booleanValue ()? 1 : 0);
            }
            if (InjectionUtil. getField (Boolean.class, com.albelix.module.Module.class, achievementsModule$$1, "licenceCheckEnabled") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, com.albelix.module.Module.class, achievementsModule$$1, "licenceCheckEnabled") .booleanValue ()? 1 : 0);
            }
            parcel$$1 .writeString (InjectionUtil. getField (String.class, com.albelix.module.Module.class, achievementsModule$$1, "linkedMember"));
            // A nullable Integer uses the same -1 or 1 marker before its value. A null clubId
            // takes one int and a set one takes two.
            if (achievementsModule$$1 .clubId == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (achievementsModule$$1 .clubId);
            }
            parcel$$1 .writeString (InjectionUtil. getField (String.class, com.albelix.module.Module.class, achievementsModule$$1, "helpUrl"));
            // The template is written inline with the same flags and identity map, so a template
            // shared with other objects in this parcel is written once.
            Template$$Parcelable.write(achievementsModule$$1 .facebookTemplate, parcel$$1, flags$$0, identityMap$$0);
            // The primitive boolean takes a single int with no null marker.
            parcel$$1 .writeInt (((achievementsModule$$1 .modulePartOfApp ? 1 : 0)));
            parcel$$1 .writeString (InjectionUtil. getField (String.class, com.albelix.module.Module.class, achievementsModule$$1, "filters"));
            com.albelix.module.Module.ModuleType moduleType$$1 = achievementsModule$$1 .type;
            // The enum is stored by its constant name, with a null string for a null type.
            // Renaming a constant changes what read must accept.
            parcel$$1 .writeString ((moduleType$$1 == null)? null : moduleType$$1 .name ());
            if (InjectionUtil. getField (Boolean.class, com.albelix.module.Module.class, achievementsModule$$1, "hidePriceIfZero") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, com.albelix.module.Module.class, achievementsModule$$1, "hidePriceIfZero") .booleanValue ()? 1 : 0);
            }
            parcel$$1 .writeString (achievementsModule$$1 .param1);
            parcel$$1 .writeInt (InjectionUtil. getField (int.class, com.albelix.module.Module.class, achievementsModule$$1, "srcType") .intValue ());
            parcel$$1 .writeInt (InjectionUtil. getField (int.class, com.albelix.module.Module.class, achievementsModule$$1, "identityProviderId") .intValue ());
            if (InjectionUtil. getField (Boolean.class, com.albelix.module.Module.class, achievementsModule$$1, "showWaitListDetail") == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeInt (InjectionUtil. getField (Boolean.class, com.albelix.module.Module.class, achievementsModule$$1, "showWaitListDetail") .booleanValue ()? 1 : 0);
            }
            parcel$$1 .writeString (achievementsModule$$1 .name);
            // Login settings come from a Module field through reflection and are written inline
            // with the shared identity map.
            LoginSettings$$Parcelable.write(InjectionUtil. getField (LoginSettings.class, com.albelix.module.Module.class, achievementsModule$$1, "loginSettings"), parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeString (achievementsModule$$1 .layoutType);
            // A nullable Long: a marker int, then writeLong only when an id is present.
            if (achievementsModule$$1 .id == null) {
                parcel$$1 .writeInt (-1);
            } else {
                parcel$$1 .writeInt (1);
                parcel$$1 .writeLong (achievementsModule$$1 .id);
            }
            parcel$$1 .writeString (achievementsModule$$1 .additionalSettingsId);
        }
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no special objects such as file descriptors.
        return  0;
    }

    @Override
    public com.albelix.module.AchievementsModule getParcel() {
        return achievementsModule$$0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild the wrapper. Each createFromParcel
     * starts a new identity map, matching the one writeToParcel starts.
     */
    public static final Parcelable.Creator<com.albelix.module.AchievementsModule$$Parcelable> CREATOR = new Parcelable.Creator<com.albelix.module.AchievementsModule$$Parcelable>() {


        @Override
        public com.albelix.module.AchievementsModule$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new com.albelix.module.AchievementsModule$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public com.albelix.module.AchievementsModule$$Parcelable[] newArray(int size) {
            return new com.albelix.module.AchievementsModule$$Parcelable[size] ;
        }
    }
    ;

    @SuppressWarnings("unchecked")
    public static com.albelix.module.AchievementsModule read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        // The first int is always the identity key. A key already in the map means this module was
        // read earlier in the same parcel, so that instance is returned.
        int identity$$1 = parcel$$4 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A key that is still only reserved points to an object whose building has not
            // finished. The code throws instead of handing out a half-built instance.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.albelix.module.AchievementsModule) identityMap$$1 .get (identity$$1));
        } else {
            // The empty module is placed in the map before any field is read, so nested reads that
            // refer back to it can find it.
            int reserve$$0 = identityMap$$1 .reserve ();
            com.albelix.module.AchievementsModule achievementsModule$$7 = new com.albelix.module.AchievementsModule();
            identityMap$$1 .put (reserve$$0, achievementsModule$$7);
            // Fields are read in the same order write used. Subclass strings come first, then the
            // Module fields.
            achievementsModule$$7 .achievementId = (parcel$$4 .readString());
            achievementsModule$$7 .url = (parcel$$4 .readString());
            InjectionUtil. setField (com.albelix.module.Module.class, achievementsModule$$7, "untilMidnightDays", Integer.valueOf(parcel$$4 .readInt()));
            Boolean boolean$$0;
            // The value int is read only when the marker is non-negative. The marker fully decides
            // how many ints this Boolean takes.
            if (parcel$$4 .readInt() < 0) {
                boolean$$0 = null;
            } else {
                boolean$$0 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (com.albelix.module.Module.class, achievementsModule$$7, "showActivityDensity", boolean$$0);
            Boolean boolean$$1;
            if (parcel$$4 .readInt() < 0) {
                boolean$$1 = null;
            } else {
                boolean$$1 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (com.albelix.module.Module.class, achievementsModule$$7, "licenceCheckEnabled", boolean$$1);
            InjectionUtil. setField (com.albelix.module.Module.class, achievementsModule$$7, "linkedMember", parcel$$4 .readString());
            // Both reads happen inside the expression, marker first. A marker of -1 leaves clubId
            // null and consumes no value.
            achievementsModule$$7 .clubId = ((parcel$$4 .readInt() < 0)? null : Integer.valueOf(parcel$$4 .readInt()));
            InjectionUtil. setField (com.albelix.module.Module.class, achievementsModule$$7, "helpUrl", parcel$$4 .readString());
            // The template is rebuilt with the same identity map, so a template shared with other
            // objects comes back as one instance.
            achievementsModule$$7 .facebookTemplate = Template$$Parcelable.read(parcel$$4, identityMap$$1);
            achievementsModule$$7 .modulePartOfApp = (parcel$$4 .readInt() == 1);
            InjectionUtil. setField (com.albelix.module.Module.class, achievementsModule$$7, "filters", parcel$$4 .readString());
            String name$$9 = parcel$$4 .readString();
            // Enum.valueOf throws IllegalArgumentException when the stored name is not a
            // ModuleType constant. A null name gives a null type.
            achievementsModule$$7 .type = ((name$$9 == null)? null : ((com.albelix.module.Module.ModuleType) Enum.valueOf(com.albelix.module.Module.ModuleType.class, name$$9)));
            Boolean boolean$$2;
            if (parcel$$4 .readInt() < 0) {
                boolean$$2 = null;
            } else {
                boolean$$2 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (com.albelix.module.Module.class, achievementsModule$$7, "hidePriceIfZero", boolean$$2);
            achievementsModule$$7 .param1 = (parcel$$4 .readString());
            InjectionUtil. setField (com.albelix.module.Module.class, achievementsModule$$7, "srcType", Integer.valueOf(parcel$$4 .readInt()));
            InjectionUtil. setField (com.albelix.module.Module.class, achievementsModule$$7, "identityProviderId", Integer.valueOf(parcel$$4 .readInt()));
            Boolean boolean$$3;
            if (parcel$$4 .readInt() < 0) {
                boolean$$3 = null;
            } else {
                boolean$$3 = (parcel$$4 .readInt() == 1);
            }
            InjectionUtil. setField (com.albelix.module.Module.class, achievementsModule$$7, "showWaitListDetail", boolean$$3);
            achievementsModule$$7 .name = (parcel$$4 .readString());
            InjectionUtil. setField (com.albelix.module.Module.class, achievementsModule$$7, "loginSettings", LoginSettings$$Parcelable.read(parcel$$4, identityMap$$1));
            achievementsModule$$7 .layoutType = (parcel$$4 .readString());
            // The long is read only after a non-negative marker, matching write.
            achievementsModule$$7 .id = ((parcel$$4 .readInt() < 0)? null : Long.valueOf(parcel$$4 .readLong()));
            achievementsModule$$7 .additionalSettingsId = (parcel$$4 .readString());
            // The finished module is recorded under the key read from the parcel, so later
            // references with that key resolve to this instance.
            identityMap$$1 .put (identity$$1, achievementsModule$$7);
            return achievementsModule$$7;
        }
    }

}
