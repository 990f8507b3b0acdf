/*
 * Flattens a ShopFrontModule into an Android Parcel and rebuilds it, acting as the Parceler
 * wrapper that Android's Parcelable machinery calls. writeToParcel and CREATOR.createFromParcel
 * each start a new IdentityCollection and pass it to the static write and read methods. Those
 * methods pass the same collection on to the nested Template and LoginSettings writers and
 * readers, so an instance met twice in one parcel is stored once and read back as the same object.
 * Fields declared on Module are reached by name through InjectionUtil, and the rest are accessed
 * directly. read must consume values in exactly the order write produces them, since the parcel
 * carries no field names.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.myfitapplib.model.Template$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ShopFrontModule$$Parcelable
    implements Parcelable, ParcelWrapper<ShopFrontModule>
{

    private ShopFrontModule shopFrontModule$$0;
    /**
     * Android looks up this static CREATOR to rebuild wrappers; each parcel read gets its own
     * IdentityCollection, so shared-instance tracking never spans two parcels.
     */
    public final static Parcelable.Creator<ShopFrontModule$$Parcelable> CREATOR = new Creator<ShopFrontModule$$Parcelable>() {


        public ShopFrontModule$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new ShopFrontModule$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        // The platform uses this to size arrays of wrappers; every slot starts null.
        public ShopFrontModule$$Parcelable[] newArray(int size) {
            return new ShopFrontModule$$Parcelable[size] ;
        }

    }
    ;

    /**
     * Wraps an existing module by reference; writeToParcel later serializes whatever state that
     * object holds at that time.
     */
    public ShopFrontModule$$Parcelable(ShopFrontModule shopFrontModule$$2) {
        shopFrontModule$$0 = shopFrontModule$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(shopFrontModule$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes an identity key first, then either nothing more for a repeat or every field in a
     * fixed order that read mirrors; a new key comes from put, which registers the instance before
     * its nested Template and LoginSettings are written.
     */
    public static void write(ShopFrontModule shopFrontModule$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
        int identity$$0 = identityCollection$$0 .getKey(shopFrontModule$$1);
        if (identity$$0 != -1) {
            // Instance already written: only its identity key is stored
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityCollection$$0 .put(shopFrontModule$$1));
            parcel$$1 .writeString(shopFrontModule$$1 .shopFrontId);
            // Primitive booleans travel as ints, 1 for true and 0 for false.
            parcel$$1 .writeInt(shopFrontModule$$1 .completedWorkoutsEnabled ? 1 : 0);
            parcel$$1 .writeInt(shopFrontModule$$1 .discoveryEnabled ? 1 : 0);
            parcel$$1 .writeInt(shopFrontModule$$1 .recentlyViewedEnabled ? 1 : 0);
            parcel$$1 .writeInt(shopFrontModule$$1 .favouritesEnabled ? 1 : 0);
            // Enums are stored by constant name, and a null enum is stored as a null string.
            parcel$$1 .writeString((shopFrontModule$$1 .tabDefault == null)?null:shopFrontModule$$1 .tabDefault.name());
            parcel$$1 .writeString(shopFrontModule$$1 .url);
            parcel$$1 .writeInt(((int) ((Integer) InjectionUtil.getField(int.class, Module.class, shopFrontModule$$1, "untilMidnightDays")).intValue()));
            // Nullable values are prefixed with -1 (null) or 1 (present)
            if (((Boolean) InjectionUtil.getField(Boolean.class, Module.class, shopFrontModule$$1, "showActivityDensity")) == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt((((boolean) ((Boolean) InjectionUtil.getField(Boolean.class, Module.class, shopFrontModule$$1, "showActivityDensity")).booleanValue()))?1:0);
            }
            if (((Boolean) InjectionUtil.getField(Boolean.class, Module.class, shopFrontModule$$1, "licenceCheckEnabled")) == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt((((boolean) ((Boolean) InjectionUtil.getField(Boolean.class, Module.class, shopFrontModule$$1, "licenceCheckEnabled")).booleanValue()))?1:0);
            }
            parcel$$1 .writeString(((String) InjectionUtil.getField(String.class, Module.class, shopFrontModule$$1, "linkedMember")));
            if (shopFrontModule$$1 .clubId == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                // clubId goes out as a plain int after the presence flag; read rebuilds it with
                // readInt, so both sides must keep this width in step.
                parcel$$1 .writeInt(((int) shopFrontModule$$1 .clubId));
            }
            parcel$$1 .writeString(((String) InjectionUtil.getField(String.class, Module.class, shopFrontModule$$1, "helpUrl")));
            // The nested template is written inline with the same identity collection, so a
            // template already written earlier in this parcel costs only its key.
            Template$$Parcelable.write(shopFrontModule$$1 .facebookTemplate, parcel$$1, flags, identityCollection$$0);
            parcel$$1 .writeInt(shopFrontModule$$1 .modulePartOfApp ? 1 : 0);
            parcel$$1 .writeString(((String) InjectionUtil.getField(String.class, Module.class, shopFrontModule$$1, "filters")));
            String type = ((shopFrontModule$$1 .type == null)?null:shopFrontModule$$1 .type.name());
            parcel$$1 .writeString(type);
            if (((Boolean) InjectionUtil.getField(Boolean.class, Module.class, shopFrontModule$$1, "hidePriceIfZero")) == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt((((boolean) ((Boolean) InjectionUtil.getField(Boolean.class, Module.class, shopFrontModule$$1, "hidePriceIfZero")).booleanValue()))?1:0);
            }
            parcel$$1 .writeString(shopFrontModule$$1 .param1);
            parcel$$1 .writeInt(((int) ((Integer) InjectionUtil.getField(int.class, Module.class, shopFrontModule$$1, "srcType")).intValue()));
            parcel$$1 .writeInt(((int) ((Integer) InjectionUtil.getField(int.class, Module.class, shopFrontModule$$1, "identityProviderId")).intValue()));
            if (((Boolean) InjectionUtil.getField(Boolean.class, Module.class, shopFrontModule$$1, "showWaitListDetail")) == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeInt((((boolean) ((Boolean) InjectionUtil.getField(Boolean.class, Module.class, shopFrontModule$$1, "showWaitListDetail")).booleanValue()))?1:0);
            }
            parcel$$1 .writeString(shopFrontModule$$1 .name);
            LoginSettings$$Parcelable.write(((LoginSettings) InjectionUtil.getField(LoginSettings.class, Module.class, shopFrontModule$$1, "loginSettings")), parcel$$1, flags, identityCollection$$0);
            parcel$$1 .writeString(shopFrontModule$$1 .layoutType);
            if (shopFrontModule$$1 .id == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                // id is the only presence-flagged value stored as a long; the matching branch in
                // read uses readLong.
                parcel$$1 .writeLong(((long) shopFrontModule$$1 .id));
            }
            parcel$$1 .writeString(shopFrontModule$$1 .additionalSettingsId);
        }
    }

    /**
     * Returns the wrapped instance, which is the one read built when the wrapper came from a
     * parcel.
     */
    public ShopFrontModule getParcel() {
        return shopFrontModule$$0;
    }

    /**
     * Zero tells Android the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the identity key, then either returns the instance already built for it or builds a
     * fresh module field by field in write's order.
     */
    public static ShopFrontModule read(Parcel parcel$$4, IdentityCollection identityCollection$$1) {
        Boolean backingField$$0;
        Boolean backingField$$1$$0;
        Boolean backingField$$2$$0;
        Boolean backingField$$3$$0;
        int identity$$1 = parcel$$4 .readInt();
        // A key already seen means the instance appeared earlier in this parcel and is returned as
        // is; if the key is still only reserved, reading stops with ParcelerRuntimeException
        // instead of returning an unfinished object.
        if (identityCollection$$1 .containsKey(identity$$1)) {
            if (identityCollection$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((ShopFrontModule) identityCollection$$1 .get(identity$$1));
        }
        // The empty module is created with the no-argument constructor and registered under a
        // reserved slot before any field is read.
        int reservation$$0 = identityCollection$$1 .reserve();
        ShopFrontModule shopFrontModule$$3 = new ShopFrontModule();
        identityCollection$$1 .put(reservation$$0, shopFrontModule$$3);
        shopFrontModule$$3 .shopFrontId = parcel$$4 .readString();
        // Only exactly 1 reads as true; any other int, including 0, gives false.
        shopFrontModule$$3 .completedWorkoutsEnabled = parcel$$4 .readInt()==1;
        shopFrontModule$$3 .discoveryEnabled = parcel$$4 .readInt()==1;
        shopFrontModule$$3 .recentlyViewedEnabled = parcel$$4 .readInt()==1;
        shopFrontModule$$3 .favouritesEnabled = parcel$$4 .readInt()==1;
        String tab = parcel$$4 .readString();
        // Enum.valueOf throws IllegalArgumentException if the stored name matches no Tab constant.
        shopFrontModule$$3 .tabDefault = ((tab == null)?null:Enum.valueOf(ShopFrontModule.Tab.class, tab));
        shopFrontModule$$3 .url = parcel$$4 .readString();
        InjectionUtil.setField(Module.class, shopFrontModule$$3, "untilMidnightDays", parcel$$4 .readInt());
        int int$$0 = parcel$$4 .readInt();
        // Any negative flag means null and no value follows; otherwise one more int is consumed,
        // so flag -1 yields null, while 1 then 0 yields Boolean.FALSE.
        if (int$$0 < 0) {
            backingField$$0 = null;
        } else {
            backingField$$0 = (parcel$$4 .readInt()==1);
        }
        // showActivityDensity and the other Module fields are set by name through InjectionUtil
        // rather than by direct assignment.
        InjectionUtil.setField(Module.class, shopFrontModule$$3, "showActivityDensity", backingField$$0);
        int int$$1 = parcel$$4 .readInt();
        if (int$$1 < 0) {
            backingField$$1$$0 = null;
        } else {
            backingField$$1$$0 = (parcel$$4 .readInt()==1);
        }
        InjectionUtil.setField(Module.class, shopFrontModule$$3, "licenceCheckEnabled", backingField$$1$$0);
        InjectionUtil.setField(Module.class, shopFrontModule$$3, "linkedMember", parcel$$4 .readString());
        int int$$2 = parcel$$4 .readInt();
        if (int$$2 < 0) {
            shopFrontModule$$3 .clubId = null;
        } else {
            shopFrontModule$$3 .clubId = parcel$$4 .readInt();
        }
        InjectionUtil.setField(Module.class, shopFrontModule$$3, "helpUrl", parcel$$4 .readString());
        // The template reader shares this identity collection, so a template repeated in the
        // parcel comes back as the same object.
        shopFrontModule$$3 .facebookTemplate = Template$$Parcelable.read(parcel$$4, identityCollection$$1);
        shopFrontModule$$3 .modulePartOfApp = parcel$$4 .readInt()==1;
        InjectionUtil.setField(Module.class, shopFrontModule$$3, "filters", parcel$$4 .readString());
        String type = parcel$$4 .readString();
        // type is read back as a Module.ModuleType name, matching the name() stored by write.
        shopFrontModule$$3 .type = ((type == null)?null:Enum.valueOf(Module.ModuleType.class, type));
        int int$$3 = parcel$$4 .readInt();
        if (int$$3 < 0) {
            backingField$$2$$0 = null;
        } else {
            backingField$$2$$0 = (parcel$$4 .readInt()==1);
        }
        InjectionUtil.setField(Module.class, shopFrontModule$$3, "hidePriceIfZero", backingField$$2$$0);
        shopFrontModule$$3 .param1 = parcel$$4 .readString();
        InjectionUtil.setField(Module.class, shopFrontModule$$3, "srcType", parcel$$4 .readInt());
        InjectionUtil.setField(Module.class, shopFrontModule$$3, "identityProviderId", parcel$$4 .readInt());
        int int$$4 = parcel$$4 .readInt();
        if (int$$4 < 0) {
            backingField$$3$$0 = null;
        } else {
            backingField$$3$$0 = (parcel$$4 .readInt()==1);
        }
        InjectionUtil.setField(Module.class, shopFrontModule$$3, "showWaitListDetail", backingField$$3$$0);
        shopFrontModule$$3 .name = parcel$$4 .readString();
        // LoginSettings is rebuilt by its own reader with the shared collection, then stored into
        // Module's field by name.
        InjectionUtil.setField(Module.class, shopFrontModule$$3, "loginSettings", LoginSettings$$Parcelable.read(parcel$$4, identityCollection$$1));
        shopFrontModule$$3 .layoutType = parcel$$4 .readString();
        int int$$5 = parcel$$4 .readInt();
        if (int$$5 < 0) {
            shopFrontModule$$3 .id = null;
        } else {
            shopFrontModule$$3 .id = parcel$$4 .readLong();
        }
        shopFrontModule$$3 .additionalSettingsId = parcel$$4 .readString();
        // Registering the finished module under the key read from the parcel lets later references
        // to that key in the same parcel resolve to this object.
        identityCollection$$1 .put(identity$$1, shopFrontModule$$3);
        return shopFrontModule$$3;
    }

}
