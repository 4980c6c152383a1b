/*
 * Parcels an Attachments object as an identity key followed by its five strings, and rebuilds it
 * by reading them in the same order. The static write and read share an IdentityCollection, so an
 * Attachments reached twice within one parcel is written once and read back as one instance.
 * writeToParcel and CREATOR each start a new collection.
 */
package com.valrotix.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Attachments$$Parcelable implements Parcelable, ParcelWrapper<Attachments> {

    private Attachments attachments$$2;

    public static final Parcelable.Creator<Attachments$$Parcelable> CREATOR = new Creator<Attachments$$Parcelable>() {
        @Override
        public Attachments$$Parcelable createFromParcel(Parcel parcel) {
            return new Attachments$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Attachments$$Parcelable[] newArray(int size) {
            return new Attachments$$Parcelable[size];
        }
    };

    public Attachments$$Parcelable(Attachments attachments$$23) {
        attachments$$2 = attachments$$23;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(attachments$$2, parcel, flags, new IdentityCollection());
    }

    public static void write(Attachments attachments$$1, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means this instance has not been written in the current pass. Otherwise only its key
        // is written.
        int identity = identityCollection.getKey(attachments$$1);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The key returned by put comes before the fields so that read can match later
            // references to this object.
            parcel.writeInt(identityCollection.put(attachments$$1));
            parcel.writeString(attachments$$1.insurance);
            parcel.writeString(attachments$$1.license);
            parcel.writeString(attachments$$1.insuranceImagePath);
            parcel.writeString(attachments$$1.medicalImagePath);
            parcel.writeString(attachments$$1.licenseImagePath);
        }
    }

    @Override
    public Attachments getParcel() {
        return attachments$$2;
    }

    public static Attachments read(Parcel parcel, IdentityCollection identityCollection) {
        // The first int is either a key seen earlier, which returns the stored instance, or a new
        // key followed by the five strings.
        int id = parcel.readInt();
        if (identityCollection.containsKey(id)) {
            // A key that is reserved but has no object yet cannot be returned, so reading stops
            // with ParcelerRuntimeException.
            if (identityCollection.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Attachments) identityCollection.get(id);
        }
        // The empty object is registered before its fields are read, which keeps the keys on the
        // reading side in step with the writer's.
        int reservation = identityCollection.reserve();
        Attachments attachments2 = new Attachments();
        identityCollection.put(reservation, attachments2);
        // Strings are read in the order write used: insurance, license, then the three image
        // paths.
        attachments2.insurance = parcel.readString();
        attachments2.license = parcel.readString();
        attachments2.insuranceImagePath = parcel.readString();
        attachments2.medicalImagePath = parcel.readString();
        attachments2.licenseImagePath = parcel.readString();
        // Stored under the parcel's key so that later references resolve to this instance.
        identityCollection.put(id, attachments2);
        return attachments2;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
