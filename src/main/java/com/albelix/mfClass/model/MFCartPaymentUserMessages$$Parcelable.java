/*
 * Writes MFCartPaymentUserMessages into an Android Parcel and rebuilds it, tracking identities
 * with Parceler's IdentityCollection. writeToParcel and CREATOR delegate to the static write and
 * read methods. Each of those passes shares one collection, so an instance already seen in that
 * pass is stored as just its integer key. The four strings are written and read in the same fixed
 * order, and that order is the parcel format: changing one side without the other would swap the
 * fields on restore.
 */
package com.albelix.mfClass.model;

public class MFCartPaymentUserMessages$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<com.albelix.mfClass.model.MFCartPaymentUserMessages> {

    private com.albelix.mfClass.model.MFCartPaymentUserMessages mFCartPaymentUserMessages$$0;

    public MFCartPaymentUserMessages$$Parcelable(com.albelix.mfClass.model.MFCartPaymentUserMessages messages) {
        mFCartPaymentUserMessages$$0 = messages;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(mFCartPaymentUserMessages$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.albelix.mfClass.model.MFCartPaymentUserMessages messages, android.os.Parcel parcel, int flags, org.parceler.IdentityCollection identitySet) {
        // A key of -1 means the instance has not been written in this pass: it is registered, and
        // its new key goes out before its fields; otherwise only the existing key is written.
        int identity = identitySet.getKey(messages);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identitySet.put(messages));
            parcel.writeString(messages.failureTitle);
            parcel.writeString(messages.successTitle);
            parcel.writeString(messages.successMessage);
            parcel.writeString(messages.failureMessage);
        }
    }

    @Override
    public com.albelix.mfClass.model.MFCartPaymentUserMessages getParcel() {
        return mFCartPaymentUserMessages$$0;
    }

    public static final android.os.Parcelable.Creator<com.albelix.mfClass.model.MFCartPaymentUserMessages$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.albelix.mfClass.model.MFCartPaymentUserMessages$$Parcelable>() {
        @Override
        public com.albelix.mfClass.model.MFCartPaymentUserMessages$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.albelix.mfClass.model.MFCartPaymentUserMessages$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public com.albelix.mfClass.model.MFCartPaymentUserMessages$$Parcelable[] newArray(int size) {
            return new com.albelix.mfClass.model.MFCartPaymentUserMessages$$Parcelable[size];
        }
    };

    /**
     * A key already present returns the stored instance; a key that is still reserved means the
     * instance is being built higher up in the same read, which is reported as a loop.
     */
    public static com.albelix.mfClass.model.MFCartPaymentUserMessages read(android.os.Parcel parcel, org.parceler.IdentityCollection identitySet) {
        int identity = parcel.readInt();
        if (identitySet.containsKey(identity)) {
            if (identitySet.isReserved(identity)) throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (com.albelix.mfClass.model.MFCartPaymentUserMessages) identitySet.get(identity);
        } else {
            // The new instance is stored under a reserved key before its fields are read, then
            // under the parcel's key once it is complete.
            int reservedKey = identitySet.reserve();
            com.albelix.mfClass.model.MFCartPaymentUserMessages messages = new com.albelix.mfClass.model.MFCartPaymentUserMessages();
            identitySet.put(reservedKey, messages);
            messages.failureTitle = parcel.readString();
            messages.successTitle = parcel.readString();
            messages.successMessage = parcel.readString();
            messages.failureMessage = parcel.readString();
            identitySet.put(identity, messages);
            return messages;
        }
    }

    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors.
        return 0;
    }
}
