/*
 * Moves a Field model through an Android Parcel as two ints and two strings, written and read in
 * the same order: display, count, message, type. The static write and read methods share an
 * IdentityCollection per parcel, so a repeated instance travels only as its integer key and is
 * restored as the same object. writeToParcel and CREATOR each begin with a new collection.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Field$$Parcelable
    implements Parcelable, ParcelWrapper<com.valrotix.models.Field>
{

    public static final Parcelable.Creator<com.valrotix.models.Field$$Parcelable> CREATOR = new Parcelable.Creator<com.valrotix.models.Field$$Parcelable>() {


        public com.valrotix.models.Field$$Parcelable createFromParcel(Parcel parcel) {
            return new com.valrotix.models.Field$$Parcelable(com.valrotix.models.Field$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public com.valrotix.models.Field$$Parcelable[] newArray(int size) {
            return new com.valrotix.models.Field$$Parcelable[size] ;
        }

    }
    ;
    /**
     * The wrapped Field, returned unchanged by getParcel.
     */
    private com.valrotix.models.Field field$$0;

    public Field$$Parcelable(com.valrotix.models.Field field$$3) {
        field$$0 = field$$3;
    }

    public void writeToParcel(Parcel parcel$$2, int flags) {
        write(field$$0, parcel$$2, flags, new IdentityCollection());
    }

    public static void write(com.valrotix.models.Field field$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey yields -1 for an instance not yet written into this parcel.
        int identity$$0 = identityMap$$0 .getKey(field$$1);
        if (identity$$0 != -1) {
            // already written: only the back-reference key goes out
            parcel$$1 .writeInt(identity$$0);
        } else {
            // The new key precedes the fields so read can register the rebuilt instance under it.
            parcel$$1 .writeInt(identityMap$$0 .put(field$$1));
            // display and count are primitive ints and need no null marker; the strings go through
            // writeString.
            parcel$$1 .writeInt(field$$1 .display);
            parcel$$1 .writeInt(field$$1 .count);
            parcel$$1 .writeString(field$$1 .message);
            parcel$$1 .writeString(field$$1 .type);
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.valrotix.models.Field getParcel() {
        return field$$0;
    }

    public static com.valrotix.models.Field read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        // A known key returns the earlier instance; a reserved one throws because that object is
        // still being built.
        int identity$$1 = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.valrotix.models.Field) identityMap$$1 .get(identity$$1));
        }
        // The empty instance is stored before its fields are read, keeping the reservation scheme
        // the same as for the nested models.
        int reservation$$0 = identityMap$$1 .reserve();
        com.valrotix.models.Field field$$4 = new com.valrotix.models.Field();
        identityMap$$1 .put(reservation$$0, field$$4);
        // Reads mirror the write order; swapping any two would misassign every later value.
        field$$4 .display = parcel$$3 .readInt();
        field$$4 .count = parcel$$3 .readInt();
        field$$4 .message = parcel$$3 .readString();
        field$$4 .type = parcel$$3 .readString();
        // Registered under the stream key for later back-references within the same parcel.
        identityMap$$1 .put(identity$$1, field$$4);
        return field$$4;
    }

}
