/*
 * Parceler wrapper for PCMessage that reads and sets its fields through InjectionUtil reflection
 * rather than direct access. write puts the fields into an Android Parcel in a fixed order, and
 * read takes them back in that same order. Strings use writeString, Dates use writeSerializable,
 * and each Boolean is a presence int followed, when present, by a 0 or 1. An IdentityCollection
 * scoped to one write or read pass sends a message met twice as a single int, which read returns
 * as one shared instance.
 */
package com.albelix.personalComm;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PCMessage$$Parcelable
    implements Parcelable, ParcelWrapper<com.albelix.personalComm.PCMessage>
{

    /**
     * The wrapped message, handed back by getParcel.
     */
    private com.albelix.personalComm.PCMessage pCMessage$$0;

    @SuppressWarnings("unchecked")
    public static final Creator<PCMessage$$Parcelable> CREATOR = new Creator<PCMessage$$Parcelable>() {

        @Override
        public PCMessage$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new PCMessage$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PCMessage$$Parcelable[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
            return new PCMessage$$Parcelable[size];
        }

    };

    @SuppressWarnings("unused")
    public PCMessage$$Parcelable(com.albelix.personalComm.PCMessage pCMessage$$2) {
        pCMessage$$0 = pCMessage$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A new IdentityCollection per call keeps identity numbers local to this one parcel write.
        write(pCMessage$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.albelix.personalComm.PCMessage pCMessage$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // -1 means the message was not yet written in this pass. A known message is written as its
        // identity int only, and the reader returns the instance it already built.
        int identity$$0 = identityMap$$0 .getKey(pCMessage$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            // put assigns a fresh identity, written before the fields so that read can consume it
            // first.
            parcel$$1 .writeInt(identityMap$$0 .put(pCMessage$$1));
            // Order: id, typename, conversationId_userId, conversationId, from, to, messageParts,
            // sendNotification, notification, the three time strings, the three Dates,
            // syncReceivedTime, syncReadTime, then the three campaign and message id strings. read
            // takes them in exactly this order, so adding or moving a field needs the same change
            // in both methods.
            parcel$$1.writeString(InjectionUtil.getField(String.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "id"));
            parcel$$1.writeString(InjectionUtil.getField(String.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "typename"));
            parcel$$1.writeString(InjectionUtil.getField(String.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "conversationId_userId"));
            parcel$$1.writeString(InjectionUtil.getField(String.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "conversationId"));
            parcel$$1.writeString(InjectionUtil.getField(String.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "from"));
            parcel$$1.writeString(InjectionUtil.getField(String.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "to"));
            parcel$$1.writeString(InjectionUtil.getField(String.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "messageParts"));
            // Example: null writes just -1; TRUE writes 1 then 1; FALSE writes 1 then 0. A null
            // Boolean therefore uses one int and a set one uses two.
            if (InjectionUtil.getField(Boolean.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "sendNotification") == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(InjectionUtil.getField(Boolean.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "sendNotification").booleanValue() ? 1 : 0);
            }
            parcel$$1.writeString(InjectionUtil.getField(String.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "notification"));
            parcel$$1.writeString(InjectionUtil.getField(String.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "createdTimeString"));
            parcel$$1.writeString(InjectionUtil.getField(String.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "receivedTimeString"));
            parcel$$1.writeString(InjectionUtil.getField(String.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "readTimeString"));
            // Dates travel as Serializable, and a null Date is written as a null and read back as
            // null.
            parcel$$1.writeSerializable(InjectionUtil.getField(java.util.Date.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "createdTime"));
            parcel$$1.writeSerializable(InjectionUtil.getField(java.util.Date.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "receivedTime"));
            parcel$$1.writeSerializable(InjectionUtil.getField(java.util.Date.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "readTime"));
            // syncReceivedTime and syncReadTime use the same null, true and false encoding as
            // sendNotification.
            if (InjectionUtil.getField(Boolean.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "syncReceivedTime") == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(InjectionUtil.getField(Boolean.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "syncReceivedTime").booleanValue() ? 1 : 0);
            }
            if (InjectionUtil.getField(Boolean.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "syncReadTime") == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeInt(InjectionUtil.getField(Boolean.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "syncReadTime").booleanValue() ? 1 : 0);
            }
            parcel$$1.writeString(InjectionUtil.getField(String.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "campaignIdString"));
            parcel$$1.writeString(InjectionUtil.getField(String.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "extCampaignIdString"));
            parcel$$1.writeString(InjectionUtil.getField(String.class, com.albelix.personalComm.PCMessage.class, pCMessage$$1, "extMessageIdString"));
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.albelix.personalComm.PCMessage getParcel() {
        return pCMessage$$0;
    }

    public static com.albelix.personalComm.PCMessage read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        // The identity int comes first, as write put it.
        int identity$$1 = parcel$$3 .readInt();
        // A known identity returns the shared instance. If that identity is still only reserved,
        // the object is mid-build, and read throws instead of returning a half-filled message.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1 .get(identity$$1);
        } else {
            com.albelix.personalComm.PCMessage pCMessage$$4;
            // The empty message is stored under a reserved key before any field is read, which
            // marks it as in progress.
            int reservation$$0 = identityMap$$1 .reserve();
            pCMessage$$4 = new com.albelix.personalComm.PCMessage();
            identityMap$$1 .put(reservation$$0, pCMessage$$4);
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "id", parcel$$3.readString());
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "typename", parcel$$3.readString());
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "conversationId_userId", parcel$$3.readString());
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "conversationId", parcel$$3.readString());
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "from", parcel$$3.readString());
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "to", parcel$$3.readString());
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "messageParts", parcel$$3.readString());
            Boolean sendNotification$$0;
            // A negative presence int gives null, and no second int is read. Otherwise the second
            // int decides: 1 gives true, any other value false. Example: the ints 1, 0 give FALSE.
            if (parcel$$3.readInt() < 0) {
                sendNotification$$0 = null;
            } else {
                sendNotification$$0 = parcel$$3.readInt() == 1;
            }
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "sendNotification", sendNotification$$0);
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "notification", parcel$$3.readString());
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "createdTimeString", parcel$$3.readString());
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "receivedTimeString", parcel$$3.readString());
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "readTimeString", parcel$$3.readString());
            // readSerializable returns an Object, so each of the three time fields is cast back to
            // Date.
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "createdTime", (java.util.Date) parcel$$3.readSerializable());
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "receivedTime", (java.util.Date) parcel$$3.readSerializable());
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "readTime", (java.util.Date) parcel$$3.readSerializable());
            Boolean syncReceivedTime$$0;
            if (parcel$$3.readInt() < 0) {
                syncReceivedTime$$0 = null;
            } else {
                syncReceivedTime$$0 = parcel$$3.readInt() == 1;
            }
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "syncReceivedTime", syncReceivedTime$$0);
            Boolean syncReadTime$$0;
            // The syncReadTime presence int is read only after syncReceivedTime's one or two ints,
            // matching the write order.
            if (parcel$$3.readInt() < 0) {
                syncReadTime$$0 = null;
            } else {
                syncReadTime$$0 = parcel$$3.readInt() == 1;
            }
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "syncReadTime", syncReadTime$$0);
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "campaignIdString", parcel$$3.readString());
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "extCampaignIdString", parcel$$3.readString());
            InjectionUtil.setField(com.albelix.personalComm.PCMessage.class, pCMessage$$4, "extMessageIdString", parcel$$3.readString());
            com.albelix.personalComm.PCMessage pCMessage$$3 = pCMessage$$4;
            // Registering the finished message under the written identity lets later references in
            // the same pass resolve to this same instance.
            identityMap$$1 .put(identity$$1, pCMessage$$3);
            return pCMessage$$3;
        }
    }

}
