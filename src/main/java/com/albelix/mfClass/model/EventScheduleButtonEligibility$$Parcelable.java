/*
 * Lets an EventScheduleButtonEligibility travel in an Android Parcel. It writes licence and then
 * contextId, and reads them back in that same order. Each top-level write or read uses its own
 * IdentityCollection, which gives every instance an int id. An instance met again in the same
 * parcel is then stored only as its id. CREATOR rebuilds the wrapper from a parcel, and getParcel
 * hands back the wrapped object.
 */
package com.albelix.mfClass.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class EventScheduleButtonEligibility$$Parcelable
    implements Parcelable, ParcelWrapper<EventScheduleButtonEligibility>
{

  private EventScheduleButtonEligibility eventScheduleButtonEligibility$$0;

  public static final Creator<EventScheduleButtonEligibility$$Parcelable> CREATOR = new Creator<EventScheduleButtonEligibility$$Parcelable>() {


    public EventScheduleButtonEligibility$$Parcelable createFromParcel(Parcel parcel$$2) {
      // Each top-level read starts with an empty identity map, so ids never carry over between
      // parcels.
      return new EventScheduleButtonEligibility$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    public EventScheduleButtonEligibility$$Parcelable[] newArray(int size) {
      return new EventScheduleButtonEligibility$$Parcelable[size] ;
    }

  }
  ;

  public EventScheduleButtonEligibility$$Parcelable(EventScheduleButtonEligibility eventScheduleButtonEligibility$$2) {
    eventScheduleButtonEligibility$$0 = eventScheduleButtonEligibility$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(eventScheduleButtonEligibility$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * A null eligibility is the identity map's entry 0, so buttons without one survive the round trip.
   */
  public static void write(EventScheduleButtonEligibility eventScheduleButtonEligibility$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an instance not yet written in this parcel.
    int identity$$0 = identityMap$$0 .getKey(eventScheduleButtonEligibility$$1);
    if (identity$$0 != -1) {
      // An instance already written is stored as its id alone, with no fields.
      parcel$$1 .writeInt(identity$$0);
    } else {
      // The new id goes first, then licence, then contextId; read expects exactly this order.
      parcel$$1 .writeInt(identityMap$$0 .put(eventScheduleButtonEligibility$$1));
      parcel$$1 .writeString(eventScheduleButtonEligibility$$1 .licence);
      parcel$$1 .writeString(eventScheduleButtonEligibility$$1 .contextId);
    }
  }

  public EventScheduleButtonEligibility getParcel() {
    return eventScheduleButtonEligibility$$0;
  }

  public static EventScheduleButtonEligibility read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int int$$0 = parcel$$3 .readInt();
    // A known id returns the instance built earlier. A reserved id means that instance is still
    // being built, so the read stops as a loop.
    if (identityMap$$1 .containsKey(int$$0)) {
      if (identityMap$$1 .isReserved(int$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((EventScheduleButtonEligibility) identityMap$$1 .get(int$$0));
    }
    // The id is reserved before the fields are read, so a reference back to this instance can be
    // detected.
    int identity$$1 = identityMap$$1 .reserve();
    EventScheduleButtonEligibility eventScheduleButtonEligibility$$3 = new EventScheduleButtonEligibility();
    identityMap$$1 .put(identity$$1, eventScheduleButtonEligibility$$3);
    eventScheduleButtonEligibility$$3 .licence = parcel$$3 .readString();
    eventScheduleButtonEligibility$$3 .contextId = parcel$$3 .readString();
    // The instance is also stored under the id read from the parcel, so later references in the
    // same parcel find it.
    identityMap$$1 .put(int$$0, eventScheduleButtonEligibility$$3);
    return eventScheduleButtonEligibility$$3;
  }

  public int describeContents() {
    // The wrapper holds no file descriptors, so the content flags are 0.
    return  0;
  }

}
