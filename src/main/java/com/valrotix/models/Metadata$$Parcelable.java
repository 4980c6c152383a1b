/*
 * Parcels a Metadata through Parceler's wrapper: the CREATOR and writeToParcel delegate to static
 * read and write, which share one IdentityCollection per parcel. An object already written is
 * encoded as its integer key alone. A new one gets a fresh key followed by its five strings, which
 * read consumes in the same order: area, severity, name, damageType, email.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Metadata$$Parcelable
    implements Parcelable, ParcelWrapper<com.valrotix.models.Metadata>
{

    public static final Parcelable.Creator<Metadata$$Parcelable> CREATOR = new Parcelable.Creator<Metadata$$Parcelable>() {
        @Override
        public Metadata$$Parcelable createFromParcel(Parcel parcel) {
            return new Metadata$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Metadata$$Parcelable[] newArray(int size) {
            return new Metadata$$Parcelable[size];
        }
    };
    private com.valrotix.models.Metadata metadata$$0;

    public Metadata$$Parcelable(com.valrotix.models.Metadata metadata$$2) {
        metadata$$0 = metadata$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(metadata$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(com.valrotix.models.Metadata metadata$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this Metadata is new to the parcel.
        int key = identityMap.getKey(metadata$$1);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityMap.put(metadata$$1));
            parcel.writeString(metadata$$1.area);
            parcel.writeString(metadata$$1.severity);
            parcel.writeString(metadata$$1.name);
            parcel.writeString(metadata$$1.damageType);
            parcel.writeString(metadata$$1.email);
        }
    }

    @Override
    public com.valrotix.models.Metadata getParcel() {
        return metadata$$0;
    }

    public static com.valrotix.models.Metadata read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A key seen before returns the earlier instance, unless that key is still reserved; a
        // reserved key signals a construction loop and throws.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.valrotix.models.Metadata) identityMap.get(identity));
        }
        // The object fills a reserved key before its fields are read, and the final put registers
        // it under the written identity so later back-references resolve to it.
        int key = identityMap.reserve();
        com.valrotix.models.Metadata metadata$$12 = new com.valrotix.models.Metadata();
        identityMap.put(key, metadata$$12);
        metadata$$12.area = parcel.readString();
        metadata$$12.severity = parcel.readString();
        metadata$$12.name = parcel.readString();
        metadata$$12.damageType = parcel.readString();
        metadata$$12.email = parcel.readString();
        identityMap.put(identity, metadata$$12);
        return metadata$$12;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
