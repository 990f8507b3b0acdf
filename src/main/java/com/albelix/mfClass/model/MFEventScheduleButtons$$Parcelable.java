/*
 * Copies an MFEventScheduleButtons into an Android Parcel and rebuilds it, field by field, in one
 * fixed order that write and read must both keep. Public fields are accessed directly, and private
 * ones through InjectionUtil reflection. An IdentityCollection shared across one write or one read
 * gives each instance an integer id. An object met a second time is written as that id alone, so
 * shared references come back as the same object. The nested eligibility object goes through its
 * own wrapper using the same identity map, so ids stay consistent across both types.
 */
package com.albelix.mfClass.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper around one MFEventScheduleButtons; the static write and read do the work so
 * other wrappers can nest this type in their own parcels.
 */
public class MFEventScheduleButtons$$Parcelable
    implements Parcelable, ParcelWrapper<MFEventScheduleButtons>
{

  /**
   * Holds either the instance handed to the constructor or the one rebuilt by CREATOR, and is
   * returned unchanged by getParcel.
   */
  private MFEventScheduleButtons mfEventScheduleButtons$$0;

  public MFEventScheduleButtons$$Parcelable(MFEventScheduleButtons mfEventScheduleButtons$$2) {
    mfEventScheduleButtons$$0 = mfEventScheduleButtons$$2;
  }

  @Override
  public int describeContents() {
    // Zero means the parcel carries no file descriptors.
    return  0;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // Each top-level write starts a fresh IdentityCollection so ids begin from scratch, matching
    // the fresh collection createFromParcel uses when reading.
    write(mfEventScheduleButtons$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * The sequence of writes below is the wire format, so adding, removing or reordering a field
   * here needs the same change in read or every later field is read into the wrong slot.
   */
  public static void write(MFEventScheduleButtons mfEventScheduleButtons$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey returns -1 when this instance has not been written yet in the current pass.
    int mfEventScheduleButtonsId$$0 = identityMap$$0 .getKey(mfEventScheduleButtons$$1);
    if (mfEventScheduleButtonsId$$0 != -1) {
      // Already written earlier in this pass, so only its id is stored; read resolves it back to
      // the existing object.
      parcel$$1 .writeInt(mfEventScheduleButtonsId$$0);
    } else {
      // put registers the instance and returns its new id, which is written ahead of the fields so
      // read can match it.
      parcel$$1 .writeInt(identityMap$$0 .put(mfEventScheduleButtons$$1));
      parcel$$1 .writeString(mfEventScheduleButtons$$1.buttonName);
      parcel$$1 .writeString(mfEventScheduleButtons$$1.buttonBorderColor);
      // Delegates to the eligibility wrapper with the same flags and identity map, so that
      // object's bytes sit inline at this point in the stream.
      EventScheduleButtonEligibility$$Parcelable.write(InjectionUtil.getField(EventScheduleButtonEligibility.class, MFEventScheduleButtons.class, mfEventScheduleButtons$$1, "eligibility"), parcel$$1, flags$$0, identityMap$$0);
      parcel$$1 .writeString(InjectionUtil.getField(String.class, MFEventScheduleButtons.class, mfEventScheduleButtons$$1, "title"));
      MFEventScheduleButtons.EventScheduleButtonType type$$0 = InjectionUtil.getField(MFEventScheduleButtons.EventScheduleButtonType.class, MFEventScheduleButtons.class, mfEventScheduleButtons$$1, "type");
      // Enums are stored by constant name, with null as a null string; read uses Enum.valueOf, so
      // renaming a constant makes old data throw IllegalArgumentException when read.
      String name$$0 = type$$0 == null ? null : type$$0.name();
      parcel$$1 .writeString(name$$0);
      // A Boolean takes one or two ints: -1 alone for null, otherwise 1 followed by 1 or 0; for
      // example TRUE is written as 1,1 and FALSE as 1,0.
      if (mfEventScheduleButtons$$1.showSuccessAnimation == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeInt(mfEventScheduleButtons$$1.showSuccessAnimation ? 1 : 0);
      }
      parcel$$1 .writeString(mfEventScheduleButtons$$1.alertTitle);
      // Written through Java serialization, so every value placed in postParams must itself be
      // Serializable or writing fails.
      parcel$$1 .writeSerializable(mfEventScheduleButtons$$1.postParams);
      parcel$$1 .writeString(mfEventScheduleButtons$$1.appLink);
      MFEventScheduleButtons.ClientAction clientAction$$0 = InjectionUtil.getField(MFEventScheduleButtons.ClientAction.class, MFEventScheduleButtons.class, mfEventScheduleButtons$$1, "clientSuccessAction");
      String name$$1 = clientAction$$0 == null ? null : clientAction$$0.name();
      parcel$$1 .writeString(name$$1);
      if (mfEventScheduleButtons$$1.showOkButton == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeInt(mfEventScheduleButtons$$1.showOkButton ? 1 : 0);
      }
      parcel$$1 .writeString(mfEventScheduleButtons$$1.bodyString);
      parcel$$1 .writeString(InjectionUtil.getField(String.class, MFEventScheduleButtons.class, mfEventScheduleButtons$$1, "linkUrl"));
      parcel$$1 .writeString(mfEventScheduleButtons$$1.eventName);
      parcel$$1 .writeString(mfEventScheduleButtons$$1.buttonTextColor);
      parcel$$1 .writeString(mfEventScheduleButtons$$1.alertMessage);
      parcel$$1 .writeString(InjectionUtil.getField(String.class, MFEventScheduleButtons.class, mfEventScheduleButtons$$1, "method"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, MFEventScheduleButtons.class, mfEventScheduleButtons$$1, "userId"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, MFEventScheduleButtons.class, mfEventScheduleButtons$$1, "url"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, MFEventScheduleButtons.class, mfEventScheduleButtons$$1, "typeStr"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, MFEventScheduleButtons.class, mfEventScheduleButtons$$1, "successActionType"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, MFEventScheduleButtons.class, mfEventScheduleButtons$$1, "clientActionType"));
      // The actions list also goes through Java serialization, so EventScheduleButtonAction and
      // everything it holds must be Serializable.
      parcel$$1 .writeSerializable(InjectionUtil.getField(new InjectionUtil.GenericType<ArrayList<EventScheduleButtonAction>>(), MFEventScheduleButtons.class, mfEventScheduleButtons$$1, "actions"));
      parcel$$1 .writeString(mfEventScheduleButtons$$1.buttonBgColor);
      MFEventScheduleButtons.EventScheduleButtonSuccessActionType onSuccess$$0 = InjectionUtil.getField(MFEventScheduleButtons.EventScheduleButtonSuccessActionType.class, MFEventScheduleButtons.class, mfEventScheduleButtons$$1, "onSuccess");
      // Same name-or-null encoding as the other enums, with the ternary reversed; read uses the
      // matching null check.
      String name$$2 = onSuccess$$0 != null ? onSuccess$$0.name() : null;
      parcel$$1 .writeString(name$$2);
    }
  }

  public MFEventScheduleButtons getParcel() {
    return mfEventScheduleButtons$$0;
  }

  /**
   * Android calls this to rebuild the wrapper when a parcel is unmarshalled, for example from an
   * Intent extra or saved state.
   */
  public static final android.os.Parcelable.Creator<MFEventScheduleButtons$$Parcelable> CREATOR = new Creator<MFEventScheduleButtons$$Parcelable>() {


    public MFEventScheduleButtons$$Parcelable createFromParcel(Parcel parcel$$2) {
      // Uses a new identity map for the top-level read, mirroring writeToParcel.
      return new MFEventScheduleButtons$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    public MFEventScheduleButtons$$Parcelable[] newArray(int size) {
      return new MFEventScheduleButtons$$Parcelable[size];
    }
  }
  ;

  /**
   * Reverses write, reading each value in exactly the order it was written; ids already seen in
   * this pass return the existing object instead of reading fields.
   */
  public static MFEventScheduleButtons read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int mfEventScheduleButtonsId$$1 = parcel$$3 .readInt();
    // A known id means this object was already read, or is still being read, earlier in the same
    // stream.
    if (identityMap$$1 .containsKey(mfEventScheduleButtonsId$$1)) {
      // A reserved id means the object with that id is still mid-construction, so it cannot be
      // handed out yet and reading stops with an exception.
      if (identityMap$$1 .isReserved(mfEventScheduleButtonsId$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identityMap$$1 .get(mfEventScheduleButtonsId$$1);
    }
    // Reserves an id and registers a blank instance before any field is read, so a nested
    // back-reference to this object resolves to it instead of recursing.
    int mfEventScheduleButtonsId$$0$$0 = identityMap$$1 .reserve();
    MFEventScheduleButtons mfEventScheduleButtons$$2 = new MFEventScheduleButtons();
    identityMap$$1 .put(mfEventScheduleButtonsId$$0$$0, mfEventScheduleButtons$$2);
    mfEventScheduleButtons$$2.buttonName = parcel$$3 .readString();
    mfEventScheduleButtons$$2.buttonBorderColor = parcel$$3 .readString();
    EventScheduleButtonEligibility eventScheduleButtonEligibility$$0 = EventScheduleButtonEligibility$$Parcelable.read(parcel$$3, identityMap$$1);
    InjectionUtil.setField(MFEventScheduleButtons.class, mfEventScheduleButtons$$2, "eligibility", eventScheduleButtonEligibility$$0);
    String title$$0 = parcel$$3 .readString();
    InjectionUtil.setField(MFEventScheduleButtons.class, mfEventScheduleButtons$$2, "title", title$$0);
    String name$$3 = parcel$$3 .readString();
    // valueOf throws IllegalArgumentException if the stored name matches no constant.
    MFEventScheduleButtons.EventScheduleButtonType type$$1 = name$$3 == null ? null : Enum.valueOf(MFEventScheduleButtons.EventScheduleButtonType.class, name$$3);
    InjectionUtil.setField(MFEventScheduleButtons.class, mfEventScheduleButtons$$2, "type", type$$1);
    int int$$0 = parcel$$3 .readInt();
    // A negative marker means null and no second int is read; otherwise the next int decides, with
    // 1 meaning true and any other value false.
    mfEventScheduleButtons$$2.showSuccessAnimation = int$$0 < 0 ? null : parcel$$3 .readInt() == 1;
    mfEventScheduleButtons$$2.alertTitle = parcel$$3 .readString();
    // The cast is unchecked; the declared generic types are not verified at runtime.
    mfEventScheduleButtons$$2.postParams = (HashMap<String, Object> ) parcel$$3 .readSerializable();
    mfEventScheduleButtons$$2.appLink = parcel$$3 .readString();
    String name$$4 = parcel$$3 .readString();
    MFEventScheduleButtons.ClientAction clientAction$$1 = name$$4 == null ? null : Enum.valueOf(MFEventScheduleButtons.ClientAction.class, name$$4);
    InjectionUtil.setField(MFEventScheduleButtons.class, mfEventScheduleButtons$$2, "clientSuccessAction", clientAction$$1);
    int int$$1 = parcel$$3 .readInt();
    mfEventScheduleButtons$$2.showOkButton = int$$1 < 0 ? null : parcel$$3 .readInt() == 1;
    mfEventScheduleButtons$$2.bodyString = parcel$$3 .readString();
    String linkUrl$$0 = parcel$$3 .readString();
    InjectionUtil.setField(MFEventScheduleButtons.class, mfEventScheduleButtons$$2, "linkUrl", linkUrl$$0);
    mfEventScheduleButtons$$2.eventName = parcel$$3 .readString();
    mfEventScheduleButtons$$2.buttonTextColor = parcel$$3 .readString();
    mfEventScheduleButtons$$2.alertMessage = parcel$$3 .readString();
    String method$$0 = parcel$$3 .readString();
    InjectionUtil.setField(MFEventScheduleButtons.class, mfEventScheduleButtons$$2, "method", method$$0);
    String userId$$0 = parcel$$3 .readString();
    InjectionUtil.setField(MFEventScheduleButtons.class, mfEventScheduleButtons$$2, "userId", userId$$0);
    String url$$0 = parcel$$3 .readString();
    InjectionUtil.setField(MFEventScheduleButtons.class, mfEventScheduleButtons$$2, "url", url$$0);
    String typeStr$$0 = parcel$$3 .readString();
    InjectionUtil.setField(MFEventScheduleButtons.class, mfEventScheduleButtons$$2, "typeStr", typeStr$$0);
    String successActionType$$0 = parcel$$3 .readString();
    InjectionUtil.setField(MFEventScheduleButtons.class, mfEventScheduleButtons$$2, "successActionType", successActionType$$0);
    String clientActionType$$0 = parcel$$3 .readString();
    InjectionUtil.setField(MFEventScheduleButtons.class, mfEventScheduleButtons$$2, "clientActionType", clientActionType$$0);
    ArrayList<EventScheduleButtonAction> actions$$0 = (ArrayList<EventScheduleButtonAction> ) parcel$$3 .readSerializable();
    InjectionUtil.setField(MFEventScheduleButtons.class, mfEventScheduleButtons$$2, "actions", actions$$0);
    mfEventScheduleButtons$$2.buttonBgColor = parcel$$3 .readString();
    String name$$5 = parcel$$3 .readString();
    MFEventScheduleButtons.EventScheduleButtonSuccessActionType onSuccess$$1 = name$$5 != null ? Enum.valueOf(MFEventScheduleButtons.EventScheduleButtonSuccessActionType.class, name$$5) : null;
    InjectionUtil.setField(MFEventScheduleButtons.class, mfEventScheduleButtons$$2, "onSuccess", onSuccess$$1);
    // Stores the finished instance again, this time under the id that was read from the stream.
    identityMap$$1 .put(mfEventScheduleButtonsId$$1, mfEventScheduleButtons$$2);
    return mfEventScheduleButtons$$2;
  }

}
