/*
 * Copies a LegendModule into and out of an Android Parcel for the Parceler library. write emits a
 * reference id, and only for an instance not yet seen in the shared IdentityCollection does it go
 * on to emit every field. It writes the fields declared on LegendModule first, then those declared
 * on Module, reaching private ones through InjectionUtil. read consumes the stream in exactly the
 * same order to rebuild the object, so any change to one method must be mirrored in the other. The
 * CREATOR and writeToParcel entry points each start a fresh IdentityCollection, while the nested
 * Template and LoginSettings wrappers share the caller's collection.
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
 * Wraps one LegendModule so it can travel as a Parcelable; getParcel hands back the wrapped
 * instance unchanged.
 */
public class LegendModule$$Parcelable
    implements Parcelable, ParcelWrapper<com.albelix.module.LegendModule>
{

  private com.albelix.module.LegendModule legendModule;
  /**
   * Android looks up this public static field named CREATOR to recreate the wrapper;
   * createFromParcel decodes with a new IdentityCollection, so ids from separate parcels never
   * mix.
   */
  public final static Parcelable.Creator<LegendModule$$Parcelable> CREATOR = new Parcelable.Creator<LegendModule$$Parcelable>() {
    @Override
    public LegendModule$$Parcelable createFromParcel(Parcel parcel) {
      return new LegendModule$$Parcelable(LegendModule$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public LegendModule$$Parcelable[] newArray(int size) {
      return new LegendModule$$Parcelable[size];
    }
  }
  ;

  public LegendModule$$Parcelable(com.albelix.module.LegendModule module) {
    legendModule = module;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(legendModule, parcel, flags, new IdentityCollection());
  }

  /**
   * Writes module using the caller's identityCollection. If getKey finds it (any result other than
   * -1), only its id is written, so a repeated or circular reference is not serialized twice and
   * the reader returns the instance it already built. A new instance gets its id from put before
   * its fields are written, so nested objects that point back to it resolve to that same id.
   */
  public static void write(com.albelix.module.LegendModule module, Parcel parcel, int flags, IdentityCollection identityCollection) {
    int identity = identityCollection.getKey(module);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      identity = identityCollection.put(module);
      parcel.writeInt(identity);
      parcel.writeInt(InjectionUtil.getField(int.class, LegendModule.class, module, "untilMidnightDays").intValue());
      // Nullable Boolean fields use a marker int: null is written as -1 alone, and a value is
      // written as 1 followed by 1 or 0. For example Boolean.FALSE becomes the ints 1, 0, and read
      // turns a lone -1 back into null without consuming a second int.
      if (InjectionUtil.getField(Boolean.class, LegendModule.class, module, "contactGroupBookings") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt((InjectionUtil.getField(Boolean.class, LegendModule.class, module, "contactGroupBookings").booleanValue()?1:0));
      }
      // Enums travel as their name() string, and null travels as a null string; read rebuilds them
      // with Enum.valueOf, which throws IllegalArgumentException for a name that is not a
      // constant.
      GSActivityModule.ListGrouping grouping = module.defaultGrouping;
      parcel.writeString((grouping == null?null:grouping.name()));
      parcel.writeString(InjectionUtil.getField(String.class, LegendModule.class, module, "favouriteFilters"));
      parcel.writeString(InjectionUtil.getField(String.class, LegendModule.class, module, "barcodeFormat"));
      if (InjectionUtil.getField(Boolean.class, LegendModule.class, module, "isTicketedWithGuests") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt((InjectionUtil.getField(Boolean.class, LegendModule.class, module, "isTicketedWithGuests").booleanValue()?1:0));
      }
      if (InjectionUtil.getField(Boolean.class, LegendModule.class, module, "isWebPayment") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt((InjectionUtil.getField(Boolean.class, LegendModule.class, module, "isWebPayment").booleanValue()?1:0));
      }
      parcel.writeString(InjectionUtil.getField(String.class, LegendModule.class, module, "filters"));
      // This field is a primitive boolean, so it takes a single 0 or 1 with no null marker.
      parcel.writeInt((InjectionUtil.getField(boolean.class, LegendModule.class, module, "isActivityLicenesedForMyBookings").booleanValue()?1:0));
      parcel.writeString(InjectionUtil.getField(String.class, LegendModule.class, module, "bannerImage"));
      if (InjectionUtil.getField(Boolean.class, LegendModule.class, module, "hideDuration") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt((InjectionUtil.getField(Boolean.class, LegendModule.class, module, "hideDuration").booleanValue()?1:0));
      }
      if (InjectionUtil.getField(Boolean.class, LegendModule.class, module, "showWaitListDetail") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt((InjectionUtil.getField(Boolean.class, LegendModule.class, module, "showWaitListDetail").booleanValue()?1:0));
      }
      if (InjectionUtil.getField(Boolean.class, LegendModule.class, module, "showDebt") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt((InjectionUtil.getField(Boolean.class, LegendModule.class, module, "showDebt").booleanValue()?1:0));
      }
      if (InjectionUtil.getField(Boolean.class, LegendModule.class, module, "nonTicketedWithGuests") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt((InjectionUtil.getField(Boolean.class, LegendModule.class, module, "nonTicketedWithGuests").booleanValue()?1:0));
      }
      parcel.writeInt(InjectionUtil.getField(int.class, LegendModule.class, module, "pastMidnightDays").intValue());
      // Field access resolves on the static type, so this reads LegendModule's own layoutType; the
      // cast further down reads the separate field of the same name on Module.
      parcel.writeString(module.layoutType);
      if (InjectionUtil.getField(Boolean.class, LegendModule.class, module, "showBasket") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt((InjectionUtil.getField(Boolean.class, LegendModule.class, module, "showBasket").booleanValue()?1:0));
      }
      if (module.showStrikes == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt((module.showStrikes.booleanValue()?1:0));
      }
      // fields declared on Module
      parcel.writeInt(InjectionUtil.getField(int.class, Module.class, module, "untilMidnightDays").intValue());
      // From here the fields declared on Module are written. Names also declared on LegendModule
      // (untilMidnightDays, filters, showWaitListDetail, layoutType) are distinct fields and
      // therefore appear twice in the stream.
      if (InjectionUtil.getField(Boolean.class, Module.class, module, "showActivityDensity") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt((InjectionUtil.getField(Boolean.class, Module.class, module, "showActivityDensity").booleanValue()?1:0));
      }
      if (InjectionUtil.getField(Boolean.class, Module.class, module, "licenceCheckEnabled") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt((InjectionUtil.getField(Boolean.class, Module.class, module, "licenceCheckEnabled").booleanValue()?1:0));
      }
      parcel.writeString(InjectionUtil.getField(String.class, Module.class, module, "linkedMember"));
      if (module.clubId == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        // clubId is an Integer; after the 1 marker it is unboxed into a plain int.
        parcel.writeInt(module.clubId);
      }
      parcel.writeString(InjectionUtil.getField(String.class, Module.class, module, "helpUrl"));
      // The nested Template goes through its own wrapper with the same identityCollection and
      // flags, so a Template shared with other objects in this parcel is written once and referred
      // to by id afterwards.
      Template$$Parcelable.write(module.facebookTemplate, parcel, flags, identityCollection);
      parcel.writeInt((module.modulePartOfApp?1:0));
      parcel.writeString(InjectionUtil.getField(String.class, Module.class, module, "filters"));
      Module.ModuleType moduleType = module.type;
      parcel.writeString((moduleType == null?null:moduleType.name()));
      if (InjectionUtil.getField(Boolean.class, Module.class, module, "hidePriceIfZero") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt((InjectionUtil.getField(Boolean.class, Module.class, module, "hidePriceIfZero").booleanValue()?1:0));
      }
      parcel.writeString(module.param1);
      parcel.writeInt(InjectionUtil.getField(int.class, Module.class, module, "srcType").intValue());
      parcel.writeInt(InjectionUtil.getField(int.class, Module.class, module, "identityProviderId").intValue());
      if (InjectionUtil.getField(Boolean.class, Module.class, module, "showWaitListDetail") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt((InjectionUtil.getField(Boolean.class, Module.class, module, "showWaitListDetail").booleanValue()?1:0));
      }
      parcel.writeString(module.name);
      // loginSettings is fetched reflectively from Module and written through
      // LoginSettings$$Parcelable with the same identity tracking as the Template above.
      LoginSettings$$Parcelable.write(InjectionUtil.getField(LoginSettings.class, Module.class, module, "loginSettings"), parcel, flags, identityCollection);
      parcel.writeString(((Module) module).layoutType);
      if (module.id == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        // id is a Long, so it needs writeLong after the marker; read must use readLong at this
        // position to stay aligned.
        parcel.writeLong(module.id);
      }
      parcel.writeString(module.additionalSettingsId);
    }
  }

  @Override
  public int describeContents() {
    // Returning 0 declares that the parcel carries no file descriptors.
    return 0;
  }

  @Override
  public com.albelix.module.LegendModule getParcel() {
    return legendModule;
  }

  /**
   * Rebuilds a LegendModule from the parcel at its current position. The first int is the id
   * written by write; a known id returns the instance already built for it instead of reading any
   * fields.
   */
  public static com.albelix.module.LegendModule read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      // A reserved id whose instance is still being built means the stream refers back to an
      // object in progress, which this path cannot hand out, so it fails with
      // ParcelerRuntimeException.
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((com.albelix.module.LegendModule) identityCollection.get(identity));
    }
    // The new instance is registered right after creation and before any field is read, so a
    // nested Template or LoginSettings that refers back to it resolves to this object.
    int key = identityCollection.reserve();
    com.albelix.module.LegendModule module = new com.albelix.module.LegendModule();
    identityCollection.put(key, module);
    InjectionUtil.setField(LegendModule.class, module, "untilMidnightDays", parcel.readInt());
    // The left readInt is the null marker, and the right readInt runs only when the marker is not
    // negative, matching the one or two ints write emitted; reordering these calls would misalign
    // every later field.
    Boolean contactGroupBookings = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
    InjectionUtil.setField(LegendModule.class, module, "contactGroupBookings", contactGroupBookings);
    String grouping = parcel.readString();
    module.defaultGrouping = grouping == null ? null : Enum.valueOf(GSActivityModule.ListGrouping.class, grouping);
    InjectionUtil.setField(LegendModule.class, module, "favouriteFilters", parcel.readString());
    InjectionUtil.setField(LegendModule.class, module, "barcodeFormat", parcel.readString());
    Boolean isTicketedWithGuests = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
    InjectionUtil.setField(LegendModule.class, module, "isTicketedWithGuests", isTicketedWithGuests);
    Boolean isWebPayment = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
    InjectionUtil.setField(LegendModule.class, module, "isWebPayment", isWebPayment);
    InjectionUtil.setField(LegendModule.class, module, "filters", parcel.readString());
    boolean isActivityLicenesedForMyBookings = (parcel.readInt() == 1);
    InjectionUtil.setField(LegendModule.class, module, "isActivityLicenesedForMyBookings", isActivityLicenesedForMyBookings);
    InjectionUtil.setField(LegendModule.class, module, "bannerImage", parcel.readString());
    Boolean hideDuration = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
    InjectionUtil.setField(LegendModule.class, module, "hideDuration", hideDuration);
    Boolean showWaitListDetail = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
    InjectionUtil.setField(LegendModule.class, module, "showWaitListDetail", showWaitListDetail);
    Boolean showDebt = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
    InjectionUtil.setField(LegendModule.class, module, "showDebt", showDebt);
    Boolean nonTicketedWithGuests = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
    InjectionUtil.setField(LegendModule.class, module, "nonTicketedWithGuests", nonTicketedWithGuests);
    InjectionUtil.setField(LegendModule.class, module, "pastMidnightDays", parcel.readInt());
    module.layoutType = parcel.readString();
    Boolean showBasket = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
    InjectionUtil.setField(LegendModule.class, module, "showBasket", showBasket);
    module.showStrikes = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
    // fields declared on Module
    InjectionUtil.setField(Module.class, module, "untilMidnightDays", parcel.readInt());
    Boolean showActivityDensity = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
    InjectionUtil.setField(Module.class, module, "showActivityDensity", showActivityDensity);
    Boolean licenceCheckEnabled = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
    InjectionUtil.setField(Module.class, module, "licenceCheckEnabled", licenceCheckEnabled);
    InjectionUtil.setField(Module.class, module, "linkedMember", parcel.readString());
    module.clubId = parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt());
    InjectionUtil.setField(Module.class, module, "helpUrl", parcel.readString());
    // Template$$Parcelable.read consumes the nested object's id and fields in place, so it must
    // sit exactly where write emitted them.
    module.facebookTemplate = Template$$Parcelable.read(parcel, identityCollection);
    module.modulePartOfApp = (parcel.readInt() == 1);
    InjectionUtil.setField(Module.class, module, "filters", parcel.readString());
    String moduleType = parcel.readString();
    module.type = moduleType == null ? null : Enum.valueOf(Module.ModuleType.class, moduleType);
    Boolean hidePriceIfZero = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
    InjectionUtil.setField(Module.class, module, "hidePriceIfZero", hidePriceIfZero);
    module.param1 = parcel.readString();
    InjectionUtil.setField(Module.class, module, "srcType", parcel.readInt());
    InjectionUtil.setField(Module.class, module, "identityProviderId", parcel.readInt());
    Boolean moduleShowWaitListDetail = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
    InjectionUtil.setField(Module.class, module, "showWaitListDetail", moduleShowWaitListDetail);
    module.name = parcel.readString();
    InjectionUtil.setField(Module.class, module, "loginSettings", LoginSettings$$Parcelable.read(parcel, identityCollection));
    ((Module) module).layoutType = parcel.readString();
    // A negative marker yields null and leaves the following long unread, because write emitted
    // none.
    module.id = parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong());
    module.additionalSettingsId = parcel.readString();
    // The finished object is stored under the id read from the stream, so later references with
    // that id in the same parcel return it.
    identityCollection.put(identity, module);
    return module;
  }

}
