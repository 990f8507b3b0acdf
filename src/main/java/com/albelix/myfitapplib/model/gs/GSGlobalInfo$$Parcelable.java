/*
 * Converts a GSGlobalInfo to and from an Android Parcel, wrapping one instance so it can travel as
 * a Parcelable. write and read share an IdentityCollection, so an instance already handled in the
 * same pass is sent as its integer id alone and rebuilt as the same object. The fields go out as
 * eight values in one fixed order and come back in exactly that order, with booleans sent as 1 or
 * 0 ints. Private booleans are reached by field name through InjectionUtil reflection, and public
 * fields are accessed directly.
 */
package com.albelix.myfitapplib.model.gs;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GSGlobalInfo$$Parcelable implements Parcelable, ParcelWrapper<GSGlobalInfo> {

    private GSGlobalInfo gsGlobalInfo;

    /**
     * Each unparcel starts a fresh IdentityCollection, so shared-instance tracking spans one
     * parcel only.
     */
    public static final Parcelable.Creator<GSGlobalInfo$$Parcelable> CREATOR = new Parcelable.Creator<GSGlobalInfo$$Parcelable>() {
        public GSGlobalInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new GSGlobalInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public GSGlobalInfo$$Parcelable[] newArray(int size) {
            return new GSGlobalInfo$$Parcelable[size];
        }
    };

    public GSGlobalInfo$$Parcelable(GSGlobalInfo gsGlobalInfo) {
        this.gsGlobalInfo = gsGlobalInfo;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(gsGlobalInfo, parcel, flags, new IdentityCollection());
    }

    public static void write(GSGlobalInfo instance, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an unseen instance; a seen one is written as its id alone and its
        // fields are skipped.
        int identity = identityMap.getKey(instance);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The id goes first so read learns it before any field.
        identity = identityMap.put(instance);
        parcel.writeInt(identity);
        {
            // The order must match read exactly: linkedMemberBookingsEnabled, authPassLabel,
            // authUserLabel, allowsSelfRegistration, cashlessEnabled, authPassKbType,
            // authUserKbType, loyaltyEnabled. Reordering either side shifts every later value, and
            // renaming a private field breaks the string-based reflection at runtime.
            parcel.writeInt((Boolean) InjectionUtil.getField(boolean.class, GSGlobalInfo.class, instance, "linkedMemberBookingsEnabled") ? 1:0);

            parcel.writeString(instance.authPassLabel);
            parcel.writeString(instance.authUserLabel);
            parcel.writeInt((Boolean) InjectionUtil.getField(boolean.class, GSGlobalInfo.class, instance, "allowsSelfRegistration") ? 1:0);
            parcel.writeInt((Boolean) InjectionUtil.getField(boolean.class, GSGlobalInfo.class, instance, "cashlessEnabled") ? 1:0);
            parcel.writeInt(instance.authPassKbType);
            parcel.writeInt(instance.authUserKbType);
            parcel.writeInt((Boolean) InjectionUtil.getField(boolean.class, GSGlobalInfo.class, instance, "loyaltyEnabled") ? 1:0);
        }
    }

    public int describeContents() {
        return 0;
    }

    public GSGlobalInfo getParcel() {
        return gsGlobalInfo;
    }

    public static GSGlobalInfo read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A known id that is still only reserved means that object is being built further up
            // the stack, which is reported as a loop; a fully stored id returns the shared
            // instance.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (GSGlobalInfo) identityMap.get(identity);
            }
        }
        // Reserving a slot and storing the empty instance before reading any fields lets nested
        // references to it resolve to this same object.
        int reservation = identityMap.reserve();
        GSGlobalInfo instance;
        instance = new GSGlobalInfo();
        identityMap.put(reservation, instance);
        // Any int other than 1 reads as false.
        boolean linkedMemberBookingsEnabled = parcel.readInt() == 1;
        InjectionUtil.setField(GSGlobalInfo.class, instance, "linkedMemberBookingsEnabled", linkedMemberBookingsEnabled);
        instance.authPassLabel = parcel.readString();
        instance.authUserLabel = parcel.readString();
        boolean allowsSelfRegistration = parcel.readInt() == 1;
        InjectionUtil.setField(GSGlobalInfo.class, instance, "allowsSelfRegistration", allowsSelfRegistration);
        boolean cashlessEnabled = parcel.readInt() == 1;
        InjectionUtil.setField(GSGlobalInfo.class, instance, "cashlessEnabled", cashlessEnabled);
        instance.authPassKbType = parcel.readInt();
        instance.authUserKbType = parcel.readInt();
        boolean loyaltyEnabled = parcel.readInt() == 1;
        InjectionUtil.setField(GSGlobalInfo.class, instance, "loyaltyEnabled", loyaltyEnabled);
        // Records the finished instance under the id read from the parcel.
        identityMap.put(identity, instance);
        return instance;
    }

}
