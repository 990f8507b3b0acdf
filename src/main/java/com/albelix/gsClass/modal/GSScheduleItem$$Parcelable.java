/*
 * Lets a GSScheduleItem travel in an Android Parcel through the Parceler library: writeToParcel
 * and CREATOR both go through the static write and read. These share an IdentityCollection, so an
 * instance met twice is written once and is read back as the same object. write and read must
 * handle the fields in the same order, because the parcel holds them only by position.
 */
package com.albelix.gsClass.modal;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for GSScheduleItem; write and read handle the fields in the same order.
 */
public class GSScheduleItem$$Parcelable implements Parcelable, ParcelWrapper<GSScheduleItem> {

    private GSScheduleItem gSScheduleItem$$0;

    public static final Parcelable.Creator<GSScheduleItem$$Parcelable> CREATOR = new Parcelable.Creator<GSScheduleItem$$Parcelable>() {
        public GSScheduleItem$$Parcelable createFromParcel(Parcel parcel) {
            return new GSScheduleItem$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public GSScheduleItem$$Parcelable[] newArray(int size) {
            return new GSScheduleItem$$Parcelable[size];
        }
    };

    public GSScheduleItem$$Parcelable(GSScheduleItem gSScheduleItem$$2) {
        gSScheduleItem$$0 = gSScheduleItem$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(gSScheduleItem$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(GSScheduleItem instance, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written in this parcel; for a repeat, only its
        // earlier identity number is written and its fields are not repeated.
        int identity = identityMap.getKey(instance);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // A new instance first gets its identity number from put, then its ten fields in a fixed
        // order, with each boolean written as the int 1 or 0.
        parcel.writeInt(identityMap.put(instance));
        parcel.writeString(instance.id);
        parcel.writeString(instance.title);
        parcel.writeString(instance.description);
        parcel.writeString(instance.startTime);
        parcel.writeString(instance.endTime);
        parcel.writeString(instance.location);
        parcel.writeString(instance.instructor);
        parcel.writeInt(instance.available);
        parcel.writeInt(instance.booked ? 1 : 0);
        parcel.writeInt(instance.bookable ? 1 : 0);
    }

    public int describeContents() {
        return 0;
    }

    public GSScheduleItem getParcel() {
        return gSScheduleItem$$0;
    }

    public static GSScheduleItem read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // An identity seen before returns the object already built for it. A slot that is still
        // reserved means that object is still being read, which is a loop, so reading stops with
        // an exception.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (GSScheduleItem) identityMap.get(identity);
        }
        // The empty instance is registered under a reserved slot before its fields are read, and
        // at the end it is also stored under the parcel's identity number, so later references in
        // the same parcel resolve to it.
        int reservation = identityMap.reserve();
        GSScheduleItem instance = new GSScheduleItem();
        identityMap.put(reservation, instance);
        instance.id = parcel.readString();
        instance.title = parcel.readString();
        instance.description = parcel.readString();
        instance.startTime = parcel.readString();
        instance.endTime = parcel.readString();
        instance.location = parcel.readString();
        instance.instructor = parcel.readString();
        instance.available = parcel.readInt();
        // Any int other than 1 reads as false.
        instance.booked = parcel.readInt() == 1;
        instance.bookable = parcel.readInt() == 1;
        identityMap.put(identity, instance);
        return instance;
    }
}
