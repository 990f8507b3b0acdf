/*
 * Turns a MembershipCardModule into Android Parcel data and back, and wraps the instance so it can
 * be passed wherever a Parcelable is expected. writeToParcel and the CREATOR each start a new
 * IdentityCollection and pass it to the static write and read methods. The nested Template and
 * LoginSettings serializers get the same collection, so an object reached twice is written once
 * and read back as the same instance. write and read go through the fields in one fixed order, and
 * the parcel holds no field names, so the two methods must always be changed together.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.myfitapplib.model.Template$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MembershipCardModule$$Parcelable implements Parcelable, ParcelWrapper<MembershipCardModule> {

	public static final Parcelable.Creator<MembershipCardModule$$Parcelable> CREATOR = new Creator<MembershipCardModule$$Parcelable>() {

		@Override
		public MembershipCardModule$$Parcelable createFromParcel(Parcel parcel) {
			// Each top-level unparcel builds its own identity table, because the keys in the
			// stream only mean something inside the parcel that wrote them.
			return new MembershipCardModule$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public MembershipCardModule$$Parcelable[] newArray(int i) {
			return new MembershipCardModule$$Parcelable[i];
		}
	};

	/**
	 * Holds the instance given to the constructor, which writeToParcel serializes and getParcel
	 * returns.
	 */
	private MembershipCardModule membershipCardModule$$0;

	public MembershipCardModule$$Parcelable(MembershipCardModule membershipCardModule$$1) {
		membershipCardModule$$0 = membershipCardModule$$1;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int parcelableFlags) {
		write(membershipCardModule$$0, parcel$$0, parcelableFlags, new IdentityCollection());
	}

	public static void write(MembershipCardModule membershipCardModule$$1, Parcel parcel$$1, int parcelableFlags$$0, IdentityCollection identityCollection$$0) {
		// A result of -1 means this instance has not been written in this pass. Any other value is
		// the key it got earlier, and only that key is written, so a shared or looping reference
		// is not serialized again.
		int identity$$0 = identityCollection$$0.getKey(membershipCardModule$$1);
		if (identity$$0 != -1) {
			parcel$$1.writeInt(identity$$0);
		} else {
			// The new key goes first so that read can tell a first occurrence from a
			// back-reference before it reads any field.
			parcel$$1.writeInt(identityCollection$$0.put(membershipCardModule$$1));
			// These fields are looked up by their string names through InjectionUtil, so renaming
			// one in the model breaks serialization at runtime rather than at compile time.
			parcel$$1.writeString(InjectionUtil.getField(java.lang.String.class, MembershipCardModule.class, membershipCardModule$$1, "bannerImage"));
			parcel$$1.writeString(InjectionUtil.getField(java.lang.String.class, MembershipCardModule.class, membershipCardModule$$1, "codeDisplayType"));
			parcel$$1.writeInt(InjectionUtil.getField(Integer.TYPE, Module.class, membershipCardModule$$1, "untilMidnightDays"));
			// A nullable Boolean becomes a marker plus a value. null writes just -1, TRUE writes 1
			// then 1, and FALSE writes 1 then 0.
			if (InjectionUtil.getField(java.lang.Boolean.class, Module.class, membershipCardModule$$1, "showActivityDensity") == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt(InjectionUtil.getField(java.lang.Boolean.class, Module.class, membershipCardModule$$1, "showActivityDensity") ? 1 : 0);
			}
			if (InjectionUtil.getField(java.lang.Boolean.class, Module.class, membershipCardModule$$1, "licenceCheckEnabled") == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt(InjectionUtil.getField(java.lang.Boolean.class, Module.class, membershipCardModule$$1, "licenceCheckEnabled") ? 1 : 0);
			}
			parcel$$1.writeString(InjectionUtil.getField(java.lang.String.class, Module.class, membershipCardModule$$1, "linkedMember"));
			// The nullable Integer clubId uses the same marker scheme. For example, 7 is written
			// as 1 then 7.
			if (membershipCardModule$$1.clubId == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt(membershipCardModule$$1.clubId);
			}
			parcel$$1.writeString(InjectionUtil.getField(java.lang.String.class, Module.class, membershipCardModule$$1, "helpUrl"));
			// The nested template shares this identity table, so a template already written
			// elsewhere in the parcel is written only as its key.
			Template$$Parcelable.write(membershipCardModule$$1.facebookTemplate, parcel$$1, parcelableFlags$$0, identityCollection$$0);
			parcel$$1.writeInt(membershipCardModule$$1.modulePartOfApp ? 1 : 0);
			parcel$$1.writeString(InjectionUtil.getField(java.lang.String.class, Module.class, membershipCardModule$$1, "filters"));
			// The enum is stored by constant name, and null is written as a null string.
			parcel$$1.writeString(membershipCardModule$$1.type == null ? null : membershipCardModule$$1.type.name());
			if (InjectionUtil.getField(java.lang.Boolean.class, Module.class, membershipCardModule$$1, "hidePriceIfZero") == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt(InjectionUtil.getField(java.lang.Boolean.class, Module.class, membershipCardModule$$1, "hidePriceIfZero") ? 1 : 0);
			}
			parcel$$1.writeString(membershipCardModule$$1.param1);
			parcel$$1.writeInt(InjectionUtil.getField(Integer.TYPE, Module.class, membershipCardModule$$1, "srcType"));
			parcel$$1.writeInt(InjectionUtil.getField(Integer.TYPE, Module.class, membershipCardModule$$1, "identityProviderId"));
			if (InjectionUtil.getField(java.lang.Boolean.class, Module.class, membershipCardModule$$1, "showWaitListDetail") == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt(InjectionUtil.getField(java.lang.Boolean.class, Module.class, membershipCardModule$$1, "showWaitListDetail") ? 1 : 0);
			}
			parcel$$1.writeString(membershipCardModule$$1.name);
			LoginSettings$$Parcelable.write(InjectionUtil.getField(LoginSettings.class, Module.class, membershipCardModule$$1, "loginSettings"), parcel$$1, parcelableFlags$$0, identityCollection$$0);
			parcel$$1.writeString(membershipCardModule$$1.layoutType);
			// Here the marker is an int but the value is a long. For example, id 42 is written as
			// int 1 then long 42.
			if (membershipCardModule$$1.id == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeLong(membershipCardModule$$1.id);
			}
			parcel$$1.writeString(membershipCardModule$$1.additionalSettingsId);
		}
	}

	@Override
	public int describeContents() {
		// Zero signals that no file descriptors are carried in this parcel.
		return 0;
	}

	@Override
	public MembershipCardModule getParcel() {
		return membershipCardModule$$0;
	}

	public static MembershipCardModule read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
		// This reads the identity key that write put first for this object.
		int identity$$1 = parcel$$2.readInt();
		if (identityCollection$$1.containsKey(identity$$1)) {
			// A reserved key belongs to an object that is still being read, so reaching it again
			// means a loop that cannot be resolved here.
			if (identityCollection$$1.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (MembershipCardModule) identityCollection$$1.get(identity$$1);
		} else {
			// The empty module is registered under a reserved key before any nested reads, so that
			// the nested Template and LoginSettings reads share the same table.
			int key$$7 = identityCollection$$1.reserve();
			MembershipCardModule membershipCardModule$$2 = new MembershipCardModule();
			identityCollection$$1.put(key$$7, membershipCardModule$$2);
			InjectionUtil.setField(MembershipCardModule.class, membershipCardModule$$2, "bannerImage", parcel$$2.readString());
			InjectionUtil.setField(MembershipCardModule.class, membershipCardModule$$2, "codeDisplayType", parcel$$2.readString());
			InjectionUtil.setField(Module.class, membershipCardModule$$2, "untilMidnightDays", parcel$$2.readInt());
			// The second int is read only when the marker is not negative, which matches write. A
			// marker of -1 gives null, and then a value of 1 gives true and any other value gives
			// false.
			InjectionUtil.setField(Module.class, membershipCardModule$$2, "showActivityDensity", (parcel$$2.readInt() < 0)
						? null
						: parcel$$2.readInt() == 1);
			InjectionUtil.setField(Module.class, membershipCardModule$$2, "licenceCheckEnabled", (parcel$$2.readInt() < 0)
						? null
						: parcel$$2.readInt() == 1);
			InjectionUtil.setField(Module.class, membershipCardModule$$2, "linkedMember", parcel$$2.readString());
			// The Integer clubId is decoded the same way: -1 gives null, and otherwise the next
			// int is the value.
			membershipCardModule$$2.clubId = (parcel$$2.readInt() < 0)? null: parcel$$2.readInt();
			InjectionUtil.setField(Module.class, membershipCardModule$$2, "helpUrl", parcel$$2.readString());
			membershipCardModule$$2.facebookTemplate = Template$$Parcelable.read(parcel$$2, identityCollection$$1);
			membershipCardModule$$2.modulePartOfApp = parcel$$2.readInt() == 1;
			InjectionUtil.setField(Module.class, membershipCardModule$$2, "filters", parcel$$2.readString());
			String type$$1 = parcel$$2.readString();
			// Enum.valueOf throws IllegalArgumentException if the stored name no longer matches
			// any ModuleType constant.
			membershipCardModule$$2.type = type$$1 == null ? null : (Module.ModuleType) Enum.valueOf(Module.ModuleType.class, type$$1);
			InjectionUtil.setField(Module.class, membershipCardModule$$2, "hidePriceIfZero", (parcel$$2.readInt() < 0)
						? null
						: parcel$$2.readInt() == 1);
			membershipCardModule$$2.param1 = parcel$$2.readString();
			InjectionUtil.setField(Module.class, membershipCardModule$$2, "srcType", parcel$$2.readInt());
			InjectionUtil.setField(Module.class, membershipCardModule$$2, "identityProviderId", parcel$$2.readInt());
			InjectionUtil.setField(Module.class, membershipCardModule$$2, "showWaitListDetail", (parcel$$2.readInt() < 0)
						? null
						: parcel$$2.readInt() == 1);
			membershipCardModule$$2.name = parcel$$2.readString();
			InjectionUtil.setField(Module.class, membershipCardModule$$2, "loginSettings", LoginSettings$$Parcelable.read(parcel$$2, identityCollection$$1));
			membershipCardModule$$2.layoutType = parcel$$2.readString();
			// After a non-negative marker a long is read, matching the int marker followed by
			// writeLong in write.
			membershipCardModule$$2.id = (parcel$$2.readInt() < 0)? null: parcel$$2.readLong();
			membershipCardModule$$2.additionalSettingsId = parcel$$2.readString();
			// The module is stored under the key taken from the parcel, so later back-references
			// in the same stream resolve to this instance.
			identityCollection$$1.put(identity$$1, membershipCardModule$$2);
			return membershipCardModule$$2;
		}
	}
}
