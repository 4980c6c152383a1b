/*
 * Moves a Header through an Android Parcel as four strings in a fixed order: color, background,
 * name, id. The static write and read methods share an IdentityCollection, so an instance already
 * sent in the same parcel goes out only as its integer key and comes back as the same object.
 * writeToParcel and CREATOR each start a new collection, so keys never carry over between parcels.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Header$$Parcelable
    implements Parcelable, ParcelWrapper<com.valrotix.models.Header>
{

    public static final Parcelable.Creator<com.valrotix.models.Header$$Parcelable> CREATOR = new Parcelable.Creator<com.valrotix.models.Header$$Parcelable>() {


        public com.valrotix.models.Header$$Parcelable createFromParcel(Parcel parcel) {
            return new com.valrotix.models.Header$$Parcelable(com.valrotix.models.Header$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public com.valrotix.models.Header$$Parcelable[] newArray(int size) {
            return new com.valrotix.models.Header$$Parcelable[size] ;
        }

    }
    ;
    /**
     * The wrapped Header, handed back by getParcel.
     */
    private com.valrotix.models.Header header$$0;

    public Header$$Parcelable(com.valrotix.models.Header header$$3) {
        header$$0 = header$$3;
    }

    public void writeToParcel(Parcel parcel$$2, int flags) {
        write(header$$0, parcel$$2, flags, new IdentityCollection());
    }

    public static void write(com.valrotix.models.Header header$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey returns -1 for a Header not yet written to this parcel, which leads to the full
        // write.
        int identity$$0 = identityMap$$0 .getKey(header$$1);
        if (identity$$0 != -1) {
            // already written: only the back-reference key goes out
            parcel$$1 .writeInt(identity$$0);
        } else {
            // The newly assigned key is written before the strings so read can register the
            // rebuilt object under it.
            parcel$$1 .writeInt(identityMap$$0 .put(header$$1));
            parcel$$1 .writeString(header$$1 .color);
            parcel$$1 .writeString(header$$1 .background);
            parcel$$1 .writeString(header$$1 .name);
            parcel$$1 .writeString(header$$1 .id);
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.valrotix.models.Header getParcel() {
        return header$$0;
    }

    public static com.valrotix.models.Header read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        // The first int is the identity key; a repeat returns the stored instance, and a reserved
        // key throws because that object is still being built.
        int identity$$1 = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.valrotix.models.Header) identityMap$$1 .get(identity$$1));
        }
        // The empty Header is reserved and stored before any string is read.
        int reservation$$0 = identityMap$$1 .reserve();
        com.valrotix.models.Header header$$4 = new com.valrotix.models.Header();
        identityMap$$1 .put(reservation$$0, header$$4);
        // The four strings are read in the exact order write sent them.
        header$$4 .color = parcel$$3 .readString();
        header$$4 .background = parcel$$3 .readString();
        header$$4 .name = parcel$$3 .readString();
        header$$4 .id = parcel$$3 .readString();
        // Stored under the stream key so later references to it in this parcel resolve to this
        // instance.
        identityMap$$1 .put(identity$$1, header$$4);
        return header$$4;
    }

}
