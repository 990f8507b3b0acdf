/*
 * write and read share an IdentityCollection, so one SourceInfo instance appears once in a parcel.
 * The first occurrence writes a new key followed by the fields, later ones only the key, and read
 * turns each key back into a single object. sourceType is written as -1 when null, otherwise as 1
 * followed by the value.
 */
package com.albelix.utils;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a SourceInfo so it can travel in a Parcel; write() and read() handle the same fields in
 * the same order.
 */
public class SourceInfo$$Parcelable implements Parcelable, ParcelWrapper<SourceInfo> {

	public static final Parcelable.Creator<SourceInfo$$Parcelable> CREATOR = new Creator<SourceInfo$$Parcelable>() {

		@Override
		public SourceInfo$$Parcelable createFromParcel(Parcel parcel) {
			return new SourceInfo$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public SourceInfo$$Parcelable[] newArray(int i) {
			return new SourceInfo$$Parcelable[i];
		}
	};

	private SourceInfo sourceInfo$$0;

	public SourceInfo$$Parcelable(SourceInfo sourceInfo$$1) {
		sourceInfo$$0 = sourceInfo$$1;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int parcelableFlags) {
		write(sourceInfo$$0, parcel$$0, parcelableFlags, new IdentityCollection());
	}

	public static void write(SourceInfo sourceInfo$$1, Parcel parcel$$1, int parcelableFlags$$0, IdentityCollection identityCollection$$0) {
		int identity$$0 = identityCollection$$0.getKey(sourceInfo$$1);
		if (identity$$0 != -1) {
			parcel$$1.writeInt(identity$$0);
		} else {
			parcel$$1.writeInt(identityCollection$$0.put(sourceInfo$$1));
			if (sourceInfo$$1.sourceType == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt(sourceInfo$$1.sourceType);
			}
			parcel$$1.writeString(sourceInfo$$1.sourceId);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public SourceInfo getParcel() {
		return sourceInfo$$0;
	}

	public static SourceInfo read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
		int identity$$1 = parcel$$2.readInt();
		if (identityCollection$$1.containsKey(identity$$1)) {
			if (identityCollection$$1.isReserved(identity$$1)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (SourceInfo) identityCollection$$1.get(identity$$1);
		} else {
			// The key is reserved before the fields are read, so a loop back to this object during
			// reading would be found reserved. SourceInfo's fields hold no objects, so the
			// reservation is filled at once.
			int key$$0 = identityCollection$$1.reserve();
			SourceInfo sourceInfo$$2 = new SourceInfo();
			identityCollection$$1.put(key$$0, sourceInfo$$2);
			// The first readInt is the null flag written by write; only a non-negative flag is
			// followed by a second readInt with the value, e.g. -1 gives null, and 1 then 6 gives
			// 6.
			sourceInfo$$2.sourceType = (parcel$$2.readInt() < 0) ? null : parcel$$2.readInt();
			sourceInfo$$2.sourceId = parcel$$2.readString();
			identityCollection$$1.put(identity$$1, sourceInfo$$2);
			return sourceInfo$$2;
		}
	}
}
